/*
 * Shows a paged list of the current patient's reports inside the patient detail screen, and opens
 * a report's detail screen when a row is tapped. After the host activity is created, UIinit binds
 * an adapter to the shared list and initData requests page 1 if the host's static PatientBean is
 * set. Each successful response appends its rows to that list and advances PAGENUM until the
 * server reports the last page. An empty first page, or a failed request while no rows are loaded,
 * puts a placeholder header into the list, and pulling that header down retries the load.
 * LoadData, ErrorListener and SetListNullData all change the same state: the placeholder view v,
 * PAGENUM, and the list's refresh listener and flags.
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
import com.obvetor.kingmed_doc.common.bean.GetPatientReportsBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.widget.mflistview.MFListView;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.KingmedHelper.ReportDetailActivity;
import com.obvetor.kingmed_doc.module.business.KingmedHelperBusiness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicalReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView. UIinit looks the list up in it, so UIinit can only run
     * after onCreateView, which onActivityCreated ensures.
     */
    private View MainView;

    private MFListView mfListView;
    /**
     * Holds the same list object as the field list, so rows appended through getMyList() also
     * change list. The click handler's size check depends on that.
     */
    private MyBaseAdapter Apapter;
    private List<SearchReportsBean.SearchReportsResultData.ReportsBean> list = new ArrayList<SearchReportsBean.SearchReportsResultData.ReportsBean>();
    /**
     * PAGENUM is the next page to request. It starts at 1 and only grows when a response's page is
     * not the last one. MAXPAGE keeps the server's latest total.
     */
    private int PAGENUM = 1, MAXPAGE = 1;//页码，记录当前是第几页,总页数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainView = inflater.inflate(R.layout.medical_report, container, false);
        return MainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // UIinit must come first because the response callbacks started by initData use mfListView
        // and Apapter.
        UIinit();
        initData();
    }


    private void initData() {
        // The cast only succeeds when this fragment is hosted by PatientDetailActivity, which sets
        // PatientBean before it creates its fragments.
        PatientDetailActivity patientDetailActivity = (PatientDetailActivity) getActivity();
        if (patientDetailActivity.PatientBean != null)
            LoadData(PAGENUM);
    }

    private void UIinit() {

        mfListView = (MFListView) MainView.findViewById(R.id.Listview);

        Apapter = new MyBaseAdapter(list);
        mfListView.setAdapter(Apapter);

        // Load-more stays off until a response shows there are more pages. The empty onRefresh
        // means pulling down does nothing until SetListNullData installs a retrying listener.
        mfListView.setPullLoadEnable(false);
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

    /**
     * Shows a progress dialog, then requests page _PAGENUM using the business page size. Every
     * caller passes PAGENUM, and the response handler reads the field PAGENUM rather than the
     * parameter.
     */
    public void LoadData(final int _PAGENUM) {
        ((AbsConsultationBaseActivity) getActivity()).showDialog("正在获取信息");

        // The static login bean can be null after the process is recreated, so it is rebuilt from
        // the serialized copy stored in settings under "UserLoginBeanObjKey" before its session id
        // is read.
        if (null == KingmedDocApplication.UserLoginBean) {
            SettingManagerUtils settingManagerUtils = new SettingManagerUtils(getActivity());
            KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam("UserLoginBeanObjKey", ""));
        }

        KingmedHelperBusiness.getpatientreports(getActivity(),
                KingmedDocApplication.UserLoginBean.getData().getSession_id(),
                PatientDetailActivity.PatientBean.getPhonenum(),
                KingmedHelperBusiness.KingmedHelperBusiness_PAGESIZE,
                _PAGENUM,
                new AbsHttpApi.SuccessAction<GetPatientReportsBean>() {
                    @Override
                    public void onResponse(final GetPatientReportsBean bean) {
                        ((AbsConsultationBaseActivity) getActivity()).dismissDialog();
                        // Both spinners are stopped, because either a load-more or a refresh
                        // gesture may have started this request.
                        mfListView.stopLoadMore();
                        mfListView.stopRefresh();
                        // Any result other than "SUCCESS" only shows the server's description as a
                        // toast, and the list stays unchanged.
                        if (bean.getResult().equals("SUCCESS")) {
                            //加载前，判断是否有匹配搜索结果
                            if (bean.getData().getList().size() == 0 && PAGENUM == 1) {
                                // Only an empty first page shows the placeholder. An empty later
                                // page takes the else branch and appends nothing.
                                SetListNullData();
                            } else {
                                // Rows exist now, so pull-to-refresh is switched off and any
                                // placeholder left by an earlier empty or failed load is removed.
                                // Setting v to null lets SetListNullData inflate a fresh one
                                // later.
                                mfListView.setPullRefreshEnable(false);
                                if (v != null) {
                                    mfListView.removeHeaderView(v);
                                    v = null;
                                }

                                // The click listener is installed once, on the first page. It
                                // reads the adapter's list at click time, so rows from later pages
                                // are covered too.
                                if (PAGENUM == 1) {
                                    mfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // A position equal to list.size() + 1 is ignored. The list
                                            // header sits at position 0, so row n is entry n - 1.
                                            if (position != list.size() + 1) {

                                                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                                                // The chosen entry goes to ReportDetailActivity as a
                                                // Serializable extra under the key "ReportsBean".
                                                intent.putExtra("ReportsBean", (Serializable) Apapter.getMyList().get(position - 1));
                                                getActivity().startActivity(intent);
                                            }

                                        }
                                    });
                                }

                                // Example: a response with pageNum 2 and maxPage 2 turns load-more
                                // off and leaves PAGENUM at 2. A response with pageNum 1 and
                                // maxPage 3 moves PAGENUM to 2 for the next onLoadMore.
                                if (bean.getData().getPageNum() == bean.getData().getMaxPage()) {
                                    mfListView.setPullLoadEnable(false);
                                } else {
                                    PAGENUM++;
                                }

                                MAXPAGE = bean.getData().getMaxPage();

                                // The list is changed and the adapter notified on the UI thread.
                                // The load-more flag is then decided again by comparing pageNum
                                // against the MAXPAGE just stored.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Apapter.getMyList().addAll(bean.getData().getList());
                                        Apapter.notifyDataSetChanged();
                                        if (bean.getData().getPageNum() == MAXPAGE) {
                                            mfListView.setPullLoadEnable(false);
                                        } else {
                                            // Re-enables load-more and installs a listener that
                                            // requests PAGENUM. This replaces the retry-on-refresh
                                            // listener that SetListNullData may have set.
                                            mfListView.setPullLoadEnable(true);
                                            //重置refresh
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
                                    }
                                });
                            }

                        } else {
                            ((AbsConsultationBaseActivity) getActivity()).showToast(bean.getDescription());
                        }
                    }
                }, ErrorListener);
    }

    /**
     * Stops both spinners and shows the placeholder only when no rows are loaded, so a failed
     * later page keeps the rows already shown. The error itself is passed to RequestError.Error.
     */
    Response.ErrorListener ErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ((AbsConsultationBaseActivity) getActivity()).dismissProgressDialog();
            mfListView.stopLoadMore();
            mfListView.stopRefresh();
            if (Apapter.getMyList().size() <= 0) {
                SetListNullData();
            }
            RequestError.Error(error);
        }
    };

    /**
     * Placeholder header shown in the empty state. It is null whenever it is not attached to the
     * list.
     */
    View v;

    //设置ListView数据为空的样式
    protected void SetListNullData() {
        // Puts the list into its empty state: pull-to-refresh is on and load-more is off.
        mfListView.setPullRefreshEnable(true);
        mfListView.setPullLoadEnable(false);

        // The header is added only once, and repeated calls reuse it while v is set. Its content
        // area takes the list's current height so it fills the visible list; before layout that
        // height is 0.
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.contract_null_data_layout, null);

            View view = v.findViewById(R.id.content_layout);
            view.getLayoutParams().height = mfListView.getHeight();

            mfListView.addHeaderView(v);
        }

        // Pulling down retries with PAGENUM. PAGENUM has not moved while no rows were loaded, so
        // the retry asks for page 1 again.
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

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Adapter over a list it holds by reference. getMyList returns that same list, and callers
     * append to it directly before calling notifyDataSetChanged.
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
            MyList = myList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (MyList == null)
                return 0;
            return MyList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated only when no recycled view is offered. Its holder is stored as
            // the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                getActivity().getLayoutInflater();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_list_item2, null);
                viewHolder = new ViewHolder();

                viewHolder.NAME = (TextView) convertView.findViewById(R.id.NAME);
                viewHolder.ITEMNAME = (TextView) convertView.findViewById(R.id.ITEMNAME);
                viewHolder.DATE = (TextView) convertView.findViewById(R.id.DATE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the name, item name and date of the entry at position, read straight
            // from the list.
            viewHolder.NAME.setText(MyList.get(position).getName());
            viewHolder.ITEMNAME.setText(MyList.get(position).getItemName());
            viewHolder.DATE.setText(MyList.get(position).getDate());


            return convertView;
        }

        class ViewHolder {
            public TextView NAME;
            public TextView ITEMNAME;
            public TextView DATE;
        }
    }
}
