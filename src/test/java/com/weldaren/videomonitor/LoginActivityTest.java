/*
 * Checks the start screen's entries: a touch on each one opens its screen or the login dialog, and
 * dragging the vertical seek bar to an entry's height opens that entry. Touches are sent as raw
 * down and up events, and the main looper is idled after each one so that posted work runs.
 */
package com.weldaren.videomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.widget.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * x is fixed at 10 and only y varies, which is the value the seek bar reads.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent tap(LoginActivity activity, int id) {
		View entry = activity.findViewById(id);
		touch(entry, MotionEvent.ACTION_DOWN, 5);
		touch(entry, MotionEvent.ACTION_UP, 5);
		// Pops the started intent, so the next tap sees only its own.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void entriesOpenTheirScreensByTouch() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Setting up the start screen must have stored a creation time in the preferences.
		assertNotNull(MySharePreference.getInstance(activity).getCreateTime());

		assertEquals(MonitorListActivity.class.getName(), tap(activity, R.id.test).getComponent().getClassName());
		Intent help = tap(activity, R.id.useHelp);
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		// The help intent is built into a real WebViewActivity to check that the page it loads
		// comes from the intent's url extra.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
		assertEquals("http://www.videomonitor.example/spjk/help.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("http://www.videomonitor.example/spjk/contact.html",
				tap(activity, R.id.contactUs).getStringExtra("url"));
		tap(activity, R.id.userLogin);
		// The user login entry starts no activity; instead it must show the dialog that holds the
		// login button.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.loginButton));
	}

	@Test
	public void slidingToAnEntryOpensIt() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		VerticalSeekBar seekBar = activity.findViewById(R.id.seek);
		View contactUs = activity.findViewById(R.id.contactUs);
		// The drag ends at the vertical centre of the contact entry, measured from the top of its
		// parent.
		float y = contactUs.getTop() + contactUs.getHeight() / 2f;
		// Pressing at y 0, moving to the entry's centre and releasing there must start the contact
		// page.
		touch(seekBar, MotionEvent.ACTION_DOWN, 0);
		touch(seekBar, MotionEvent.ACTION_MOVE, y);
		touch(seekBar, MotionEvent.ACTION_UP, y);
		assertEquals("http://www.videomonitor.example/spjk/contact.html",
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}
}
