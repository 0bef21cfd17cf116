/*
 * Reads a user's friends and creates or removes follow links through UserFollowuserJsonHelper. The
 * friend query takes a numeric user id and returns the parsed TvUser list, or the empty list it
 * created if parsing throws.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserFollowuserJsonHelper;

import java.util.ArrayList;

public class UserFollowUserDao {
  /*
   * 查询得到我的好友：关注别人和被别人关注
   */
   /**
    * 
    * @param tvUserId 查询谁的好友
    */
  public ArrayList<TvUser> getYyFriendUsers(long tvUserId) {
    String url="http://www.tvguide.example:8080/yytv/UserFollowusers/jquery?";
    CommonObj comObj = UserFollowuserJsonHelper.GetJsonObject(url+"userid="+tvUserId);
    ArrayList<TvUser> users= new ArrayList<TvUser>();
     try {
      users= UserFollowuserJsonHelper.toTvUsers(comObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return users;
    
    
  }
  
  
  public void createFriendshipByUserid(TvUser user_Management){
    UserFollowuserJsonHelper.postUserFollowuser(user_Management);
  }
  
  
  /***
   * 
   * @param user_Managements
   */
  public void createFriendshipByUserid(TvUser[] user_Managements){
     // Each user is posted separately and a failure is only printed, so one exception does not
     // stop the rest. An empty array sends nothing.
     for(int i=0; i<user_Managements.length;i++){
        try{
          UserFollowuserJsonHelper.postUserFollowuser(user_Managements[i]);
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    }
  /***
   * 取消关注
   * @param user_Management
   */
  public void destroyFriendship(TvUser user_Management){
    // Passes the user to the helper's delete call. Nothing is returned.
    UserFollowuserJsonHelper.delUserFollowuser( user_Management);
   
}

}
