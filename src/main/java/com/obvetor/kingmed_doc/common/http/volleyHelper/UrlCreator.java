/*
 * Joins a host and an endpoint path by plain concatenation and logs the result; no slash is
 * inserted, so the host must end with one.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import android.util.Log;

/**
 * <p>
 * URL生成类
 * </p>
 */
public class UrlCreator {
	private static final String TAG = UrlCreator.class.getSimpleName();

	/**
	 * 拼接服务器地址与接口路径
	 * @param host
	 * @param path
	 * @return
	 */
	public static String createRequestUrl(String host, String path) {

		String RequestUrl = host + path;

		Log.d(TAG, RequestUrl);
		return RequestUrl;
	}
}
