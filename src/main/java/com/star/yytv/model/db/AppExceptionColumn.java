/*
 * Names the columns of the exception log table. Each *_COLUMN index matches that column's position
 * in EXCEPTIONSET, so a cursor queried with that projection can be read by index.
 */
package com.star.yytv.model.db;

import android.provider.BaseColumns;

public class AppExceptionColumn implements BaseColumns{
	public static final String ID = "id";
	public static final String EXCEPTION = "exception";
	public static final String CURTIME = "curTime";
	
	public static final int ID_COLUMN = 0;
	public static final int EXCEPTION_COLUMN = 1;
	public static final int CURTIME_COLUMN = 2;
	
	public static final String[] EXCEPTIONSET = {
		AppExceptionColumn.ID,
		AppExceptionColumn.EXCEPTION,
		AppExceptionColumn.CURTIME};

}
