/*
 * Stores and reads language strings in definition_language through one shared instance that owns a
 * DabataseDB helper. Each synchronized method opens the database, runs one insert, delete or
 * query, then closes it, so calls never overlap.
 */
package com.obvetor.kingmed_doc.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvetor.kingmed_doc.common.bean.LanguageBean;

import java.util.ArrayList;

public class LanguageDao {
	private  SQLiteDatabase db;
	private DabataseDB dbHelper;
	private Cursor cursor;
	private int restul;
	private static LanguageDao cacheDao;

	private LanguageDao(Context context) {
		dbHelper = new DabataseDB(context);
	}

	/**
	 * Lazily creates the shared instance with the first caller's Context; later calls ignore their
	 * Context and return that same instance.
	 */
	public synchronized static LanguageDao getInstance(Context context) {
		if (cacheDao == null) {
			cacheDao = new LanguageDao(context);
		}
		return cacheDao;
	}
	/**
	 * 添加数据
	 */
	public synchronized long addlanguage(String language) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("language", language);
		// insert returns the new row id, or -1 when SQLite rejects the row.
		long result = db.insert("definition_language", null, values);
		db.close();
		return result;
	}
	
	/**
	 * 删除数据
	 */
	public synchronized long deletelanguage(String language) {
		db = dbHelper.getWritableDatabase();
		// Returns the count removed; every row equal to language is deleted, so earlier duplicates
		// all go, and 0 means none matched.
		restul = db.delete("definition_language", "language=?", new String[] { language });
		db.close();
		return restul;
	}
	/**
	 * 查询
	 * @return
	 */
	public synchronized ArrayList<LanguageBean> queryUser() {
		db = dbHelper.getReadableDatabase();
		cursor = db.rawQuery("select language from definition_language", null);
		int count = cursor.getCount();
		ArrayList<LanguageBean> languages=new ArrayList<>();
		LanguageBean bean;
		while ((cursor.moveToNext()) != false) {
			bean=new LanguageBean();
			String name = cursor.getString(cursor.getColumnIndex("language"));
			bean.setLanguage(name);
			languages.add(bean);
		}
		cursor.close();
		db.close();
		return languages;
	}
}
