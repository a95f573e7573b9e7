/*
 * Robolectric tests of the user info screen. Each test opens the screen after placing a UserInfo
 * with id 7 and a given user name in VideoMonitorApp.userInfo, then reads its text views or clicks
 * its buttons. One test first stores times and credentials in MySharePreference, checks the four
 * labelled lines, and checks that logout clears the stored name and password and starts
 * LoginActivity. The other checks that the demo account gets only a toast.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * The static userInfo is set before setupActivity because the labels are asserted right after
	 * setup, with no further step.
	 */
	private static UserInfoActivity open(String userName) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId("7");
		userInfo.setUserName(userName);
		VideoMonitorApp.userInfo = userInfo;
		return Robolectric.setupActivity(UserInfoActivity.class);
	}

	private static String text(UserInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndLogoutForgetsTheStoredLogin() {
		// The creation and last-login times shown come from these stored values, since the
		// UserInfo built in open() sets only the id and name. The same preference object is
		// checked again after logout.
		MySharePreference preference = MySharePreference.getInstance(RuntimeEnvironment.getApplication());
		preference.storeCreateTime("2026-01-02");
		preference.storeLastLoginTime("2026-03-04 05:06:07");
		preference.storeUserName("zhang");
		preference.storePassword("secret");
		UserInfoActivity activity = open("zhang");
		assertEquals("用户ID：7", text(activity, R.id.userId));
		assertEquals("创建时间：2026-01-02", text(activity, R.id.creatTime));
		assertEquals("当前登录账号：zhang", text(activity, R.id.user_name));
		assertEquals("上次登录时间：2026-03-04 05:06:07", text(activity, R.id.lastLoginTime));

		// Logout must clear both stored credentials and start LoginActivity.
		// getNextStartedActivity returns the intent of the next activity started from this screen.
		activity.findViewById(R.id.logout).performClick();
		assertNull(preference.getUserName());
		assertNull(preference.getPassword());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDemoAccountCannotChangeItsPassword() {
		UserInfoActivity activity = open("demo");
		activity.findViewById(R.id.changePasword).performClick();
		assertEquals("demo账号不能修改密码", ShadowToast.getTextOfLatestToast());
		// Null means no activity was started, so for the demo name the click leads only to the
		// toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
