/*
 * Volley POST request whose body is a caller-supplied string, sent by JsonRequest as JSON. Its
 * JSON reply is parsed into clazz the same way as in JacksonRequest. Headers come from the
 * caller's map when one is given, and decoding or mapping failures become a ParseError.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;

import java.util.Map;

/**
 * <p>
 * 以Jackson解析json的Volley字符串请求
 * </p>
 */
public class JacksonStringRequest<T> extends JsonRequest<T> {
	public static final String TAG = JacksonStringRequest.class.getSimpleName();

	private final Response.Listener<T> listener;

	private final Map<String, String> headers;
	private final Map<String, String> postParams;
	private final Class<T> clazz;

	public JacksonStringRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,String requestbody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// JsonRequest supplies the body from requestbody along with its JSON content type; the
		// listener is also kept here because deliverResponse is overridden to call it.
		super(Method.POST, url, requestbody,listener, errorListener);

		LogHelper.logD("Request", url);
		LogHelper.logD("Request", requestbody);
		this.clazz = clazz;
		this.postParams = params;
		this.headers = headers;
		this.listener = listener;

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return postParams;

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {

			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			LogHelper.logD(TAG, json);
			// Any exception, including JSON whose shape does not fit clazz, is reported below as a
			// ParseError.
			return Response.success(JacksonObjectMapper.getInstance().readValue(json, clazz), HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

}
