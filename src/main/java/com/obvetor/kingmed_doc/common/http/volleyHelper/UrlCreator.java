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
	 * @param post
	 * @param baseurl
	 * @return
	 */
	public static String createRequestUrl(String post, String baseurl) {

		String RequestUrl = post + baseurl;

		Log.d(TAG, RequestUrl);
		return RequestUrl;
	}
}
