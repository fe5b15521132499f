/*
 * Reads the display size from the default display's metrics, fetching fresh metrics on every call
 * so that a rotation is reflected.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WindowManagerHelper {

	private static DisplayMetrics getMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the area available to apps, which can exclude system bars, so the
		// height may be below the physical screen height.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** Display width in pixels. */
	public static int getDisplayWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	/** Display width in pixels. */
	public static int getPixelsyWidth(Context context) {
		// Returns the same value as getDisplayWidth.
		return getMetrics(context).widthPixels;
	}

	/** Display height in pixels. */
	public static int getPixelsHeight(Context context) {
		return getMetrics(context).heightPixels;
	}
}
