package com.star.yytv.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database file. Each *Helper creates its own table with CREATE TABLE IF NOT EXISTS
 * when it opens, so nothing is created or upgraded here.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yytv.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
