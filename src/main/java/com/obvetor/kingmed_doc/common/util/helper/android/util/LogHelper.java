/*
 * Thin wrappers over android.util.Log's debug and error levels that turn a null message into text.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import android.util.Log;

public class LogHelper {

	/** A null message is logged as "null" (android.util.Log rejects null). */
	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
