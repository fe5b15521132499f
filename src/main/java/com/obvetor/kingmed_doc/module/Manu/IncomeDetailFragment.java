/*
 * Shows a paged list of income detail records, each with a time, name, amount, remark and portrait
 * image. Once the activity exists, UIinit connects the MFListView to an adapter over the
 * fragment's own list, and then LoadData asks for page 1 with a page size of 20. Each successful
 * reply is appended to that list and decides whether load-more stays on. The field PAGENUM holds
 * the page the next load-more will request, and it only moves forward when the reply's page number
 * differs from its max page.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetIncomeDetailBean;
import com.obvetor.kingmed_doc.common.bean.GetIncomeDetailBean.GetIncomeDetailResultData.IncomeDetailBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.http.volleyImage.ImageCacheManager;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailFragment extends Fragment implements View.OnClickListener {

	private MFListView mfListView;
	private MyBaseAdapter Apapter;

	/**
	 * UIinit hands this same list to MyBaseAdapter, so rows appended through getMyList() are
	 * stored here.
	 */
	private List<IncomeDetailBean> list = new ArrayList<IncomeDetailBean>();

	/**
	 * Starts at 1 and is raised only in the success callback.
	 */
	private int PAGENUM = 1;
	private int MAXPAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MainView = inflater.inflate(R.layout.income_detail, container, false);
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
		LoadData(PAGENUM);
	}

	// 获取列表数据
	public void LoadData(int _PAGENUM) {
		((AbsConsultationBaseActivity) getActivity()).showDialog("正在获取诊金概况记录列表");
		// When the static login bean is null, it is rebuilt from the setting stored under
		// "UserLoginBeanObjKey", because the session id below is read from it.
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
					.deserialize(new SettingManagerUtils(getActivity())
							.getParam(
									"UserLoginBeanObjKey",
									""));
		}
		ManuBusiness.getincomedetail(getActivity(),
				KingmedDocApplication.UserLoginBean.getData().getSession_id(),
				20, _PAGENUM,
				new AbsHttpApi.SuccessAction<GetIncomeDetailBean>() {

					@Override
					public void onResponse(GetIncomeDetailBean bean) {
						// The user may have left the screen before the answer came.
						if (getActivity() == null)
							return;
						((AbsConsultationBaseActivity) getActivity())
								.dismissDialog();
						// Any other result shows the server's description as a toast and leaves
						// the list and PAGENUM unchanged.
						if (bean.getResult().equals("SUCCESS")) {

							// A missing or empty page shows a toast and returns before PAGENUM or
							// the load-more setting is touched.
							if (bean.getData().getList() == null
									|| bean.getData().getList().size() == 0) {
								((AbsConsultationBaseActivity) getActivity())
										.showToast("没有数据");
								return;
							}

							Apapter.getMyList().addAll(bean.getData().getList());
							Apapter.notifyDataSetChanged();

							// Relies on the server's own page numbers. With pageNum 1 and maxPage
							// 3, PAGENUM becomes 2 and load-more stays on; the reply for page 3
							// matches maxPage and switches load-more off.
							if (bean.getData().getPageNum() == bean.getData()
									.getMaxPage()) {
								mfListView.setPullLoadEnable(false);
							} else {
								PAGENUM++;
								mfListView.setPullLoadEnable(true);
								// Replaces the listener set in UIinit with one that behaves the
								// same way, so load-more requests the current field PAGENUM.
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
						} else {
							((AbsConsultationBaseActivity) getActivity())
									.showToast(bean.getDescription());
						}
					}
				});

	}

	/**
	 * Must run before LoadData, because the success callback uses mfListView and Apapter.
	 * Pull-to-refresh stays off, and load-more stays off until a reply shows there are more pages.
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

		private List<IncomeDetailBean> MyList;

		public List<IncomeDetailBean> getMyList() {
			return MyList;
		}

		public void setMyList(List<IncomeDetailBean> myList) {
			MyList = myList;
		}

		public MyBaseAdapter(List<IncomeDetailBean> myList) {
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
			// Rows are recycled. A new row is inflated once and its views are cached in a
			// ViewHolder set as its tag, and a reused row gets that holder back from the tag.
			if (view == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.income_detail_item, null);
				viewHolder = new ViewHolder();
				viewHolder.TIME = (TextView) view.findViewById(R.id.TIME);
				viewHolder.NAME = (TextView) view.findViewById(R.id.NAME);
				viewHolder.AMOUNT = (TextView) view.findViewById(R.id.AMOUNT);
				viewHolder.REMARK = (TextView) view.findViewById(R.id.REMARK);
				viewHolder.Image = (NetworkImageView) view.findViewById(R.id.image);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			IncomeDetailBean bean = MyList.get(pos);
			viewHolder.TIME.setText(bean.getTime());
			viewHolder.NAME.setText(bean.getName());
			viewHolder.AMOUNT.setText(bean.getAmount());
			viewHolder.REMARK.setText(bean.getRemark());

			// The portrait is fetched through the shared Volley image loader from
			// ImageCacheManager. Rebinding a recycled row sets the URL for the row's new position.
			viewHolder.Image.setImageUrl(bean.getPortrait(),
					ImageCacheManager.getInstance().getImageLoader());

			return view;
		}

		class ViewHolder {

			public TextView AMOUNT;
			public TextView NAME;
			public TextView REMARK;
			public TextView TIME;
			public NetworkImageView Image;
		}

	}
}
