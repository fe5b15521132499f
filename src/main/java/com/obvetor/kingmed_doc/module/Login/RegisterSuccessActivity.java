/*
 * Implements the confirmation screen shown after registration. On creation it clears the
 * "WAITREVIEW_Flag" setting so LoginActivity will not route to the waiting screen. Submit logs in
 * straight away with the phone number and password stored in settings, or opens LoginActivity when
 * either is empty; the system back key also goes to LoginActivity.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class RegisterSuccessActivity extends AbsConsultationBaseActivity{

	private Button Submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_success);
		UIinit();

		SettingManagerUtils manager = new SettingManagerUtils(this);
		// Written on every creation, so the flag is false whenever this screen has been shown.
		manager.saveParam("WAITREVIEW_Flag", false);
	}

	private void UIinit() {
		InitTile(this);
		setTitleText("注册成功");
		setLeftVisiable(true);
		setRightVisiable(false,"");
		setLeftnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				SettingManagerUtils manager = new SettingManagerUtils(RegisterSuccessActivity.this);
				String PHONENUM = manager.getParam("PHONENUM", "");
				String PASSWORD = manager.getParam("PASSWORD", "");
				// Both stored values must be non-empty to log in directly; the stored password is
				// passed to UserBusiness.login exactly as read, with no hashing here.
				if (!StringUtil.isEmpty(PHONENUM) && !StringUtil.isEmpty(PASSWORD)) {
					showProgressDialog("正在登陆");
					UserBusiness.login(RegisterSuccessActivity.this, PHONENUM, PASSWORD);
				} else {
					Intent intent = new Intent(RegisterSuccessActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}


			}
		});
	}

	/**
	 * Back does not return to the previous screen: it always opens LoginActivity and closes this
	 * one, unlike the title's left button, which only finishes.
	 */
	@Override
	public void onBackPressed() {
		gotologinpage();
	}

	protected void gotologinpage() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
