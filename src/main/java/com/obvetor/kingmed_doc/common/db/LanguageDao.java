package com.obvetor.kingmed_doc.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvetor.kingmed_doc.common.bean.LanguageBean;

import java.util.ArrayList;

public class LanguageDao {
	private  SQLiteDatabase db;
	private DabataseDB newsCache;
	private Cursor cursor;
	private int restul;
	private static LanguageDao cacheDao;

	private LanguageDao(Context context) {
		newsCache = new DabataseDB(context);
	}

	public synchronized static LanguageDao getInstance(Context context) {
		if (cacheDao == null) {
			cacheDao = new LanguageDao(context);
		}
		return cacheDao;
	}
	/**
	 * 添加数据
	 */
	public synchronized long addlanguage(String user) {
		db = newsCache.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("language", user);
		long result = db.insert("definition_language", null, values);
		db.close();
		return result;
	}
	
	/**
	 * 删除数据
	 */
	public synchronized long deletelanguage(String user) {
		db = newsCache.getWritableDatabase();
		restul = db.delete("definition_language", "language=?", new String[] { user });
		db.close();
		return restul;
	}
	/**
	 * 查询
	 * @return
	 */
	public synchronized ArrayList<LanguageBean> queryUser() {
		db = newsCache.getReadableDatabase();
		cursor = db.rawQuery("select language from definition_language", null);
		int count = cursor.getCount();
		ArrayList<LanguageBean> alluser=new ArrayList<>();
		LanguageBean user;
		while ((cursor.moveToNext()) != false) {
			user=new LanguageBean();
			String name = cursor.getString(cursor.getColumnIndex("language"));
			user.setLanguage(name);
			alluser.add(user);
		}
		cursor.close();
		db.close();
		return alluser;
	}
}
