/*
 * Lets the user pick or add a reusable phrase. onCreate builds the views, then loads the stored
 * phrases from LanguageDao into queryUser, which the adapter draws. The confirm button checks the
 * typed text against a fresh query of the store, saves it, and appends it to that same list so the
 * rows refresh without a requery. Tapping a row broadcasts its phrase and closes the screen.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.common.util.helper.android.widget.ToastHelper;
import com.obvetor.kingmed_doc.framework.AbsUsefulExpressionsActivity;

import java.util.ArrayList;

public class UsefulExpressionsAddActivity extends AbsUsefulExpressionsActivity implements AdapterView.OnItemClickListener  {

	private EditText usefulEdittext;
	private ImageView confirm;
	private LanguageDao instance;
	private  ArrayList<LanguageBean> queryUser;
	private UsefulExpressionsAddAdapter adapter;
	private ListView userfulList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_expressions_add);
		// InitUI must run first because InitData calls setAdapter on userfulList, which only
		// InitUI looks up.
		InitUI();
		InitData();
		
	}
	private void InitData() {
		queryUser = new ArrayList<LanguageBean>();
		instance = LanguageDao.getInstance(this);
		// The adapter keeps this list object, so later appends to it show after
		// notifyDataSetChanged.
		queryUser = instance.queryUser();
	    adapter = new UsefulExpressionsAddAdapter(this, queryUser);
	    userfulList.setAdapter(adapter);
		
	}
	private void InitUI() {
		InitTile(this);
		usefulEdittext = (EditText) findViewById(R.id.useful_edittext);
		confirm = (ImageView) findViewById(R.id.confirm_check);
		userfulList = (ListView) findViewById(R.id.userful_list);
		userfulList.setOnItemClickListener(this);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String language = usefulEdittext.getText().toString().trim();
				// Duplicates are checked with an exact, case-sensitive equals against the stored
				// phrases, not the displayed rows.
				ArrayList<LanguageBean> queryUser = instance.queryUser();
				boolean isadd = false ;
					for (int i = 0; i < queryUser.size(); i++) {
						if (language.equals(queryUser.get(i).getLanguage())) {
							isadd = true;
						}
					}
					// The empty case is tested before the duplicate flag, so blank input always
					// gets the empty message.
					if (language == null || language.equals("")) {
						ToastHelper.showToast(UsefulExpressionsAddActivity.this, "自定义消息不能为空");
					} else if (isadd) {
						ToastHelper.showToast(UsefulExpressionsAddActivity.this, "自定义消息不能重复");
					}  else {
						// 点击反馈 隐藏软键盘
						if (UsefulExpressionsAddActivity.this.getCurrentFocus() != null) {
							InputMethodManager iM = (InputMethodManager) UsefulExpressionsAddActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							iM.hideSoftInputFromWindow(UsefulExpressionsAddActivity.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// Only a positive result counts as saved; otherwise nothing is shown and
						// the text stays in the box.
						long addlanguage = instance.addlanguage(language);
						if (addlanguage > 0) {
							ToastHelper.showToast(UsefulExpressionsAddActivity.this, "自定义成功");
							LanguageBean languageBean = new LanguageBean();
							languageBean.setLanguage(language);
							// This is the field, not the local list above, because the field is
							// the one the adapter draws.
							UsefulExpressionsAddActivity.this.queryUser.add(languageBean);	
							adapter.notifyDataSetChanged();
							usefulEdittext.setText("");
						}
					}
				}
		});
		
		
	}
	/** 点击条目 发送条目里面的内容  **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		LanguageBean languageBean = queryUser.get(position);
		String language = languageBean.getLanguage();
		// The phrase goes out with action "gopush_receiver" and TYPE "language", then this screen
		// finishes.
		Intent intent = new Intent("gopush_receiver");
		intent.putExtra("TYPE", "language");
		intent.putExtra("language", language);
		sendBroadcast(intent);
		this.finish();
	}
}
