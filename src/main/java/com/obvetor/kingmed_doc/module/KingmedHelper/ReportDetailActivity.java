/*
 * Shows one lab report: the report summary passed in the starting Intent titles the page, and its
 * id is used to request the report's detail over HTTP with the session id from the
 * application-wide static login bean. When the response succeeds, the callback fills the patient
 * header fields and appends generated key/value rows and an optional results table to a content
 * layout. The table's columns depend on the report's numeric type. The response is kept in a field
 * so that the button handler can later request a report URL and open it in the Browser activity,
 * which happens only when the report state is "3".
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetReportDetailBean;
import com.obvetor.kingmed_doc.common.bean.GetReportUrlBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.SearchReportsBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.KingmedHelperBusiness;

/**
 * Registers itself as the click listener, so taps on the search button are handled by onClick
 * below.
 */
public class ReportDetailActivity extends AbsConsultationBaseActivity implements View.OnClickListener {

    /**
     * Header text views, filled only after a successful detail response arrives.
     */
    private TextView Name,Age,Sex,Doctor,Hospital,RequestCode;
    /**
     * Container that receives every generated row, the table header and the table rows; this class
     * only appends to it.
     */
    private LinearLayout ContentLayout;
    /**
     * Latest detail response, null until the first callback runs; onClick checks it, so taps
     * before the response arrives do nothing.
     */
    private GetReportDetailBean getReportDetailBean;
    /**
     * Report summary from the Intent; its item name is used as the page title and as the title
     * passed to the browser.
     */
    private SearchReportsBean.SearchReportsResultData.ReportsBean mReportsBean;
    private Button Search_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_detail);
        // Runs after setContentView because it looks views up in the inflated layout.
        UIinit();
    }

    /**
     * Sets up the title bar, binds views and starts the detail request; everything that depends on
     * the response happens later in the asynchronous callback.
     */
    private  void UIinit(){
        InitTile(ReportDetailActivity.this);
        setRightVisiable(false, null);
        // Placeholder title, replaced by the item name when the Intent carries a summary.
        setTitleText("详细报告单");
        setLeftnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View e) {
                finish();
            }
        });

        Search_btn = findViewById(R.id.search_btn);
        Search_btn.setOnClickListener(this);
        Name = findViewById(R.id.Name);
        Age = findViewById(R.id.Age);
        Sex = findViewById(R.id.Sex);
        Doctor = findViewById(R.id.DoctorName);
        Hospital = findViewById(R.id.Hospital);
        RequestCode = findViewById(R.id.RequestCode);
        ContentLayout = findViewById(R.id.content_layout);

        // The key must match the one the starting activity used; an absent extra yields null.
        mReportsBean = (SearchReportsBean.SearchReportsResultData.ReportsBean)getIntent().getSerializableExtra("ReportsBean");
        if(mReportsBean==null){
            // No request is sent in this case, so the header views keep their layout defaults and
            // the button keeps its XML visibility.
            showToast("数据错误");
        }else{
            setTitleText(mReportsBean.getItemName());
            // onCreate runs before the saved state is restored, so after the process was recreated
            // the static login bean is rebuilt from its serialized copy before its session id is read.
            if (KingmedDocApplication.UserLoginBean == null) {
                KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(new SettingManagerUtils(ReportDetailActivity.this).getParam("UserLoginBeanObjKey", ""));
            }
            // The detail is looked up by the summary's id under the current session.
            KingmedHelperBusiness.getreportdetail(ReportDetailActivity.this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), mReportsBean.getId(), new AbsHttpApi.SuccessAction<GetReportDetailBean>() {
                @Override
                public void onResponse(GetReportDetailBean data) {

                    // Called before the result check, so it runs on both the success and the
                    // failure path.
                    dismissDialog();
                    // Stored before the result is checked, so a failed response is kept too;
                    // onClick therefore also checks getData for null.
                    getReportDetailBean = data;
                    // Only the exact string "SUCCESS" fills the page; any other result only shows
                    // the server's description.
                    if(data.getResult().equals("SUCCESS")){
                        showToast(data.getDescription());
                        Name.setText("姓名："+data.getData().getName());
                        Age.setText("年龄：");
                        Sex.setText("性别："+data.getData().getGender());
                        Doctor.setText("申请医生："+data.getData().getDoctor());
                        Hospital.setText("医院："+data.getData().getHospital());
                        RequestCode.setText("标本条码："+data.getData().getRequestCode());

                        // Skip entries whose value is absent, empty, "1" or "0"
                        for(int i=0; i<data.getData().getReportDetails().size(); i++){
                            // Example: a value of "" or "0" adds nothing, while a value such as
                            // "阴性" adds a gray 40dp row holding the key, then a white row below it
                            // holding the value.
                            if(StringUtil.isEmpty(data.getData().getReportDetails().get(i).getValue()) || data.getData().getReportDetails().get(i).getValue().equals("1") || data.getData().getReportDetails().get(i).getValue().equals("0")){

                            }else{
                                TextView Title = new TextView(ReportDetailActivity.this);
                                // The fixed 40dp height is converted to pixels for the current
                                // screen density.
                                LinearLayout.LayoutParams Title_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(ReportDetailActivity.this,40));
                                Title.setLayoutParams(Title_lp);
                                Title.setGravity(Gravity.CENTER_VERTICAL);
                                Title.setBackgroundColor(0xFFE7E7E7);
                                Title.setTextColor(0xFF6E6E6E);
                                Title.setTextSize(14);
                                Title.setPadding(DensityUtil.dip2px(ReportDetailActivity.this,10),0,0,0);
                                Title.setText(data.getData().getReportDetails().get(i).getKey());
                                ContentLayout.addView(Title);

                                TextView Value = new TextView(ReportDetailActivity.this);
                                // Height is wrap_content, so long values wrap and grow the row
                                // instead of being clipped.
                                LinearLayout.LayoutParams Value_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                Value.setLayoutParams(Value_lp);
                                Value.setGravity(Gravity.CENTER_VERTICAL);
                                Value.setBackgroundColor(0xFFFFFFFF);
                                Value.setTextColor(0xFF777777);
                                Value.setTextSize(14);
                                Value.setPadding(DensityUtil.dip2px(ReportDetailActivity.this,10),DensityUtil.dip2px(ReportDetailActivity.this,10),DensityUtil.dip2px(ReportDetailActivity.this,10),DensityUtil.dip2px(ReportDetailActivity.this,10));
                                Value.setText(data.getData().getReportDetails().get(i).getValue());
                                ContentLayout.addView(Value);
                            }
                        }

                        // The table is built only when the list is non-empty: one header view
                        // first, then one row view per entry, in list order.
                        if(data.getData().getReporttpyes()!=null && data.getData().getReporttpyes().size()>0){
                            // Inflated with a null parent, so the root's layout_* attributes are
                            // ignored and the LinearLayout's default params apply when it is
                            // added.
                            View vv = LayoutInflater.from(ReportDetailActivity.this).inflate(R.layout.reportdetail_reporttype_title, null,false);
                            // Types 1 and 9 use four columns, while 3 and 7 hide the fourth; for
                            // any other type the header keeps the texts from its XML.
                            switch (data.getData().getType()){
                                case 1:
                                    ((TextView)vv.findViewById(R.id.title1)).setText("项目");
                                    ((TextView)vv.findViewById(R.id.title2)).setText("检测方法");
                                    ((TextView)vv.findViewById(R.id.title3)).setText("检测结果");
                                    ((TextView)vv.findViewById(R.id.title4)).setText("参考值");
                                    break;
                                case 3:
                                    ((TextView)vv.findViewById(R.id.title1)).setText("项目");
                                    ((TextView)vv.findViewById(R.id.title2)).setText("检测方法");
                                    ((TextView)vv.findViewById(R.id.title3)).setText("检测结果");
                                    ((TextView)vv.findViewById(R.id.title4)).setVisibility(View.GONE);
                                    break;
                                case 7:
                                    ((TextView)vv.findViewById(R.id.title1)).setText("项目");
                                    ((TextView)vv.findViewById(R.id.title2)).setText("风险值");
                                    ((TextView)vv.findViewById(R.id.title3)).setText("结果");
                                    ((TextView)vv.findViewById(R.id.title4)).setVisibility(View.GONE);
                                    break;
                                case 9:
                                    ((TextView)vv.findViewById(R.id.title1)).setText("项目");
                                    ((TextView)vv.findViewById(R.id.title2)).setText("检测方法");
                                    ((TextView)vv.findViewById(R.id.title3)).setText("检测比值");
                                    ((TextView)vv.findViewById(R.id.title4)).setText("结果判断");
                                    break;
                            }
                            ContentLayout.addView(vv);

                            // Each row repeats the header's type switch, so the number of columns
                            // matches the header.
                            for(int j=0; j<data.getData().getReporttpyes().size(); j++){
                                View vView = LayoutInflater.from(ReportDetailActivity.this).inflate(R.layout.reportdetail_reporttype_value, null,false);
                                GetReportDetailBean.GetReportDetailResultData.REPORTYPELS vl = data.getData().getReporttpyes().get(j);
                                ((TextView)vView.findViewById(R.id.title1)).setText(vl.getPro());
                                ((TextView)vView.findViewById(R.id.title2)).setText(vl.getMethod());
                                ((TextView)vView.findViewById(R.id.title3)).setText(vl.getResult());
                                // Example: for type 7 a row shows pro, method and result and hides
                                // the fourth column, so the "风险值" header sits above the getMethod
                                // values.
                                switch (data.getData().getType()){
                                    case 1:
                                        ((TextView)vView.findViewById(R.id.title4)).setText(vl.getVal());
                                        break;
                                    case 3:
                                        ((TextView)vView.findViewById(R.id.title4)).setVisibility(View.GONE);
                                        break;
                                    case 7:
                                        ((TextView)vView.findViewById(R.id.title4)).setVisibility(View.GONE);
                                        break;
                                    case 9:
                                        ((TextView)vView.findViewById(R.id.title4)).setText(vl.getVal());
                                        break;
                                }
                                ContentLayout.addView(vView);
                            }

                        }

                        // The isEmpty check comes first so that equals is never called on a null
                        // state; only "3" shows the button and the completed status, and any other
                        // value hides the button.
                        if (!StringUtil.isEmpty(data.getData().getState()) && data.getData().getState().equals("3") ){
                            Search_btn.setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.StateMsg)).setText("检验状态：已完成");
                        }else{
                            Search_btn.setVisibility(View.GONE);
                            ((TextView)findViewById(R.id.StateMsg)).setText("检验状态：未完成");
                        }
                    }else{
                        showToast(data.getDescription());
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View e) {
        switch (e.getId()){
            case R.id.search_btn:
                // Ignores taps until a detail response with data has been stored.
                if(getReportDetailBean!=null && getReportDetailBean.getData()!=null) {
                    // The state is checked again here, so the URL request is sent only for state
                    // "3" whatever the button's visibility.
                    if(getReportDetailBean.getData().getState().equals("3")) {

                        SettingManagerUtils settingManagerUtils=new SettingManagerUtils(ReportDetailActivity.this);
                        // Same restore step as in UIinit, because the static bean may be null
                        // again by the time the button is tapped.
                        if (KingmedDocApplication.UserLoginBean == null) {
                            KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam("UserLoginBeanObjKey", ""));
                        }

                        // The URL request needs the report id and the address from the stored
                        // detail response, not from the Intent summary.
                        KingmedHelperBusiness.getreporturl(ReportDetailActivity.this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), getReportDetailBean.getData().getReportid(), getReportDetailBean.getData().getAddress(), new AbsHttpApi.SuccessAction<GetReportUrlBean>() {
                            @Override
                            public void onResponse(GetReportUrlBean data) {
                                dismissDialog();
                                if (data.getResult().equals("SUCCESS")) {
                                    Intent intent = new Intent(ReportDetailActivity.this, Browser.class);
                                    // The browser is titled with the summary's item name and loads
                                    // the URL from this response, with the zoom flag set to true.
                                    intent.putExtra("title", mReportsBean.getItemName());
                                    intent.putExtra("url", data.getDATA().getURL());
                                    intent.putExtra("BROWSER_CANZOOM", true);
                                    startActivity(intent);
                                }else{
                                    showToast(data.getDescription());
                                }
                            }
                        });

                    }else{
                        // Shown when the stored state is anything other than "3".
                        showToast("此报告单没完成");
                    }
                }
                break;
        }
    }
}
