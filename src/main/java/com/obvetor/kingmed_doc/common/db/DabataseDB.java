/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and, on first open, creates its
 * only table, definition_language, with a single language text column.
 */
package com.obvetor.kingmed_doc.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DabataseDB extends SQLiteOpenHelper{
	private static final String UserDB_Name = "definition.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing databases.
	 */
	private static final int version = 1;

	public DabataseDB(Context context) {
		super(context, UserDB_Name, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE definition_language (language varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

}
