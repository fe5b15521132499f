/*
 * Settings menu whose rows open other screens or flip switches. UIinit wires every row to onClick,
 * which opens feedback, password change or in-app browser pages, runs an update check, or toggles
 * a switch whose state lives in the view's tag. Only the message-hint switch is read from and
 * written back to SettingManagerUtils, under "hintCheck".
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;
import com.obvetor.kingmed_doc.module.KingmedHelper.Browser;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置
 * 
 */
public class SetActivity extends AbsConsultationBaseActivity implements OnClickListener {

	/**
	 * Initial state put into the push switch's tag; onClick toggles the tag and image but leaves
	 * this field as it is.
	 */
	private boolean IsPush = true;// 是否推送信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("设置");
		setLeftnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.Suggest).setOnClickListener(this);
		findViewById(R.id.NativePassword).setOnClickListener(this);
		findViewById(R.id.About).setOnClickListener(this);
		findViewById(R.id.Help).setOnClickListener(this);
		findViewById(R.id.Statement).setOnClickListener(this);
		findViewById(R.id.PushSwitch).setOnClickListener(this);
		findViewById(R.id.ChangePassword).setOnClickListener(this);
		findViewById(R.id.VersionCheck).setOnClickListener(this);
		findViewById(R.id.PushSwitch).setTag(IsPush);
		SettingManagerUtils settingManagerUtils = new SettingManagerUtils(this);
		// A missing "hintCheck" reads as true, so the message hint starts on until the user turns
		// it off.
		boolean hintCheck = settingManagerUtils.getParam("hintCheck", true);
		findViewById(R.id.messageSwitch).setOnClickListener(this);
		findViewById(R.id.messageSwitch).setBackgroundResource(hintCheck ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
		findViewById(R.id.messageSwitch).setTag(hintCheck);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PushSwitch:
			// The switch's current state is read back from its tag, so the tag set in UIinit must
			// be present before the first tap.
			boolean check = (Boolean) v.getTag();
			if (check)
				check = false;
			else
				check = true;
			v.setBackgroundResource(check ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
			v.setTag(check);
			break;
		case R.id.NativePassword:
			showToast("敬请期待");
			break;
		case R.id.ChangePassword:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.Help:
			// Each document page opens in the shared Browser screen, with a "title" extra for its
			// heading and a "url" extra for the page to load.
			Intent canshu = new Intent(this, Browser.class);
			canshu.putExtra("title", "帮助");
			canshu.putExtra("url", "http://www.doctor-portal.example/app_docs/res/Agreement/help.html");
			startActivity(canshu);
			break;
		case R.id.Suggest:
			Intent SuggestIntent = new Intent(this, SuggestActivity.class);
			startActivity(SuggestIntent);

			break;
		case R.id.About:
			Intent AboutIntent = new Intent(this, Browser.class);
			AboutIntent.putExtra("title", "关于我们");
			AboutIntent.putExtra("url", "http://www.doctor-portal.example/app_docs/res/Agreement/AboutCompany.html");
			startActivity(AboutIntent);
			break;
		case R.id.Statement:
			Intent Statement = new Intent(this, Browser.class);
			Statement.putExtra("title", "声明");
			Statement.putExtra("url", "http://www.doctor-portal.example/app_docs/res/Agreement/UserAgreement.html");
			startActivity(Statement);
			break;
		case R.id.VersionCheck:
			// The listener is set before forceUpdate so the check's result comes back here. Status
			// 0 shows the update dialog, status 1 shows a toast saying the app is current, and
			// other statuses are ignored.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SetActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(SetActivity.this);
			break;
		case R.id.messageSwitch:
			boolean messagecheck = (Boolean) v.getTag();
			if (messagecheck)
				messagecheck = false;
			else
				messagecheck = true;
			v.setBackgroundResource(messagecheck ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);
			v.setTag(messagecheck);
			// The new state is saved at once, so it is what UIinit reads the next time this screen
			// opens.
			SettingManagerUtils settingManagerUtils = new SettingManagerUtils(this);
			settingManagerUtils.saveParam("hintCheck", messagecheck);
			break;
		}
	}
}
