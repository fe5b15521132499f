// Stand-in for the Umeng update SDK (not served): no update server is asked. A check reports
// "no update" unless a test has set one with setTestUpdate.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	private static UpdateResponse testUpdate;

	/** For tests: the update that the next checks report (null: none). */
	public static void setTestUpdate(UpdateResponse response) {
		testUpdate = response;
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * Ignored; in Umeng, true limits checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		String version = response != null && response.version != null ? " " + response.version : "";
		// One OK button that only closes it; Umeng's dialog also offers to download the update.
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage("发现新版本" + version)
				.setPositiveButton("确定", null)
				.show();
	}

	// Without a listener, an update is shown in the dialog.
	private static void check(Context context) {
		UpdateResponse response = testUpdate;
		if (listener != null) {
			if (response != null) {
				listener.onUpdateReturned(0, response);
			} else {
				listener.onUpdateReturned(1, null);
			}
		} else if (response != null) {
			showUpdateDialog(context, response);
		}
	}
}
