/*
 * Wraps the booking endpoints. The query methods build the request string by hand, fetch it
 * through UserBookJsonHelper, and fall back to the empty list they created when conversion throws.
 * The friend query uses GetFriendJsonObject, which yields a JSONObject rather than a CommonObj,
 * and passes it to the JSONObject overload of toUserBooks. The two write methods hand a
 * UserProgramInfo straight to the helper's post methods.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.entity.UserProgramInfo;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserBook;
import com.star.yytv.model.net.UserBookJsonHelper;

import java.util.ArrayList;

public class UserBookProgramDao {
     /**
      * Shared query base. getBookPrograms adds a userid filter to it, and getBookProgUsers adds
      * program filters.
      */
     private final String URL="http://www.tvguide.example:8080/yytv/UserBooks/jquery?";//userid=
     public UserBookProgramDao(){
       
     }
     /***
      * 得到预约的节目
      * @param userId
      * @return
      */
     public ArrayList<UserBook> getBookPrograms(String userId){
       String url =URL+"userid="+userId;
       CommonObj commonObj = UserBookJsonHelper.GetJsonObject(url);
       ArrayList<UserBook> userBooks = new ArrayList<UserBook>();
       try {
         userBooks = UserBookJsonHelper.toUserBooks(commonObj);
       } catch (Exception e) {
         e.printStackTrace();
       }
       return userBooks;
     }
     
     /***
      * 获得好友正在预约的节目
      * @param userId
      * @param maxBookId
      * @return
      */
     public ArrayList<UserBook>  getFriendBookPrograms(String userId,int maxBookId){
       String url ="http://www.tvguide.example:8080/yytv/UserBooks/getFriendActivities?";
       url=url+"userid="+userId;
       // maxBookId is sent as lastid, so 57 gives lastid=57.
       JSONObject jsonObject = UserBookJsonHelper.GetFriendJsonObject(url+"&lastid="+maxBookId);
       ArrayList<UserBook> userBooks = new ArrayList<UserBook>();
       try {
        
         userBooks = UserBookJsonHelper.toUserBooks(jsonObject);
       } catch (Exception e) {
         e.printStackTrace();
       }
       return userBooks;
     }
     
     /****
      *节目获得预定的用户 
      * @param programId
      * @param programtype
      * @param beginat
      * @param count
      * @return
      */
     public ArrayList<TvUser> getBookProgUsers(int programId,int programtype,int beginat,int count){
       String url =URL;
       // Parameters are appended in the order programid, programtype, beginat, count. Arguments 5,
       // 1, 0, 20 give programid=5&programtype=1&beginat=0&count=20.
       url=url+"programid="+programId;
       url=url+"&programtype="+programtype;
       url=url+"&beginat="+beginat;
       CommonObj comObj = UserBookJsonHelper.GetJsonObject(url+"&count="+count);
       ArrayList<TvUser> users= new ArrayList<TvUser>();
        try {
          users= UserBookJsonHelper.getBookUser(comObj);
        } catch (Exception e) {
          e.printStackTrace();
        }
      return users;     
     }
     
     /***
      * 客户端取消预约接口
      * @param user_Management
      */
     public void doCompleteBookProgram(UserProgramInfo user_Management){
       // No result from the post is passed back to the caller.
       UserBookJsonHelper.postComplete(user_Management);
     }
     
     /***
      * 预约节目
      * @param user_Management
      */
     public int doBookProgram(UserProgramInfo user_Management){
       // Returns the helper's int result unchanged.
       return UserBookJsonHelper.postBookData(user_Management); 
     }
}
