/*
 * Queries a remote service about what users watch: a user's own watched programs, friends'
 * activity after a given id, and the users who watched a program. It also reports a finished
 * watch. Each query builds a GET URL, fetches it through UserWatchProgramJsonHelper and converts
 * the reply. A conversion exception is printed and an empty list is returned.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserWatchProgram;
import com.star.yytv.model.net.UserWatchProgramJsonHelper;

import java.util.ArrayList;

/**
 * User watched program list
 */
public class UserWatchPrgramDao {

	/**
	 * user watched program query interface
	 */
	private final String URL="http://www.media-host.example:8080/yytv/UserWatchprograms/jquery?";
	
	public UserWatchPrgramDao() {
		
	}
	
	public ArrayList<UserWatchProgram>  getWatchPrograms(String userid){
		// URL already ends with '?', so the first parameter goes straight after it.
		String url=URL+"userid="+userid;
		CommonObj obj=UserWatchProgramJsonHelper.GetJsonObject(url);
		ArrayList<UserWatchProgram> infos=new ArrayList<UserWatchProgram>();
		try
		{
			infos= UserWatchProgramJsonHelper.toUserWatchPrograms(obj);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return infos;
	}
	
	public ArrayList<UserWatchProgram>  getFriendWatchPrograms(String userid,int maxWatchId){
		String url="http://www.media-host.example:8080/yytv/UserWatchprograms/getFriendActivities?";
		url=url+"userid="+userid;
		
		// Uses a separate fetch that returns a JSONObject, then the JSONObject form of
		// toUserWatchPrograms. userid 7 and maxWatchId 100 give
		// "...getFriendActivities?userid=7&lastid=100".
		JSONObject obj=UserWatchProgramJsonHelper.GetFriendJsonObject(url+"&lastid="+maxWatchId);
		ArrayList<UserWatchProgram> infos=new ArrayList<UserWatchProgram>();
		try
		{
			infos= UserWatchProgramJsonHelper.toUserWatchPrograms(obj);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return infos;
	}
	
	public ArrayList<TvUser> getWatchProgUsers(int programid,int programtype,int beginat,int count){
		// Uses the same endpoint as getWatchPrograms, but sends program parameters instead of a
		// userid. beginat and count are passed through unchanged, for example
		// "...programid=3&programtype=1&beginat=20&count=10".
		String url=URL+"programid="+programid;
		url=url+"&programtype="+programtype;
		url=url+"&beginat="+beginat;
		CommonObj obj=UserWatchProgramJsonHelper.GetJsonObject(url+"&count="+count);
		ArrayList<TvUser> ls=new ArrayList<TvUser>();
		try
		{
			ls=UserWatchProgramJsonHelper.getWatchUser(obj);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ls;
	}
	
	/**
	 * Nothing is caught here, so any exception from the post reaches the caller.
	 */
	public void doCompleteWatchProgram(UserProgramInfo userProgramInfo) {
		UserWatchProgramJsonHelper.postComplete(userProgramInfo);
	}
	
}
