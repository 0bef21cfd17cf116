/*
 * Links service accounts to weibo accounts through UserMicroblogJsonHelper. Binding posts a new
 * UserMicroblog, getWeibo finds the binding for a service user, getMicroYyuser finds the service
 * user for a weibo id, and checkMicroYyusers checks a list of weibo names in one post. getWeibo
 * returns a blank UserMicroblog when nothing matches. getMicroYyuser returns a blank TvUser when
 * parsing throws.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserJsonHelper;
import com.star.yytv.model.net.UserMicroblog;
import com.star.yytv.model.net.UserMicroblogJsonHelper;

import java.util.ArrayList;

public class UserMicroblogDao {

  public UserMicroblogDao(){
  }
  public boolean doBindWeibo(String userName,String weiboUserId,String yytvUserId){
    UserMicroblog userMicroblog= new UserMicroblog();
    // yytvUserId must be an int string, or parseInt throws before anything is posted.
    userMicroblog.setUser_id(Integer.parseInt(yytvUserId));
    userMicroblog.setAccount_name(userName);
    userMicroblog.setAccount_id_str(weiboUserId);
    
    String url="http://www.tvguide.example:8080/yytv/UserMicroblogs/jadd";
    UserMicroblogJsonHelper.postUserMicroblogs(url, userMicroblog);
    // Returns true once the post call returns. The post's outcome is not examined here.
    return true;
  }
  
  public UserMicroblog getWeibo(int yyTvUserId){
    UserMicroblog userMicroblog = new UserMicroblog();
    String url="http://www.tvguide.example:8080/yytv/UserMicroblogs/jquery?";
    // The request goes through UserJsonHelper.GetJsonObject, while parsing uses
    // UserMicroblogJsonHelper.
    CommonObj commonObj = UserJsonHelper.GetJsonObject(url+"userid="+yyTvUserId);
    ArrayList<UserMicroblog> userMicroblogs = new ArrayList<UserMicroblog>();
    try {
      userMicroblogs = UserMicroblogJsonHelper.toUserMicroblogs(commonObj);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (userMicroblogs!=null && userMicroblogs.size()>0){
      for(int i=0;i<userMicroblogs.size();i++){
        // Only a record whose user id equals the requested one is taken. Asking for 12 skips a
        // returned record for 13.
        if (userMicroblogs.get(i).getUser_id()==yyTvUserId){
          userMicroblog=userMicroblogs.get(i);
          break;
        }
      }
    }
    return userMicroblog;
  }
  /*
   * 根据微博id查询的绑定的用户
   */
  public TvUser getMicroYyuser(String weiboUserId) {
    // mbtype is fixed at 1 here. checkMicroYyusers likewise passes 1 to the helper.
    String url="http://www.tvguide.example:8080/yytv/UserMicroblogs/jget?mbtype=1";
    url=url+"&mbidstr="+weiboUserId;
    TvUser tvUser=new TvUser();
    JSONObject comObj=UserMicroblogJsonHelper.JGetJsonObject(url);
    try {
      tvUser=UserMicroblogJsonHelper.getYytvUser(comObj);
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return tvUser;
  }
  /*
   * 根据微博好友信息查询用户
   */
  public ArrayList<UserMicroblog> checkMicroYyusers(ArrayList<String> weiboNames){
    String url="http://www.tvguide.example:8080/yytv/UserMicroblogs/jgetUsersByName";
    // Returns the helper's list directly, with no exception handling in this method.
    return UserMicroblogJsonHelper.checkMicoUsers(url, 1, weiboNames);
  }
  
    
}
