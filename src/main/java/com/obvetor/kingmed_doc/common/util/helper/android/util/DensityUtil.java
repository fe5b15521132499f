/*
 * Converts density-independent pixels to physical pixels for the current display, rounding to the
 * nearest pixel.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import android.content.Context;

public class DensityUtil {

	/** dp to px, rounded: 70 dp at density 3.0 gives 210. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
