/*
 * Names the columns of the protocol table. Each *_COLUMN index matches that column's position in
 * PROTOCOLSET, which getProtocol relies on when it reads values by index.
 */
package com.star.yytv.model.db;

import android.provider.BaseColumns;

public class BluetoothProtocolColumn implements BaseColumns{

	/**
	 * Maps to Android's "_id" name and serves as the table's integer primary key.
	 */
	public static final String ID = "_id";
	public static final String TYPE = "TYPE";
	public static final String PROTOCOLID = "PROTOCOLID";
	public static final String SUBPROTOCOLID = "SUBPROTOCOLID";
	public static final String DATA="DATA";
	
	public static final int ID_COLUMN = 0;
	public static final int TYPE_COLUMN = 1;
	public static final int PROTOCOLID_COLUMN = 2;
	public static final int SUBPROTOCOLID_COLUMN = 3;
	public static final int DATA_COLUMN=4;
	
	public static final String[] PROTOCOLSET = {
		BluetoothProtocolColumn.ID,
		BluetoothProtocolColumn.TYPE,
		BluetoothProtocolColumn.PROTOCOLID,
		BluetoothProtocolColumn.SUBPROTOCOLID,
		BluetoothProtocolColumn.DATA};
}
