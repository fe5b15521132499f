/*
 * Volley request that parses a JSON reply into an object of clazz, using caller-supplied headers
 * and form parameters. One constructor builds a GET with no body; two build POSTs whose form
 * fields come from getParams, either a given map or a single str1 field holding a JSON string.
 * Successful replies go to the stored listener; any decoding or mapping failure becomes a
 * ParseError for the error listener.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 以Jackson解析json的Volley请求
 * </p>
 */
public class JacksonRequest<T> extends Request<T> {
	public static final String TAG = JacksonRequest.class.getSimpleName();

	private final Response.Listener<T> listener;

	private final Map<String, String> headers;
	private final Map<String, String> postParams;
	private final Class<T> clazz;

	// get方式
	public JacksonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		// No form fields are kept, since this constructor is for GET requests.
		this.postParams = null;
		this.headers = headers;
		this.listener = listener;
	}

	// json字符串传参方式，以参数str1提交给服务器
	public JacksonRequest(String url, Class<T> clazz, Map<String, String> headers, String postJson, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		LogHelper.logD("Request", url);
		Map<String, String> _postParms = new HashMap<String, String>();
		try {
			_postParms.put("str1", postJson);
			LogHelper.logD(TAG,_postParms.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.clazz = clazz;
		this.postParams = _postParms;
		this.headers = headers;
		this.listener = listener;
	}

	// post方式
	public JacksonRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);

		LogHelper.logD("Request", url);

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
		// A null header map falls back to Volley's default, an empty map.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			
			// Decodes with the charset named in the Content-Type header, which HttpHeaderParser
			// defaults to ISO-8859-1 when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			LogHelper.logD(TAG, json);
			
			return Response.success(JacksonObjectMapper.getInstance().readValue(json, clazz), HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			// Every failure, including a reply that does not fit clazz, becomes a ParseError,
			// which RequestError.Error maps to its parse message.
			return Response.error(new ParseError(e));
		}
	}

}
