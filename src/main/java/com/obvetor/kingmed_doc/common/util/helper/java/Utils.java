/*
 * Static time helpers: a Calendar for now, and formatting of epoch milliseconds in the default
 * time zone and locale.
 */
package com.obvetor.kingmed_doc.common.util.helper.java;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/** Now, in the default time zone. */
	public static Calendar getCurrentTime() {
		return Calendar.getInstance();
	}

	/** Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "kk:mm". */
	public static String getFormatedTime(String pattern, long millis) {
		// A new formatter is built on each call, so callers never share one formatter between
		// threads.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
