/*
 * Keeps channel records in a SQLite table named channelinfo, writing them from NrcObjChannel lists
 * and reading them back as ControllerChannelInfo objects. A single shared instance comes from
 * getInstance. open must run before any other method, because it creates the database handle and
 * makes sure the table exists. setBaseUrl should come before create, since each stored URL is
 * built from that base. close releases the database and clears the shared instance, so the next
 * getInstance builds a new helper that has to be opened again. Every public method is synchronized
 * on the instance, so calls from different threads run one at a time.
 */
package com.star.yytv.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.star.yytv.Log;

import java.util.ArrayList;
import java.util.List;

import yytv.nrclib.helperobj.NrcObjChannel;

public class ControllerChannelInfoHelper {
	
	/**
	 * ID is the primary key, so inserting a channel whose ID is already stored fails, and
	 * SQLiteDatabase.insert returns -1 for that row.
	 */
	private final String CREATE_CHANNELINFO_TABLE = 
	        "CREATE TABLE IF NOT EXISTS channelinfo (ID integer,NAME text,NAME_S text,TYPE text,URL text,CHNUMBER integer,HID integer,DID integer,LID integer, constraint pk_t2 primary key (ID))";
	private final String DROP_CHANNELINFO_TABLE = "DROP TABLE IF EXISTS channelinfo";
	public static final String CHANNELINFO_TABLE = "channelinfo";
	/**
	 * Prefix put in front of each channel's logo path when rows are created. Changing it later
	 * does not alter URLs that are already stored.
	 */
	private String baseUrl;
	
	private static ControllerChannelInfoHelper mInstance = null;
	private SQLiteDatabase newsDB;
	private DBHelper dbHelper;
	private Context context;
	
	private ControllerChannelInfoHelper(Context ctx) {
		context = ctx;
	}
	
	/**
	 * The context from the first call is kept and later contexts are ignored until close resets
	 * the instance.
	 */
	public static synchronized ControllerChannelInfoHelper getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new ControllerChannelInfoHelper(ctx);
		}
		return mInstance;
	}
	
	/**
	 * Each call makes a new DBHelper and writable handle. The CREATE IF NOT EXISTS step lets reads
	 * work even on a database that has never held channels.
	 */
	public synchronized ControllerChannelInfoHelper open(){
		dbHelper = new DBHelper(context);
		newsDB = dbHelper.getWritableDatabase();
		newsDB.execSQL(CREATE_CHANNELINFO_TABLE);
		return this;
	}
	
	/**
	 * Dropping and then recreating the table leaves it empty with the current schema, which
	 * deleting the rows alone would not guarantee.
	 */
	public synchronized void initData()
	{
        newsDB.execSQL(DROP_CHANNELINFO_TABLE);
        newsDB.execSQL(CREATE_CHANNELINFO_TABLE);
		
	}
	
	/**
	 * Clearing mInstance means anyone still holding the old reference has a closed database.
	 */
	public synchronized void close(){
		if(newsDB != null && newsDB.isOpen()){
			newsDB.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		if(mInstance != null)
		{
			mInstance = null;
		}
	}
	
	public synchronized void setBaseUrl(String url)
	{
		baseUrl = url;
	}
	
	/**
	 * Inserts one row per channel in list order. A failed row is logged and skipped, and the loop
	 * goes on with the rest. A null or empty list writes nothing.
	 */
	public synchronized void create(List<NrcObjChannel> channelList)
	{
		if ((channelList != null) && (channelList.size() != 0)) {
			
			int num = channelList.size();
			for(int i = 0; i < num; i++)
			{
				NrcObjChannel channel = channelList.get(i);
				
				long chid = channel.getId();
				String chname = channel.getName();
				String chname_s = channel.getShortName();
				String chtype = channel.getChannelType();
				// For example, a base of "img/" and a logo path of "ch1.png" are stored as
				// "img/ch1.png".
				String churl = baseUrl + channel.getLogoPath();
				long chnumber = channel.getChannelNumber();
				long chhid = channel.getHundreds();
				long chdid = channel.getDecades();
				long chlid = channel.getUnits();
				
				ContentValues values = new ContentValues();
				values.put("ID", chid);
				values.put("NAME", chname);
				values.put("NAME_S", chname_s);
				values.put("TYPE", chtype);
				values.put("URL", churl);
				values.put("CHNUMBER", chnumber);
				values.put("HID", chhid);
				values.put("DID", chdid);
				values.put("LID", chlid);
				
				if (newsDB.insert(CHANNELINFO_TABLE, null, values) == -1) {     //插入出错
					Log.d("ControllerChannelInfoHelper", "insert row return error.");
				}
			}
		}
		else
		{
			Log.d("ControllerChannelInfoHelper", "channel list is null.");
		}
		
	}
	
	/**
	 * Returns the rows in whatever order the query yields, since no ORDER BY is given. It returns
	 * an empty list, never null, when the table has no rows.
	 */
	public synchronized  ArrayList<ControllerChannelInfo> getAllChannelInfo()
	{
		ArrayList<ControllerChannelInfo> chinfoList = new ArrayList<ControllerChannelInfo>();
		ControllerChannelInfo chinfo;
		Cursor cursor = newsDB.query(CHANNELINFO_TABLE, ControllerChannelInfoColumn.CHSET, null, null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
				
				chinfo = new ControllerChannelInfo();
				
				// Reads by position 0 to 8, so this depends on CHSET listing ID, NAME, NAME_S,
				// TYPE, URL, CHNUMBER, HID, DID and LID in that order.
				long chid = cursor.getLong(0);
				String chname = cursor.getString(1);
				String chname_s = cursor.getString(2);
				String chtype = cursor.getString(3);
				String churl = cursor.getString(4);
				long chnumber = cursor.getLong(5);
				long chhid = cursor.getLong(6);
				long chdid = cursor.getLong(7);
				long chlid = cursor.getLong(8);
				
				chinfo.setId(chid);
				chinfo.setName(chname);
				chinfo.setName_s(chname_s);
				chinfo.setType(chtype);
				chinfo.setUrl(churl);
				chinfo.setChnumber(chnumber);
				chinfo.setChhid(chhid);
				chinfo.setChdid(chdid);
				chinfo.setChlid(chlid);
								
				chinfoList.add(chinfo);			
			}
		}
		cursor.close();
		
		return chinfoList;
		
	}
	
	/**
	 * Returns true only when exactly one row changed. An unknown id changes 0 rows and gives
	 * false.
	 */
	public synchronized boolean updateChannelInfoUrl(long id, String url)
	{
		String where = "ID=" + id;
		
		ContentValues values = new ContentValues();
		values.put("URL", url);

		int result = newsDB.update(CHANNELINFO_TABLE, values, where, null);// 返回值-修改成功的数量
		
		return result==1;    //返回值为“受影响的行数”，等于1即修改成功
	}
	
	public synchronized boolean updateChannelInfoUrl(long id, long hid, long did, long lid)
	{
		String where = "ID=" + id;
		
		ContentValues values = new ContentValues();
		values.put("HID", hid);
		values.put("DID", did);
		values.put("LID", lid);
		// Rebuilds the channel number from its digits, for example hid 1, did 2 and lid 3 give 100
		// + 20 + 3 = 123. This keeps CHNUMBER matching the digit columns.
		long channelnumber = hid * 100 + did * 10 + lid;
		values.put("CHNUMBER", channelnumber);

		int result = newsDB.update(CHANNELINFO_TABLE, values, where, null);// 返回值-修改成功的数量
		
		return result==1;    //返回值为“受影响的行数”，等于1即修改成功
	}
	
	/**
	 * When no row has this id, it returns a ControllerChannelInfo with default field values rather
	 * than null.
	 */
	public synchronized ControllerChannelInfo getChannelInfo(long id)
	{
		ControllerChannelInfo chinfo = new ControllerChannelInfo();
		
		String where = "ID=" + id;
		Cursor cursor = newsDB.query(CHANNELINFO_TABLE, ControllerChannelInfoColumn.CHSET, where, null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
				
				long chid = cursor.getLong(0);
				String chname = cursor.getString(1);
				String chname_s = cursor.getString(2);
				String chtype = cursor.getString(3);
				String churl = cursor.getString(4);
				long chnumber = cursor.getLong(5);
				long chhid = cursor.getLong(6);
				long chdid = cursor.getLong(7);
				long chlid = cursor.getLong(8);
				
				chinfo.setId(chid);
				chinfo.setName(chname);
				chinfo.setName_s(chname_s);
				chinfo.setType(chtype);
				chinfo.setUrl(churl);
				chinfo.setChnumber(chnumber);
				chinfo.setChhid(chhid);
				chinfo.setChdid(chdid);
				chinfo.setChlid(chlid);
		}
		cursor.close();
		return chinfo;
		
	}
	
	/**
	 * Removes every channel row and returns true when at least one row was deleted.
	 */
	public synchronized boolean delete()
	{
		int ret = newsDB.delete(CHANNELINFO_TABLE, null, null);
		return ret > 0;
	}
	
}
