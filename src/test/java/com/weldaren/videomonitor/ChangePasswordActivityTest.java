/*
 * Checks the change-password form's own checks: each empty field, and two new passwords that
 * differ, must each raise their own toast.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	/**
	 * Fills the three fields of a fresh activity, clicks confirm and returns the text of the
	 * latest toast.
	 */
	private static String submit(String oldPassword, String newPassword, String enterPassword) {
		ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
		((EditText) activity.findViewById(R.id.oldPassword)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.newPassword)).setText(newPassword);
		((EditText) activity.findViewById(R.id.enterPassword)).setText(enterPassword);
		activity.findViewById(R.id.makeSure).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyFieldsAndAMismatchAreRefused() {
		// Only one field is empty or wrong in each call, so each assertion pins down which check
		// produced the message.
		assertEquals("原密码不能为空", submit("", "b", "b"));
		assertEquals("新密码不能为空", submit("a", "", "b"));
		assertEquals("确认密码不能为空", submit("a", "b", ""));
		assertEquals("确认密码不相同", submit("a", "b", "c"));
	}
}
