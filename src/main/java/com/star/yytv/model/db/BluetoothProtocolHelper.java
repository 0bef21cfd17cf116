/*
 * Stores an IR protocol (protocol id, sub-protocol id and data blob) under a product type in
 * SQLite and rebuilds an NrcIrProtocol from it on request. getInstance hands out one shared
 * helper. open() must run before create, getProtocol, delete or initData. close() releases the
 * database and clears the instance so a later getInstance starts fresh.
 */
package com.star.yytv.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.yytv.Log;

import yytv.nrclib.helperobj.NrcIrProtocol;

public class BluetoothProtocolHelper {

	public static final String PROTOCOLSET_TABLE = "protocolset";
	private Context context;
	private static BluetoothProtocolHelper mInstance = null;
	
	/**
	 * _id is the primary key, and create always writes 1 to it.
	 */
	private final String CREATE_PROTOCOLSET_TABLE="CREATE TABLE IF NOT EXISTS " + PROTOCOLSET_TABLE + " (" + 
        	BluetoothProtocolColumn.ID + " integer primary key," +
        	BluetoothProtocolColumn.TYPE + " text," + 
        	BluetoothProtocolColumn.PROTOCOLID + " integer," + 
        	BluetoothProtocolColumn.SUBPROTOCOLID + " integer," + 
        	BluetoothProtocolColumn.DATA + " blob)";
	private final String DROP_PROTOCOLSET_TABLE = "DROP TABLE IF EXISTS " + PROTOCOLSET_TABLE;
	
	private DBHelper dbHelper;
    private SQLiteDatabase newsDB;
    
    public synchronized static BluetoothProtocolHelper getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new BluetoothProtocolHelper(c);
		}
		return mInstance;
	}
    
    private BluetoothProtocolHelper(Context context) {
		this.context = context;
	}
    
    public synchronized BluetoothProtocolHelper open() {
    	dbHelper = new DBHelper(context);
    	newsDB = dbHelper.getWritableDatabase();
    	
    	newsDB.execSQL(CREATE_PROTOCOLSET_TABLE);
    	
    	return this;
    }
    
    /**
     * Drops and recreates the table, which removes the stored protocol.
     */
    public synchronized void initData(){
    	newsDB.execSQL(DROP_PROTOCOLSET_TABLE);
    	newsDB.execSQL(CREATE_PROTOCOLSET_TABLE);
    }
    
    public synchronized void close() {
    	if (newsDB != null && newsDB.isOpen()) {
    		newsDB.close();
    	}
    	
	    if (dbHelper != null) {
	    	dbHelper.close();
	    }
	    
	    if(mInstance!=null)
	    	mInstance = null;
	}
    
    //create protocol
    /**
     * 创建一条协议
     * @param type 产品类型
     * @param protocolid 协议ID
     * @param subprotocolid 子协议ID
     * @param data 协议数据
     */
    public synchronized void create(String type,long protocolid,long subprotocolid,
    					byte[] data) {
        ContentValues values = new ContentValues();
        // Every create uses id 1, so the table holds at most one row. A second create fails with
        // insert returning -1, which is only logged, until delete or initData empties the table.
        values.put(BluetoothProtocolColumn.ID, 1);
        values.put(BluetoothProtocolColumn.TYPE, type);
        values.put(BluetoothProtocolColumn.PROTOCOLID, protocolid);
        values.put(BluetoothProtocolColumn.SUBPROTOCOLID, subprotocolid);
        values.put(BluetoothProtocolColumn.DATA, data);
        
        if (newsDB.insert(PROTOCOLSET_TABLE, null, values) == -1) {
            Log.d("BluetoothProtocolHelper", "insert row return error.");
        }
    }
    
    //get protocol
    /**
     * 按产品类型查数据库,获取协议
     * @param type 产品类型
     */
    public synchronized NrcIrProtocol getProtocol(String type){
    	// type is bound as a parameter rather than concatenated.
    	String where = BluetoothProtocolColumn.TYPE + "=?";
    		
    	long protocolid;
    	long subprotocolid;
    	byte[] data;
    	NrcIrProtocol protocol=null;
    	
    	Cursor cursor = newsDB.query(PROTOCOLSET_TABLE, 
    			BluetoothProtocolColumn.PROTOCOLSET, 
    								where, new String[]{type}, 
    								null, null, null);
    	
    	// Only the first matching row is used. If no row has this type, the method returns null.
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		protocolid = cursor.getLong(BluetoothProtocolColumn.PROTOCOLID_COLUMN);
    		subprotocolid = cursor.getLong(BluetoothProtocolColumn.SUBPROTOCOLID_COLUMN);
    		data=cursor.getBlob(BluetoothProtocolColumn.DATA_COLUMN);
    		protocol=new NrcIrProtocol(protocolid,subprotocolid,data);
    	}
    	
    	cursor.close();
		return protocol;
    }
    
    /**
     * Removes all rows; returns true if any were removed.
     */
    public synchronized boolean delete() {
    	int ret = this.newsDB.delete(PROTOCOLSET_TABLE, null, null);
    	return ret > 0;
    }
}
