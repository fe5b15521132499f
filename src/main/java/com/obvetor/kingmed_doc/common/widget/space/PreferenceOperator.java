/*
 * Reads and writes a single boolean flag; an absent flag, as on first launch, reads false.
 */
package com.obvetor.kingmed_doc.common.widget.space;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the user guide has been shown (SharedPreferences file "user_guide").
 */
public class PreferenceOperator {

	private static final String FILE_NAME = "user_guide";
	private static final String KEY_PLAYED = "user_guide_played";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isUserGuidePlayed(Context context) {
		return prefs(context).getBoolean(KEY_PLAYED, false);
	}

	public static void setUserGuidePlayedAble(Context context, boolean played) {
		// commit writes synchronously before returning; its success result is dropped.
		prefs(context).edit().putBoolean(KEY_PLAYED, played).commit();
	}
}
