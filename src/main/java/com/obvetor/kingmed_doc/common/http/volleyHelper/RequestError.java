/*
 * Turns a failed Volley request into a toast message for the user. Error picks one of four
 * handlers by the exact class of the error. It calls the empty onResponseStart and
 * onResponseFinish hooks before and after the handler, always passing true.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.util.helper.android.widget.ToastHelper;

/**
 * <p>
 * Volley网络访问异常类
 * </p>
 */
public class RequestError {

	/*
	 * 异常处理开始前调用，默认为空实现。
	 */
	public static void onResponseStart(boolean isJsonCallbackOnSuccess){};

	/*
	 * 异常处理结束后调用，默认为空实现。
	 */
	public static void onResponseFinish(boolean isJsonCallbackOnSuccess){};

	// 网络异常
	public static void onNetworkException(VolleyError error) {
		ToastHelper.showToast(KingmedDocApplication.getContext(), "网络服务不稳定", true);
	}

	// 服务器访问出错异常
	public static void onAccessServerException(VolleyError error) {
		ToastHelper.showToast(
				KingmedDocApplication.getContext(),
				"访问服务器出现异常，请确认客户端是否为最新版本后重试。\n如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！\n原因:服务器返回异常的状态码",
				true);
	}

	// 数据解析异常
	public static void onParseException(VolleyError error) {
		ToastHelper.showToast(KingmedDocApplication.getContext(), "数据解析出现异常，请确认客户端是否为最新版本后重试。\n如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！",
				true);
	}

	// 未知异常
	public static void onUnknownException(VolleyError error) {
		ToastHelper.showToast(KingmedDocApplication.getContext(), "出现未知异常，请确认客户端是否为最新版本后重试。\n如果您使用最新版本重试后依然出现这个提示，请及时联系我们，谢谢！",
				true);
	}

	/**
	 * 统一网络异常处理入口方法
	 * @param error
	 */
	public static void Error(VolleyError error) {
		onResponseStart(true);

		Class<?> clazz = error.getClass();
		// Compares exact classes, not instanceof, so a subclass of any listed type is not matched
		// and, like AuthFailureError, ends in onUnknownException.
		if (clazz == NoConnectionError.class || clazz == NetworkError.class || clazz == TimeoutError.class) {
			onNetworkException(error);
		} else if (clazz == ServerError.class) {
			// ServerError is the class Volley uses for error HTTP status codes, which matches the
			// cause given in the message.
			onAccessServerException(error);
		} else if (clazz == ParseError.class) {
			onParseException(error);
		} else {
			onUnknownException(error);
		}

		onResponseFinish(true);
	}

}
