/*
 * Logs exception text with a timestamp to a local SQLite table and reads back the oldest entry so
 * it can be deleted once handled. getInstance hands out one shared helper. open() must run before
 * create, delete, get or initData, because they all use the database it opens. close() releases
 * the database and clears the instance, so the next getInstance builds a fresh helper that must be
 * opened again.
 */
package com.star.yytv.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.yytv.Log;

import java.util.Date;

public class AppExceptionHelper {
	public static final String EXCEPTION_TABLE = "appException";
	private Context context;
	private static AppExceptionHelper mInstance = null;
	
	/**
	 * The autoincrement id only grows, so ordering by id gives insertion order.
	 */
	private final String CREATE_EXCEPTION_TABLE="CREATE TABLE IF NOT EXISTS " + EXCEPTION_TABLE + " (" + 
        	AppExceptionColumn.ID +" integer primary key autoincrement," +
        	AppExceptionColumn.EXCEPTION + " text," + 
        	AppExceptionColumn.CURTIME + " integer )";
	private final String DROP_EXCEPTION_TABLE = "DROP TABLE IF EXISTS " + EXCEPTION_TABLE;
	
	private DBHelper dbHelper;
    private SQLiteDatabase newsDB;
	
	public synchronized static AppExceptionHelper getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new AppExceptionHelper(c);
		} 
		return mInstance;
	}
	
	private AppExceptionHelper(Context context) {
		this.context = context;
	}

	public synchronized AppExceptionHelper open() {
    	dbHelper = new DBHelper(context);
    	newsDB = dbHelper.getWritableDatabase();
    	
    	newsDB.execSQL(CREATE_EXCEPTION_TABLE);
    	
    	return this;
    }
	
	public synchronized void initData(){
    	// Drops and recreates the table, so every stored exception is lost.
    	newsDB.execSQL(DROP_EXCEPTION_TABLE);
    	newsDB.execSQL(CREATE_EXCEPTION_TABLE);
    }
	
	public synchronized void close() {
    	if (newsDB != null && newsDB.isOpen()) {
    		newsDB.close();
    	}
    	
	    if (dbHelper != null) {
	    	dbHelper.close();
	    }
	    
	    // Anyone still holding the old reference now has a closed helper; getInstance and open are
	    // needed again.
	    if(mInstance!=null)
	    	mInstance = null;
	}
	
	//create exception record
	public synchronized void create(String exception) {
        ContentValues values = new ContentValues();
        values.put(AppExceptionColumn.EXCEPTION, exception);
        Date nowDate=new Date();
        // Stored as milliseconds since the epoch from Date.getTime.
        values.put(AppExceptionColumn.CURTIME, nowDate.getTime());
        
        if (newsDB.insert(EXCEPTION_TABLE, null, values) == -1) {
            Log.d("UserActivityHelper", "insert row return error.");
        }
    }
	
	//delete exception record
	public synchronized boolean delete(int id) {
    	String where = AppExceptionColumn.ID + "=" + id;
    	int result = newsDB.delete(EXCEPTION_TABLE, where, null);
    	// Returns true only when exactly one row was removed; an unknown id gives false.
    	return result == 1;
    }
	
	//get oldest exception record
    public synchronized AppExceptionParam get() {
    	AppExceptionParam exception = null;
    	
    	// Sorted ascending by id, so the first row is the oldest. An empty table leaves the result
    	// null.
    	Cursor cursor = newsDB.query(EXCEPTION_TABLE, 
    			AppExceptionColumn.EXCEPTIONSET, 
    								null, null, null, null, 
    								AppExceptionColumn.ID, null);
    	
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		
    		exception = new AppExceptionParam();
    		exception.id = cursor.getInt(AppExceptionColumn.ID_COLUMN);
    		exception.exception = cursor.getString(AppExceptionColumn.EXCEPTION_COLUMN);
    		exception.curTime = cursor.getLong(AppExceptionColumn.CURTIME_COLUMN);
    	}
    	
    	cursor.close();
    	return exception;
    }

}
