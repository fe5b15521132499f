/*
 * Holds the app's single Volley RequestQueue in a static field that every other method reads. init
 * and initRequest replace it with a newly built queue, while getRequestQueue builds one only when
 * none exists. The add, start, cancel and stop methods all need it set first, or they fail on
 * null.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;

/**
 * <p>
 * Volley助手类
 * </p>
 */
public class VolleyHelper {

	private static RequestQueue mRequestQueue;

	public static final String TAG = VolleyHelper.class.getSimpleName();

	public static RequestQueue initRequest(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		return mRequestQueue;
	}

	public static RequestQueue init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		return mRequestQueue;
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			init(KingmedDocApplication.getContext());
		}
		return mRequestQueue;
	}

	public static void startRequest(Request<?> request, Object tag) {

		request.setTag(tag);
		mRequestQueue.add(request);
		// Unlike addRequest, this also starts the queue so the request is sent.
		startAllRequest();
	}

	public static void addRequest(Request<?> request, Object tag) {

		request.setTag(tag);
		mRequestQueue.add(request);
	}

	public static void startAllRequest() {
		mRequestQueue.start();
	}

	public static void cancelRequest(Object... tags) {
		for (Object tag : tags) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public static void stopRequestQueue() {
		mRequestQueue.stop();
	}
}
