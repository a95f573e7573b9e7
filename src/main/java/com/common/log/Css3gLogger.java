/*
 * A single shared instance writes warnings to the Android log under one fixed tag; null prints as
 * "null".
 */
package com.common.log;

import android.util.Log;

public class Css3gLogger {
	private static final String TAG = "Css3gLogger";
	private static final Css3gLogger logger = new Css3gLogger();

	public static Css3gLogger getLogger() {
		return logger;
	}

	public void w(String message) {
		Log.w(TAG, String.valueOf(message));
	}
}
