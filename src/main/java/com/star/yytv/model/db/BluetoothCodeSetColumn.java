/*
 * Names the columns of the key code table. Each *_COLUMN index matches that column's position in
 * CODESET, so queries that project CODESET read values by these indexes.
 */
package com.star.yytv.model.db;

import android.provider.BaseColumns;

public class BluetoothCodeSetColumn implements BaseColumns{

	/**
	 * Uses Android's usual "_id" row id name. In BluetoothCodeSetHelper it forms the composite
	 * primary key together with TYPE.
	 */
	public static final String CODESETID = "_id";
	public static final String TYPE = "TYPE";
	public static final String PROTOCOLID = "PROTOCOLID";
	public static final String SUBPROTOCOLID = "SUBPROTOCOLID";
	public static final String KEYNAME="KEYNAME";
	public static final String KEYCODE="KEYCODE";
	
	public static final int ID_COLUMN = 0;
	public static final int TYPE_COLUMN = 1;
	public static final int PROTOCOLID_COLUMN = 2;
	public static final int SUBPROTOCOLID_COLUMN = 3;
	public static final int KEYNAME_COLUMN=4;
	public static final int KEYCODE_COLUMN=5;
	
	public static final String[] CODESET = {
		BluetoothCodeSetColumn.CODESETID,
		BluetoothCodeSetColumn.TYPE,
		BluetoothCodeSetColumn.PROTOCOLID,
		BluetoothCodeSetColumn.SUBPROTOCOLID,
		BluetoothCodeSetColumn.KEYNAME,
		BluetoothCodeSetColumn.KEYCODE};
}
