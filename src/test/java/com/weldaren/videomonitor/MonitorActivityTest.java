/*
 * Exercises the live view against the server that StandIn starts before each test: opening cameras
 * from the guest list, playing video and sound, steering, screenshots, flinging between cameras,
 * leaving and returning, and viewer limits. It then tests the data server client and the decoders
 * on their own. Streams run on background threads, so tests wait on conditions through
 * StandIn.until and read private fields of PlayView and DataDispose with ReflectionHelpers;
 * renaming those fields breaks the tests. The package-visible helpers are shared with
 * LoginFlowTest.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Mivozo.IConnectHandle;
import com.Mivozo.client;
import com.weldaren.videomonitor.bean.PlayInfo;
import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.service.MonitorGetIpService;
import com.weldaren.videomonitor.widget.PlayView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DataServer;
import szy.dataserver.AudioDecodeThread;
import szy.dataserver.DataDispose;
import szy.dataserver.DataPacket;
import szy.dataserver.PacketQueue;
import szy.dataserver.SdkHandle;
import szy.dataserver.Utility;
import szy.dataserver.VideoDecodeThread;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

	@Before
	public void startPlatform() throws Exception {
		StandIn.start();
	}

	/** Taps a camera of a loaded list and returns the intent that opens its live view. */
	static Intent tap(MonitorListActivity list, int group, int child) {
		ExpandableListView tree = list.findViewById(R.id.treeListView);
		// Expands the group first, because a collapsed group's children have no flat position.
		tree.expandGroup(group);
		// Converts group and child into the flat row index, counted with expanded groups, which
		// the click and the id lookup both need.
		int position = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// Clicks without a row view, so the item-click handler gets only the position and the id.
		tree.performItemClick(null, position, tree.getItemIdAtPosition(position));
		// Pops the intent, so a later tap returns only its own.
		return shadowOf(list).getNextStartedActivity();
	}

	private static MonitorActivity open(int group, int child) throws Exception {
		// Each call loads a fresh guest list through MonitorListActivityTest and builds the live
		// view that the tap started.
		return Robolectric.buildActivity(MonitorActivity.class, tap(MonitorListActivityTest.guestList(), group, child))
				.setup().get();
	}

	/** The current PlayView: a fling or a return puts a new one in its place. */
	static PlayView playView(MonitorActivity activity) {
		ViewGroup layout = activity.findViewById(R.id.layout_monitor);
		// The last child of the layout is the current PlayView; the fling and resume tests assert
		// that only one child remains after a swap.
		return (PlayView) layout.getChildAt(layout.getChildCount() - 1);
	}

	static void waitForVideo(PlayView playView) throws Exception {
		// The tests take a source size of 176 by 144 as proof that video has reached this view.
		StandIn.until(() -> (int) ReflectionHelpers.getField(playView, "mIntSrcWidth") == 176
				&& (int) ReflectionHelpers.getField(playView, "mIntSrcHeight") == 144);
	}

	private static void touch(View view, int action, float x, long time) {
		// Down time 0 and an explicit event time let a caller set the gap between events; y is
		// fixed at 100.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
	}

	/** Presses and releases a button. */
	private static void press(MonitorActivity activity, int id) {
		View button = activity.findViewById(id);
		touch(button, MotionEvent.ACTION_DOWN, 1, 0);
		// The up comes 100 ms after the down, both at x 1.
		touch(button, MotionEvent.ACTION_UP, 1, 100);
	}

	static void back(MonitorActivity activity) {
		// Goes through the activity's own key handler, which must finish it and stop its stream.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachCameraPlaysItsVideoAndItsAacMp3OrGsmSound() throws Exception {
		List<Integer> sampleRates = new CopyOnWriteArrayList<Integer>();
		// Records the sample rate of every buffer written to any AudioTrack. The list is
		// copy-on-write because audio is written from other threads.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> sampleRates.add(format.getSampleRate()));
		// Cameras 0, 1 and 2 of group 0 must play sound at these rates, in that order.
		int[] expected = { 16000, 32000, 8000 };
		for (int camera = 0; camera < 3; camera++) {
			MonitorActivity activity = open(0, camera);
			waitForVideo(playView(activity));
			int sampleRate = expected[camera];
			// Copied into a local that never changes so the lambda can capture it, which the loop
			// counter cannot be.
			StandIn.until(() -> sampleRates.contains(sampleRate));
			back(activity);
		}
	}

	@Test
	public void holdingADirectionButtonSteersTheCamera() throws Exception {
		MonitorActivity activity = open(0, 2);
		waitForVideo(playView(activity));
		press(activity, R.id.panelControl_left);
		// The command strings that DataServer has recorded, read again on each check of the wait.
		List<String> commands = DataServer.ptzCommands;
		// Both strings must be recorded, the first before the second. indexOf finds the first
		// occurrence of each, and a missing second string gives -1, which keeps the wait going.
		StandIn.until(() -> commands.contains("1003 7,3,50")
				&& commands.indexOf("1003 7,0,0") > commands.indexOf("1003 7,3,50"));
		back(activity);
	}

	@Test
	public void thePrintScreenButtonSavesTheFrame() throws Exception {
		MonitorActivity activity = open(0, 0);
		waitForVideo(playView(activity));
		press(activity, R.id.printSreen);
		// The toast is checked straight after the press, so the save and its toast must happen
		// before press returns.
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// Exactly one file must land in the Xcamera folder of external storage, and it must be a
		// PNG that BitmapFactory can decode.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Xcamera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		back(activity);
	}

	static void fling(PlayView playView) {
		// A leftward drag of 200 pixels in 20 ms at y 100: down at 300, a move to 200 and up at
		// 100.
		touch(playView, MotionEvent.ACTION_DOWN, 300, 0);
		touch(playView, MotionEvent.ACTION_MOVE, 200, 10);
		touch(playView, MotionEvent.ACTION_UP, 100, 20);
	}

	@Test
	public void aFlingMovesToTheNextCameraOrToastsAnEmptyGroup() throws Exception {
		MonitorActivity activity = open(0, 1);
		PlayView first = playView(activity);
		waitForVideo(first);
		fling(first);
		// The fling must retitle the view for the next camera and replace the old PlayView rather
		// than add a second one.
		assertEquals("示例大厅-仓库", ((TextView) activity.findViewById(R.id.monitorTop)).getText().toString());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_monitor)).getChildCount());
		PlayView next = playView(activity);
		waitForVideo(next);

		fling(next);
		// Camera 2 of group 0 has no next camera to go to, so a second fling must raise the
		// empty-group toast instead.
		assertEquals("该组没有视频节点", ShadowToast.getTextOfLatestToast());
		back(activity);
	}

	@Test
	public void backStopsTheStream() throws Exception {
		MonitorActivity activity = open(2, 1);
		waitForVideo(playView(activity));
		// Held so the stream thread can still be watched after back.
		Object dataDispose = ReflectionHelpers.getField(playView(activity), "mDataDispose");
		Thread stream = ReflectionHelpers.getField(dataDispose, "streamThread");
		back(activity);
		assertTrue(activity.isFinishing());
		// Stopping happens in the background: the test waits for the thread to end and for the
		// server field to become null.
		StandIn.until(() -> !stream.isAlive() && ReflectionHelpers.getField(dataDispose, "server") == null);
	}

	@Test
	public void leavingTheLiveViewStopsTheStreamAndComingBackPlaysItAgain() throws Exception {
		ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class,
				tap(MonitorListActivityTest.guestList(), 0, 2)).setup();
		PlayView first = playView(controller.get());
		waitForVideo(first);
		Object dataDispose = ReflectionHelpers.getField(first, "mDataDispose");
		Thread stream = ReflectionHelpers.getField(dataDispose, "streamThread");
		// Pausing and stopping the activity without finishing it must also end the stream.
		controller.pause().stop();
		StandIn.until(() -> !stream.isAlive() && ReflectionHelpers.getField(dataDispose, "server") == null);
		// Restarting must build a new PlayView as the layout's only child and play video on it
		// again.
		controller.restart().resume();
		PlayView again = playView(controller.get());
		assertNotSame(first, again);
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.layout_monitor)).getChildCount());
		waitForVideo(again);
		back(controller.get());
	}

	@Test
	public void aPlayViewStartedAgainAfterStopMakesANewAudioTrack() throws Exception {
		MonitorActivity activity = open(0, 0);
		PlayView view = playView(activity);
		// Waits until the view has created its AudioTrack.
		StandIn.until(() -> ReflectionHelpers.getField(view, "audioTrack") != null);
		view.Stop();
		// Fetches the camera's address, port and check code again and restarts the same view; it
		// must make a track again after Stop.
		PlayInfo info = MonitorGetIpService.getMonitorIp("1001", "cam1001", "p1001");
		view.StartPlay(info.getStrIP(), Integer.parseInt(info.getStrPort()), "1001", info.getStrCode());
		StandIn.until(() -> ReflectionHelpers.getField(view, "audioTrack") != null);
		back(activity);
	}

	@Test
	public void aCameraPastItsViewerLimitIsRefused() throws Exception {
		// With one view of camera 0 in group 2 already playing, a second view of that camera must
		// be refused with the viewer-limit toast, and its stream thread must end.
		MonitorActivity first = open(2, 0);
		waitForVideo(playView(first));
		// Reset so the wait sees only the second view's toast.
		ShadowToast.reset();
		PlayView refused = playView(open(2, 0));
		StandIn.until(() -> "超过观看人数上限".equals(ShadowToast.getTextOfLatestToast()));
		Thread stream = ReflectionHelpers.getField(ReflectionHelpers.getField(refused, "mDataDispose"), "streamThread");
		StandIn.until(() -> !stream.isAlive());
		back(first);
	}

	@Test
	public void aPlayViewWithoutAnErrorInterfaceStopsOnAnError() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// A PlayView built in code, with no error handler set, must handle error -4 (no
		// connection) while the progress dialog is up; the test passes if nothing throws.
		PlayView view = new PlayView(activity, (AttributeSet) null);
		ShowProgressDialog.show(activity);
		((SdkHandle) ReflectionHelpers.getField(view, "mSdkHandle")).errorCallback(-4, 0);
	}

	// The data server's client and the decoders

	@Test
	public void aDataServerConnectionOpensItsSessionOnce() throws Exception {
		AtomicInteger opened = new AtomicInteger();
		client connection = new client((byte) 0);
		// A dynamic proxy implements IConnectHandle and counts the calls to sessionOpened.
		connection.setConnectHandle((IConnectHandle) Proxy.newProxyInstance(IConnectHandle.class.getClassLoader(),
				new Class<?>[] { IConnectHandle.class },
				(proxy, method, args) -> method.getName().equals("sessionOpened") ? opened.incrementAndGet() : null));
		assertTrue(connection.connect("127.0.0.1", 9024));
		StandIn.until(() -> opened.get() > 0);
		// Waits a further 200 ms so that a second, late sessionOpened would still be counted.
		Thread.sleep(200);
		assertEquals(1, opened.get());
		connection.close(true);
	}

	@Test
	public void aStringListTravelsInGb2312() {
		Vector<String> names = new Vector<String>(Arrays.asList("张工", "料场"));
		byte[] bytes = Utility.strListTobytes(names);
		// Encoding and then decoding must give back the same names when the length is passed as
		// the byte count minus 6.
		assertEquals(names, Utility.byteToStrList(bytes, bytes.length - 6));
	}

	@Test
	public void stoppingTheVideoDecoderWaitsForTheFrameInHand() throws Exception {
		AtomicInteger entered = new AtomicInteger(), left = new AtomicInteger();
		DataDispose dataDispose = new DataDispose();
		// The callback sleeps 300 ms, so StopDecode is almost certainly called while a frame is in
		// hand.
		dataDispose.SetSdkHandle(new SdkHandle() {
			public void videoDataCallback(byte[] szData, int nLen, int nWidth, int nHeight) {
				entered.incrementAndGet();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				left.incrementAndGet();
			}

			public void audioDataCallback(byte[] szData, int nLen, int nSamplePerSec, int nBitPerSample, int nChannel) {
			}

			public void errorCallback(int nError, int nErrInfo) {
			}
		});
		PlayInfo info = MonitorGetIpService.getMonitorIp("2001", "cam2001", "p2001");
		dataDispose.Start(info.getStrIP(), Integer.parseInt(info.getStrPort()), "2001", info.getStrCode());
		StandIn.until(() -> entered.get() > 0);
		((VideoDecodeThread) ReflectionHelpers.getField(dataDispose, "videoDecodeThread")).StopDecode();
		// StopDecode must not return until the frame in hand has finished, so both counts are
		// equal.
		assertEquals(entered.get(), left.get());
		dataDispose.Stop();
	}

	@Test
	public void aShortGsmPacketAfterALongOnePlaysOnlyItsOwnSound() throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		byte[] gsm = Files.readAllBytes(Paths.get("stubs/platform/media/tone.gsm"));
		PacketQueue queue = new PacketQueue();
		// A 330-byte packet followed by a 33-byte packet, both cut from the start of the same
		// file.
		for (int length : new int[] { 330, 33 }) {
			DataPacket packet = new DataPacket();
			packet.setDataBuff(Arrays.copyOf(gsm, length));
			packet.setnBuffLen(length);
			packet.setnKeyFrameFlag(1);
			// Packs 4 from bit 28, 1 from bit 24, 16 from bit 16 and 8000 in the low 16 bits:
			// 0x41101F40.
			packet.setAudioEncodeInfo(4L << 28 | 1 << 24 | 16 << 16 | 8000);
			queue.InsertDataPacket(packet);
		}
		// Copy-on-write because the callbacks come from the decoding thread.
		List<Integer> lengths = new CopyOnWriteArrayList<Integer>();
		AudioDecodeThread thread = new AudioDecodeThread(new SdkHandle() {
			public void videoDataCallback(byte[] szData, int nLen, int nWidth, int nHeight) {
			}

			public void audioDataCallback(byte[] szData, int nLen, int nSamplePerSec, int nBitPerSample, int nChannel) {
				lengths.add(nLen);
			}

			public void errorCallback(int nError, int nErrInfo) {
			}
		}, queue);
		thread.start();
		// Two callbacks, one for each packet.
		StandIn.until(() -> lengths.size() == 2);
		thread.StopDecode();
		// The output is ten times the input: 330 bytes give 3200 and 33 give 320, so the second
		// callback must not carry over the first packet's length.
		assertEquals(Arrays.asList(3200, 320), lengths);
	}
}
