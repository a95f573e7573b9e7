package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.bean.MonitorListBean;
import com.weldaren.videomonitor.widget.TreeListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MonitorListActivityTest {

	@Before
	public void startPlatform() throws Exception {
		StandIn.start();
	}

	/** Opens the guest list and waits for its cameras. */
	static MonitorListActivity guestList() throws Exception {
		// isLogin is static, so it is set before setupActivity for the activity to see it as it is
		// created; the value also carries over to later tests in the same process.
		VideoMonitorApp.isLogin = false;
		MonitorListActivity activity = Robolectric.setupActivity(MonitorListActivity.class);
		TreeListView list = activity.findViewById(R.id.treeListView);
		// An adapter on the list shows that the loaded data has reached the view. until() idles
		// the main looper between checks so that posted results are delivered, and it fails the
		// test after 20 seconds.
		StandIn.until(() -> list.getExpandableListAdapter() != null);
		return activity;
	}

	@Test
	public void theGuestListLoadsTheSampleCamerasUnderAPinnedGroupHeader() throws Exception {
		MonitorListActivity activity = guestList();
		TreeListView list = activity.findViewById(R.id.treeListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("120", VideoMonitorApp.userInfo.getUserId());
		assertEquals(3, adapter.getGroupCount());
		assertEquals("示例大厅", ((Map<?, ?>) adapter.getGroup(0)).get("group"));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals("车库", ((Map<?, ?>) adapter.getChild(0, 1)).get("child"));
		// Laying the list out at 320 by 480 gives it a size. Then the private headerView field is
		// read by reflection, and it should show the first group's name.
		list.layout(0, 0, 320, 480);
		View header = ReflectionHelpers.getField(list, "headerView");
		assertEquals("示例大厅", ((TextView) header.findViewById(R.id.groupName)).getText().toString());

		activity.findViewById(R.id.refresh).performClick();
		// The refresh is detected by the adapter object changing, because the data is the same
		// sample set; the count of 3 groups must hold afterwards.
		StandIn.until(() -> list.getExpandableListAdapter() != adapter);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aFailedRefreshKeepsTheShownListOpenable() throws Exception {
		MonitorListActivity activity = guestList();
		// what MonitorListTask hands on when the web service can't be reached
		Handler handler = ReflectionHelpers.getField(activity, "handler");
		// The message goes through the activity's own handler and is delivered by idling the main
		// looper, so it is handled on the main thread like any other message.
		handler.obtainMessage(MyConstant.MONITORLIST, new MonitorListBean()).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// MonitorActivityTest.tap taps child 1 of group 0 and returns an intent. After the failed
		// refresh, its childName must still be the camera name loaded before.
		assertEquals("车库", MonitorActivityTest.tap(activity, 0, 1).getStringExtra("childName"));
	}
}
