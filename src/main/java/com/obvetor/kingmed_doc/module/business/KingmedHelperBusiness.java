/*
 * Wraps the lab-report server actions of the doctor app as static calls that all follow one
 * sequence. Each casts the given Context to AbsConsultationBaseActivity and shows a progress
 * dialog with a task message. It then builds a JSON request body and hands the action name, the
 * body, a response bean class and the callbacks to AbsHttpApi's shared POST helper. The action
 * string picks the server operation, and the bean class decides how the reply is parsed before
 * successAction receives it. No state is kept between calls, but the caller must pass an
 * AbsConsultationBaseActivity, or the cast throws ClassCastException before any request is made.
 */
package com.obvetor.kingmed_doc.module.business;

import android.content.Context;
import android.widget.ListView;

import com.android.volley.Response;
import com.obvetor.kingmed_doc.common.bean.BindHsptAcctBean;
import com.obvetor.kingmed_doc.common.bean.GetPatientReportsBean;
import com.obvetor.kingmed_doc.common.bean.GetReportDetailBean;
import com.obvetor.kingmed_doc.common.bean.GetReportUrlBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金域业务处理类
 *
 */
public class KingmedHelperBusiness {

	private static final String Tag = KingmedHelperBusiness.class.getName();
	/**
	 * Page size sent by searchreports; getpatientreports does not use it and takes its size from
	 * the caller instead.
	 */
	public static final int KingmedHelperBusiness_PAGESIZE = 20;

	/**
	 * 绑定医院账号
	 * 
	 * @param context
	 * @param USERNAME
	 *            医院用户名
	 * @param PASSWORD
	 *            医院密码
	 * @param SID
	 *            session_id
	 * @param successAction
	 */
	public static void bindhsptacct(Context context, String USERNAME,
			String PASSWORD, String SID,
			AbsHttpApi.SuccessAction<BindHsptAcctBean> successAction) {
		// The cast is needed only to reach showProgressDialog; nothing in this class dismisses the
		// dialog afterwards.
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在绑定医院账号");
		String Json = RequestJson.bindHsptAcctJson(SID, USERNAME, PASSWORD);
		String BindHsptAcctStr = "bindhsptacct";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, BindHsptAcctStr, Json, BindHsptAcctBean.class,
				successAction);
	}

	/**
	 * 获取病人报告单列表
	 * 
	 * @param context
	 * @param SESSIONID
	 * @param PHONENUM
	 * @param PAGESIZE
	 * @param PAGENUM
	 * @param successAction
	 * @param ErrorListener
	 */
	public static void getpatientreports(Context context, String SESSIONID,
			String PHONENUM, int PAGESIZE, int PAGENUM,
			AbsHttpApi.SuccessAction<GetPatientReportsBean> successAction,
			Response.ErrorListener ErrorListener) {
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在获取病人报告单列表");
		String Json = RequestJson.getPatientReportsJson(SESSIONID, PHONENUM,
				PAGESIZE, PAGENUM);
		// Logs the body built for this call, paging values included; the other methods here log
		// nothing.
		LogHelper.logD(Tag, Json);
		String GetPatientReportsStr = "getpatientreports";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetPatientReportsStr, Json,
				GetPatientReportsBean.class, successAction, ErrorListener);
	}

	/**
	 * 获取报告单列表
	 * 
	 * @param context
	 * @param session_id
	 * @param KEYWORD
	 * @param ITEMNAME
	 * @param NAME
	 * @param REQUESTCODE
	 * @param FROM
	 *            开始时间
	 * @param TO
	 *            结束时间
	 * @param PAGENUM
	 *            页码
	 * @param successAction
	 * @param listview
	 */
	public static void searchreports(Context context, String session_id,
			String KEYWORD, String ITEMNAME, String NAME, String REQUESTCODE,
			String FROM, String TO, int PAGENUM,
			AbsHttpApi.SuccessAction<SearchReportsBean> successAction, ListView listview) {
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在获取报告单");
		// Always asks for blocks of KingmedHelperBusiness_PAGESIZE (20), so PAGENUM selects one
		// block of 20 among the reports matching KEYWORD, ITEMNAME, NAME, REQUESTCODE and the FROM
		// to TO range.
		String Json = RequestJson.searchReportsJson(session_id, KEYWORD,
				ITEMNAME, NAME, REQUESTCODE, FROM, TO, KingmedHelperBusiness_PAGESIZE,
				PAGENUM);
		String SearchReportsStr = "searchreports";
		// This is the only call in the class that hands a view to the helper along with the
		// success callback.
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, SearchReportsStr, Json, SearchReportsBean.class,
				successAction, listview);
	}

	/**
	 * 获取报告单详细信息
	 * 
	 * @param context
	 * @param session_id
	 * @param ID
	 * @param successAction
	 */
	public static void getreportdetail(Context context, String session_id,
			String ID, AbsHttpApi.SuccessAction<GetReportDetailBean> successAction) {
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在获取报告单信息");
		String Json = RequestJson.getReportDetailJson(session_id, ID);
		String GetReportDetailStr = "getreportdetail";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetReportDetailStr, Json, GetReportDetailBean.class,
				successAction);
	}

	/**
	 * 获取完整报告单
	 * 
	 * @param context
	 * @param session_id
	 * @param ID
	 * @param ADDRESS
	 * @param successAction
	 */
	public static void getreporturl(Context context, String session_id,
			String ID, String ADDRESS,
			AbsHttpApi.SuccessAction<GetReportUrlBean> successAction) {
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在获取完整报告单");
		// The body is built inline rather than through RequestJson, with keys REPORTID, SESSIONID
		// and ADDRESS; Android's JSONObject.put removes a key whose value is null, so a null
		// ADDRESS is left out of the body.
		JSONObject object = new JSONObject();
		try {
			object.put("REPORTID", ID);
			object.put("SESSIONID", session_id);
			object.put("ADDRESS", ADDRESS);
		} catch (JSONException e) {
			// A JSONException is only printed, and the request below still goes out with whichever
			// keys were put before it.
			e.printStackTrace();
		}
		String Json = object.toString();
		String GetReportUrlStr = "getreporturl";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetReportUrlStr, Json, GetReportUrlBean.class,
				successAction);
	}

}
