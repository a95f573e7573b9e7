/*
 * Runs whole journeys against the server that StandIn starts before each test: right and wrong
 * logins, searching the camera list, opening user info, swiping between cameras, and changing a
 * password. Replies arrive on other threads, so each helper acts on a screen and then waits
 * through StandIn.until for a toast or a started activity. Robolectric does not start activities
 * by itself, so each opened screen is built from the recorded intent.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.util.JsonUtil;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.dialog.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@Before
	public void startPlatform() throws Exception {
		StandIn.start();
	}

	/** Logs in through the start's dialog; returns the screen that it opens, or null. */
	private static Intent logIn(String userName, String password) throws Exception {
		// Cleared so the wait below reacts only to this attempt's toast.
		ShadowToast.reset();
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		new LoginDialog().showDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.userName)).setText(userName);
		((TextView) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.loginButton).performClick();
		// A refused login shows a toast and a successful one starts an activity; peek leaves the
		// intent in place for the return below.
		StandIn.until(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		// Null when only a toast appeared.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the list to load, searches it and returns the screen that the search opens. */
	private static Intent search(Activity list, String name) throws Exception {
		// A set adapter is taken as the sign that the list has loaded, and only then is the name
		// typed and searched.
		StandIn.until(() -> ((ExpandableListView) list.findViewById(R.id.treeListView)).getExpandableListAdapter() != null);
		((EditText) list.findViewById(R.id.search)).setText(name);
		list.findViewById(R.id.searchBt).performClick();
		// A match starts the live view at once; this returns null if nothing was started.
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * The same new password goes into both new fields, so those two never differ.
	 */
	private static ChangePasswordActivity changePassword(String oldPassword, String newPassword) throws Exception {
		ShadowToast.reset();
		ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
		((EditText) activity.findViewById(R.id.oldPassword)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.newPassword)).setText(newPassword);
		((EditText) activity.findViewById(R.id.enterPassword)).setText(newPassword);
		activity.findViewById(R.id.makeSure).performClick();
		// Each outcome checked here, refusal or success, ends in a toast.
		StandIn.until(() -> ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// A wrong password must start nothing and give the wrong-name-or-password toast.
		assertEquals(null, logIn("zhang", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRightPasswordOpensTheListWithSearchAndUserInfo() throws Exception {
		Intent list = logIn("zhang", "zhang123");
		assertEquals(MonitorListActivity.class.getName(), list.getComponent().getClassName());
		// The app-wide login flag must be set once the login succeeds.
		assertTrue(VideoMonitorApp.isLogin);
		Activity activity = Robolectric.buildActivity(MonitorListActivity.class, list).setup().get();
		assertEquals("示例监控公司", ((TextView) activity.findViewById(R.id.listTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchBg).getVisibility());
		// The search must open the live view of the named camera, carrying its name and node id
		// 2002 in the intent.
		Intent camera = search(activity, "料场");
		assertEquals("料场", camera.getStringExtra("childName"));
		assertEquals("2002", camera.getStringExtra("cameraNodeId"));

		// toInfo must open the user info screen showing the logged-in name zhang and the id 121.
		activity.findViewById(R.id.toInfo).performClick();
		Activity info = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("当前登录账号：zhang", ((TextView) info.findViewById(R.id.user_name)).getText().toString());
		assertEquals("用户ID：121", ((TextView) info.findViewById(R.id.userId)).getText().toString());
	}

	@Test
	public void aSwipeOnACameraFoundBySearchOpensTheNextCamera() throws Exception {
		// The live view is opened from the search result rather than from a tap on the list.
		Activity list = Robolectric.buildActivity(MonitorListActivity.class, logIn("zhang", "zhang123")).setup().get();
		MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, search(list, "料场")).setup().get();
		MonitorActivityTest.waitForVideo(MonitorActivityTest.playView(activity));
		// One fling must switch the title to the next camera and play video again on the new
		// PlayView.
		MonitorActivityTest.fling(MonitorActivityTest.playView(activity));
		assertEquals("张工的工地-搅拌站", ((TextView) activity.findViewById(R.id.monitorTop)).getText().toString());
		MonitorActivityTest.waitForVideo(MonitorActivityTest.playView(activity));
		// Back ends the stream so it does not keep running into later tests.
		MonitorActivityTest.back(activity);
	}

	@Test
	public void aReplyWithoutJsonBecomesEmpty() {
		// A reply with no JSON in it must become an empty string rather than fail.
		assertEquals("", JsonUtil.string2json("error"));
	}

	@Test
	public void aChangedPasswordIsStoredAndTheStartAsksForIt() throws Exception {
		// Logs in as li, then a wrong old password must be refused before the right one is
		// accepted.
		logIn("li", "li123");
		changePassword("wrong", "li456");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		ChangePasswordActivity activity = changePassword("li123", "li456");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After a successful change the stored password is cleared while the name stays.
		assertEquals(null, MySharePreference.getInstance(activity).getPassword());
		// The intent that the change started is built as a start screen; its dialog must come up
		// with li already in the name field.
		Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("li", ((TextView) dialog.findViewById(R.id.userName)).getText().toString());
		// The new password then logs in.
		assertEquals(MonitorListActivity.class.getName(), logIn("li", "li456").getComponent().getClassName());
	}
}
