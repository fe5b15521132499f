/*
 * Sends the doctor's personal-menu requests to the server: reading and updating service settings
 * and hours, paging income history and details, changing the password, submitting a rating,
 * loading the attending list and binding an Alipay account. Each method serialises its arguments
 * into a JSON body, mostly through RequestJson, and names a server action. It passes both, with a
 * response bean class and successAction, to AbsHttpApi's shared POST helper. Only getattendinglist
 * and bindpayaccount cast the Context to AbsConsultationBaseActivity and show a progress dialog,
 * so the other methods accept any Context. No state is shared between calls.
 */
package com.obvetor.kingmed_doc.module.business;

import android.content.Context;

import com.obvetor.kingmed_doc.common.bean.BaseResponseBean;
import com.obvetor.kingmed_doc.common.bean.GetIncomeDetailBean;
import com.obvetor.kingmed_doc.common.bean.GetIncomeHistBean;
import com.obvetor.kingmed_doc.common.bean.GetServiceInfoBean;
import com.obvetor.kingmed_doc.common.bean.GetattendinglistBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.bean.SubCommentBean;
import com.obvetor.kingmed_doc.common.bean.UpdServiceInfoBean;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;

import org.json.JSONObject;

/**
 * 我的菜单业务处理类
 * 
 */
public class ManuBusiness {

	private static final String Tag = ManuBusiness.class.getName();
	public static final int ManuBusiness_PAGESIZE = 20;

	/**
	 * 获取医生服务信息
	 * 
	 * @param context
	 * @param session_id
	 * @param successAction
	 */
	public static void getserviceinfo(Context context, String session_id,
			AbsHttpApi.SuccessAction<GetServiceInfoBean> successAction) {
		// No progress dialog is shown here, unlike getattendinglist and bindpayaccount, so any
		// on-screen feedback is up to the caller.
		String Json = RequestJson.getServiceInfoJson(session_id);
		String GetServiceInfoStr = "getserviceinfo";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetServiceInfoStr, Json, GetServiceInfoBean.class,
				successAction);
	}

	/**
	 * 更新医生服务信息
	 * 
	 * @param context
	 * @param successAction
	 * @param session_id
	 * @param isAvailable
	 * @param timeWage
	 * @param weeklyWage
	 * @param monthlyWage
	 * @param workMask
	 * @param amStart
	 * @param amFinish
	 * @param pmStart
	 * @param pmFinish
	 * @param WEEKLYSERVAVAIL
	 * @param MONTHLYSERVAVAIL
	 */
	public static void updserviceinfo(Context context,
			AbsHttpApi.SuccessAction<UpdServiceInfoBean> successAction,
			String session_id, String isAvailable, String timeWage,
			String weeklyWage, String monthlyWage, int workMask,
			String amStart, String amFinish, String pmStart, String pmFinish,
			String WEEKLYSERVAVAIL, String MONTHLYSERVAVAIL) {
		// The wage values are copied into locals so they can be normalised below without
		// reassigning the parameters.
		String t = timeWage;
		String w = weeklyWage;
		String m = monthlyWage;
		// Each wage that StringUtil.isEmpty reports as empty is replaced by "" before serialising;
		// e.g. an empty timeWage with weeklyWage "100" gives t = "" and w = "100", while m follows
		// monthlyWage in the same way.
		if (StringUtil.isEmpty(timeWage)) {
			t = "";
		}
		if (StringUtil.isEmpty(weeklyWage)) {
			w = "";
		}
		if (StringUtil.isEmpty(monthlyWage)) {
			m = "";
		}
		// workMask is passed through as an int, while the am/pm start and finish times and the
		// WEEKLYSERVAVAIL and MONTHLYSERVAVAIL values go as strings exactly as received; no format
		// or range is checked here.
		String Json = RequestJson.updServiceInfoJson(session_id, isAvailable,
				t, w, m, workMask, amStart, amFinish, pmStart, pmFinish,
				WEEKLYSERVAVAIL, MONTHLYSERVAVAIL);
		String UpdserviceinfoStr = "updserviceinfo";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, UpdserviceinfoStr, Json, UpdServiceInfoBean.class,
				successAction);
	}

	/**
	 * 获取收入历史
	 * 
	 * @param context
	 * @param session_id
	 * @param pagesize
	 * @param pagenum
	 * @param successAction
	 */
	public static void getincomehist(Context context, String session_id,
			int pagesize, int pagenum,
			AbsHttpApi.SuccessAction<GetIncomeHistBean> successAction) {
		// The page size comes from the caller, not from ManuBusiness_PAGESIZE, so each screen
		// chooses its own.
		String Json = RequestJson.getIncomeHistJson(session_id, pagesize,
				pagenum);
		String GetIncomeHistStr = "getincomehist";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetIncomeHistStr, Json, GetIncomeHistBean.class,
				successAction);
	}

	/**
	 * 获取收入明细
	 * 
	 * @param context
	 * @param session_id
	 * @param pagesize
	 * @param pagenum
	 * @param successAction
	 */
	public static void getincomedetail(Context context, String session_id,
			int pagesize, int pagenum,
			AbsHttpApi.SuccessAction<GetIncomeDetailBean> successAction) {
		// Same paging scheme as getincomehist, but it names the getincomedetail action and parses
		// the reply into GetIncomeDetailBean.
		String Json = RequestJson.getIncomeDetailJson(session_id, pagesize,
				pagenum);
		String GetIncomeDetailStr = "getincomedetail";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetIncomeDetailStr, Json, GetIncomeDetailBean.class,
				successAction);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param session_id
	 * @param newpass
	 * @param origpass
	 * @param successAction
	 */
	public static void changepsw(Context context, String session_id,
			String newpass, String origpass,
			AbsHttpApi.SuccessAction<BaseResponseBean> successAction) {
		// The reply is parsed as BaseResponseBean, as in bindpayaccount; no action-specific bean
		// is used for this request.
		String Json = RequestJson.changePswJson(session_id, newpass, origpass);
		String ChangepswStr = "changepsw";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, ChangepswStr, Json,
				BaseResponseBean.class, successAction);
	}
	
	/**
	 * 提交评价
	 * 
	 * @param context
	 * @param session_id
	 * @param rank
	 * @param remark
	 * @param successAction
	 */
	public static void subcomment(Context context, String session_id,
			int rank, String remark,
			AbsHttpApi.SuccessAction<SubCommentBean> successAction) {
		// rank is sent as an int alongside the free-text remark, and no range check is made on it
		// here.
		String Json = RequestJson.subCommentJson(session_id, rank, remark);
		String SubCommentStr = "subcomment";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, SubCommentStr, Json,
				SubCommentBean.class, successAction);
	}
	
	/**
	 * 获取待出诊列表
	 * 
	 * @param context
	 * @param successAction
	 */
	public static void getattendinglist(Context context,
			AbsHttpApi.SuccessAction<GetattendinglistBean> successAction) {
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在加载");
		// An empty JSONObject serialises to "{}", so this request carries no arguments, not even a
		// session id; the action name alone selects the list.
		JSONObject object = new JSONObject();
		String Json = object.toString();
		String GetattendinglistStr = "getattendinglist";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetattendinglistStr, Json,
				GetattendinglistBean.class, successAction);
	}
	
	/**
	 * 绑定支付宝账号
	 * 
	 * @param context
	 * @param session_id
	 * @param account
	 * @param name
	 * @param successAction
	 */
	public static void bindpayaccount(Context context,String session_id,	String account,
			String name,AbsHttpApi.SuccessAction<BaseResponseBean> successAction) {
		// The dialog is shown before the body is built, so it is already visible while the request
		// is prepared and sent.
		AbsConsultationBaseActivity activity = (AbsConsultationBaseActivity) context;
		activity.showProgressDialog("正在提交绑定支付宝账号");
		String Json = RequestJson.bindPayAccountJson(session_id, account, name);
		String BindpayaccountStr = "bindpayaccount";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, BindpayaccountStr, Json,
				BaseResponseBean.class, successAction);
	}

}
