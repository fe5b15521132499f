/*
 * Reads and writes typed values by key in one private preferences file. Every instance opens the
 * same file, so values saved through one instance are seen by all.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in the SharedPreferences file "setting_manager".
 */
public class SettingManagerUtils {

	private static final String FILE_NAME = "setting_manager";

	private final SharedPreferences sp;

	public SettingManagerUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getParam(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * Reading a key with a type other than the one it was saved with throws ClassCastException.
	 */
	public int getParam(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getParam(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveParam(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		sp.edit().putString(key, value).commit();
	}

	public void saveParam(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveParam(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
