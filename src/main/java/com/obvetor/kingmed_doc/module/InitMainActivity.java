/*
 * Hosts the main screen: a ViewPager with four fragment pages driven by a TabPageIndicator, plus a
 * badge button for the unread count. On creation it restores the login from memory or from
 * serialized preferences, saves the user ID and session token, and starts the connector service. A
 * receiver for the "setCount" broadcast keeps the badge in step, and onDestroy stops the service
 * and unregisters that receiver. It also picks the opening tab from a notification extra or a
 * first-login flag, and it asks for an update check.
 */
package com.obvetor.kingmed_doc.module;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.application.KingmedDocApplication;
import com.obvetor.kingmed_doc.common.bean.LoginBean;
import com.obvetor.kingmed_doc.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.KingmedHelperFragment;
import com.obvetor.kingmed_doc.module.Manu.ManuFragment;
import com.obvetor.kingmed_doc.module.PatientFiles.PatientFilesFragment;
import com.obvetor.kingmed_doc.module.consultation.ConsultationFragment;
import com.obvetor.kingmed_doc.service.CIMConnectorService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class InitMainActivity extends AbsConsultationBaseActivity {

	public FragmentTabHost mTabHost;

	/**
	 * Tab titles. Their length sets the page count, and each index matches the icon in
	 * mImageViewArray and the fragment that GoogleMusicAdapter.getItem builds.
	 */
	private final String[] mTextviewArray = { "会诊对话", "医生助手", "病人档案", "个人中心" };

	private final int[] mImageViewArray = { R.drawable.activity_tab1, R.drawable.activity_tab2, R.drawable.activity_tab3, R.drawable.activity_tab4 };

	public TabPageIndicator indicator;

	/**
	 * Reassigned to the running activity on every onCreate so other code can reach it statically.
	 */
	public static Activity instance;

	public List<Fragment> fragments = new ArrayList<Fragment>();

	private Intent service;

	private SetCountBroadcastReceiver receiver;

	private Button quantityHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity__main);
		instance = this;
		// The adapter is set on the pager before indicator.setViewPager, because the indicator
		// builds its tabs from the pager's adapter.
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager_main);
		quantityHint = (Button) findViewById(R.id.quantity_hint);//数量统计
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator_main);
		indicator.setViewPager(pager);

		// ------------注册获取未读消息的广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("setCount");
		// 注册广播
		receiver = new SetCountBroadcastReceiver();
		// Registered here and unregistered in onDestroy. Any broadcast with the "setCount" action
		// updates the badge through setCount.
		registerReceiver(receiver, myIntentFilter);

		SettingManagerUtils settingManagerUtils = new SettingManagerUtils(this);

		LoginBean loginBean = KingmedDocApplication.UserLoginBean;
		
		// The in-memory login is preferred. When it is null, the login is rebuilt by deserializing
		// the string saved under "UserLoginBeanObjKey".
		if (loginBean == null) {
			String DecodeStr = settingManagerUtils.getParam("UserLoginBeanObjKey", "");
			loginBean = (LoginBean) ObjectSerializer.deserialize(DecodeStr);
		}

		// The user ID and token are saved, and the connector service started, only when a login
		// exists. Otherwise service stays null, which onDestroy checks.
		if(loginBean != null){
			String UserID = loginBean.getData().getUserID();
			String token = loginBean.getData().getSession_id();
			
			settingManagerUtils.saveParam("UserID", UserID);
			settingManagerUtils.saveParam("Apptoken", token);
			service = new Intent(InitMainActivity.this, CIMConnectorService.class);
			startService(service);
		}

		// The badge starts from the count persisted under "CountKey", or 0 if none, before any
		// broadcast arrives.
		int Count = settingManagerUtils.getParam("CountKey", 0);
		setCount(Count);

		// ----------------推送通知
		int notification_type = getIntent().getIntExtra("notification_type", 0);
		// Any positive notification_type opens the first tab. A missing extra reads as 0 and
		// leaves the pager alone.
		if (notification_type > 0) {
			indicator.setCurrentItem(0);
		}

		boolean FirstLoginFlag = settingManagerUtils.getParam("FirstLoginFlag", true);
		// The flag defaults to true, so the first launch clears it and opens tab 3. This runs
		// after the notification check, so on a first launch it overrides tab 0.
		if(FirstLoginFlag){ //第一次登陆
			settingManagerUtils.saveParam("FirstLoginFlag", false);
			indicator.setCurrentItem(3);//个人中心
		}
		
		//------------自动更新
		UmengUpdateAgent.setUpdateCheckConfig(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.update(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the screen cancels all notifications this app has posted.
		nm.cancelAll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (service != null) {
			stopService(service);
		}
		unregisterReceiver(receiver);
	}

	/**
	 * Supplies the pages, titles and icons to the pager and the indicator. getItem creates a new
	 * fragment for indices 0 to 3 and returns null for any other index.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ConsultationFragment();
				break;
			case 1:
				fragment = new KingmedHelperFragment();
				break;
			case 2:
				fragment = new PatientFilesFragment();
				break;
			case 3:
				fragment = new ManuFragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mTextviewArray.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title array. toUpperCase leaves these titles
			// unchanged.
			return mTextviewArray[position % mTextviewArray.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return mImageViewArray[index];
		}

		@Override
		public int getorientation() {
			return LinearLayout.VERTICAL;
		}
	}

	// 显示红色消息条数量
	public void setCount(int Count) {
		// For example, 150 shows "99+", 7 shows "7", and 0 or any negative count hides the badge.
		if (Count > 99) {
			quantityHint.setVisibility(View.VISIBLE);
			quantityHint.setText("99+");
		} else if (Count > 0) {
			quantityHint.setVisibility(View.VISIBLE);
			quantityHint.setText(Count + "");
		} else {
			quantityHint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the transition uses null_anim for the screen coming in and
		// alpha_anim for this one going out.
		this.overridePendingTransition(R.anim.null_anim, R.anim.alpha_anim);
	}

	class SetCountBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "Count" extra reads as 0, which hides the badge.
			int Count = intent.getIntExtra("Count", 0);
			setCount(Count);
		}
	}

}
