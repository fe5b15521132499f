/*
 * Shows a patient's consultation dialogs in a paged pull-to-refresh list and opens the chosen
 * dialog in the online consultation screen. Once the host activity exists, the list and adapter
 * are set up and the first page is requested with the patient id and the login session id. The
 * success callback appends each page to the one list shared with the adapter and advances the page
 * counter. It also swaps between the empty placeholder header and pull-to-load paging. The error
 * callback stops the loading indicators and shows the placeholder only when nothing has been
 * loaded yet.
 */
package com.obvetor.kingmed_doc.module.PatientFiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetPatientDialogsBean;
import com.obvetor.kingmed_doc.common.bean.GetPatientDialogsBean.GetPatientDialogsResultData;
import com.obvetor.kingmed_doc.common.bean.GetPatientDialogsBean.GetPatientDialogsResultData.PatientDialogsBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.MyDialogListBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.TimeUtil;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.PatientFilesBusiness;
import com.obvetor.kingmed_doc.module.consultation.OnLineConsultationActivity;

import java.util.ArrayList;
import java.util.List;

public class ConsultationRecordFragment extends Fragment implements
		View.OnClickListener {
	private View MainView;
	private MFListView mfListView;
	private MyBaseAdapter Apapter;
	/**
	 * Backing list handed to the adapter, so each appended page stays and later pages accumulate
	 * after it.
	 */
	private List<PatientDialogsBean> list = new ArrayList<PatientDialogsBean>();
	/**
	 * Page to request next; it starts at 1 and is advanced only by the success callback when more
	 * pages remain.
	 */
	private int PAGENUM = 1; 
	private int MAXPAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainView = inflater.inflate(R.layout.consultation_record, container,
				false);
		return MainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The list and adapter must exist before the first request, because its callbacks touch
	 * mfListView and Apapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UIinit();
		initData();
	}

	/**
	 * The host must be a PatientDetailActivity; with no patient set, nothing is requested and the
	 * list stays empty.
	 */
	private void initData() {
		PatientDetailActivity patientDetailActivity = (PatientDetailActivity) getActivity();
		if (patientDetailActivity.PatientBean != null) {
			LoadData(PAGENUM);
		}
	}


	/**
	 * Shows a progress dialog and requests one page of dialogs for the host's patient; the result
	 * reaches SuccessAction or ErrorListener.
	 */
	public void LoadData(int _PAGENUM) {
		((AbsConsultationBaseActivity) this.getActivity()).showDialog("正在获取病历信息");
		SettingManagerUtils manager = new SettingManagerUtils(this.getActivity());
		// Uses the in-memory login if present, otherwise rebuilds it from the serialized copy
		// stored in settings.
		LoginBean  UserLoginBean=KingmedDocApplication.UserLoginBean;
		if(UserLoginBean==null){
			UserLoginBean = (LoginBean) ObjectSerializer.deserialize(manager.getParam("UserLoginBeanObjKey", ""));
		}
		
		PatientFilesBusiness.getpatientdialogs(this.getActivity(),
				((PatientDetailActivity) this.getActivity()).PatientBean
						.getId(), _PAGENUM, UserLoginBean.getData()
						.getSession_id(), SuccessAction, ErrorListener);
	}

	
	AbsHttpApi.SuccessAction<GetPatientDialogsBean> SuccessAction =new AbsHttpApi.SuccessAction<GetPatientDialogsBean>() {
		@Override
		public void onResponse(final GetPatientDialogsBean bean) {
			((AbsConsultationBaseActivity) getActivity()).dismissDialog();
			// Both indicators are stopped whatever the result, so a refresh or load-more gesture
			// never stays spinning.
			mfListView.stopLoadMore();
			mfListView.stopRefresh();
			if (bean.getResult().equals("SUCCESS")) {
				// Only an empty first page counts as "no data"; an empty later page falls through
				// and appends nothing.
				if (bean.getData().getList().size() == 0 && PAGENUM == 1) {
					SetListNullData();
				} else {
					// With data on screen, pull-to-refresh is turned off and the placeholder
					// header is removed.
					mfListView.setPullRefreshEnable(false);
					if (v != null) {
						mfListView.removeHeaderView(v);
						v = null;
					}
					// For example, PAGENUM 1 with a reply of page 1 of 3 makes PAGENUM 2 and
					// enables load-more; a reply of page 3 of 3 disables load-more.
					if (bean.getData().getPageNum() == bean.getData().getMaxPage()) {
						mfListView.setPullLoadEnable(false);
					} else {
						PAGENUM++;
						mfListView.setPullLoadEnable(true);
						mfListView
								.setOnRefreshListener(new MFListView.OnRefreshListener() {
									@Override
									public void onRefresh() {
									}

									@Override
									public void onLoadMore() {
										LoadData(PAGENUM);
									}
								});
					}
					MAXPAGE = bean.getData().getMaxPage();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Apapter.getMyList().addAll(bean.getData().getList());
							Apapter.notifyDataSetChanged();
							mfListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0,
												View arg1, int position, long arg3) {
											
											// The clicked position is shifted down by one before
											// indexing the adapter list, treating row 0 as a
											// header.
											PatientDialogsBean  mPatientDialogsBean=Apapter.getMyList().get(position-1);
											MyDialogListBean  mMyMyDialogListBean =new MyDialogListBean ();
											
											mMyMyDialogListBean.setDialogId(mPatientDialogsBean.getDialogId());
											mMyMyDialogListBean.setIsFav(mPatientDialogsBean.getIsFav());
											mMyMyDialogListBean.setLastMsg(mPatientDialogsBean.getLastMsg());
											mMyMyDialogListBean.setName(mPatientDialogsBean.getName());
											mMyMyDialogListBean.setNumNewMsg(mPatientDialogsBean.getNumNewMsg());
											mMyMyDialogListBean.setStatus(mPatientDialogsBean.getStatus());
											mMyMyDialogListBean.setTimeStamp(mPatientDialogsBean.getTimeStamp());
											mMyMyDialogListBean.setUserId(mPatientDialogsBean.getUsrId());
											mMyMyDialogListBean.setTYPE(mPatientDialogsBean.getType());
											// The portrait comes from the patient held by
											// PatientDetailActivity, not from the dialog entry.
											mMyMyDialogListBean.setUserPortrait(PatientDetailActivity.PatientBean.getPortrait());
											Intent i = new Intent(getActivity(), OnLineConsultationActivity.class);
											i.putExtra("myDialogListBean", mMyMyDialogListBean);
											// The index passed on is the adapter-list index, not
											// the raw list-view position.
											i.putExtra("index", position-1);
											i.putExtra("consultation", false);
											((AbsConsultationBaseActivity) getActivity()).startActivity(i);
										}
									});		
						}
					});
				}
			} else {
				((AbsConsultationBaseActivity) getActivity()).showToast(bean.getDescription());
			}
	
		}
	};
	
	
	/**
	 * Handles a failed request; rows already shown are kept, and the error is passed to
	 * RequestError.
	 */
	Response.ErrorListener ErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((AbsConsultationBaseActivity) getActivity()).dismissProgressDialog() ;
			mfListView.stopLoadMore();
			mfListView.stopRefresh();
			// The placeholder appears only when no page has been loaded so far.
			if (Apapter.getMyList().size()<=0) {
				SetListNullData();
			}
			RequestError.Error(error);
		}
	};
	
	
	/**
	 * Empty-data placeholder header; null whenever it is not attached, so its null check says
	 * whether it is showing.
	 */
	View v;
	
	/**
	 * Switches the list to its empty state: only pull-to-refresh is active, and it retries the
	 * current page.
	 */
	protected void SetListNullData(){
		mfListView.setPullRefreshEnable(true);
		mfListView.setPullLoadEnable(false);
		// The null check keeps repeated empty results from adding a second placeholder header.
		if (v==null) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.contract_null_data_layout, null);
			// The placeholder is sized to the list's current height so it fills the visible area.
			v.findViewById(R.id.content_layout).getLayoutParams().height=mfListView.getHeight();
			mfListView.addHeaderView(v);
		}
		mfListView.setOnRefreshListener(new MFListView.OnRefreshListener() {
	              @Override
	              public void onRefresh() {
	            	  LoadData(PAGENUM);
	              }
					@Override
					public void onLoadMore() {
					}
	         });
	}

	/**
	 * Binds the list to the shared data list; load-more stays off until a response reports further
	 * pages.
	 */
	private void UIinit() {
		mfListView = (MFListView) MainView.findViewById(R.id.Listview);
		Apapter = new MyBaseAdapter(list);
		mfListView.setAdapter(Apapter);
		mfListView.setPullLoadEnable(false);
		mfListView
				.setOnRefreshListener(new MFListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
					}
					@Override
					public void onLoadMore() {
						LoadData(PAGENUM);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Adapter over the dialog entries; rows are reached through getMyList, since getItem and
	 * getItemId return fixed values.
	 */
	public class MyBaseAdapter extends BaseAdapter {
		private List<GetPatientDialogsResultData.PatientDialogsBean> MyList;

		public List<GetPatientDialogsResultData.PatientDialogsBean> getMyList() {
			return MyList;
		}

		public void setMyList(List<GetPatientDialogsResultData.PatientDialogsBean> myList) {
			MyList = myList;
		}

		public MyBaseAdapter(List<GetPatientDialogsResultData.PatientDialogsBean> myList) {
			this.MyList = myList;
		}

		@Override
		public int getCount() {
			// A null list is shown as zero rows.
			return ((MyList == null) ? 0 : MyList.size());
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ViewHolder holder ;
			// A fresh row is inflated and its text views cached in a ViewHolder tag; recycled rows
			// reuse that tag.
			if (view == null) {
				getActivity().getLayoutInflater();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.consultation_record_list_item, null);
				holder = new ViewHolder();

				holder.NAME = (TextView) view.findViewById(R.id.NAME);
				holder.LASTMSG = (TextView) view.findViewById(R.id.LASTMSG);
				holder.TIMESTAMP = (TextView) view.findViewById(R.id.TIMESTAMP);
				holder.DEPARTMENT = (TextView) view.findViewById(R.id.DEPARTMENT);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			PatientDialogsBean b = MyList.get(pos);
			
			
			holder.NAME.setText(b.getDepartment()+"专家认领了你的问题");
			holder.LASTMSG.setText(b.getLastMsg());
			// The timestamp string is parsed as a long and divided by 10000 before formatting; a
			// non-numeric value throws NumberFormatException here.
			String date = TimeUtil.getTime(Long.valueOf(b.getTimeStamp())/10000);
			holder.TIMESTAMP.setText(date);
			holder.DEPARTMENT.setText(b.getDepartment()+"问题");

			return view;
		}

		class ViewHolder {
			public TextView NAME, LASTMSG, TIMESTAMP, DEPARTMENT;
		}

	}

}
