/*
 * Shows a paged list of patient reports fetched through KingmedHelperBusiness.searchreports and
 * lets the user open one, run a keyword search or open advanced search. Started without a
 * SearchReportsBean extra, it loads page 1 with empty criteria; started with one, it shows that
 * page at once and keeps the search criteria from the intent's extras, so later pages use the same
 * filters. PAGENUM holds the next page to ask for: load-more calls LoadData(PAGENUM), and listener
 * appends each non-empty page to the adapter and advances it. A keyword search asks for page 1
 * and, if anything matches, opens a new ReportListActivity in results mode with those results.
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.KingmedHelperBusiness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends AbsConsultationBaseActivity implements
		View.OnClickListener {
	/**
	 * Passed by reference into Apapter, so rows appended through getMyList() land in this same
	 * list and the item click handler's list.size() check sees them.
	 */
	private List<SearchReportsBean.SearchReportsResultData.ReportsBean> list = new ArrayList<SearchReportsBean.SearchReportsResultData.ReportsBean>();
	private MFListView mfListView;
	private final String Tag = ReportListActivity.class.getSimpleName();
	private MyBaseAdapter Apapter;
	/**
	 * Next page number to request; it starts at 1 and goes up by one after each page that is
	 * shown.
	 */
	private int PAGENUM = 1;
	/**
	 * Last page number the server reported for the current query.
	 */
	private int MAXPAGE;
	private Button AdvancedSearchBut, SearchBtn;
	/**
	 * Non-null only in results mode, which decides whether starting a new search also finishes
	 * this screen.
	 */
	private SearchReportsBean mSearchReportsBean;
	/**
	 * Criteria sent with every page LoadData requests: all empty for the full list, or copied from
	 * the launching intent in results mode.
	 */
	private String KEYWORD = "";
	private String ITEMNAME = "";
	private String NAME = "";
	private String REQUESTCODE = "";
	private String FROM = "";
	private String TO = "";
	private EditText KeywordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_list);
		// Must come before ShowResult or LoadData, since both use Apapter and mfListView, which
		// are created here.
		UIinit();
		mSearchReportsBean = (SearchReportsBean) getIntent()
				.getSerializableExtra("SearchReportsBean");
		if (mSearchReportsBean != null) {
			ShowResult(mSearchReportsBean);
			KEYWORD = getIntent().getStringExtra("SearchReports_KEYWORD");
			ITEMNAME = getIntent().getStringExtra("SearchReports_ITEMNAME");
			NAME = getIntent().getStringExtra("SearchReports_NAME");
			REQUESTCODE = getIntent().getStringExtra("SearchReports_REQUESTCODE");
			FROM = getIntent().getStringExtra("SearchReports_FROM");
			TO = getIntent().getStringExtra("SearchReports_TO");
			// ShowResult set PAGENUM to the page already shown, so this makes it the next one;
			// e.g. pageNum 1 of maxPage 3 gives PAGENUM 2 with pull-load enabled.
			PAGENUM++;
		} else {
			LoadData(PAGENUM);
		}
	}
	/**
	 * Handles each page requested by LoadData, whether the first page or one asked for by
	 * load-more.
	 */
	AbsHttpApi.SuccessAction<SearchReportsBean> listener = new AbsHttpApi.SuccessAction<SearchReportsBean>() {
		@Override
		public void onResponse(final SearchReportsBean SearchReportsBean) {
			LogHelper.logD(Tag, SearchReportsBean.toString());
			dismissProgressDialog();
			if (SearchReportsBean.getResult().equals("SUCCESS")) {
				if (SearchReportsBean.getData().getList().size() == 0) {
					showToast("没有报告单");
				} else {
					// Advanced only for a non-empty page, so after an empty reply the next
					// load-more asks for the same page again.
					PAGENUM++;
					MAXPAGE = SearchReportsBean.getData().getMaxPage();
					// The adapter and list view are changed only inside runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Apapter.getMyList().addAll(SearchReportsBean.getData().getList());
							Apapter.notifyDataSetChanged();
							// Pull-load is turned off once the returned page equals the last page,
							// so load-more can't ask past maxPage.
							if (SearchReportsBean.getData().getPageNum() == SearchReportsBean
									.getData().getMaxPage()) {
								mfListView.setPullLoadEnable(false);
							} else {
								mfListView.setPullLoadEnable(true);
							}
						}
					});
				}
			} else {
				showToast(SearchReportsBean.getDescription());
			}
		}
	};
	/**
	 * Handles the page-1 reply of a keyword search; rather than changing this screen, it passes
	 * the results to a new ReportListActivity.
	 */
	AbsHttpApi.SuccessAction<SearchReportsBean> KeywordSuccessListener = new AbsHttpApi.SuccessAction<SearchReportsBean>() {
		@Override
		public void onResponse(SearchReportsBean SearchReportsBean) {
			LogHelper.logD(Tag, SearchReportsBean.toString());
			dismissProgressDialog();
			if (SearchReportsBean.getResult().equals("SUCCESS")) {
				if (SearchReportsBean.getData().getList().size() == 0) {
					showToast("搜索不到报告单");
				} else {
					// The new screen gets the trimmed keyword and empty values for the other
					// criteria, matching the request KeySearch sent, so its load-more pages use
					// the same filter.
					Intent intent = new Intent(ReportListActivity.this,
							ReportListActivity.class);
					intent.putExtra("SearchReportsBean", SearchReportsBean);
					intent.putExtra("SearchReports_KEYWORD", KeywordEdit.getText().toString().trim());
					intent.putExtra("SearchReports_NAME", "");
					intent.putExtra("SearchReports_ITEMNAME", "");
					intent.putExtra("SearchReports_REQUESTCODE", "");
					intent.putExtra("SearchReports_FROM", "");
					intent.putExtra("SearchReports_TO", "");
					startActivity(intent);
					if (mSearchReportsBean != null) {
						// 避免重复搜索。如果不是从搜索结果页面进入就显示，否则finish这个搜索页面。
						ReportListActivity.this.finish();
					}
				}
			} else {
				showToast(SearchReportsBean.getDescription());
			}
		}
	};

	private void ShowResult(SearchReportsBean searchreportsbean) {
		setTitleText("搜索结果");
		setRightVisiable(false, "");
		// Adopts the page number and maximum page from the supplied results instead of using
		// PAGENUM's starting value.
		PAGENUM = searchreportsbean.getData().getPageNum();
		MAXPAGE = searchreportsbean.getData().getMaxPage();
		Apapter.getMyList().addAll(searchreportsbean.getData().getList());
		Apapter.notifyDataSetChanged();
		if (searchreportsbean.getData().getPageNum() == searchreportsbean
				.getData().getMaxPage()) {
			mfListView.setPullLoadEnable(false);
		} else {
			mfListView.setPullLoadEnable(true);
		}
	}

	/**
	 * The parameter hides the PAGENUM field; callers pass the field's current value.
	 */
	private void LoadData(int PAGENUM) {
		showProgressDialog("正在加载报告单");
		// If the login bean in the application is null, it is rebuilt from the serialized copy
		// stored under UserLoginBeanObjKey before its session id is read.
		if (KingmedDocApplication.UserLoginBean == null) {
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
					.deserialize(new SettingManagerUtils(this).getParam(
							"UserLoginBeanObjKey", ""));
		}
		KingmedHelperBusiness.searchreports(this,
				KingmedDocApplication.UserLoginBean.getData().getSession_id(),KEYWORD,ITEMNAME,NAME,REQUESTCODE,FROM,TO,PAGENUM,
				listener, mfListView);
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("全部患者报告单");
		setLeftnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ReportListActivity.this.finish();
			}

		});
		// The right title button becomes an account switch that opens BindDoctorActivity and
		// closes this screen.
		setRightVisiable(true, "切换账号");
		rightbtn.setBackgroundColor(Color.WHITE);
		rightbtn.setTextColor(0xff45c01a);
		// Widens the right button to 80dp, converted to pixels for this device's density.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightbtn
				.getLayoutParams();
		layoutParams.width = DensityUtil
				.dip2px(ReportListActivity.this, 80);
		setrightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingManagerUtils(ReportListActivity.this);
				startActivity(new Intent(ReportListActivity.this,
						BindDoctorActivity.class));
				ReportListActivity.this.finish();
			}
		});

		AdvancedSearchBut = (Button) findViewById(R.id.AdvancedSearchBut);
		AdvancedSearchBut.setOnClickListener(this);
		SearchBtn = (Button) findViewById(R.id.search_btn);
		SearchBtn.setOnClickListener(this);
		mfListView = (MFListView) findViewById(R.id.MFListView);
		
		KeywordEdit = (EditText)findViewById(R.id.keyword);
		// The adapter wraps the list field itself, not a copy.
		Apapter = new MyBaseAdapter(list);
		mfListView.setAdapter(Apapter);
		mfListView.setDividerHeight(0);// 去掉分割线
		mfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A position equal to list.size() + 1 opens nothing. The header is at position 0,
				// so row position - 1 is the index into the adapter's list.
				if (position != list.size() + 1) {
					Intent intent = new Intent(ReportListActivity.this,
							ReportDetailActivity.class);
					intent.putExtra("ReportsBean",(Serializable)Apapter.getMyList().get(position - 1));
					startActivity(intent);
				}

			}
		});
		// Pull-load starts off and is turned on only after a page shows that more pages remain;
		// pull-refresh stays off, so onRefresh does nothing.
		mfListView.setPullLoadEnable(false);
		mfListView.setPullRefreshEnable(false);
		mfListView.setOnRefreshListener(new MFListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Requests the page after the last one shown, using the stored criteria.
				LoadData(PAGENUM);
			}
		});
	}

	/**
	 * Rows are read straight from MyList by position; getItem and getItemId return placeholders,
	 * so callers fetch rows through getMyList().
	 */
	public class MyBaseAdapter extends BaseAdapter {
		private List<SearchReportsBean.SearchReportsResultData.ReportsBean> MyList;

		public List<SearchReportsBean.SearchReportsResultData.ReportsBean> getMyList() {
			return MyList;
		}

		public void setMyList(List<SearchReportsBean.SearchReportsResultData.ReportsBean> myList) {
			MyList = myList;
		}

		public MyBaseAdapter(List<SearchReportsBean.SearchReportsResultData.ReportsBean> myList) {
			super();
			MyList = myList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			return MyList == null ? 0 : MyList.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup viewgroup) {
			ViewHolder viewholder;
			// A new row view is inflated only when none is recycled, and its ViewHolder is kept as
			// the view's tag so later reuse skips the findViewById lookups.
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(ReportListActivity.this)
						.inflate(R.layout.report_list_item, null);
				viewholder = new ViewHolder();
				viewholder
						.setNAME((TextView) convertView.findViewById(R.id.NAME));
				viewholder
						.setREQUESTCODE((TextView) convertView
								.findViewById(R.id.REQUESTCODE));
				viewholder
						.setITEMNAME((TextView) convertView
								.findViewById(R.id.ITEMNAME));
				viewholder
						.setDATE((TextView) convertView.findViewById(R.id.DATE));
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Every bind overwrites all four fields, so a recycled row never keeps text from its
			// previous report.
			viewholder.getNAME().setText(MyList.get(pos).getName());
			viewholder.getREQUESTCODE().setText(MyList.get(pos).getRequestCode());
			viewholder.getITEMNAME().setText(MyList.get(pos).getItemName());
			viewholder.getDATE().setText(MyList.get(pos).getDate());
			return convertView;
		}

		class ViewHolder {
			private TextView NAME;
			private TextView REQUESTCODE;
			private TextView ITEMNAME;
			private TextView DATE;

			public TextView getNAME() {
				return NAME;
			}

			public void setNAME(TextView nAME) {
				NAME = nAME;
			}

			public TextView getREQUESTCODE() {
				return REQUESTCODE;
			}

			public void setREQUESTCODE(TextView rEQUESTCODE) {
				REQUESTCODE = rEQUESTCODE;
			}

			public TextView getITEMNAME() {
				return ITEMNAME;
			}

			public void setITEMNAME(TextView iTEMNAME) {
				ITEMNAME = iTEMNAME;
			}

			public TextView getDATE() {
				return DATE;
			}

			public void setDATE(TextView dATE) {
				DATE = dATE;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			KeySearch();
			break;
		case R.id.AdvancedSearchBut:
			Intent intent = new Intent(ReportListActivity.this,
					AdvancedSearchActivity.class);
			startActivity(intent);
			// Advanced search opens its own screen; this one closes only in results mode.
			if (mSearchReportsBean != null) {
				// 避免重复搜索。如果不是从搜索结果页面进入就显示，否则finish这个搜索页面。
				ReportListActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关键字搜索
	 */
	private void KeySearch() {
		// A keyword made only of spaces counts as empty, so no request is sent.
		if (StringUtil.isEmpty(KeywordEdit.getText().toString().trim())) {
			showToast("请输入关键字");
		} else {
			showProgressDialog("正在搜索");
			if (KingmedDocApplication.UserLoginBean == null) {
				KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
						.deserialize(new SettingManagerUtils(this).getParam(
								"UserLoginBeanObjKey", ""));
			}
			// Always asks for page 1 with only the keyword set, and passes no list view because
			// the results go to a new screen.
			KingmedHelperBusiness.searchreports(this,
					KingmedDocApplication.UserLoginBean.getData().getSession_id(),KeywordEdit.getText().toString().trim(),"","","","","",1,
					KeywordSuccessListener, null);
		}
	}
}
