/*
 * Requests patient-file data for the doctor: the patient list, a patient's medical records, their
 * conversation messages and their profile details. Each method builds a JSON body and names a
 * server action. It passes both to AbsHttpApi's shared POST helper, with a response bean class,
 * successAction and a caller-supplied Response.ErrorListener, so request failures can be handled
 * by the caller. None of these methods shows a progress dialog or casts the Context. The three
 * list requests all page by PatientFilesBusiness_PAGESIZE.
 */
package com.obvetor.kingmed_doc.module.business;

import android.content.Context;

import com.android.volley.Response;
import com.obvetor.kingmed_doc.common.bean.GetMedicalRecordBean;
import com.obvetor.kingmed_doc.common.bean.GetPatientDialogsBean;
import com.obvetor.kingmed_doc.common.bean.GetPatientListBean;
import com.obvetor.kingmed_doc.common.bean.GetPatientinfoBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者档案业务处理类
 * 
 */
public class PatientFilesBusiness {

	private static final String Tag = PatientFilesBusiness.class.getName();
	/**
	 * Fixed page size for the three paged requests; the caller's pagenum only selects which block
	 * of 20 items is asked for.
	 */
	public static final int PatientFilesBusiness_PAGESIZE = 20;

	/**
	 * 获取患者档案列表
	 * 
	 * @param context
	 * @param session_id
	 * @param pagenum
	 * @param successAction
	 * @param ErrorListener
	 */
	public static void getpatientlist(Context context, String session_id,
			int pagenum, AbsHttpApi.SuccessAction<GetPatientListBean> successAction,
			Response.ErrorListener ErrorListener) {

		// The page size is fixed here, so callers control only the page number and cannot change
		// how many patients each reply carries.
		String Json = RequestJson.getPatientListJson(session_id,
				PatientFilesBusiness_PAGESIZE, pagenum);
		String GetPatientListStr = "getpatientlist";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetPatientListStr, Json, GetPatientListBean.class,
				successAction, ErrorListener);
	}

	/**
	 * 获取病历
	 * 
	 * @param context
	 * @param patient_id
	 * @param pagenum
	 * @param session_id
	 * @param successAction
	 * @param ErrorListener
	 */
	public static void getmedicalrecord(Context context, String patient_id,
			int pagenum, String session_id,
			AbsHttpApi.SuccessAction<GetMedicalRecordBean> successAction,
			Response.ErrorListener ErrorListener) {
		// The body is built from patient_id and the paging values alone.
		String Json = RequestJson.getMeDicalRecordJson(patient_id,
				PatientFilesBusiness_PAGESIZE, pagenum);
		String GetMedicalRecordStr = "getmedicalrecord";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetMedicalRecordStr, Json, GetMedicalRecordBean.class,
				successAction, ErrorListener);
	}

	/**
	 * 获取患者会话消息列表
	 * 
	 * @param context
	 * @param patient_id
	 * @param pagenum
	 * @param session_id
	 * @param successAction
	 * @param ErrorListener
	 */
	public static void getpatientdialogs(Context context, String patient_id,
			int pagenum, String session_id,
			AbsHttpApi.SuccessAction<GetPatientDialogsBean> successAction,
			Response.ErrorListener ErrorListener) {
		// Unlike getmedicalrecord, this body carries session_id as well as patient_id.
		String Json = RequestJson.getPatientdialogsJson(session_id, patient_id,
				PatientFilesBusiness_PAGESIZE, pagenum);
		String GetPatientDialogsStr = "getpatientdialogs";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetPatientDialogsStr, Json,
				GetPatientDialogsBean.class, successAction, ErrorListener);
	}

	/**
	 * 获取患者档案详情
	 * 
	 * @param context
	 * @param patient_id
	 * @param session_id
	 * @param successAction
	 * @param ErrorListener
	 */
	public static void getpatientinfo(Context context, String patient_id,
			String session_id, AbsHttpApi.SuccessAction<GetPatientinfoBean> successAction,
			Response.ErrorListener ErrorListener) {
		// The body is built inline with the single key PATIENTID; Android's JSONObject drops a key
		// whose value is null, so a null patient_id would send "{}".
		JSONObject object = new JSONObject();
		try {
			object.put("PATIENTID", patient_id);
		} catch (JSONException e) {
			// The exception is only printed, and the request below is still sent with whatever the
			// object holds.
			e.printStackTrace();
		}
		String json = object.toString();
		String GetPatientinfoStr = "getpatientinfo";
		AbsHttpApi.GeneralCreateAndStartPostRequestWithJsonIfSessionTimeoutGoLonin(
				context, GetPatientinfoStr, json, GetPatientinfoBean.class,
				successAction, ErrorListener);
	}

}
