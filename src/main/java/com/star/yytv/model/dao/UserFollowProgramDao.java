/*
 * Reads and writes followed-program data through UserFollowProgramJsonHelper. The user's own list
 * and the friends' list are both parsed by toUserFollowPrograms. getFollowProgUsers maps a paged
 * program query to TvUser objects with getfollowUser. doFollowProgram posts a UserProgramInfo and
 * returns nothing. Each query returns the empty list it created when conversion throws.
 */
package com.star.yytv.model.dao;

import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserFollowProgram;
import com.star.yytv.model.net.UserFollowProgramJsonHelper;

import java.util.ArrayList;

public class UserFollowProgramDao {
   /**
    * Base query for the user's own followed programs.
    */
   private final String URL="http://www.tvguide.example:8080/yytv/UserWatchprograms/jquery?";
   public UserFollowProgramDao(){
    
   }
   
  public ArrayList<UserFollowProgram> getFollowPrograms(String userId) {
    String url =URL+"userid="+userId;
    CommonObj commonObj = UserFollowProgramJsonHelper.GetJsonObject(url);
    ArrayList<UserFollowProgram> UserFollowPrograms = new ArrayList<UserFollowProgram>();
    try {
      UserFollowPrograms = UserFollowProgramJsonHelper.toUserFollowPrograms(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return UserFollowPrograms;
  }
  
  /***
   * 得到好友所追看的节目
   * @param userId
   * @return
   */
  public ArrayList<UserFollowProgram> getFriendFollowPrograms(String userId){
    // lastid is fixed at 0, so every call sends lastid=0 whatever earlier calls returned.
    String last_id="0";//暂时为零
    // The friend and per-program queries use the UserFollowprograms path, whose case differs from
    // the path in the URL field.
    String url ="http://www.tvguide.example:8080/yytv/UserFollowprograms/getFriendActivities?";
    url=url+"userid="+userId;
    CommonObj commonObj = UserFollowProgramJsonHelper.GetJsonObject( url+"&lastid="+last_id);  
    ArrayList<UserFollowProgram> UserFollowPrograms = new ArrayList<UserFollowProgram>();
    try {
      UserFollowPrograms = UserFollowProgramJsonHelper.toUserFollowPrograms(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return UserFollowPrograms;
  }
  
  /***
   * 节目获得追看的用户
   * @param programId
   * @param programtype
   * @param beginat
   * @param count
   * @return
   */
  public ArrayList<TvUser> getFollowProgUsers(int programId,int programtype,int beginat,int count){
    String url ="http://www.tvguide.example:8080/yytv/UserFollowprograms/jquery?";
    // Same parameter order as the booking query: programid, programtype, beginat, then count.
    url=url+"programid="+programId;
    url=url+"&programtype="+programtype;
    url=url+"&beginat="+beginat;
   CommonObj comObj= UserFollowProgramJsonHelper.GetJsonObject(url+"&count="+count);
   ArrayList<TvUser> users= new ArrayList<TvUser>();
   try {
    users= UserFollowProgramJsonHelper.getfollowUser(comObj);
  } catch (Exception e) { e.printStackTrace(); }
   return users;
  }
  
  /***
   * 追看节目
   */
  
  public void  doFollowProgram(UserProgramInfo userProgramInfo){
     // No result comes back to the caller.
     UserFollowProgramJsonHelper.postUserFollowProgram(userProgramInfo);
  }

}
