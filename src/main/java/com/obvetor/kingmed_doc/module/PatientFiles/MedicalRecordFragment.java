/*
 * LoadData sends the patient id, a page number and the session id to PatientFilesBusiness, and
 * SuccessAction or ErrorListener updates the list with the reply. Pages append to list, which
 * MyBaseAdapter shows, and PAGENUM advances after each page that is not the last. With nothing
 * loaded, an empty-state header appears and pull-to-refresh becomes the way to ask again; once
 * rows are loaded, only load-more stays active.
 */
package com.obvetor.kingmed_doc.module.PatientFiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetMedicalRecordBean;
import com.obvetor.kingmed_doc.common.bean.GetMedicalRecordBean.GetMedicalRecordResultData.MedicalRecordBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.PatientFilesBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the medical records of the patient held in PatientDetailActivity.PatientBean, 20 per page.
 */
public class MedicalRecordFragment extends Fragment {

	private View MainView;
	private MFListView mfListView;
	private MyBaseAdapter Apapter;
	/**
	 * Every loaded page, in arrival order; nothing in this class clears it.
	 */
	private List<MedicalRecordBean> list = new ArrayList<MedicalRecordBean>();
	/**
	 * The next page to request, starting at 1.
	 */
	private int PAGENUM = 1;// 页码
	/**
	 * The empty-state header, non-null while it is attached to mfListView.
	 */
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainView = inflater.inflate(R.layout.medical_record, container, false);
		return MainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mfListView = (MFListView) MainView.findViewById(R.id.Listview);
		Apapter = new MyBaseAdapter();
		mfListView.setAdapter(Apapter);
		// Both gestures start off; the first reply decides which one to turn on.
		mfListView.setPullLoadEnable(false);
		mfListView.setPullRefreshEnable(false);
		mfListView.setOnRefreshListener(new MFListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both retry and load-more ask for PAGENUM, which stays 1 until a page with rows
				// arrives.
				LoadData(PAGENUM);
			}

			@Override
			public void onLoadMore() {
				LoadData(PAGENUM);
			}
		});
		// Without a selected patient nothing is requested, and the list stays empty with no
		// empty-state header.
		if (PatientDetailActivity.PatientBean != null) {
			LoadData(PAGENUM);
		}
	}

	/**
	 * The host activity must be an AbsConsultationBaseActivity; it shows the progress dialog that
	 * both callbacks dismiss.
	 */
	public void LoadData(int _PAGENUM) {
		((AbsConsultationBaseActivity) getActivity()).showDialog("正在获取病历信息");
		LoginBean UserLoginBean = KingmedDocApplication.UserLoginBean;
		// Falls back to the login object stored under "UserLoginBeanObjKey" when the application
		// field is null.
		if (UserLoginBean == null) {
			SettingManagerUtils manager = new SettingManagerUtils(getActivity());
			UserLoginBean = (LoginBean) ObjectSerializer.deserialize(manager.getParam("UserLoginBeanObjKey", ""));
		}
		PatientFilesBusiness.getmedicalrecord(getActivity(), PatientDetailActivity.PatientBean.getId(), _PAGENUM,
				UserLoginBean.getData().getSession_id(), SuccessAction, ErrorListener);
	}

	/**
	 * Runs for each reply and first clears the dialog and both list states, so even a failed
	 * result ends the spinners.
	 */
	AbsHttpApi.SuccessAction<GetMedicalRecordBean> SuccessAction = new AbsHttpApi.SuccessAction<GetMedicalRecordBean>() {
		@Override
		public void onResponse(GetMedicalRecordBean bean) {
			((AbsConsultationBaseActivity) getActivity()).dismissDialog();
			mfListView.stopLoadMore();
			mfListView.stopRefresh();
			if (bean.getResult().equals("SUCCESS")) {
				// An empty first page means there are no records at all; an empty later page falls
				// to the else branch and appends nothing.
				if (bean.getData().getList().size() == 0 && PAGENUM == 1) {
					SetListNullData();
				} else {
					// Once rows show, pulling no longer refreshes, and the empty-state header is
					// removed if present.
					mfListView.setPullRefreshEnable(false);
					if (v != null) {
						mfListView.removeHeaderView(v);
						v = null;
					}
					// The last page leaves PAGENUM alone and turns load-more off.
					if (bean.getData().getPageNum() >= bean.getData().getMaxPage()) {
						mfListView.setPullLoadEnable(false);
					} else {
						// For example, pageNum 1 with maxPage 3 moves PAGENUM to 2 for the next
						// load-more.
						PAGENUM++;
						mfListView.setPullLoadEnable(true);
					}
					list.addAll(bean.getData().getList());
					Apapter.notifyDataSetChanged();
				}
			} else {
				((AbsConsultationBaseActivity) getActivity()).showToast(bean.getDescription());
			}
		}
	};

	Response.ErrorListener ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((AbsConsultationBaseActivity) getActivity()).dismissDialog();
			mfListView.stopLoadMore();
			mfListView.stopRefresh();
			// Rows already loaded stay on screen after a failure; only an empty list gets the
			// retry header.
			if (list.size() <= 0) {
				SetListNullData();
			}
			RequestError.Error(error);
		}
	};

	// 设置ListView数据为空的样式: pull-to-refresh becomes the retry
	protected void SetListNullData() {
		mfListView.setPullRefreshEnable(true);
		mfListView.setPullLoadEnable(false);
		// The null check keeps repeated failures from stacking a second header.
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.contract_null_data_layout, null);
			// Sizes the empty layout to the list's current height so it fills the visible area.
			v.findViewById(R.id.content_layout).getLayoutParams().height = mfListView.getHeight();
			mfListView.addHeaderView(v);
		}
	}

	public class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// ListView offsets positions past its header rows itself, so position indexes list
			// directly.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row and caches its four TextViews only when no row is recycled; a
			// recycled row reuses the holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.medical_record_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.DATE = (TextView) convertView.findViewById(R.id.DATE);
				viewHolder.HOSPITAL = (TextView) convertView.findViewById(R.id.HOSPITAL);
				viewHolder.DOCTOR = (TextView) convertView.findViewById(R.id.DOCTOR);
				viewHolder.SYMPTON = (TextView) convertView.findViewById(R.id.SYMPTON);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MedicalRecordBean bean = list.get(position);
			viewHolder.DATE.setText(bean.getDate());
			viewHolder.HOSPITAL.setText(bean.getHospital());
			viewHolder.DOCTOR.setText(bean.getDoctor());
			viewHolder.SYMPTON.setText(bean.getSympton());
			return convertView;
		}

		class ViewHolder {
			TextView DATE;
			TextView HOSPITAL;
			TextView DOCTOR;
			TextView SYMPTON;
		}
	}
}
