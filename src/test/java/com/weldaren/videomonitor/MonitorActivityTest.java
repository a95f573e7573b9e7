package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.widget.PlayView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DataServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

	@Before
	public void startPlatform() throws Exception {
		StandIn.start();
	}

	/** Taps a camera of the guest list and opens the live view that it starts. */
	private static MonitorActivity open(int group, int child) throws Exception {
		VideoMonitorApp.isLogin = false;
		MonitorListActivity list = Robolectric.setupActivity(MonitorListActivity.class);
		ExpandableListView tree = list.findViewById(R.id.treeListView);
		StandIn.until(() -> tree.getExpandableListAdapter() != null);
		tree.expandGroup(group);
		int position = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		tree.performItemClick(null, position, tree.getItemIdAtPosition(position));
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
	}

	/** The newest PlayView: a fling adds one for the next camera. */
	static PlayView playView(MonitorActivity activity) {
		ViewGroup layout = activity.findViewById(R.id.layout_monitor);
		return (PlayView) layout.getChildAt(layout.getChildCount() - 1);
	}

	static void waitForVideo(PlayView playView) throws Exception {
		StandIn.until(() -> (int) ReflectionHelpers.getField(playView, "mIntSrcWidth") == 176
				&& (int) ReflectionHelpers.getField(playView, "mIntSrcHeight") == 144);
	}

	private static void touch(View view, int action, float x, long time) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
	}

	/** Presses and releases a button. */
	private static void press(MonitorActivity activity, int id) {
		View button = activity.findViewById(id);
		touch(button, MotionEvent.ACTION_DOWN, 1, 0);
		touch(button, MotionEvent.ACTION_UP, 1, 100);
	}

	static void back(MonitorActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachCameraPlaysItsVideoAndItsAacMp3OrGsmSound() throws Exception {
		List<Integer> sampleRates = new CopyOnWriteArrayList<Integer>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> sampleRates.add(format.getSampleRate()));
		int[] expected = { 16000, 32000, 8000 };
		for (int camera = 0; camera < 3; camera++) {
			MonitorActivity activity = open(0, camera);
			waitForVideo(playView(activity));
			int sampleRate = expected[camera];
			StandIn.until(() -> sampleRates.contains(sampleRate));
			back(activity);
		}
	}

	@Test
	public void holdingADirectionButtonSteersTheCamera() throws Exception {
		MonitorActivity activity = open(0, 2);
		waitForVideo(playView(activity));
		press(activity, R.id.panelControl_left);
		List<String> commands = DataServer.ptzCommands;
		StandIn.until(() -> commands.contains("1003 7,3,50")
				&& commands.indexOf("1003 7,0,0") > commands.indexOf("1003 7,3,50"));
		back(activity);
	}

	@Test
	public void thePrintScreenButtonSavesTheFrame() throws Exception {
		MonitorActivity activity = open(0, 0);
		waitForVideo(playView(activity));
		press(activity, R.id.printSreen);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Xcamera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		back(activity);
	}

	static void fling(PlayView playView) {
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
		assertEquals("示例大厅-仓库", ((TextView) activity.findViewById(R.id.monitorTop)).getText().toString());
		PlayView next = playView(activity);
		waitForVideo(next);

		fling(next);
		assertEquals("该组没有视频节点", ShadowToast.getTextOfLatestToast());
		back(activity);
	}

	@Test
	public void backStopsTheStream() throws Exception {
		MonitorActivity activity = open(2, 1);
		waitForVideo(playView(activity));
		Object dataDispose = ReflectionHelpers.getField(playView(activity), "mDataDispose");
		Thread stream = ReflectionHelpers.getField(dataDispose, "streamThread");
		back(activity);
		assertTrue(activity.isFinishing());
		StandIn.until(() -> !stream.isAlive() && ReflectionHelpers.getField(dataDispose, "server") == null);
	}

	@Test
	public void aCameraPastItsViewerLimitIsRefused() throws Exception {
		MonitorActivity first = open(2, 0);
		waitForVideo(playView(first));
		ShadowToast.reset();
		open(2, 0);
		StandIn.until(() -> "超过观看人数上限".equals(ShadowToast.getTextOfLatestToast()));
		back(first);
	}
}
