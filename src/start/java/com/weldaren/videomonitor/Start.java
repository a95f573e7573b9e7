/*
 * Drives the app's screens from a command line without a device. After each scripted step it runs
 * the main looper for three seconds, builds any activity the step started, and prints the visible
 * texts. Views are found by a depth-first search of the showing dialog, or else of the activity
 * window, so the first visible match wins.
 */
package com.weldaren.videomonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Platform;

/**
 * Starts the platform stand-in with its sample data and opens the launcher, LoginActivity, under
 * Robolectric, printing what the screen shows. The system property "steps" lists what the user then
 * does, separated by spaces: "label" taps the view that shows that text or description, "hint=text"
 * types into the field with that hint. Run through JUnitCore, which hosts Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Platform.start("stubs/platform/sample.json");
		Activity activity = Robolectric.setupActivity(LoginActivity.class);
		show(activity);
		// An unset or blank property gives one empty step, which is skipped below; runs of spaces
		// count as one separator.
		for (String step : System.getProperty("steps", "").trim().split(" +")) {
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			// Cleared so that only a toast raised by this step gets printed.
			ShadowToast.reset();
			// The limit of 2 keeps any later '=' inside the typed text: "name=a=b" types "a=b".
			String[] field = step.split("=", 2);
			View view = find(screen(activity), field[0]);
			if (view == null) {
				System.out.println("no \"" + field[0] + "\" on the screen");
				// A missing view ends the whole run, and the later steps are not tried.
				break;
			} else if (field.length == 2) {
				((TextView) view).setText(field[1]);
			} else if (view.getParent() instanceof ExpandableListView) {
				// Rows of an expandable list go through performItemClick, so the list's click
				// listener gets the row's flat position and id.
				ExpandableListView list = (ExpandableListView) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				// A down and an up 100 ms apart at (1,1) inside the view, so views that read raw
				// touches, and not just clicks, respond.
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
			}
			settle();
			// Robolectric records a started activity without starting it. Only the next one is
			// followed, built here with the same intent.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				// The new activity becomes the tracked one, and later steps search its screen; the
				// previous activity is not finished.
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				settle();
			}
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			show(activity);
		}
	}

	/** Lets the screen and the app's background work run for three seconds. */
	private static void settle() throws InterruptedException {
		// Idles the main looper every 50 ms of real time so that results that background threads
		// post to it get run.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static View find(View view, String label) {
		// Hidden or zero-width views and all their children are skipped; a view that has not been
		// laid out yet has width 0.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
			return null;
		}
		// Matches a TextView's text or hint, or any view's content description. A null hint or
		// description becomes the string "null".
		if (view instanceof TextView && (label.equals(((TextView) view).getText().toString())
				|| label.equals(String.valueOf(((TextView) view).getHint())))
				|| label.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The showing dialog's view, or else the activity's. */
	private static View screen(Activity activity) {
		// The latest dialog is used only while it is showing; otherwise the activity window is
		// searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(screen(activity));
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in parentheses, so an empty field hinted Name prints
			// (Name).
			System.out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
