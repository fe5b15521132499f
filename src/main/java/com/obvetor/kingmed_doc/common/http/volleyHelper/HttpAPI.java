/*
 * Builds Volley requests for the app's server endpoints and hands them to the shared queue in
 * VolleyHelper. Each method joins a base address (HOST_URL, or Host_IM for the IM server) with an
 * endpoint path through UrlCreator. It then wraps the result in a JacksonRequest or
 * JacksonStringRequest that parses the reply into clazz, attaches a retry policy and queues it
 * tagged with the path. Most methods then start the queue; createPostRequest and createGetRequest
 * only queue, so they rely on a later startAllRequest. The methods taking a Context first replace
 * the shared queue with a newly built one.
 */
package com.obvetor.kingmed_doc.common.http.volleyHelper;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * HttpAPI
 * </p>
 */
public class HttpAPI {
	
	/**
	 * Base addresses come from JVM system properties when set and otherwise fall back to the
	 * defaults given here; they are read once, when the class loads.
	 */
	public static final String HOST_IP=System.getProperty("kingmed.host", "203.0.113.68");//正式环境
	public static final String HOST_URL=System.getProperty("kingmed.url", "http://www.med-portal.example/jinyu_Doctors/");//正式环境
	/**
	 * IM server base: HOST_IP on port 9393 with a trailing slash, so IM paths are appended
	 * directly.
	 */
	public static final String Host_IM="http://"+HOST_IP+":9393/";//离线环境
	public static final String FILES_URL=System.getProperty("kingmed.files", "http://chat-files.example/");
	private static Map<String, String> mHeaders = null;
	/**
	 * Shared between calls: encryptAndPostJsonRequest overwrites it each time, while the other
	 * methods build a local policy instead.
	 */
	private static DefaultRetryPolicy retryPolicy;
	/**
	 * Inner non-static bean with one int property; creating it needs an HttpAPI instance.
	 */
	public class BaseResponseBean {
		private int ager;
		public int getAger() {
			return ager;
		}

		public void setAger(int ager) {
			this.ager = ager;
		}
	}
	/************************************************************************
	 * api接口
	 *************************************************************************/
	// 接口
	public static final String subcomment = "subcomment";			 //消息纠错
	/**
	 * Each endpoint constant is a relative path passed as path: it is appended to HOST_URL and
	 * also used as the Volley tag, so cancelRequest(searchreports) cancels every pending request
	 * sent to that endpoint.
	 */
	public static final String searchreports = "searchreports";		 //提取归档报告
	public static final String searchdoctores = "searchdoctores";	 //平台医生搜索
	public static final String pationrankdialog = "pationrankdialog";//!!!评价诊疗信息
	public static final String clearnewmsg = "clearnewmsg";			 //!!!消息清零
	public static final String messagenotification = "messagenotification";//个人中心首页-消息提示
	public static final String getpatientreports = "getpatientreports";//录入报告-提取归档报告
	public static final String getreportdetail = "getreportdetail";	   //净语音-报告跟踪
	public static final String updatemedicalrecord = "updatemedicalrecord";//录入病历-修改病历
	public static final String delmedicalrecord = "delmedicalrecord"; //录入病历-删除病历
	public static final String getmedicalrecord = "getmedicalrecord";//录入病历-获取病历
	
	public static final String getPAppInfo = "getPAppInfo";//APP信息
	public static final String login = "login";//登录
	public static final String logout = "logout";//登出
	public static final String captcha = "captcha";//验证码发送
	public static final String activate = "activate";//激活码
	public static final String register = "register";//注册
	public static final String forget = "forget";//忘记密码
	public static final String changepsw = "changepsw";//修改密码
	public static final String getincomehist = "getincomehist";//交款查询
	public static final String getincomedetail = "getincomedetail";//交款明细查询
	public static final String bindpayaccount = "bindpayaccount";//绑定注册微信公众号
	public static final String bindhsptacct = "bindhsptacct";//绑定
	public static final String checknewactivity = "checknewactivity";	 //最新活动接口
	
	public static final String getprofile = "getprofile";//个人资料
	public static final String updprofile = "updprofile";//修改个人资料
	public static final String getserviceinfo="getserviceinfo";//获取工作室信息
	public static final String updserviceinfo="updserviceinfo";//工作室修改
	
	public static final String getlivingdialogs = "getlivingdialogs";

	public static final String getpatientlist = "getpatientlist";//患者列表

	public static final String getpatientdialogs = "getpatientdialogs";//病历

	public static final String getpatientinfo = "getpatientinfo";//患者信息

	public static final String getdialogmessage = "getdialogmessage";//语音列表
	public static final String getmydialoglist = "getmydialoglist";//历史病历

	public static final String getdialoghist = "getdialoghist";

	public static final String initdialog = "initdialog";

	public static final String finishdialog = "finishdialog";

	public static final String chgdialogfavstat = "chgdialogfavstat";//病例收藏与取消收藏

	public static final String getdialogstatus = "getdialogstatus";

	public static final String upload = "upload";

	public static final String getdialogbyid = "getdialogbyid";

	public static final String getvalstatus = "getvalstatus";//诊疗信息

	public static final String subvalinfo = "subvalinfo";//确认提交
	
	
	public static final String initfreedialog = "initfreedialog";
	
	public static final String validateimuser = "validateimuser";
	public static final String patientfinishdialog = "patientfinishdialog"; //录入病历-申请作废病历申请
	
	public static final String validatepayaccount="validatepayaccount"; //验证病患支付宝账号
	
	public static final String acceptdeclineinvitation="acceptdeclineinvitation";//个人中心-接受分享
	
	
	
	/**
	 * 发送post请求
	 * @param mContext
	 * @param path
	 * @param params
	 * @param headers
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 * @return
	 */
	public static <T> RequestQueue createAndStartPostRequest(Context mContext, String path, Map<String, String> params, Map<String, String> headers, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {

		// Replaces VolleyHelper's shared queue with a new one built from mContext; that new queue
		// is the one returned and the one the request below joins.
		RequestQueue mRequestQueue = VolleyHelper.init(mContext);

		// 创建一个jackson请求
		JacksonRequest<T> jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz,
				headers, params, listener, errorListener);

		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		// DefaultRetryPolicy(10000, 1, 1) means a 10 s timeout, one retry and multiplier 1, so
		// Volley grows the retry's timeout to 10000 + 10000 × 1 = 20000 ms.
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

		// 开始所有重发请求
		startAllRequest();
		return mRequestQueue;
	}

	/**
	 * 发送post请求 传一个加密字符串
	 * @param mContext
	 * @param path
	 * @param headers
	 * @param requestBody
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public static <T> RequestQueue encryptAndPostJsonRequest(Context mContext, String path, Map<String, String> headers, String requestBody, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// requestBody goes to JacksonRequest's String constructor, so it is sent as the single
		// form field str1 rather than as a raw JSON body.
		RequestQueue mRequestQueue = VolleyHelper.init(mContext);

		// 创建一个jackson请求
		JacksonRequest<T> jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz,
				headers, requestBody, listener, errorListener);

		// 设置重发策略
		retryPolicy = new DefaultRetryPolicy(20000, 1, 1);
		// Twice the timeout of the other methods: 20 s on the first attempt and, with multiplier
		// 1, 40 s on the single retry; the policy is also kept in the static field.
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

		// 开始所有重发请求
		startAllRequest();
		return mRequestQueue;
	}

	/**
	 * 发送string请求
	 * @param mContext
	 * @param path
	 * @param params
	 * @param headers
	 * @param requestBody
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public static <T> void createAndStartPostStringRequest(Context mContext, String path, Map<String, String> params,
			Map<String, String> headers, String requestBody, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// JacksonStringRequest sends requestBody itself as the JSON body; the queue from init is
		// not returned here but still becomes the shared queue.
		RequestQueue mRequestQueue = VolleyHelper.init(mContext);

		// 创建一个jackson请求
		JacksonStringRequest<T> jacksonRequest = new JacksonStringRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz,
				headers, params, requestBody, listener, errorListener);

		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

		// 开始所有重发请求
		startAllRequest();

	}

	
	/**
	 * 发送post请求 传一个字符串到IM服务器上去
	 * @param mContext
	 * @param path
	 * @param params
	 * @param headers
	 * @param requestBody
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public static <T> void createAndStartImPostStringRequest(Context mContext, String path, Map<String, String> params,
			Map<String, String> headers, String requestBody, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {

		// Same flow as createAndStartPostStringRequest, but addressed to Host_IM instead of
		// HOST_URL.
		RequestQueue mRequestQueue = VolleyHelper.init(mContext);

		// 创建一个jackson请求
		JacksonStringRequest<T> jacksonRequest = new JacksonStringRequest<T>(UrlCreator.createRequestUrl(
				Host_IM, path), clazz, headers, params, requestBody, listener, errorListener);

		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

		// 开始所有重发请求
		startAllRequest();
	}
	/**
	 * 发送get请求
	 * @param path
	 * @param params
	 * @param headerss
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public static <T> void createAndStartGetRequest(String path, Map<String, String> params, Map<String, String> headerss, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {

		// Unlike the Context-taking methods, this one reuses the existing shared queue, so
		// VolleyHelper must already hold one.
		JacksonRequest<T> jacksonRequest;
		// Non-empty params become a query string; values are encoded with Uri.encode, while keys
		// are appended as given.
		if (params != null && params.size() > 0) {
			StringBuffer lstr = new StringBuffer();
			Set<String> key = params.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				String s = it.next();
				String value = params.get(s);
				lstr.append(s + "=" + Uri.encode(value));
				lstr.append("&");
			}

			// 去掉末尾的"&"并加上"?"前缀
			String str = lstr.toString();
			// Drops the trailing & and adds the ? prefix: {id=7, q=a b} gives ?id=7&q=a%20b, in
			// the map's iteration order. The tag stays the bare path, without the query.
			str = "?" + str.substring(0, str.length() - 1);

			// 创建一个jackson请求
			jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path + str), clazz,
					headerss, listener, errorListener);
		} else {
			// 创建一个jackson请求
			jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz,
					headerss, listener, errorListener);
		}
		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

		// 开始所有重发请求
		startAllRequest();
	}

	
	/**
	 * 发送post请求
	 */
	public static <T> void createPostRequest(String path, Map<String, String> params, Map<String, String> headerss, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {

		// 创建一个jackson请求
		JacksonRequest<T> jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz,
				headerss, params, listener, errorListener);

		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		// Only queues the request; nothing here starts the queue, so it is sent once
		// startAllRequest runs or if the queue is already running from an earlier start.
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);

	}

	/**
	 * 发送get请求
	 * @param path
	 * @param params
	 * @param headerss
	 * @param clazz
	 * @param listener
	 * @param errorListener
	 */
	public static <T> void createGetRequest(String path, Map<String, String> params, Map<String, String> headerss, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {

		// 创建一个jackson请求
		JacksonRequest<T> jacksonRequest = new JacksonRequest<T>(UrlCreator.createRequestUrl(HOST_URL, path), clazz, headerss, listener, errorListener);

		// 设置重发策略
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1);
		// params are not used: the URL is host plus path with no query string, unlike
		// createAndStartGetRequest, and the request is only queued, not started.
		jacksonRequest.setRetryPolicy(retryPolicy);

		// 加入重发请求队列
		VolleyHelper.addRequest(jacksonRequest, path);
	}

	/**
	 * 开始所有请求
	 */
	public static void startAllRequest() {
		// Volley's start first stops any running dispatchers, so calling it after every enqueue is
		// allowed.
		VolleyHelper.startAllRequest();
	}

	/**
	 * 取消相关请求
	 * @param tags
	 */
	public static void cancelRequest(Object... tags) {
		// Every request is tagged with its endpoint path, so each tag given here cancels all
		// queued requests for that endpoint.
		VolleyHelper.cancelRequest(tags);
	}

	/**
	 * 停止队列
	 */
	public static void stopRequestQueue() {
		// Stops the shared queue's dispatchers; nothing more is sent until the queue is started
		// again.
		VolleyHelper.stopRequestQueue();
	}
}
