/*
 * Binds a hospital account to the logged-in user by sending the typed user name and password with
 * the session id through KingmedHelperBusiness.bindhsptacct. On a "SUCCESS" result, it marks the
 * stored login as bound, writes it back to settings and to the shared in-memory login, then opens
 * ReportListActivity and closes itself; otherwise it shows the server's description.
 */
package com.obvetor.kingmed_doc.module.KingmedHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.BindHsptAcctBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.KingmedHelperBusiness;

public class BindDoctorActivity extends AbsConsultationBaseActivity implements OnClickListener{
	private EditText UserName;
	private EditText Password;
	private Button Submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.bind_doctor);
		UIinit();
	}
	
	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("绑定医院账号");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BindDoctorActivity.this.finish();
			}
		});
		UserName=(EditText)findViewById(R.id.UserName);
		Password=(EditText)findViewById(R.id.Password);
		Submit=(Button)findViewById(R.id.Submit);
		Submit.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Submit:
			// Both fields are required after trimming, and the first empty one stops the submit
			// with its own toast.
			if (StringUtil.isEmpty(UserName.getText().toString().trim())) {
				showToast("请输入用户名");
				return;
			}
			if (StringUtil.isEmpty(Password.getText().toString().trim())) {
				showToast("请输入密码");
				return;
			}
			SettingManagerUtils settingManagerUtils = new SettingManagerUtils(
					this);
			// Restores the shared login from its serialized settings copy if it is null, because
			// the session id is read from it next.
			if(KingmedDocApplication.UserLoginBean==null){
				KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer
						.deserialize(settingManagerUtils.getParam(
								"UserLoginBeanObjKey", ""));
			}
			KingmedHelperBusiness
					.bindhsptacct(this, UserName.getText().toString().trim(),
							Password.getText().toString().trim(), KingmedDocApplication.UserLoginBean
									.getData().getSession_id(),
							new AbsHttpApi.SuccessAction<BindHsptAcctBean>() {
								@Override
								public void onResponse(BindHsptAcctBean bean) {
									dismissProgressDialog();
									if (bean.getResult().equals("SUCCESS")) {
										SettingManagerUtils settingManagerUtils = new SettingManagerUtils(
												BindDoctorActivity.this);
										// The flag is set on a copy read from settings, which is
										// then saved back and also set as the in-memory login, so
										// both hold the bound state.
										LoginBean loginbean = (LoginBean) ObjectSerializer
												.deserialize(settingManagerUtils.getParam(
														"UserLoginBeanObjKey",
														""));
										loginbean.getData().setBindinghospital("YES");
										settingManagerUtils.saveParam(
												"UserLoginBeanObjKey",
												ObjectSerializer
														.serialize(loginbean));
										KingmedDocApplication.UserLoginBean=loginbean;
										Intent it=new Intent(BindDoctorActivity.this, ReportListActivity.class);
										startActivity(it);
										// Finishing here keeps back from returning to the bind
										// form after a successful bind.
										finish();
									} else {
										showToast(bean.getDescription());
									}
								}
							});
			break;
		default:
			break;
		}
	}
}
