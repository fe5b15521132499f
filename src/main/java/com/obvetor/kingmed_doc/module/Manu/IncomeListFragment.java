/*
 * Shows a profile header for the logged-in user and a paged list of monthly income records, each
 * with its year and month, amount and transfer state. Once the activity exists, UIinit connects
 * the MFListView to an adapter over the fragment's own list. initData then starts both the first
 * page request and a profile request. The two replies arrive independently and both write the
 * Money view, so whichever is handled last decides its text. Each list reply is appended, and a
 * full page advances PAGENUM and turns load-more on.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetIncomeHistBean;
import com.obvetor.kingmed_doc.common.bean.GetIncomeHistBean.GetIncomeHistResultData.IncomeHistBean;
import com.obvetor.kingmed_doc.common.bean.GetProFileBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.imager.BitmapHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

import java.util.ArrayList;
import java.util.List;

public class IncomeListFragment extends Fragment implements View.OnClickListener {

	private MFListView mfListView;
	private MyBaseAdapter Apapter;

	/**
	 * UIinit passes this list to the adapter, so getMyList().addAll grows it.
	 */
	private List<IncomeHistBean> list = new ArrayList<IncomeHistBean>();

	/**
	 * The next page to request; only a full page in a list reply raises it.
	 */
	private int PAGENUM = 1;
	private int MAXPAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainView = inflater.inflate(R.layout.income_list, container, false);
		return MainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View MainView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UIinit();
		initData();
	}

	private void initData() {
		// LoadData runs first and restores the login bean itself when it is null. The same restore
		// is repeated here before the profile request reads the session id.
		LoadData(PAGENUM);
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
					.deserialize(new SettingManagerUtils(getActivity())
							.getParam(
									"UserLoginBeanObjKey",
									""));
		}
		UserBusiness.getprofile(getActivity(),
				KingmedDocApplication.UserLoginBean.getData().getSession_id(),
				new AbsHttpApi.SuccessAction<GetProFileBean>() {

					@Override
					public void onResponse(GetProFileBean bean) {
						// On success the header is shown and filled in; any other result hides it.
						if (bean.getResult().equals("SUCCESS")) {
							MainView.findViewById(R.id.UserLayout)
									.setVisibility(View.VISIBLE);
							((TextView) MainView.findViewById(R.id.Name))
									.setText(bean.getData().getName());
							((TextView) MainView.findViewById(R.id.RegisterDate))
									.setText("注册时间"
											+ bean.getData().getSignupTime()
													.substring(0, 10));
							((TextView) MainView.findViewById(R.id.Money))
									.setText(StringUtil.isEmpty(bean.getData()
											.getTotalwage()) ? "0" : bean
											.getData().getTotalwage());

							// The portrait URL comes from the stored login bean, not from the
							// profile reply. A failed load is ignored, and the view keeps its
							// current background.
							ImageCacheManager.getNetImage(
									KingmedDocApplication.UserLoginBean
											.getData().getPortrait(),
									new ImageLoader.ImageListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {

										}

										@SuppressLint("NewApi")
										@Override
										public void onResponse(
												ImageLoader.ImageContainer response,
												boolean isImmediate) {
											// Keeps the current background until a bitmap arrives.
											if (response.getBitmap() == null)
												return;
											// The bitmap is given rounded corners by BitmapHelper
											// and set as the view's background. setBackground
											// needs API 16, which is why the NewApi lint warning
											// is suppressed.
											MainView.findViewById(R.id.Img)
													.setBackground(
															new BitmapDrawable(
																	BitmapHelper
																			.getRoundedCornerBitmap(response
																					.getBitmap())));
										}
									});

						} else {
							MainView.findViewById(R.id.UserLayout)
									.setVisibility(View.GONE);
						}
					}
				});
	}

	// 获取列表数据
	public void LoadData(int PAGENUM) {
		((AbsConsultationBaseActivity) getActivity()).showDialog("正在获取诊金概况记录列表");
		// This is the same restore as in initData; it is needed because load-more also calls this
		// method.
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
					.deserialize(new SettingManagerUtils(getActivity())
							.getParam(
									"UserLoginBeanObjKey",
									""));
		}
		// The page sent is the PAGENUM parameter, not the field. UIinit's load-more passes the
		// field's value in.
		ManuBusiness.getincomehist(getActivity(),
				KingmedDocApplication.UserLoginBean.getData().getSession_id(),
				ManuBusiness.ManuBusiness_PAGESIZE, PAGENUM, new AbsHttpApi.SuccessAction<GetIncomeHistBean>() {

					@Override
					public void onResponse(GetIncomeHistBean bean) {
						// The user may have left the screen before the answer came.
						if (getActivity() == null)
							return;
						((AbsConsultationBaseActivity) getActivity())
								.dismissDialog();
						// Any other result shows the server's description as a toast; the list,
						// the total and PAGENUM stay as they were.
						if (bean.getResult().equals("SUCCESS")) {

							// Only a non-empty page updates the Money total. An empty page stops
							// here with a toast and leaves load-more as it was.
							if (bean.getData().getList() == null
									|| bean.getData().getList().size() == 0) {
								((AbsConsultationBaseActivity) getActivity())
										.showToast("没有数据");
								return;
							}

							((TextView) MainView.findViewById(R.id.Money))
									.setText(bean.getData().getTotalAmount());

							Apapter.getMyList().addAll(bean.getData().getList());
							Apapter.notifyDataSetChanged();

							// The answer carries no page count, so a page shorter than the page size
							// asked for is the last; a full one advances the field PAGENUM (the parameter
							// shadows it here) for load-more.
							if (bean.getData().getList().size() < ManuBusiness.ManuBusiness_PAGESIZE) {
								mfListView.setPullLoadEnable(false);
							} else {
								// If the page size were 10, ten rows from page 1 would move
								// PAGENUM to 2. A later page of seven rows would turn load-more
								// off and leave PAGENUM unchanged.
								IncomeListFragment.this.PAGENUM++;
								mfListView.setPullLoadEnable(true);
							}

						} else {
							((AbsConsultationBaseActivity) getActivity())
									.showToast(bean.getDescription());
						}
					}
				});

	}

	/**
	 * Must run before initData, because both reply handlers use mfListView, Apapter and views
	 * inside MainView. Load-more stays off until a full page arrives, and pull-to-refresh is never
	 * enabled.
	 */
	private void UIinit() {
		mfListView = (MFListView) MainView.findViewById(R.id.Listview);
		Apapter = new MyBaseAdapter(list);
		mfListView.setAdapter(Apapter);
		mfListView.setPullLoadEnable(false);
		mfListView.setPullRefreshEnable(false);
		mfListView.setOnRefreshListener(new MFListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// This refers to the field PAGENUM, because this anonymous listener has no
				// parameter of that name.
				LoadData(PAGENUM);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	public class MyBaseAdapter extends BaseAdapter {

		private List<IncomeHistBean> MyList;

		public List<IncomeHistBean> getMyList() {
			return MyList;
		}

		public void setMyList(List<IncomeHistBean> myList) {
			MyList = myList;
		}

		public MyBaseAdapter(List<IncomeHistBean> myList) {
			MyList = myList;
		}

		@Override
		public int getCount() {
			return MyList == null ? 0 : MyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			ViewHolder viewHolder;
			// A new row is inflated once and its three TextViews are cached in a ViewHolder set as
			// its tag. A recycled row takes the holder back from the tag.
			if (view == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.income_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.MONTH = (TextView) view.findViewById(R.id.MONTH);
				viewHolder.AMOUNT = (TextView) view.findViewById(R.id.AMOUNT);
				viewHolder.TRANSFERED = (TextView) view
						.findViewById(R.id.TRANSFERED);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			IncomeHistBean bean = MyList.get(pos);
			viewHolder.MONTH.setText(bean.getYear() + "年" + bean.getMonth()
					+ "月");
			viewHolder.AMOUNT.setText("诊金" + bean.getAmount() + "元");

			// Only the exact string "YES" counts as transferred and is shown in green. Any other
			// value is shown in red as unsettled, and getTransfered() must not be null.
			viewHolder.TRANSFERED
					.setText(bean.getTransfered().equals("YES") ? "已转账" : "未结算");
			viewHolder.TRANSFERED.setTextColor(bean.getTransfered().equals(
					"YES") ? 0xFF45C01A : 0xFFFF0000);

			return view;
		}

		class ViewHolder {

			public TextView AMOUNT;
			public TextView MONTH;
			public TextView TRANSFERED;
		}

	}
}
