/*
 * Fetches the user activity records for one date and converts them with User_activityJsonHelper,
 * returning an empty list when the conversion throws.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.User_activity;
import com.star.yytv.model.net.User_activityJsonHelper;

import java.util.ArrayList;

public class UserActivityDao {
  /**
   * Base query address. getUserActivity appends date= and the caller's string without encoding.
   */
  private final String URL="http://www.tvguide.example:8080/yytv/useractivity/jquery?";
  
  public ArrayList<User_activity> getUserActivity(String sDate){
    String url =URL+"date="+sDate;
    CommonObj commonObj = User_activityJsonHelper.GetJsonObject(url);
    ArrayList<User_activity> userActivtys = new ArrayList<User_activity>();
    try {
      userActivtys = User_activityJsonHelper.toUserActivitys(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userActivtys;
  }

  public void setUserActivitys(User_activity user_activity){

  }

}
