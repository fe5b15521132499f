/*
 * Formats epoch milliseconds for display through Utils, choosing a shorter pattern the closer the
 * time is to now.
 */
package com.obvetor.kingmed_doc.common.util.helper.java.verify;

import com.obvetor.kingmed_doc.common.util.helper.java.Utils;

import java.util.Calendar;

public class TimeUtil {

	/** Full date and time of epoch milliseconds, e.g. "2015-06-01 14:05". */
	public static String getTime(long millis) {
		return Utils.getFormatedTime("yyyy-MM-dd HH:mm", millis);
	}

	/**
	 * Chat-list time of epoch milliseconds: "14:05" today, "昨天 14:05" yesterday, "06月01日 14:05"
	 * earlier this year, "2014年06月01日" in other years.
	 */
	public static String getChatTime(long millis) {
		Calendar now = Utils.getCurrentTime();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return Utils.getFormatedTime("yyyy年MM月dd日", millis);
		}
		// Days are compared by day of year within one year, so 23:59 on day 151 seen at 00:01 on
		// day 152 gives 1 and "昨天". A later day in the same year gives a negative count and falls
		// to the month-day form.
		int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return Utils.getFormatedTime("HH:mm", millis);
		} else if (days == 1) {
			return Utils.getFormatedTime("昨天 HH:mm", millis);
		}
		return Utils.getFormatedTime("MM月dd日 HH:mm", millis);
	}
}
