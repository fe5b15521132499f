/*
 * Screen for removing saved phrases: InitUI finds the ListView, then InitData reads all stored
 * phrases through LanguageDao and hands them to UsefulExpressionsDeleteAdapter, which performs
 * each delete itself.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.os.Bundle;
import android.widget.ListView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.common.bean.LanguageBean;
import com.obvetor.kingmed_doc.common.db.LanguageDao;
import com.obvetor.kingmed_doc.framework.AbsUsefulExpressionsActivity;

import java.util.ArrayList;

public class UsefulExpressionsDeleteActivity extends AbsUsefulExpressionsActivity {

	private ArrayList<LanguageBean> queryUser;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_expressions_delete);
		// InitUI sets listView before InitData calls setAdapter on it, so swapping these two calls
		// would hit a null field.
		InitUI();
		InitData();

	}

	private void InitData() {
		LanguageDao instance = LanguageDao.getInstance(this);
		queryUser = new ArrayList<LanguageBean>();
		queryUser = instance.queryUser();
		UsefulExpressionsDeleteAdapter adapter = new UsefulExpressionsDeleteAdapter(this, queryUser);
		listView.setAdapter(adapter);

	}

	private void InitUI() {
		InitTile(this);
		listView = (ListView) findViewById(R.id.userful_list);
	}
}
