/*
 * Handles user accounts: reading the logged-in user from SharedPreferences, registering users, and
 * looking users up by nickname and password. createUser builds a TvUser and passes it to doReg.
 * doReg posts it and returns the helper's string result, which createUser hands back as the new
 * user id. getUser and getAllUser send the same query. getUser then keeps the first exact nickname
 * match and returns a blank TvUser when there is none.
 */
package com.star.yytv.model.dao;

import android.content.SharedPreferences;

import com.star.yytv.model.net.CommonObj;
import com.star.yytv.model.net.TvUser;
import com.star.yytv.model.net.UserJsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;

public class UserDao {
	public UserDao(){

	}
	/**
	 * 获得当前登录用户信息
	 * @return tvUser
	 */
	public TvUser getTvUser(SharedPreferences sp){
	  TvUser tvUser= new TvUser();
	  // Missing keys read as empty strings. The id is set only when it is non-blank, so with
	  // nothing stored the result has the default id and an empty nickname. A stored id must parse
	  // as an int, or parseInt throws.
	  String yytvUserId=sp.getString("yytvUserId", "");
    String yytvNickName=sp.getString("yytvNickName", "");     
    if (yytvUserId!=null && yytvUserId.trim().length()>0) 
      tvUser.setId(Integer.parseInt(yytvUserId));
    tvUser.setNickname(yytvNickName);
	  
	  return tvUser;
	}
	
	/**
	 * 用户注册接口
	 * @param tvUser
	 * @return
	 */
	public String doReg( TvUser tvUser){
		String url="http://www.tvguide.example:8080/yytv/users/jadd";
		return UserJsonHelper.postUser(url, tvUser);
	}
	/*
	 * 创建一个新用户
	 */
	public String createUser(String userName,String weiboId){
	 // The nickname is the given name plus an @sina suffix, so tom becomes tom@sina. The weibo id
	 // is stored in the email field.
	 String nickname =userName+"@sina";
	 TvUser tvUser= new TvUser(); 
    tvUser.setNickname(nickname);
    // Long.toHexString treats the value as unsigned, so the password is 1 to 16 lowercase hex
    // digits, for example ff for 255.
    tvUser.setPassword(Long.toHexString(new SecureRandom().nextLong()));//每个账户各自的随机密码
    tvUser.setGender((short)1);
    tvUser.setEmail(weiboId);
    tvUser.setDetailaddress("");
    tvUser.setTruename(userName);
    String yytvUserId= doReg( tvUser);
    return yytvUserId;
	}
	
	/**
	 * 判断用户信息，登陆验证
	 * @param username
	 * @param passwd
	 * @return
	 */
	public TvUser getUser(String username,String passwd){
		String url="http://www.tvguide.example:8080/yytv/users/jquery?";
		// Both nickname and password are URL-encoded as UTF-8, so spaces and non-ASCII characters
		// are carried safely in the query string.
		url=url+"nickname="+encodeParam(username);
		CommonObj commonObj = UserJsonHelper.GetJsonObject(url+"&password="+encodeParam(passwd));
	    ArrayList<TvUser> users= new ArrayList<TvUser>();
	     try {
	       users= UserJsonHelper.toUsers(commonObj);
	     } catch (Exception e) {
	       e.printStackTrace();
	     }
	    TvUser user=new TvUser();
	    if (users!=null){
	    	if (users.size()>0){
	    		for (int i=0;i<users.size();i++){
	    			// Only an exact nickname match counts. The password the caller supplied is
	    			// copied onto the returned user.
	    			if (users.get(i).getNickname().equals(username) ) {
	    				user=users.get(i);
	    				user.setPassword(passwd);
	    				break;
	    			};
	    		}
	    	}
	    }
	    return user;
	  }
	
	private static String encodeParam(String value){
		// A null argument becomes the literal string null in the query.
		if (value==null) return String.valueOf(value);
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/****
	 * 获得所有的用户信息
	 * @param username
	 * @param passwd
	 * @return
	 */
	public ArrayList<TvUser> getAllUser(String username,String passwd){
		String url="http://www.tvguide.example:8080/yytv/users/jquery?";
		url=url+"nickname="+encodeParam(username);
		CommonObj commonObj = UserJsonHelper.GetJsonObject(url+"&password="+encodeParam(passwd));
	    ArrayList<TvUser> users= new ArrayList<TvUser>();
	     try {
	       users= UserJsonHelper.toUsers(commonObj);
	     } catch (Exception e) {
	       e.printStackTrace();
	     }    
	    return users;
	  }
}
