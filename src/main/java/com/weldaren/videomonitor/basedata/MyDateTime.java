/*
 * Formats a Calendar as text with Formatter conversions, using the calendar's own fields and time
 * zone.
 */
package com.weldaren.videomonitor.basedata;

import java.util.Calendar;

public class MyDateTime {

	/** yyyy-MM-dd */
	public static String getDate(Calendar calendar) {
		return String.format("%tF", calendar);
	}

	/** HH:mm:ss */
	public static String getTime(Calendar calendar) {
		return String.format("%tT", calendar);
	}
}
