/*
 * Implements the screen where a user chooses a new password for the phone number and token it
 * received as intent extras "PHONENUM" and "TOKEN". Submit checks that the trimmed password is
 * non-empty, at least six characters long and equal to the confirmation field, and only then calls
 * UserBusiness.activate with the number, password and token.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class PasswordSetActivity extends AbsConsultationBaseActivity implements
		OnClickListener {
	private Button Submit;

	private EditText NewPassword;

	private EditText NewPasswordConfirm;
	/**
	 * Both values come from the launching intent and are passed through unchanged to
	 * UserBusiness.activate; they are null if the extras are absent.
	 */
	private String PHONENUM;
	private String TOKEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordset);
		Intent intent = getIntent();
		PHONENUM = intent.getStringExtra("PHONENUM");
		TOKEN = intent.getStringExtra("TOKEN");
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("设置密码");
		setLeftnOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				PasswordSetActivity.this.finish();
			}
		});
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);
		NewPassword = (EditText) findViewById(R.id.NewPassword);
		NewPasswordConfirm = (EditText) findViewById(R.id.NewPasswordConfirm);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.Submit:
				if (StringUtil.isEmpty(NewPassword.getText().toString().trim())) {
					showToast("请输入密码");
					break;
				} else if (NewPassword.getText().toString().trim().length()<6) {
					showToast("请输入长度不少于6位的密码");
					break;
				} else if (NewPassword.getText().toString().trim().equals(NewPasswordConfirm.getText()
						.toString().trim())) {
					// The confirmation field's text is sent, which equals the first field here
					// because the branch is taken only when both trimmed values match.
					UserBusiness.activate(this, PHONENUM, NewPasswordConfirm.getText()
							.toString().trim(),TOKEN);
					break;
				}else{
					showToast("密码再次输入不正确");
					break;
				}
			default:
				break;
		}
	}
}
