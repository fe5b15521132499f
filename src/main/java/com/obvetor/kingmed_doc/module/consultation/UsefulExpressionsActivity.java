/*
 * Lists the saved quick phrases loaded from LanguageDao. Tapping one broadcasts it under the
 * gopush_receiver action with TYPE "language", then closes the screen.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.framework.AbsUsefulExpressionsActivity;

import java.util.ArrayList;

public class UsefulExpressionsActivity extends AbsUsefulExpressionsActivity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayList<LanguageBean> queryUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_expressions);
		
		InitUI();
		InitData();
	}

	private void InitData() {
		LanguageDao dao = LanguageDao.getInstance(this);
		queryUser = new ArrayList<LanguageBean>();
		// The empty list made just above is replaced by the DAO result; the adapter and
		// onItemClick then share that same list.
		queryUser = dao.queryUser();
		UsefulExpressionsAddAdapter usefulExpressionsAddAdapter = new UsefulExpressionsAddAdapter(this, queryUser);
		listView.setAdapter(usefulExpressionsAddAdapter);
	}

	private void InitUI() {
		InitTile(this);
		
		listView = (ListView) findViewById(R.id.userful_list);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes queryUser directly, which holds only while the list has no header rows.
		LanguageBean languageBean = queryUser.get(position);
		String language = languageBean.getLanguage();
		// The phrase goes back by broadcast, not through an activity result, so whatever registers
		// for gopush_receiver has to handle TYPE "language".
		Intent broadcastIntent = new Intent("gopush_receiver");
		broadcastIntent.putExtra("TYPE", "language");
		broadcastIntent.putExtra("language", language);
		sendBroadcast(broadcastIntent);
		finish();
	}

}
