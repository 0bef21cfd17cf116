/*
 * Holds one userActivity row, with fields filled by UserActivityHelper.get.
 */
package com.star.yytv.model.db;

public class UserActivityParam {
	public int id;
	
	public String username;
	
	public int functionid;
	
	public String info;
	
	public int counter;
	
	public long onlinetime;
	
	public long curtime;
}
