/*
 * Implements the screen shown while an account waits for review, offering only a switch-account
 * action. Both that title button and the system back key call gotologinpage, which resets the
 * stored review flag and phone number and password to empty before opening LoginActivity.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;

public class RejectedActivity extends AbsConsultationBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rejected);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setTitleText("等待审核");
		setLeftVisiable(false);
		setRightVisiable(true, "切换账号");
		// The right title button is widened to 70 dp converted to pixels for this screen's
		// density, so its width stays the same physical size on every device.
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) rightbtn.getLayoutParams();
		mLayoutParams.width = DensityUtil.dip2px(this, 70);
		rightbtn.setTextColor(0xff777777);
		rightbtn.setBackgroundResource(R.drawable.r_button);
		setrightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotologinpage();
			}
		});
	}
	
	protected void gotologinpage() {
		SettingManagerUtils manager = new SettingManagerUtils(this);
		// Resetting the flag keeps LoginActivity's InitData from sending the user straight back to
		// the waiting screen.
		manager.saveParam("WAITREVIEW_Flag", false);

		// Blanking these makes RegisterSuccessActivity's empty-value check fail, so it falls back
		// to the login form rather than logging in with the old account.
		manager.saveParam("PHONENUM", "");
		manager.saveParam("PASSWORD", "");
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		gotologinpage();
	}
}
