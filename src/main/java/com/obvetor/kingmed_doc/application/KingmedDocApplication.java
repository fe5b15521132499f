/*
 * Keeps app-wide state in static fields: the context captured in onCreate, the logged-in bean, and
 * the socket helper set from outside. Every getter that uses the context needs onCreate to have
 * run first, which Android does before any Activity starts. Image caching is set up once here, at
 * process start.
 */
package com.obvetor.kingmed_doc.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ks.gopush.cli.GoPushCliHelper;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;

/**
 * Application: holds the login, the application context and the IM socket helper, and sets up
 * the shared Volley image cache.
 */
public class KingmedDocApplication extends Application {

	/** The logged-in user, or null. */
	public static LoginBean UserLoginBean;

	/**
	 * The application context, so holding it in a static field does not keep an Activity alive.
	 */
	private static Context context;
	/**
	 * Null until setSocketHelper is called; nothing in this class creates or clears it.
	 */
	private static GoPushCliHelper socketHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Captured before ImageCacheManager.init so that anything it reaches through getContext
		// already sees the context.
		context = getApplicationContext();
		// The Volley request queue is created on first use through VolleyHelper.getRequestQueue.
		ImageCacheManager.init(this);
	}

	public static Context getContext() {
		return context;
	}

	/** Holds "TOKEN", "MID" (long) and "USER_ID". */
	public static SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getDefaultSharedPreferencesEditor() {
		// Each call returns a new Editor, so changes must be applied or committed on that same
		// Editor, not on a later call's.
		return getDefaultSharedPreferences().edit();
	}

	public static GoPushCliHelper getSocketHelper() {
		return socketHelper;
	}

	public static void setSocketHelper(GoPushCliHelper helper) {
		socketHelper = helper;
	}
}
