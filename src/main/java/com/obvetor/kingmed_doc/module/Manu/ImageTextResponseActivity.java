/*
 * Edits the settings of an image-and-text consultation service: an on/off switch, the working
 * weekdays, the morning and afternoon slots with their time ranges, and a fee. initData copies the
 * GetServiceInfoBean from the intent into WorkMask, Times and TimeWageStr, and UIinit then paints
 * every control from that state, so initData must run first. Clicks toggle WorkMask entries or
 * open a time picker that writes into the time fields. Leaving goes through SynchronizeSet, which
 * uses IsChange to offer a save. UploadSet packs WorkMask into the server bitmask and sends
 * everything through ManuBusiness.updserviceinfo.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageTextResponseActivity extends AbsConsultationBaseActivity implements OnClickListener {
	
	private View FunctionSwitchBtn;
	private TextView AmFrom,AmTo,PmFrom,PmTo;
	/**
	 * The index order differs from the server's bit order; initData and the packing loops convert
	 * between them.
	 */
	private boolean[] WorkMask = new boolean[10]; //0-6:周一到周日 7:AM 8:PM
										   //9:系统开关
	private EditText TimeWage;
	/**
	 * Service info taken from the intent; when it or its data is null, the screen keeps its
	 * defaults and saving only shows a failure toast.
	 */
	private GetServiceInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_text_set);
		initData();
		UIinit();
	}
	
	private void initData() {
		// Defaults used when no bean arrives: Tuesday, Thursday, Saturday and the afternoon slot
		// on, and the service switch off.
		WorkMask[1] = true;
		WorkMask[3] = true;
		WorkMask[5] = true;
		WorkMask[8] = true;
		this.bean = (GetServiceInfoBean) getIntent().getSerializableExtra("GetServiceInfoBean");
		if(bean == null || bean.getData() == null ){
			return;
		}
		// bit 0 maps to index 6, bits 1-6 to indexes 0-5, bits 7-8 stay in place
		for(int i = 0; i < 9; i++){
			// For a server mask of 259 (bits 0, 1 and 8), this sets Sunday (index 6), Monday
			// (index 0) and the afternoon slot, and clears every other day and the morning slot.
			if(i == 0)
				WorkMask[6]=((bean.getData().getWorkMask() & (1 << i)) != 0) ? true : false;
			else if(i < 7)
				WorkMask[i-1]=((bean.getData().getWorkMask() & (1 << i)) != 0) ? true : false;
			else
				WorkMask[i]=((bean.getData().getWorkMask() & (1 << i)) != 0) ? true : false;
		}
		// Any value other than exactly "YES" turns the service switch off.
		WorkMask[9] = bean.getData().getIsAvailable().equals("YES");
		
		Times[0] = bean.getData().getAmStart();
		Times[1] = bean.getData().getAmFinish();
		Times[2] = bean.getData().getPmStart();
		Times[3] = bean.getData().getPmFinish();
		TimeWageStr = bean.getData().getTimeWage();
	}

	private void UIinit(){
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("图文咨询设置");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SynchronizeSet();
			}
		});
		// The earlier call hides the right button; this one shows it again as the save button,
		// restyled with a white background, green 16dp text and a 50dp width.
		setRightVisiable(true, "保存");
		rightbtn.setBackgroundColor(Color.WHITE);
		rightbtn.setTextColor(0xFF45C01A);
		rightbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightbtn.getLayoutParams();
		layoutParams.width = DensityUtil.dip2px(this, 50f);
		setrightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadSet();
			}
		});
		
		FunctionSwitchBtn = findViewById(R.id.FunctionSwitchBtn);
		FunctionSwitchBtn.setOnClickListener(this);
		AmFrom = (TextView) findViewById(R.id.AmFrom);
		AmFrom.setOnClickListener(this);
		AmTo = (TextView) findViewById(R.id.AmTo);
		AmTo.setOnClickListener(this);
		PmFrom = (TextView) findViewById(R.id.PmFrom);
		PmFrom.setOnClickListener(this);
		PmTo = (TextView) findViewById(R.id.PmTo);
		PmTo.setOnClickListener(this);
		
		findViewById(R.id.week_1).setOnClickListener(this);
		findViewById(R.id.week_2).setOnClickListener(this);
		findViewById(R.id.week_3).setOnClickListener(this);
		findViewById(R.id.week_4).setOnClickListener(this);
		findViewById(R.id.week_5).setOnClickListener(this);
		findViewById(R.id.week_6).setOnClickListener(this);
		findViewById(R.id.week_7).setOnClickListener(this);
		findViewById(R.id.AmCheck).setOnClickListener(this);
		findViewById(R.id.PmCheck).setOnClickListener(this);
		TimeWage = (EditText) findViewById(R.id.TimeWage);
		
 		// The order must match WorkMask indexes 0-6, because both this loop and onClick map week_n
 		// to index n-1.
 		final int[] WeekViewsID = {R.id.week_1,R.id.week_2,R.id.week_3,R.id.week_4,R.id.week_5,R.id.week_6,R.id.week_7};
		for(int i=0; i<WeekViewsID.length; i++){
			// Each weekday view must be a RelativeLayout whose first child is the ImageView and
			// second the TextView; a selected day gets the week1 image and white text.
			View view = findViewById(WeekViewsID[i]);
			((ImageView)((RelativeLayout)view).getChildAt(0)).setImageResource(WorkMask[i] ? R.drawable.week1 : R.drawable.week2);
			((TextView)((RelativeLayout)view).getChildAt(1)).setTextColor(WorkMask[i] ? Color.parseColor(getString(R.color.white)) : Color.parseColor(getString(R.color.black)));
		}
		findViewById(R.id.AmCheck).setBackgroundResource(WorkMask[7] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		findViewById(R.id.PmCheck).setBackgroundResource(WorkMask[8] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		FunctionSwitchBtn.setBackgroundResource(WorkMask[9]?R.drawable.ios7_switch_on:R.drawable.ios7_switch_off);
		// The detail settings are visible only while the service switch is on.
		findViewById(R.id.FunctionSwitchLayout).setVisibility(WorkMask[9]?View.VISIBLE:View.GONE);
		AmFrom.setText(Times[0]);
		AmTo.setText(Times[1]);
		PmFrom.setText(Times[2]);
		PmTo.setText(Times[3]);
		TimeWage.setText(TimeWageStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.FunctionSwitchBtn:
			WorkMask[9] = !WorkMask[9];
			v.setBackgroundResource(WorkMask[9]?R.drawable.ios7_switch_on:R.drawable.ios7_switch_off);
			findViewById(R.id.FunctionSwitchLayout).setVisibility(WorkMask[9]?View.VISIBLE:View.GONE);
			break;
		// week_1 to week_7 map to WorkMask 0-6, and AmCheck and PmCheck map to 7 and 8.
		case R.id.week_1:
			SetWorkMask(0,v);
			break;
		case R.id.week_2:
			SetWorkMask(1,v);
			break;
		case R.id.week_3:
			SetWorkMask(2,v);
			break;
		case R.id.week_4:
			SetWorkMask(3,v);
			break;
		case R.id.week_5:
			SetWorkMask(4,v);
			break;
		case R.id.week_6:
			SetWorkMask(5,v);
			break;
		case R.id.week_7:
			SetWorkMask(6,v);
			break;
		case R.id.AmCheck:
			SetWorkMask(7,v);
			break;
		case R.id.PmCheck:
			SetWorkMask(8,v);
			break;
		case R.id.AmFrom:
		case R.id.AmTo:
		case R.id.PmFrom:
		case R.id.PmTo:
			ShowDatePicker(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips one entry and repaints only the clicked view; indexes 0-6 use the weekday layout, and
	 * any other index is drawn as a switch background.
	 */
	private void SetWorkMask(int i,View v){
		WorkMask[i] = !WorkMask[i];
		if(i >= 0 && i < 7){
			((ImageView)((RelativeLayout)v).getChildAt(0)).setImageResource(WorkMask[i] ? R.drawable.week1 : R.drawable.week2);
			((TextView)((RelativeLayout)v).getChildAt(1)).setTextColor(WorkMask[i] ? Color.parseColor(getString(R.color.white)) : Color.parseColor(getString(R.color.black)));
		}else
			v.setBackgroundResource(WorkMask[i] ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
	}
	
	/**
	 * Each call to ShowDatePicker replaces this with a new dialog.
	 */
	private TimePickerDialog dialog;
	
	/**
	 * Opens a 24-hour picker that starts at the current time and writes the chosen time into the
	 * tapped field. For an end field the value is checked against its start field, and for a start
	 * field against its end field.
	 */
	private void ShowDatePicker(final View view) {
		CancelFlag = false;
		Calendar calendarstart = Calendar.getInstance();
		final TextView textView = (TextView)view;
		OnTimeSetListener dateListener = new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker arg0, int HOUR, int MINUTE) {
				if(!CancelFlag){
					// Hours and minutes are zero-padded, so 9 h 5 min becomes "09:05".
					String res = (HOUR < 10 ? "0" + HOUR : HOUR) + ":" + (MINUTE < 10 ? "0" + MINUTE : MINUTE);
					TextView RelateTextView = null;
					try {
						// The new value is kept only when start is strictly earlier than end;
						// otherwise a toast is shown and the tapped field is emptied.
						if(view.equals(AmTo)||view.equals(PmTo)){
							if(view.equals(AmTo))
								RelateTextView = AmFrom;
							else if(view.equals(PmTo))
								RelateTextView = PmFrom;
							SimpleDateFormat dateformat = new SimpleDateFormat("MM:SS");
							Date Startdate = dateformat.parse(RelateTextView.getText().toString());
							Date Enddate = dateformat.parse(res);
							// Equal times fail this test too, so "09:00" to "09:00" is rejected.
							if(Startdate.before(Enddate))
								textView.setText(res);
							else{
								showToast("设置的结束时间应晚于起始时间");
								textView.setText("");
							}
						} else if(view.equals(AmFrom) || view.equals(PmFrom)){
							if(view.equals(AmFrom))
								RelateTextView = AmTo;
							else if(view.equals(PmFrom))
								RelateTextView = PmTo;
							SimpleDateFormat dateformat = new SimpleDateFormat("MM:SS");
							Date Startdate = dateformat.parse(res);
							Date Enddate = dateformat.parse(RelateTextView.getText().toString());
							if(Startdate.before(Enddate))
								textView.setText(res);
							else{
								showToast("设置的起始时间应早于结束时间");
								textView.setText("");
							}
						}
					} catch (ParseException e) {
						// Reached when a text cannot be parsed, such as a partner field emptied by
						// an earlier rejection; the new value is then kept unchecked.
						e.printStackTrace();
						textView.setText(res);
					}
				}
			}
		};
		dialog = new TimePickerDialog(ImageTextResponseActivity.this, dateListener, calendarstart.get(Calendar.HOUR_OF_DAY), calendarstart.get(Calendar.MINUTE), true);
		// The picker cannot be dismissed by the back key or an outside touch.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Order is AM start, AM end, PM start, PM end; these values show only when no bean arrives.
	 */
	private String[] Times = { "1:00", "2:00", "3:00", "4:00" };
	private String TimeWageStr = "";
	boolean CancelFlag = false;
	@Override
	public void onBackPressed() {
		SynchronizeSet();
	}

	private void SynchronizeSet() {
		// IsChange also returns true after showing a toast for empty times or a bad wage, so the
		// edits are not dropped without asking; saving then shows the same toast again.
		if(IsChange())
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
	 * Repeats UploadSet's validation and bit packing, then reports whether any field differs from
	 * the bean. It returns false when the bean is missing, so the screen closes after a failure
	 * toast.
	 */
	private boolean IsChange(){
		if(StringUtil.isEmpty(AmFrom.getText().toString())||StringUtil.isEmpty(AmTo.getText().toString())||StringUtil.isEmpty(PmFrom.getText().toString())||StringUtil.isEmpty(PmTo.getText().toString())){
			showToast("请设置好时间再保存");
			return true;
		}
		if(bean == null || bean.getData() == null ){
			showToast("保存失败");
			return false;
		}
		// This is the inverse of the mapping in initData: with Monday, Sunday and the afternoon
		// slot on, res is 2 + 1 + 256 = 259.
		int res = 0;
		for (int i = 0;i<9;i++) {
			if(i == 0){
				if(WorkMask[6])
					res +=  1 << i;
			}
			else if(i < 7){
				if(WorkMask[i - 1])
					res +=  1 << i;
			}
			else{
				if(WorkMask[i])
					res +=  1 << i;
			}
		}
		Float TimeWageInt;
		int MaxFloat = 9999;
		// Empty or unparseable fee text counts as 0, which fails the range check below; both 1 and
		// 9999 are accepted.
		try{
			TimeWageInt = Float.valueOf(TimeWage.getText().toString().trim());
		}catch(Exception e){
			TimeWageInt = (float) 0;
		}
		if(TimeWageInt < 1 || TimeWageInt > MaxFloat){
			showToast("请输入图文咨询服务费,金额1到"+MaxFloat+"元");
			return true;
		}
		// The fee is compared as trimmed text, so entering 50.0 against a stored 50 counts as a
		// change.
		return 	!bean.getData().getIsAvailable().equals(WorkMask[9]?"YES":"NO")
				||!bean.getData().getTimeWage().equals(TimeWage.getText().toString().trim())
				||bean.getData().getWorkMask() != res
				||!bean.getData().getAmStart().equals(AmFrom.getText().toString())
				||!bean.getData().getAmFinish().equals(AmTo.getText().toString())
				||!bean.getData().getPmStart().equals(PmFrom.getText().toString())
				||!bean.getData().getPmFinish().equals(PmTo.getText().toString()) ? true : false;
	}

	/**
	 * Validates the same way as IsChange, then sends the full settings. The weekly and monthly
	 * wages and their availability flags are passed back from the bean unchanged.
	 */
	protected void UploadSet() {
		if(StringUtil.isEmpty(AmFrom.getText().toString())||StringUtil.isEmpty(AmTo.getText().toString())||StringUtil.isEmpty(PmFrom.getText().toString())||StringUtil.isEmpty(PmTo.getText().toString())){
			showToast("请设置好时间再保存");
			return;
		}
		if(bean == null || bean.getData() == null ){
			showToast("保存失败");
			return;
		}
		int res = 0;
		for (int i = 0;i<9;i++) {
			if(i == 0){
				if(WorkMask[6])
					res +=  1 << i;
			}
			else if(i < 7){
				if(WorkMask[i - 1])
					res +=  1 << i;
			}
			else{
				if(WorkMask[i])
					res +=  1 << i;
			}
		}
		Float TimeWageInt;
		int MaxFloat = 9999;
		try{
			TimeWageInt = Float.valueOf(TimeWage.getText().toString().trim());
		}catch(Exception e){
			TimeWageInt = (float) 0;
		}
		if(TimeWageInt < 1 || TimeWageInt > MaxFloat){
			showToast("请输入图文咨询服务费,金额1到"+MaxFloat+"元");
			return;
		}
		// The session id comes from the static login bean, which is reloaded from saved settings
		// when it is null.
		if(KingmedDocApplication.UserLoginBean == null){
			SettingManagerUtils settingManagerUtils = new SettingManagerUtils(this);
			KingmedDocApplication.UserLoginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils
					.getParam("UserLoginBeanObjKey", ""));
		}
		ManuBusiness.updserviceinfo(this,new AbsHttpApi.SuccessAction<UpdServiceInfoBean>(){
			@Override
			public void onResponse(UpdServiceInfoBean bean) {
				// The reply here shadows the bean field. The screen closes after any reply, and
				// the server's description is shown when the result is not SUCCESS.
				if(bean.getResult().equals("SUCCESS"))
					showToast("保存成功");
				else
					showToast(bean.getDescription());
				finish();
			}
		}, KingmedDocApplication.UserLoginBean.getData().getSession_id(),
		WorkMask[9]?"YES":"NO", TimeWage.getText().toString().trim(), bean.getData().getWeeklyWage(), bean.getData().getMonthlyWage(),
		res, AmFrom.getText().toString(), AmTo.getText().toString(), PmFrom.getText().toString(), PmTo.getText().toString(), 
		bean.getData().getWEEKLYSERVAVAIL(), bean.getData().getMONTHLYSERVAVAIL());
	}
	
}
