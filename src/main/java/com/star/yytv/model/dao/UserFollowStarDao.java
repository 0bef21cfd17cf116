/*
 * Adds a followed star by posting a UserFollowStar, and lists a user's followed stars. The list
 * fetch sends the request with UserFollowChannelJsonHelper.GetJsonObject but parses it with
 * UserFollowStarJsonHelper.toUserFollowStars. It returns the empty list it created if parsing
 * throws.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.UserFollowChannelJsonHelper;
import com.star.yytv.model.net.UserFollowStar;
import com.star.yytv.model.net.UserFollowStarJsonHelper;

import java.util.ArrayList;

public class UserFollowStarDao {
  public  void    doFollowStar(UserFollowStar userFollowStar){
    String url="http://www.tvguide.example:8080/yytv/UserFollowstars/jadd";
    UserFollowStarJsonHelper.postFollowStar(url,userFollowStar);
  }
  
  public ArrayList<UserFollowStar>  getFollowStars(String userId) {
    ArrayList<UserFollowStar> userFollowStars = new ArrayList<UserFollowStar>();
    String url="http://www.tvguide.example:8080/yytv/UserFollowstars/jquery?";
    CommonObj comObj = UserFollowChannelJsonHelper.GetJsonObject(url+"userid="+userId);
    try {
      userFollowStars= UserFollowStarJsonHelper.toUserFollowStars(comObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userFollowStars;    
  }
}
