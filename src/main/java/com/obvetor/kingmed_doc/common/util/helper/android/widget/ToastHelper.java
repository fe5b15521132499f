/*
 * Shows a short or long Toast for a message in one static call; the two-argument form passes
 * isLong as false.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

	/** Short toast. */
	public static void showToast(Context context, String msg) {
		showToast(context, msg, false);
	}

	/** isLong chooses Toast.LENGTH_LONG over LENGTH_SHORT. */
	public static void showToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
