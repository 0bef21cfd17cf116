/*
 * Keeps named key codes for a device type and protocol pair in a local SQLite table, one row per
 * key, with the code stored as a blob. Rows are added in bulk from an NrcDevKeycodeSet through
 * create, or one at a time through insetKeyCode. They are read back either as a semicolon-joined
 * list of key names or as one key's bytes. getInstance hands out one shared helper, open() must
 * run before any other call, and close() clears the instance.
 */
package com.star.yytv.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.yytv.Log;

import yytv.nrclib.helperobj.NrcDevKeycodeSet;

public class BluetoothCodeSetHelper {

	public static final String BTCODESET_TABLE = "btcodeset";
	private Context context;
	private static BluetoothCodeSetHelper mInstance = null;
	
	/**
	 * Because the primary key is (_id, TYPE), a second row with the same id and type is rejected.
	 * insert then returns -1, which is only logged.
	 */
	private final String CREATE_BTCODESET_TABLE="CREATE TABLE IF NOT EXISTS " + BTCODESET_TABLE + " (" + 
        	BluetoothCodeSetColumn.CODESETID + " integer," +
        	BluetoothCodeSetColumn.TYPE + " text," + 
        	BluetoothCodeSetColumn.PROTOCOLID + " integer," + 
        	BluetoothCodeSetColumn.SUBPROTOCOLID + " integer," + 
        	BluetoothCodeSetColumn.KEYNAME + " text," + 
        	BluetoothCodeSetColumn.KEYCODE + " blob" + 
        	", " + "constraint pk_t2 primary key (" + 
        	BluetoothCodeSetColumn.CODESETID + "," +
        	BluetoothCodeSetColumn.TYPE + ")" + ")";
	private final String DROP_BTCODESET_TABLE = "DROP TABLE IF EXISTS " + BTCODESET_TABLE;
	
	private DBHelper dbHelper;
    private SQLiteDatabase newsDB;
    
    public synchronized static BluetoothCodeSetHelper getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new BluetoothCodeSetHelper(c);
		} 
		return mInstance;
	}
    
    private BluetoothCodeSetHelper(Context context) {
		this.context = context;
	}
	
    public synchronized BluetoothCodeSetHelper open() {
    	dbHelper = new DBHelper(context);
    	newsDB = dbHelper.getWritableDatabase();
    	
    	newsDB.execSQL(CREATE_BTCODESET_TABLE);
    	
    	return this;
    }
    
    /**
     * Drops and recreates the table, discarding every stored key.
     */
    public synchronized void initData(){
    	newsDB.execSQL(DROP_BTCODESET_TABLE);
    	newsDB.execSQL(CREATE_BTCODESET_TABLE);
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
    
    //create bluetooth code set
    /**
	 * 创建数据集合
	 * @param type 对应的类型
	 * @param protocolid 协议ID
	 * @param subprotocolid 子协议ID
	 * @param codeSet 键盘码值集合
	 */
	public synchronized void create(String type,long protocolid,long subprotocolid,
				NrcDevKeycodeSet codeSet) {
        // One ContentValues is reused for every row. Each pass overwrites all six keys, so no
        // value from the previous key carries over.
        ContentValues values = new ContentValues();
        String keyName;
        int keyNum=codeSet.getNumKeys();
        byte[] keyCode;
        for(int i=0;i<keyNum;i++)
        {
        	keyName=codeSet.getKeyName(i);
        	keyCode=codeSet.getKeyCode(i);
        	// Ids run from 0 to keyNum-1 on every call. Calling create twice for the same type
        	// repeats those ids and each insert fails; a different type may reuse them.
        	values.put(BluetoothCodeSetColumn.CODESETID, i);
        	values.put(BluetoothCodeSetColumn.TYPE, type);
        	values.put(BluetoothCodeSetColumn.PROTOCOLID, protocolid);
        	values.put(BluetoothCodeSetColumn.SUBPROTOCOLID, subprotocolid);
        	values.put(BluetoothCodeSetColumn.KEYNAME, keyName);
        	values.put(BluetoothCodeSetColumn.KEYCODE, keyCode);
        	
        	if (newsDB.insert(BTCODESET_TABLE, null, values) == -1) {
                Log.d("BluetoothCodeSetHelper", "insert row return error.");
            }
        }
    }
    
    public synchronized String getKeyName(String type,long protocolid,long subprotocolid)
    {
    	String keyName="";
    	
    	// type is bound as a parameter, while the two numeric ids are concatenated into the
    	// clause.
    	String where = BluetoothCodeSetColumn.TYPE + "=? and " +
    					BluetoothCodeSetColumn.PROTOCOLID + "=" + protocolid + " and " +
    					BluetoothCodeSetColumn.SUBPROTOCOLID + "=" + subprotocolid;
    		
    	Cursor cursor = newsDB.query(BTCODESET_TABLE, 
    			BluetoothCodeSetColumn.CODESET, 
    								where, new String[]{type}, 
    								null, null, null);
    	
    	boolean result;
    	if (cursor != null && cursor.getCount() > 0) {
    		// Appends every matching name followed by ';', so names A and B give "A;B;". No match
    		// gives "". There is no ORDER BY, so the order is whatever SQLite returns.
    		for(result=cursor.moveToFirst();result;result=cursor.moveToNext())
    		{
    			keyName=keyName+cursor.getString(BluetoothCodeSetColumn.KEYNAME_COLUMN);
    			keyName=keyName+";";
    		}
    	}
    	
    	cursor.close();
    	
    	return keyName;
    }
    
    public synchronized void insetKeyCode(String type,long protocolid,long subprotocolid,String keyName,byte[] keyCode)
    {
    	ContentValues values = new ContentValues();
    	// The new id is one above the largest id in the whole table across all types: a maximum of
    	// 5 gives 6.
    	values.put(BluetoothCodeSetColumn.CODESETID, getMaxId()+1);
    	values.put(BluetoothCodeSetColumn.TYPE, type);
    	values.put(BluetoothCodeSetColumn.PROTOCOLID, protocolid);
    	values.put(BluetoothCodeSetColumn.SUBPROTOCOLID, subprotocolid);
    	values.put(BluetoothCodeSetColumn.KEYNAME, keyName);
    	values.put(BluetoothCodeSetColumn.KEYCODE, keyCode);
    	
    	if (newsDB.insert(BTCODESET_TABLE, null, values) == -1) {
            Log.d("BluetoothCodeSetHelper", "insert row return error.");
        }
    }
    
    public synchronized int getMaxId()
    {
    	int maxid=0;
    	// max() has no filter, so it covers rows of every type and protocol.
    	Cursor cursor = newsDB.rawQuery("select max("+BluetoothCodeSetColumn.CODESETID+") from "+BTCODESET_TABLE,null);
    	
    	// If the cursor has no rows, maxid stays 0.
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		maxid = cursor.getInt(0);
    	}
    	
    	cursor.close();
    	return maxid;
    }
    
    public synchronized byte[] getKeyCode(String type,long protocolid,long subprotocolid,String keyName)
    {
    	byte[] keycode=null;
    	
    	String where = BluetoothCodeSetColumn.TYPE + "=? and " +
    					BluetoothCodeSetColumn.PROTOCOLID + "=" + protocolid + " and " +
    					BluetoothCodeSetColumn.SUBPROTOCOLID + "=" + subprotocolid+ " and " +
    					BluetoothCodeSetColumn.KEYNAME + "=?";
    	
    	Cursor cursor = newsDB.query(BTCODESET_TABLE, 
    			BluetoothCodeSetColumn.CODESET, 
    								where, new String[]{type, keyName}, 
    								null, null, null);
    	
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		// Only the first matching row is read, even if several share the same name.
    		keycode = cursor.getBlob(BluetoothCodeSetColumn.KEYCODE_COLUMN);
    		if(keycode==null)
    		{
    			cursor.close();
    			return null;
    		}
    		for(int i=0;i<keycode.length;i++)
    		{
    			Log.d("BluetoothCodeSetHelper","keyName="+keyName+",keyCode["+i+"]="+keycode[i]);
    		}
    	}
    	// A zero-length code is treated like a missing key and returned as null.
    	if((keycode!=null)&&(keycode.length==0))
    	{
    		Log.d("BluetoothCodeSetHelper","query keycode length = 0.");
    		keycode=null;
    	}
    	cursor.close();
		return keycode;
    }
    
	/**
	 * Removes every row of every type; returns true if at least one row was removed.
	 */
	public synchronized boolean delete() {
    	int ret = this.newsDB.delete(BTCODESET_TABLE, null, null);
    	return ret > 0;
    }
}
