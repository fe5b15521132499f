/*
 * Main screen that swaps four fragments into main_content through a FragmentTabAdapter tied to a
 * RadioGroup, recoloring the selected tab's text and icon after each change. onCreate builds the
 * fragments, registers a receiver for "gopush_receiver_onOpen" that only logs, and starts the
 * connector service. onDestroy stops the service and unregisters that receiver.
 */
package com.obvetor.kingmed_doc.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.framework.FragmentTabAdapter;
import com.obvetor.kingmed_doc.module.KingmedHelper.KingmedHelperFragment;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientFilesFragment;
import com.obvetor.kingmed_doc.module.consultation.ConsultationFragment;
import com.obvetor.kingmed_doc.service.CIMConnectorService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbsConsultationBaseActivity {
	/**
	 * Assigned in onCreate so other code can reach the running activity statically.
	 */
	public static Activity instance;
	/**
	 * The order matters because SetTabShow uses the callback index both as a RadioGroup child
	 * position and as an index into the icon arrays.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	/**
	 * Normal and pressed icons are paired by tab index. Each array needs one entry per RadioGroup
	 * child, or SetButtonIcon indexes past its end.
	 */
	private final int[] But_Normal_id_array = { R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4 };
	private final int[] But_pressed_id_array = { R.drawable.tab1_psd, R.drawable.tab2_psd, R.drawable.tab3_psd, R.drawable.tab4_psd };
	private GoPushOnOpenBroadcastReceiver receiver;
	private Intent service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		fragments.add(new ConsultationFragment());
		fragments.add(new KingmedHelperFragment());
		fragments.add(new PatientFilesFragment());
		fragments.add(new ManuFragment());
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(MainActivity.this, fragments, R.id.main_content, rgs);
		// The only place tab appearance changes. It runs with the newly checked index after each
		// selection.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				SetTabShow(radioGroup, index);
			}
		});

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("gopush_receiver_onOpen");
		// 注册广播
		receiver = new GoPushOnOpenBroadcastReceiver();
		registerReceiver(receiver, myIntentFilter);

		// This reads only the in-memory login, with no fallback to saved preferences.
		// KingmedDocApplication.UserLoginBean has to be set before this activity is created.
		LoginBean loginBean = KingmedDocApplication.UserLoginBean;

		String UserID = loginBean.getData().getUserID();
		String token = loginBean.getData().getSession_id();

		service = new Intent(MainActivity.this, CIMConnectorService.class);
		startService(service);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	protected void SetTabShow(RadioGroup radioGroup, int index) {
		// For example, with index 2 child 2 gets the selected color and tab3_psd. Every other
		// child gets the normal color and its own normal icon.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (i == index) {
				((RadioButton) radioGroup.getChildAt(i)).setTextColor(Color.parseColor("#45c01a"));
				SetButtonIcon((RadioButton) radioGroup.getChildAt(i), i, But_pressed_id_array);
			} else {
				((RadioButton) radioGroup.getChildAt(i)).setTextColor(Color.parseColor("#48413b"));
				SetButtonIcon((RadioButton) radioGroup.getChildAt(i), i, But_Normal_id_array);
			}
		}
	}

	protected void SetButtonIcon(RadioButton radioButton, int index, int[] array) {
		Resources res = getResources();
		Drawable img = res.getDrawable(array[index]);
		// setCompoundDrawables draws nothing sensible without bounds, so they are set to the
		// drawable's minimum size. The icon then goes in the top slot, above the text.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		radioButton.setCompoundDrawables(null, img, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(service);
		unregisterReceiver(receiver);
	}

	class GoPushOnOpenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs that the main screen's connection opened. No state changes.
			System.out.println("主界面连接成功");
		}
	}


}
