/*
 * Checks the login dialog over the start screen: empty fields are refused by toast while the
 * dialog stays open, the close button dismisses it, and a click on chatBox before logging in must
 * leave no stored name or password.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.dialog.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Test
	public void anEmptyNameOrPasswordIsRefused() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// Cleared first so that no remembered name fills the field and the empty-name check is
		// reached.
		MySharePreference.getInstance(activity).clearUserName();
		new LoginDialog().showDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.loginButton).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.userName)).setText("zhang");
		dialog.findViewById(R.id.loginButton).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Refusals leave the dialog open; only closeLogin dismisses it.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.closeLogin).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void turningRememberOffForgetsTheStoredNameAndPassword() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		MySharePreference preference = MySharePreference.getInstance(activity);
		// Stored before the dialog opens, because the dialog fills its fields from the preferences
		// when shown.
		preference.storeUserName("zhang");
		preference.storePassword("zhang123");
		new LoginDialog().showDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The stored password must already be in the field.
		assertEquals("zhang123", ((TextView) dialog.findViewById(R.id.password)).getText().toString());
		// One click on chatBox and then a login attempt must leave both preference values null.
		dialog.findViewById(R.id.chatBox).performClick();
		dialog.findViewById(R.id.loginButton).performClick();
		assertNull(preference.getUserName());
		assertNull(preference.getPassword());
	}
}
