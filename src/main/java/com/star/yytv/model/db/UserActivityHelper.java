/*
 * Manages a userActivity table that records user actions, using a single shared instance. open
 * must be called before anything else, since it creates the database handle and the table. create
 * adds a row, get reads the row with the lowest id, and delete removes a row by id. close releases
 * the database and clears the instance, so a later getInstance returns a new helper that needs
 * opening again.
 */
package com.star.yytv.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.yytv.Log;

import java.util.Date;

public class UserActivityHelper {
	/**
	 * The id column autoincrements, so inserted rows get rising ids, and get can find the oldest
	 * row by ordering on id.
	 */
	private final String CREATE_USERACTIVITY_TABLE = 
	        "CREATE TABLE IF NOT EXISTS userActivity (id integer primary key autoincrement,userName text,functionId integer,info text,counter integer default 0,onlineTime ingeter default 0,curTime integer default 0 )";
	private final String DROP_USERACTIVITY_TABLE = "DROP TABLE IF EXISTS userActivity";
	public static final String USERACTIVITY_TABLE = "userActivity";

	private static UserActivityHelper mInstance = null;
	private SQLiteDatabase newsDB;
	private DBHelper dbHelper;
	private Context context;

	private UserActivityHelper(Context ctx) {
		context = ctx;
	}

	public static synchronized UserActivityHelper getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new UserActivityHelper(ctx);
		}
		return mInstance;
	}

	public synchronized UserActivityHelper open() {
		dbHelper = new DBHelper(context);
		newsDB = dbHelper.getWritableDatabase();
		newsDB.execSQL(CREATE_USERACTIVITY_TABLE);
		return this;
	}
	
	public synchronized void initData()
	{
        newsDB.execSQL(DROP_USERACTIVITY_TABLE);
        newsDB.execSQL(CREATE_USERACTIVITY_TABLE);
	}

	public synchronized void close() {
		if (newsDB != null && newsDB.isOpen()) {   //判断当前打开的数据库是否在使用
			newsDB.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * An empty username is replaced by a fixed placeholder before storing. counter always starts
	 * at 0. If the insert fails, the whole table is dropped and recreated, which discards every
	 * stored row, and the failed record is not written again.
	 */
	public synchronized void create(String username, int functionid, long onlinetime, String info) {
		if(username.length()==0)
			username = "匿名用户";
		
		Date curTime = new Date();
		// Converts milliseconds to whole seconds, for example 1500000000123 becomes 1500000000.
		long longtime = curTime.getTime()/1000;
		
		// Function ids 10 and 20 store 0 in place of the current time.
		if(functionid == 20 || functionid == 10)
			longtime = 0;
		
		ContentValues values = new ContentValues();
		values.put(UserActivityColumn.USERNAME, username);   //(键，值)
		values.put(UserActivityColumn.FUNCTIONID, functionid);
		values.put(UserActivityColumn.INFO, info);
		values.put(UserActivityColumn.COUNTER, 0);
		values.put(UserActivityColumn.ONLINETIME, onlinetime);
		values.put(UserActivityColumn.CURTIME, longtime);

		if (newsDB.insert(USERACTIVITY_TABLE, null, values) == -1) {     //插入出错
			Log.d("UserActivityHelper", "insert row return error.");
			initData();
		}
	}

	/**
	 * Returns true only when exactly one row with this id was removed.
	 */
	public synchronized boolean delete(int id) {
		String where = UserActivityColumn.ID + "=" + id;
		
		int result = newsDB.delete(USERACTIVITY_TABLE, where, null);
		return result == 1;    //返回值为“受影响的行数”，等于1即删除成功
	}
	
	/**
	 * Sorts by id ascending and reads only the first row, so it returns the lowest-id row, or null
	 * when the table is empty.
	 */
	public synchronized UserActivityParam get() {
		Cursor cursor = newsDB.query(USERACTIVITY_TABLE,
				UserActivityColumn.USERACTIVITYSET, null, null, null, null,
				UserActivityColumn.ID, null);

		UserActivityParam userActivity = null;

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			userActivity = new UserActivityParam();

			userActivity.id = cursor.getInt(UserActivityColumn.ID_COLUMN);
			userActivity.username = cursor.getString(UserActivityColumn.USERNAME_COLUMN);
			userActivity.functionid = cursor.getInt(UserActivityColumn.FUNCTIONID_COLUMN);
			userActivity.info = cursor.getString(UserActivityColumn.INFO_COLUMN);
			userActivity.counter = cursor.getInt(UserActivityColumn.COUNTER_COLUMN);
			userActivity.onlinetime = cursor.getLong(UserActivityColumn.ONLINETIME_COLUMN);
			userActivity.curtime = cursor.getLong(UserActivityColumn.CURTIME_COLUMN);
		}
		
		cursor.close();

		return userActivity;

	}

}
