/*
 * Implements the login screen: it checks whether a saved account or a pending review should skip
 * the form, then validates the phone number and password before handing them to
 * UserBusiness.login. onCreate binds the views first, then runs the saved-state check, then
 * optionally auto-submits credentials passed as extras. The password is never sent as typed: it is
 * trimmed, MD5-hashed and upper-cased. The static instance field exposes the live screen to other
 * code and is cleared again in finish().
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.PhoneUtils;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.security.MD5Helper;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class LoginActivity extends AbsConsultationBaseActivity implements OnClickListener {

	private final String Tag = LoginActivity.class.getName();
	private EditText PhoneNum;
	private EditText Password;
	private View ForgetPasswordBut;
	private Button Login;
	private Button Register;
	private String Phone;
	private String psd;
	/**
	 * Set in onCreate and reset to null in finish(), so it is non-null only while a LoginActivity
	 * is open and not yet finished.
	 */
	public static Activity instance = null;

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Views must be bound before InitData and the auto-login below, because performClick
		// relies on the Login button's listener set here.
		UIinit();
		instance = this;
		InitData();

		String PHONENUM = getIntent().getStringExtra("PHONENUM");
		String PASSWORD = getIntent().getStringExtra("PASSWORD");
		// Both extras must be non-empty; with either missing the form is just left blank for
		// manual entry.
		if (!StringUtil.isEmpty(PHONENUM) && !StringUtil.isEmpty(PASSWORD)) {
			PhoneNum.setText(PHONENUM);
			Password.setText(PASSWORD);
			// Runs the same validation and hashing path as a user tap, so passed-in passwords are
			// expected in plain text.
			Login.performClick();
		}


	}

	/**
	 * Reads two persisted values: a serialized LoginBean under "UserLoginBeanObjKey" and the
	 * boolean "WAITREVIEW_Flag" (default false).
	 */
	private void InitData() {
		SettingManagerUtils manager = new SettingManagerUtils(this);
		LoginBean mLoginBean = (LoginBean) ObjectSerializer.deserialize(manager.getParam("UserLoginBeanObjKey", ""));
		boolean Flag = manager.getParam("WAITREVIEW_Flag", false);
		// The review flag takes priority: even with a saved LoginBean, a true flag routes to
		// WaitValidateActivity instead of the main screen.
		if (Flag) {
			startActivity(new Intent(LoginActivity.this, WaitValidateActivity.class));
			LoginActivity.this.finish();
		} else {
			// A restored bean is published as the application-wide user before InitMainActivity
			// starts; with no bean the form simply stays open.
			if (mLoginBean != null) {
				KingmedDocApplication.UserLoginBean = mLoginBean;
				startActivity(new Intent(LoginActivity.this, InitMainActivity.class));
				LoginActivity.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void UIinit() {
		PhoneNum = (EditText) findViewById(R.id.PhoneNum);
		Password = (EditText) findViewById(R.id.Password);
		ForgetPasswordBut = findViewById(R.id.ForgetPasswordBut);
		ForgetPasswordBut.setOnClickListener(LoginActivity.this);
		Login = (Button) findViewById(R.id.Login);
		Login.setOnClickListener(LoginActivity.this);
		Register = (Button) findViewById(R.id.Register);
		Register.setOnClickListener(LoginActivity.this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ForgetPasswordBut:
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.Register:
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				break;
			case R.id.Login:
				// Checks run in order (empty phone, phone format, empty password) and each failure
				// shows its own toast and stops before any request is made.
				if (StringUtil.isEmpty(PhoneNum.getText().toString().trim())) {
					showToast("请输入手机号码");
					break;
				} else if (!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())) {
					showToast("手机号码格式错误，请重新输入！");
					break;
				} else if (StringUtil.isEmpty(Password.getText().toString().trim())) {
					showToast("登陆密码不能为空，请输入！");
					break;
				}
				showProgressDialog("正在登陆");
				Phone = PhoneNum.getText().toString().trim();

				// For example, a typed "  abc " becomes "abc" before hashing, and the hex digest
				// is upper-cased before it is sent.
				psd = MD5Helper.MD5(Password.getText().toString().trim()).toUpperCase();

				UserBusiness.login(this, Phone, psd);

				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.null_anim, R.anim.alpha_anim);
		instance = null;
	}
}
