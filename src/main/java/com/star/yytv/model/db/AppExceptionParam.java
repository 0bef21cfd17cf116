/*
 * Holds one exception log row: its id, its text and its time in milliseconds as stored by
 * AppExceptionHelper.
 */
package com.star.yytv.model.db;

public class AppExceptionParam {
	public int id;
	public String exception;
	public long curTime;
}
