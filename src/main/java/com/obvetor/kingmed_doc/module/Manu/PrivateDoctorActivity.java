/*
 * Edits a doctor's private-service settings: whether weekly and monthly service are offered, and
 * the fee for each. initData reads the GetServiceInfoBean passed in the intent into Flags and
 * wage, UIinit draws the switches and fee fields from them, and each switch tap flips a flag
 * through SetCheck. Leaving by back or by the title's left button goes through SynchronizeSet,
 * which asks to save only when IsChange finds an edit. The right button saves directly through
 * UploadSet, which checks the fees and posts them with the rest of the bean's data unchanged.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.GetServiceInfoBean;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.bean.UpdServiceInfoBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.DensityUtil;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.common.util.helper.java.verify.StringUtil;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.AbsHttpApi;
import com.obvetor.kingmed_doc.module.business.ManuBusiness;

/**
 * 私人医生设置
 * 
 */
public class PrivateDoctorActivity extends AbsConsultationBaseActivity implements OnClickListener {

	private View FunctionSwitchBtn, OneWeekFunctionSwitchBtn, OneMonthFunctionSwitchBtn;
	private EditText Week, Month;
	/**
	 * Flags[0] is the master switch, [1] the weekly service, [2] the monthly service. All start
	 * true, so a missing bean shows everything on.
	 */
	private boolean[] Flags = new boolean[] { true, true, true };
	/**
	 * Weekly and monthly fee text as loaded; IsChange compares the fields against these to detect
	 * edits.
	 */
	private String[] wage = new String[] { "", "" };
	private GetServiceInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_doctor);
		initData();
		UIinit();
	}

	private void initData() {
		bean = (GetServiceInfoBean) getIntent().getSerializableExtra("GetServiceInfoBean");
		// 开始填充
		if (bean != null && bean.getData() != null) {
			if (!StringUtil.isEmpty(bean.getData().getWEEKLYSERVAVAIL()))
				Flags[1] = bean.getData().getWEEKLYSERVAVAIL().equals("YES");
			if (!StringUtil.isEmpty(bean.getData().getMONTHLYSERVAVAIL()))
				Flags[2] = bean.getData().getMONTHLYSERVAVAIL().equals("YES");
			Flags[0] = Flags[1] || Flags[2];
			wage[0] = bean.getData().getWeeklyWage();
			wage[1] = bean.getData().getMonthlyWage();
		}
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("私人医生设置");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SynchronizeSet();
			}
		});
		setRightVisiable(true, "保存");
		rightbtn.setBackgroundColor(Color.WHITE);
		rightbtn.setTextColor(0xFF45C01A);
		rightbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightbtn.getLayoutParams();
		params.width = DensityUtil.dip2px(this, 50);
		setrightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadSet();
			}
		});
		OneWeekFunctionSwitchBtn = findViewById(R.id.OneWeekFunctionSwitchBtn);
		OneWeekFunctionSwitchBtn.setOnClickListener(this);
		OneWeekFunctionSwitchBtn.setBackgroundResource(Flags[1] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		OneMonthFunctionSwitchBtn = findViewById(R.id.OneMonthFunctionSwitchBtn);
		OneMonthFunctionSwitchBtn.setOnClickListener(this);
		OneMonthFunctionSwitchBtn.setBackgroundResource(Flags[2] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		FunctionSwitchBtn = findViewById(R.id.FunctionSwitchBtn);
		FunctionSwitchBtn.setOnClickListener(this);
		OneWeekFunctionSwitchBtn.setTag(true);
		OneMonthFunctionSwitchBtn.setTag(true);
		FunctionSwitchBtn.setTag(true);
		Week = (EditText) findViewById(R.id.WEEKLYWAGE);
		Month = (EditText) findViewById(R.id.MONTHLYWAGE);
		Week.setText(wage[0]);
		Month.setText(wage[1]);
		// A fee field can be edited only while its service switch is on; SetCheck keeps this in
		// step after each tap.
		Week.setEnabled(Flags[1]);
		Month.setEnabled(Flags[2]);
		FunctionSwitchBtn.setBackgroundResource(!Flags[0] ? R.drawable.ios7_switch_off : R.drawable.ios7_switch_on);
		// The block holding the two service switches is shown only while the master switch is on.
		if (Flags[0])
			findViewById(R.id.FunctionSwitchLayout).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.FunctionSwitchLayout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OneWeekFunctionSwitchBtn:
			SetCheck(v, 1);
			break;
		case R.id.OneMonthFunctionSwitchBtn:
			SetCheck(v, 2);
			break;
		case R.id.FunctionSwitchBtn:
			SetCheck(v, 0);
			if (Flags[0])
				findViewById(R.id.FunctionSwitchLayout).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.FunctionSwitchLayout).setVisibility(View.GONE);
			// Turning the master off turns both services off: each flag is first forced to true,
			// so the following SetCheck toggle leaves it false, redraws its switch as off and
			// disables its fee field. Turning the master back on leaves both services off until
			// each is switched on.
			if(!Flags[0]){
				Flags[1]=true;
				Flags[2]=true;
				SetCheck(OneWeekFunctionSwitchBtn, 1);
				SetCheck(OneMonthFunctionSwitchBtn, 2);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same save prompt as the title's left button instead of closing at
		// once.
		SynchronizeSet();
	}

	/**
	 * Toggles Flags[i] and redraws v to match; index 1 and 2 also enable or disable the matching
	 * fee field, while index 0 changes only the flag and its switch image.
	 */
	private void SetCheck(View v, int i) {
		Flags[i] = !Flags[i];
		v.setBackgroundResource(Flags[i] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		switch (i) {
		case 1:
			Week.setEnabled(Flags[i]);
			break;
		case 2:
			Month.setEnabled(Flags[i]);
			break;
		}
	}

	private void SynchronizeSet() {
		// With no edit the screen closes at once; otherwise confirming saves through UploadSet,
		// which closes the screen after the server replies, and declining closes without saving.
		if (IsChange())
			ShowAlertDialog("", "是否保存设置", new Runnable() {
				@Override
				public void run() {
					UploadSet();
				}
			}, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		else
			finish();
	}

	/**
	 * Returns true after a toast when an enabled amount is out of range, so SynchronizeSet asks
	 * before the edits are dropped, and saving shows the same toast again.
	 */
	private boolean IsChange() {
		// Without loaded data there is nothing to compare against, so this counts as unchanged and
		// the screen just closes.
		if (bean != null && bean.getData() != null) {
			Float WeekWageInt = 0F, MonthWageInt = 0F;
			// Each text is parsed on its own; one that fails to parse stays 0, and only an
			// enabled service then fails the range check.
			try {
				WeekWageInt = Float.valueOf(Week.getText().toString().trim());
			} catch (Exception e) {

			}
			try {
				MonthWageInt = Float.valueOf(Month.getText().toString().trim());
			} catch (Exception e) {

			}
			// Each enabled service needs a fee from 1 to 9999. For example, "0.5" fails, and so
			// does unparsable text left at 0, while a disabled service's field is not checked.
			int MaxFloat = 9999;
			if (Flags[1] && (WeekWageInt < 1 || WeekWageInt > MaxFloat)) {
				showToast("请输入私人医生周服务费,金额1到9999元");
				return true;
			}
			if (Flags[2] && (MonthWageInt < 1 || MonthWageInt > MaxFloat)) {
				showToast("请输入私人医生月服务费,金额1到9999元");
				return true;
			}
			// Compares the trimmed field text and the flags against what was loaded from the
			// server: a missing wage as the empty field it gave, a missing flag as the "on" that
			// initData keeps for it.
			return !Week.getText().toString().trim().equals(StringUtil.isEmpty(wage[0]) ? "" : wage[0])
					|| !Month.getText().toString().trim().equals(StringUtil.isEmpty(wage[1]) ? "" : wage[1])
					|| Flags[1] != (StringUtil.isEmpty(bean.getData().getWEEKLYSERVAVAIL()) || bean.getData().getWEEKLYSERVAVAIL().equals("YES"))
					|| Flags[2] != (StringUtil.isEmpty(bean.getData().getMONTHLYSERVAVAIL()) || bean.getData().getMONTHLYSERVAVAIL().equals("YES"));
		} else {
			return false;
		}
	}

	/**
	 * 设置上传
	 * */
	protected void UploadSet() {
		// Without loaded data there is nothing to fill the other request fields from, so only a
		// failure toast is shown.
		if (bean != null && bean.getData() != null) {
			Float WeekWageInt = 0F, MonthWageInt = 0F;
			try {
				WeekWageInt = Float.valueOf(Week.getText().toString().trim());
			} catch (Exception e) {

			}
			try {
				MonthWageInt = Float.valueOf(Month.getText().toString().trim());
			} catch (Exception e) {

			}
			int MaxFloat = 9999;
			if (Flags[1] && (WeekWageInt < 1 || WeekWageInt > MaxFloat)) {
				showToast("请输入私人医生周服务费,金额1到9999元");
				return;
			}
			if (Flags[2] && (MonthWageInt < 1 || MonthWageInt > MaxFloat)) {
				showToast("请输入私人医生月服务费,金额1到9999元");
				return;
			}
			// The session id comes from the logged-in user, restored from the serialized copy in
			// settings when the in-memory one is gone.
			if (KingmedDocApplication.UserLoginBean == null) {
				SettingManagerUtils settingManagerUtils = new SettingManagerUtils(this);
				KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam("UserLoginBeanObjKey", ""));
			}
			// The request resends the loaded availability, time fee, work mask and morning and
			// afternoon hours unchanged. It takes both fees from the trimmed field text and sends
			// each service flag as YES or NO; the master flag is not sent. The screen closes after
			// any reply, with a success toast or the server's description.
			ManuBusiness.updserviceinfo(this, new AbsHttpApi.SuccessAction<UpdServiceInfoBean>() {
				@Override
				public void onResponse(UpdServiceInfoBean bean) {
					if (bean.getResult().equals("SUCCESS"))
						showToast("保存成功");
					else
						showToast(bean.getDescription());
					finish();
				}
			}, KingmedDocApplication.UserLoginBean.getData().getSession_id(), bean.getData().getIsAvailable(), bean.getData().getTimeWage(), Week.getText().toString().trim(),
					Month.getText().toString().trim(), bean.getData().getWorkMask(), bean.getData().getAmStart(), bean.getData().getAmFinish(), bean.getData().getPmStart(),
					bean.getData().getPmFinish(), Flags[1] ? "YES" : "NO", Flags[2] ? "YES" : "NO");
		} else
			showToast("保存失败");
	}
}
