/*
 * Lets a user reset a password by phone: a code is requested by SMS or voice, then phone, code,
 * the sequence from the code response and the new password go to UserBusiness.forget. Either code
 * button checks the number, then starts a countdown: the tick runnable on the main-thread handler
 * broadcasts "ForgetAlarmBroadCast" each second to an inner receiver. The receiver relabels the
 * clicked button and re-enables both buttons when time reaches zero. The receiver, tick and
 * onDestroy share time, alarmBroadCast and tick. Submit is refused until captchaBean holds a
 * non-empty sequence.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.CaptchaBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.PhoneUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class ForgetPasswordActivity extends AbsConsultationBaseActivity implements View.OnClickListener {

	/**
	 * Number of one-second ticks in a countdown; time is reset to this when a countdown ends.
	 */
	private final int SetTimeOut = 60;
	private Button MsgButton;
	private Button Submit;
	private MyAlarmBroadCast alarmBroadCast;
	private final Handler handler = new Handler();
	private Button VoiceButton;
	private EditText PhoneNum;
	private EditText ValidateCode;
	private EditText NewPassword;
	private EditText NewPasswordConfirm;
	private CaptchaBean captchaBean;
	/**
	 * Remaining ticks, read and changed only by the receiver. It shows the value and then
	 * decrements, so labels run 60 down to 1 and the restore comes on the 61st tick.
	 */
	private int time = SetTimeOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("忘记密码");
		setLeftnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		MsgButton = (Button) findViewById(R.id.MsgButton);
		MsgButton.setOnClickListener(this);
		VoiceButton = (Button) findViewById(R.id.VoiceButton);
		VoiceButton.setOnClickListener(this);
		Submit = (Button) findViewById(R.id.Submit);
		Submit.setOnClickListener(this);

		PhoneNum = (EditText) findViewById(R.id.PhoneNum);
		ValidateCode = (EditText) findViewById(R.id.ValidateCode);
		NewPassword = (EditText) findViewById(R.id.NewPassword);
		NewPasswordConfirm = (EditText) findViewById(R.id.NewPasswordConfirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Checks run in order and only the first failure is shown. For example, a trimmed
			// password "abcde" has length 5 and gets the six-character toast, even if the
			// confirmation matches.
			case R.id.Submit:
				if (StringUtil.isEmpty(PhoneNum.getText().toString().trim())) {
					showToast("请输入电话号码");
				} else if(!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())){
					showToast("请输入正确的电话号码");
				}else if (StringUtil.isEmpty(NewPassword.getText().toString().trim())) {
					showToast("请输入新密码");
				}else if (NewPassword.getText().toString().trim().length() < 6) {
					showToast("请输入长度不少于6位的新密码");
				} else if (!NewPasswordConfirm.getText().toString().trim().equals(NewPassword.getText().toString().trim())) {
					showToast("再次输入新密码不正确");
				} else if (captchaBean != null && captchaBean.getData() != null
						&& !StringUtil.isEmpty(captchaBean.getData().getSequence())) {

					// Reached only once a code response with a non-empty sequence has been stored;
					// otherwise the final branch reports that no code was obtained yet.
					if (StringUtil.isEmpty(ValidateCode.getText().toString().trim())) {
						showToast("验证码为空，请输入验证码！");
					} else {
						// All fields are sent trimmed, so surrounding spaces in the password are
						// dropped.
						UserBusiness.forget(this,PhoneNum.getText().toString().trim(),ValidateCode.getText().toString().trim(),captchaBean.getData().getSequence(),NewPassword.getText().toString().trim());
					}
				} else{
					showToast("还没成功获取验证码");
				}
				break;
			case R.id.MsgButton:
				if(!NumIsEmpty()){
					if(!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())){
						showToast("手机号码格式有误，请重新输入！");
						return;
					}
					// The countdown starts before the request is sent, so it runs whether or not a
					// response arrives.
					SetAlerm(v);
					UserBusiness.captcha(this,PhoneNum.getText().toString().trim(),true,false,CaptchaListener);
				}else{
					showToast("请输入手机号");
				}
				break;
			case R.id.VoiceButton:
				if(!NumIsEmpty()){
					if(!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())){
						showToast("手机号码格式有误，请重新输入！");
						return;
					}
					SetAlerm(v);
					// Same as the SMS branch except that the first flag passed to captcha is
					// false.
					UserBusiness.captcha(this,PhoneNum.getText().toString().trim(),false,false,CaptchaListener);
				}else{
					showToast("请输入手机号");
				}
				break;
		}
	}

	/**
	 * Trimming makes a whitespace-only entry count as empty.
	 */
	private boolean NumIsEmpty() {
		return StringUtil.isEmpty(PhoneNum.getText().toString().trim());
	}

	/**
	 * Registers a receiver for "ForgetAlarmBroadCast" and starts a tick that sends it every
	 * 1000 ms, starting now (a repeating alarm would be held to one a minute). Each delivery is
	 * one countdown tick.
	 */
	private void SetAlerm(View button) {
		// 先收起软键盘
		hideSoftInput();
		alarmBroadCast = new MyAlarmBroadCast((Button) button);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ForgetAlarmBroadCast");
		registerReceiver(alarmBroadCast, intentFilter);

		// post queues the first tick rather than running it inline, so the first label appears on
		// the next main-loop pass.
		handler.post(tick);
	}

	/**
	 * Reposts itself every 1000 ms until removeCallbacks runs at the end of a countdown or in
	 * onDestroy.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendBroadcast(new Intent("ForgetAlarmBroadCast"));
			handler.postDelayed(this, 1000L);
		}
	};

	/**
	 * Counts down on the button that was clicked. At zero it restores both buttons, stops the
	 * tick and unregisters itself.
	 */
	public class MyAlarmBroadCast extends BroadcastReceiver {

		private Button mView;

		/**
		 * Both buttons are locked here, not just the clicked one, so neither kind of code can be
		 * requested during a countdown.
		 */
		public MyAlarmBroadCast(Button mButton) {
			this.mView = mButton;
			MsgButton.setBackgroundResource(R.drawable.contract_input);
			VoiceButton.setBackgroundResource(R.drawable.contract_input);
			MsgButton.setClickable(false);
			VoiceButton.setClickable(false);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ForgetAlarmBroadCast")) {
				if (time > 0) {
					mView.setText(time + "秒后重新获取");
					time--;
				} else {
					// The restored label depends on which button started the countdown, since only
					// that button's text was changed.
					if(VoiceButton.equals(mView)){
						mView.setText("语音获取验证码");
					}else{
						mView.setText("短信获取验证码");
					}
					// Reset so the next countdown again starts at 60.
					time = SetTimeOut;
					handler.removeCallbacks(tick);
					MsgButton.setBackgroundResource(R.drawable.general_button_selector3);
					VoiceButton.setBackgroundResource(R.drawable.general_button_selector4);
					MsgButton.setClickable(true);
					VoiceButton.setClickable(true);
					// Unregisters through the outer field, then clears it so onDestroy does not
					// unregister again; unregistering a receiver twice throws
					// IllegalArgumentException.
					unregisterReceiver(alarmBroadCast);
					alarmBroadCast = null;
				}
			}
		}

	}

	/**
	 * Each response overwrites captchaBean, so Submit always uses the sequence from the latest
	 * response.
	 */
	Response.Listener<CaptchaBean> CaptchaListener = new Response.Listener<CaptchaBean>() {
		@Override
		public void onResponse(CaptchaBean result) {
			dismissProgressDialog();
			captchaBean = result;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only while a countdown is running: the receiver is removed and the tick is stopped
		// along with the activity.
		if (alarmBroadCast != null) {
			unregisterReceiver(alarmBroadCast);
			handler.removeCallbacks(tick);
		}
	}
}
