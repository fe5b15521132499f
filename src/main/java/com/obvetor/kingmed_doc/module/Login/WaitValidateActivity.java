/*
 * Screen shown while an account waits for review. On each resume it reads the stored phone number
 * and asks UserBusiness for the review status. When created, it closes any LoginActivity still
 * open. The title bar's right button, labelled for switching account, clears the stored review
 * flag and credentials before going back to login. Closing by back or by that button uses a custom
 * exit animation.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

/**
 * props:等待审核通过
 */
public class WaitValidateActivity extends AbsConsultationBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wait_validate);

        UIinit();
        // LoginActivity.instance is static; finishing it here keeps the login screen out of the
        // back stack.
        if (LoginActivity.instance != null) {
            LoginActivity.instance.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not once, so returning to this screen queries the status again.
        CheckWaitReview();
    }

    private void CheckWaitReview() {
        SettingManagerUtils SettingManagersUtils = new SettingManagerUtils(this);
        // Gives an empty string when no number was saved, and that value is still passed on.
        String PHONENUM = SettingManagersUtils.getParam("PHONENUM", "");
        UserBusiness.getvalstatus(this,PHONENUM);
    }

    private void UIinit() {
        InitTile(this);
        setTitleText("等待审核");
        setLeftVisiable(false);
        setRightVisiable(true, "切换账号");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightbtn.getLayoutParams();
        // Sets the width to 70 dp, converted to pixels for this device's density.
        layoutParams.width = DensityUtil.dip2px(this, 70);
        rightbtn.setTextColor(0xff777777);
        rightbtn.setBackgroundResource(R.drawable.r_button);
        setrightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotologinpage();
            }
        });
    }

    protected void gotologinpage() {
        SettingManagerUtils SettingManagersUtils = new SettingManagerUtils(this);
        // Resets the review flag and blanks the phone and password so login starts without the old
        // account.
        SettingManagersUtils.saveParam("WAITREVIEW_Flag", false);
        SettingManagersUtils.saveParam("PHONENUM", "");
        SettingManagersUtils.saveParam("PASSWORD", "");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }


    @Override
    public void onBackPressed() {
        // Back only calls finish, so the custom exit animation below applies here too.
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish so this transition replaces the default exit animation.
        overridePendingTransition(R.anim.null_anim, R.anim.alpha_anim);
    }
}
