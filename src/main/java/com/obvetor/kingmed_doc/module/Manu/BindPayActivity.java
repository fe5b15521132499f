/*
 * Lets the user bind a payment account by entering an email-format account and a real name. On
 * create it reads the saved account and name. When both exist, it fills and locks the fields and
 * relabels the submit button for rebinding. The button has two modes, told apart only by its label
 * text. In rebind mode a tap just unlocks the form. Otherwise a tap validates the inputs and sends
 * them, with the session id, through ManuBusiness. A reply whose result is SUCCESS saves the pair
 * locally and closes the screen.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.BaseResponseBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * props: 绑定支付账号
 * 
 */
public class BindPayActivity extends AbsConsultationBaseActivity implements OnClickListener {
	private Button Submit;
	private EditText Account, Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_pay);
		UIinit();
		// Must follow UIinit, because SetUIChange uses the Submit, Account and Name views that
		// UIinit looks up.
		SetUIChange();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("绑定支付账号");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);
		Account = (EditText) findViewById(R.id.Account);
		Name = (EditText) findViewById(R.id.Name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Submit:
			// The label text is the only state that separates rebind mode from submit mode, so
			// changing these strings changes behaviour.
			if (Submit.getText().toString().equals("重新绑定")) {
				Submit.setBackgroundResource(R.drawable.general_button_selector1);
				Submit.setText("提交绑定");
				((TextView) findViewById(R.id.Msg)).setText("请绑定您的支付宝账号，才可以正常地收到用户支付的诊疗咨询费用。");
				Name.setEnabled(true);
				Account.setEnabled(true);
			} else {
				// Checks run in order: empty account, non-email account, then empty name. The
				// first failure shows a toast and nothing is sent.
				if (StringUtil.isEmpty(Account.getText().toString().trim())) {
					showToast("请输入支付宝账号");
				} else if (!CheckIsMail(Account.getText().toString().trim())) {
					showToast("支付宝账号需要填写email格式");
				} else if (StringUtil.isEmpty(Name.getText().toString().trim())) {
					showToast("请输入真实姓名");
				} else {
					// 网络请求
					if(KingmedDocApplication.UserLoginBean==null){
						// When the in-memory login bean is null, it is restored from the
						// serialized copy in settings before its session id is read.
						SettingManagerUtils SettingManagersUtils = new SettingManagerUtils(this);
						KingmedDocApplication.UserLoginBean=(LoginBean) ObjectSerializer.deserialize(SettingManagersUtils.getParam("UserLoginBeanObjKey", ""));
					}
					// Account and name are trimmed again here, so surrounding spaces are never
					// sent or saved.
					ManuBusiness.bindpayaccount(this,KingmedDocApplication.UserLoginBean.getData().getSession_id(), Account.getText().toString().trim(), Name.getText().toString().trim(), new AbsHttpApi.SuccessAction<BaseResponseBean>() {
						@Override
						public void onResponse(BaseResponseBean resulst) {
							// The description toast appears whatever the result; the dialog is
							// dismissed first.
							dismissDialog();
							showToast(resulst.getDescription());
							// Only an exact SUCCESS saves the pair and closes the screen; any
							// other result leaves the form open for another try.
							if (resulst.getResult().equals("SUCCESS")) {
								SettingManagerUtils SettingManagersUtils = new SettingManagerUtils(BindPayActivity.this);
								SettingManagersUtils.saveParam("ALLIPAY_ACCOUNT", Account.getText().toString().trim());
								SettingManagersUtils.saveParam("ALLIPAY_NAME", Name.getText().toString().trim());
								finish();
							}
						}
					});
				}
			}
			break;
		}
	}

	protected void SetUIChange() {
		SettingManagerUtils SettingManagersUtils = new SettingManagerUtils(this);
		String AccountStr = SettingManagersUtils.getParam("ALLIPAY_ACCOUNT", "");
		String NameStr = SettingManagersUtils.getParam("ALLIPAY_NAME", "");
		// Both values must be saved; if either is empty, the form stays editable in submit mode.
		if (StringUtil.isEmpty(AccountStr) || StringUtil.isEmpty(NameStr))
			return;
		((TextView) findViewById(R.id.Msg)).setText("已成功绑定支付宝账号");
		Submit.setBackgroundResource(R.drawable.general_button_selector3);
		Submit.setText("重新绑定");
		Account.setText(AccountStr);
		Name.setText(NameStr);
		Name.setEnabled(false);
		Account.setEnabled(false);
	}

	private boolean CheckIsMail(String mail) {
		Pattern p = Patterns.EMAIL_ADDRESS;
		Matcher m = p.matcher(mail);
		return m.matches();
	}
}
