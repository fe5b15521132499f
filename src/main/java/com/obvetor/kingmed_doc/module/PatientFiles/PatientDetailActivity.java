/*
 * Builds a patient's profile screen with three tabs, switched by three buttons that each show one
 * of three fragments in tab_content. The patient comes from the "PatientBean" intent extra, or,
 * when a "UserID" extra is present, from a getPAppInfo request whose successful response supplies
 * it. In both paths the static PatientBean is set before the three fragments are created and the
 * first one is added. Switching tabs adds a fragment the first time it is shown, shows the chosen
 * fragment and hides the others, and restyles the buttons; currentTab records which fragment is
 * showing.
 */
package com.obvetor.kingmed_doc.module.PatientFiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetPAppInfoBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.PatientListBean;
import com.obvetor.kingmed_doc.common.bean.RequestJson;
import com.obvetor.kingmed_doc.common.http.volleyHelper.HttpAPI;
import com.obvetor.kingmed_doc.common.http.volleyHelper.RequestError;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者个人档案详细信息页面
 */
public class PatientDetailActivity extends AbsConsultationBaseActivity implements View.OnClickListener {

    /**
     * Looked up and given click listeners in both setup paths, so onClick and SetButtonStyle run
     * only after they are set.
     */
    private Button FragmentBtn1, FragmentBtn2, FragmentBtn3;

    /**
     * Static, so fragments can read it through the class. The most recently opened patient
     * overwrites it for every instance.
     */
    public static PatientListBean PatientBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are always built anew below, so the fragment manager is not given the
        // saved state; restored copies would stay under the new ones.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.patient_detail);

        UIinit();
    }

    private void UIinit() {
        // The presence of this extra decides the path: with it the patient is fetched from the
        // server, without it the patient comes from the intent.
        final String USERID = getIntent().getStringExtra("UserID");

        InitTile(this);

        if (USERID != null) {
            // onCreate runs before the saved state is restored, so after the process was recreated
            // the static login bean is rebuilt from its serialized copy before its session id is read.
            if (KingmedDocApplication.UserLoginBean == null) {
                KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(new SettingManagerUtils(this).getParam("UserLoginBeanObjKey", ""));
            }
            RequestAppInfo(KingmedDocApplication.UserLoginBean.getData().getSession_id(), USERID);
        } else {
            // Null if the extra is absent. In that case the title falls back to the fixed suffix
            // alone.
            PatientBean = (PatientListBean) getIntent().getSerializableExtra("PatientBean");

            //隐藏右侧按钮
            setRightVisiable(false, null);
            if (PatientBean != null) {
                this.setTitleText(PatientBean.getName() + "的个人档案");
            } else {
                this.setTitleText("的个人档案");
            }

            FragmentBtn1 = (Button) findViewById(R.id.FragmentBtn1);
            FragmentBtn1.setOnClickListener(this);
            FragmentBtn2 = (Button) findViewById(R.id.FragmentBtn2);
            FragmentBtn2.setOnClickListener(this);
            FragmentBtn3 = (Button) findViewById(R.id.FragmentBtn3);
            FragmentBtn3.setOnClickListener(this);

            // List order matches the button indexes 0 to 2. Only the first fragment is added here;
            // the others are added by showTabMain the first time they are chosen.
            fragments.add(new MedicalRecordFragment());
            fragments.add(new ConsultationRecordFragment());
            fragments.add(new MedicalReportFragment());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.tab_content, fragments.get(0));
            ft.commit();

        }

        // The left title button closes the screen.
        this.setLeftnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void RequestAppInfo(String SESSIONID, String USERID) {
        // The JSON body carries the session id and user id. It is posted as "getPAppInfo" and the
        // reply is parsed into GetPAppInfoBean.
        String json = RequestJson.getPAppInfoJson(SESSIONID, USERID);
        HttpAPI.createAndStartPostStringRequest(this, "getPAppInfo", null, null, json, GetPAppInfoBean.class, new AppInfoListener(), new ErrorRequestListener());
    }

    private class AppInfoListener implements Response.Listener<GetPAppInfoBean> {
        @Override
        public void onResponse(GetPAppInfoBean bean) {
            // Only a "SUCCESS" result builds the screen. Otherwise the title, buttons and
            // fragments stay as UIinit left them.
            if (bean.getRESULT().equals("SUCCESS")) {
                PatientBean = bean.getDATA();

                //隐藏右侧按钮
                setRightVisiable(false, null);
                if (PatientBean != null) {
                    PatientDetailActivity.this.setTitleText(PatientBean.getName() + "的个人档案");
                } else {
                    PatientDetailActivity.this.setTitleText("的个人档案");
                }

                // Same wiring as the intent path, done here once the patient has arrived from the
                // server.
                FragmentBtn1 = (Button) findViewById(R.id.FragmentBtn1);
                FragmentBtn1.setOnClickListener(PatientDetailActivity.this);
                FragmentBtn2 = (Button) findViewById(R.id.FragmentBtn2);
                FragmentBtn2.setOnClickListener(PatientDetailActivity.this);
                FragmentBtn3 = (Button) findViewById(R.id.FragmentBtn3);
                FragmentBtn3.setOnClickListener(PatientDetailActivity.this);

                fragments.add(new MedicalRecordFragment());
                fragments.add(new ConsultationRecordFragment());
                fragments.add(new MedicalReportFragment());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, fragments.get(0));
                ft.commit();

            }
        }
    }

    private class ErrorRequestListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the progress dialog and hands the Volley error to RequestError.
            PatientDetailActivity.this.dismissDialog();
            RequestError.Error(error);
        }
    }


    /**
     * Index into fragments of the tab being shown. It starts at 0 to match the fragment added
     * during setup.
     */
    int currentTab = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FragmentBtn1:
                showTabMain(0);
                break;
            case R.id.FragmentBtn2:
                showTabMain(1);
                break;
            case R.id.FragmentBtn3:
                showTabMain(2);
                break;
        }
    }

    public List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The loop only finds idx equal to i. Example: the third button calls showTabMain(2), which
     * pauses the current fragment, adds fragments.get(2) if it is not yet added (otherwise calls
     * its onResume directly), then shows it.
     */
    private void showTabMain(int i) {

        for (int idx = 0; idx < 3; idx++) {
            if (idx == i) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();

                // Called by hand because hiding a fragment does not move it through its lifecycle.
                getCurrentFragment().onPause(); // 暂停当前tab

                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    ft.add(R.id.tab_content, fragment);
                }

                showTab(idx); // 显示目标tab
                ft.commit();
            }
        }
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Commits one transaction per fragment, showing the one at idx and hiding each of the others,
     * then records idx as currentTab.
     */
    private void showTab(int idx) {

        SetButtonStyle(idx);

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * The selected button gets the plain drawable and white text, and the other two get the
     * drawables ending in 2 and green 0xFF45C01A text. An index outside 0 to 2 changes nothing.
     */
    private void SetButtonStyle(int index) {
        switch (index) {
            case 0:
                FragmentBtn1.setBackgroundResource(R.drawable.patient_detail_left_button);
                FragmentBtn1.setTextColor(0xFFFFFFFF);
                FragmentBtn2.setBackgroundResource(R.drawable.patient_detail_middle_button2);
                FragmentBtn2.setTextColor(0xFF45C01A);
                FragmentBtn3.setBackgroundResource(R.drawable.patient_detail_right_button2);
                FragmentBtn3.setTextColor(0xFF45C01A);
                break;
            case 1:
                FragmentBtn1.setBackgroundResource(R.drawable.patient_detail_left_button2);
                FragmentBtn1.setTextColor(0xFF45C01A);
                FragmentBtn2.setBackgroundResource(R.drawable.patient_detail_middle_button);
                FragmentBtn2.setTextColor(0xFFFFFFFF);
                FragmentBtn3.setBackgroundResource(R.drawable.patient_detail_right_button2);
                FragmentBtn3.setTextColor(0xFF45C01A);
                break;
            case 2:
                FragmentBtn1.setBackgroundResource(R.drawable.patient_detail_left_button2);
                FragmentBtn1.setTextColor(0xFF45C01A);
                FragmentBtn2.setBackgroundResource(R.drawable.patient_detail_middle_button2);
                FragmentBtn2.setTextColor(0xFF45C01A);
                FragmentBtn3.setBackgroundResource(R.drawable.patient_detail_right_button);
                FragmentBtn3.setTextColor(0xFFFFFFFF);
                break;
        }
    }
}
