/*
 * Lists the column names of the userActivity table and their positions. Each *_COLUMN index
 * matches the name's place in USERACTIVITYSET, so a cursor queried with that projection can be
 * read by index.
 */
package com.star.yytv.model.db;

import android.provider.BaseColumns;

public class UserActivityColumn implements BaseColumns {
	
	public static final String ID = "id";
	public static final String USERNAME = "userName";
	public static final String FUNCTIONID = "functionId";
	public static final String INFO = "info";
	public static final String COUNTER = "counter";
	public static final String ONLINETIME = "onlineTime";
	public static final String CURTIME = "curTime";

	public static final int ID_COLUMN = 0;
	public static final int USERNAME_COLUMN = 1;
	public static final int FUNCTIONID_COLUMN = 2;
	public static final int INFO_COLUMN = 3;
	public static final int COUNTER_COLUMN = 4;
	public static final int ONLINETIME_COLUMN = 5;
	public static final int CURTIME_COLUMN = 6;

	/**
	 * The order here must stay in step with the *_COLUMN constants above.
	 */
	public final static String[] USERACTIVITYSET = new String[] {
		ID, USERNAME, FUNCTIONID, INFO, COUNTER, ONLINETIME, CURTIME
	};

}
