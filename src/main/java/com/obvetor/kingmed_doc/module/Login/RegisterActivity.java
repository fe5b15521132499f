/*
 * Implements the registration screen: the user asks for a verification code by SMS or by voice
 * call, then submits the code together with the sequence the server returned. Requesting a code
 * disables both request buttons and starts a countdown driven by a Handler that broadcasts an
 * intent every second to MyAlarmBroadCast. The receiver updates the pressed button's label from
 * the shared time counter and, once it reaches zero, restores both buttons, stops the tick and
 * unregisters itself. captchaBean is filled asynchronously by CaptchaListener and must be present
 * before Submit is accepted.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response.Listener;
import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.CaptchaBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.LogHelper;
import com.obvetor.kingmed_doc.common.util.helper.android.util.PhoneUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.business.UserBusiness;

public class RegisterActivity extends AbsConsultationBaseActivity implements
		OnClickListener {
	private final String Tag = RegisterActivity.class.getName();
	private EditText ValidateCode;
	private EditText PhoneNum;
	private final Handler handler = new Handler();
	private Button MsgButton;
	private Button VoiceButton;
	private Button Submit;
	private MyAlarmBroadCast alarmBroadCast;
	/**
	 * Stays null until the first captcha response arrives; Submit is refused while it or its data
	 * or sequence is missing.
	 */
	private CaptchaBean captchaBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("注册");
		setLeftnOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				RegisterActivity.this.finish();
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Submit:
				// Submit is refused until a captcha sequence has arrived, because
				// UserBusiness.register sends that sequence along with the typed code.
				if(captchaBean == null || captchaBean.getData() == null || StringUtil.isEmpty(captchaBean.getData().getSequence())){
					showToast("还没成功获取验证码");
					break;
				}
				if (StringUtil.isEmpty(ValidateCode.getText().toString().trim())) {
					showToast("验证码为空，请输入验证码！");
					break;
				}
				// The phone number is re-read from the field here, so it is not checked again if
				// it was changed after the code was requested.
				UserBusiness.register(this, PhoneNum.getText().toString().trim(), ValidateCode
						.getText().toString().trim(), captchaBean.getData().getSequence());
				break;

			case R.id.MsgButton:
				if (NumIsEmpty()) {
					showToast("请输入手机号");
					break;
				} else if (!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())) {
					showToast("手机号码格式有误，请重新输入！");
					break;
				}
				// The countdown starts before the request is sent, so both buttons are disabled
				// even if the request later fails.
				SetAlerm(v);
				// The third argument is true for the SMS button and false for the voice button;
				// the request is otherwise identical.
				UserBusiness.captcha(this, PhoneNum.getText().toString().trim(), true, true, CaptchaListener);
				break;
			case R.id.VoiceButton:
				if (NumIsEmpty()) {
					showToast("请输入手机号");
					break;
				} else if (!PhoneUtils.isMobileNumber(PhoneNum.getText().toString().trim())) {
					showToast("手机号码格式有误，请重新输入！");
					break;
				}
				SetAlerm(v);
				UserBusiness.captcha(this, PhoneNum.getText().toString().trim(), false, true, CaptchaListener);
				break;

			default:
				break;
		}
	}

	private boolean NumIsEmpty() {
		if (StringUtil.isEmpty(PhoneNum.getText().toString().trim())) {
			return true;
		} else {
			return false;
		}
	}

	// Starts a one-second tick that drives the resend countdown (a repeating alarm would be
	// held to one a minute)
	private void SetAlerm(View v) {
		hideSoftInput();
		// The receiver's constructor disables both request buttons, so a second receiver cannot be
		// registered while a countdown is running.
		alarmBroadCast = new MyAlarmBroadCast((Button) v);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RegisterAlarmBroadCast");
		registerReceiver(alarmBroadCast, intentFilter);
		// The first tick is posted at once rather than after a delay, so the label changes
		// immediately on the tap.
		handler.post(tick);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendBroadcast(new Intent("RegisterAlarmBroadCast"));
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Count of ticks shown before the buttons are re-enabled; time is shared by all countdowns and
	 * reset to this value when one ends.
	 */
	private final int SetTimeOut = 60;
	private int time = SetTimeOut;

	/**
	 * Bound to the button that was pressed, so only that button's label shows the countdown while
	 * both stay disabled.
	 */
	public class MyAlarmBroadCast extends BroadcastReceiver {
		private Button mView;

		public MyAlarmBroadCast(Button v) {
			mView = v;
			MsgButton.setBackgroundResource(R.drawable.contract_input);
			VoiceButton.setBackgroundResource(R.drawable.contract_input);
			MsgButton.setClickable(false);
			VoiceButton.setClickable(false);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("RegisterAlarmBroadCast")) {
				// Trace: the first tick shows "60", then time goes 59, 58 and so on; after the
				// tick that shows "1" time is 0, and the next tick, about 60 seconds in, restores
				// the buttons.
				if (time > 0) {
					mView.setText(time + "秒后重新获取");
					time--;
				} else {
					// The label put back depends on which button ran the countdown, using the text
					// for voice or for SMS respectively.
					if (VoiceButton.equals(mView)) {
						mView.setText("语音获取验证码");
					} else {
						mView.setText("短信获取验证码");
					}
					time = SetTimeOut;
					handler.removeCallbacks(tick);
					MsgButton
							.setBackgroundResource(R.drawable.general_button_selector3);
					VoiceButton
							.setBackgroundResource(R.drawable.general_button_selector4);
					MsgButton.setClickable(true);
					VoiceButton.setClickable(true);
					// Unregisters the field rather than this, which is the same object because
					// only one countdown is active at a time; nulling it stops onDestroy from
					// unregistering it a second time.
					unregisterReceiver(alarmBroadCast);
					alarmBroadCast = null;
				}
			}
		}
	}

	Listener<CaptchaBean> CaptchaListener = new Listener<CaptchaBean>() {
		@Override
		public void onResponse(CaptchaBean result) {
			dismissProgressDialog();
			LogHelper.logD(Tag, result.toString());
			// The response is stored as is; its contents are checked only when Submit is pressed.
			captchaBean = result;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A non-null receiver means a countdown is still running, so both the receiver and the
		// repeating tick must be stopped here to end the broadcasts.
		if(alarmBroadCast != null){
			unregisterReceiver(alarmBroadCast);
			handler.removeCallbacks(tick);
		}
	}
}
