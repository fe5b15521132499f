/*
 * Lets the user change their password. onClick checks the three fields and sends the change with
 * the session id. After a successful change it signs the user out and returns to the login screen.
 * The server's message is shown as a toast whatever the result.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.BaseResponseBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.InitMainActivity;
import com.obvetor.kingmed_doc.module.Login.LoginActivity;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;

public class ModifyPasswordActivity extends AbsConsultationBaseActivity implements View.OnClickListener {

	private EditText CurPassword;
	private EditText NewPassword;
	private EditText NewPasswordConfirm;
	private Button Submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modif_password);
		
		UIinit();
	}

	private void UIinit() {
		InitTile( this );
		setRightVisiable( false, null );
		setTitleText("修改密码");
		setLeftnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		CurPassword = (EditText) findViewById(R.id.CurPassword);
		NewPassword = (EditText) findViewById(R.id.NewPassword);
		NewPasswordConfirm = (EditText) findViewById(R.id.NewPasswordConfirm);
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Submit:
			// The checks run in order and stop at the first failure: current password blank, new
			// password blank, new password shorter than 6 characters after trimming ("  abc12 "
			// has 5 and is rejected), and confirmation not equal to the new password.
			if( CurPassword.getText().toString().trim().equals("") ){
				showToast("请输入密码");
			}else if( NewPassword.getText().toString().trim().equals("") ){
				showToast("请输入新密码");
			}else if( NewPassword.getText().toString().trim().length() < 6  ){
				showToast("请输入长度不少于6位的新密码");
			}else if( !NewPasswordConfirm.getText().toString().trim().equals(NewPassword.getText().toString().trim() ) ){
				showToast("再次输入新密码不正确");
			}else{
				showDialog("正在修改密码");
				// Restores the login data from settings if the static copy was lost.
				if( KingmedDocApplication.UserLoginBean == null ) {
					KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize( new SettingManagerUtils(this).getParam("UserLoginBeanObjKey", "") );
				}
				// The confirmation text is sent as the new password; the check above makes it
				// equal to the new password field.
				ManuBusiness.changepsw(this, KingmedDocApplication.UserLoginBean.getData().getSession_id(), NewPasswordConfirm.getText().toString().trim(), CurPassword.getText().toString().trim(), new AbsHttpApi.SuccessAction<BaseResponseBean>(){
					@Override
					public void onResponse(BaseResponseBean bean) {
						dismissDialog();
						showToast(bean.getDescription());
						if( bean.getResult().equals("SUCCESS") ){
							InitMainActivity.instance.finish();
							// Success ends the session. The cached login is dropped from memory
							// and from settings, the main screen is closed and the login screen is
							// opened, so the next use needs a fresh login.
							KingmedDocApplication.UserLoginBean = null;
							InitMainActivity.instance.finish();
							new SettingManagerUtils(ModifyPasswordActivity.this).saveParam("UserLoginBeanObjKey", "");
							startActivity(new Intent(ModifyPasswordActivity.this,LoginActivity.class));
							finish();
						}
					}
					
				});
			}
			break;

		default:
			break;
		}
	}

}
