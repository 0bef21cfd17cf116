/*
 * Holds one user's linked microblog account as a plain bean, filled either through setters before
 * posting or from a server JSON object through the second constructor.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class UserMicroblog {
	private int id;//ID 
	private int user_id;	
	/**
	 * The JSON constructor does not read mb_type, so objects built from JSON report 1 until
	 * setMb_type is called.
	 */
	private short mb_type = 1;//微博类型
	private long account_id_int = 0;//微博Num ID 
	private String account_id_str;//微博ID 
	private String account_name;//微博昵称 
	private String account_desc = "";//关于自己
	private String account_url = "";//微博主页 
	private String profile_image_url = "";//微博头像 

	public UserMicroblog() {
	}
	
	/**
	 * Reads only id, user_id, account_name, account_desc and account_id_str; account_id_int,
	 * account_url and profile_image_url keep their defaults of 0 and empty text. id and user_id
	 * arrive as text and are parsed, so "7a" throws NumberFormatException.
	 */
	public UserMicroblog(JSONObject jobj)throws JSONException {
		this.id = Integer.parseInt(jobj.getString("id"));
		this.user_id = Integer.parseInt(jobj.getString("user_id"));
		this.account_name = jobj.getString("account_name");
		this.account_desc = jobj.getString("account_desc");
		this.account_id_str = jobj.getString("account_id_str");
	}	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public short getMb_type() {
		return mb_type;
	}

	public void setMb_type(short mb_type) {
		this.mb_type = mb_type;
	}

	public long getAccount_id_int() {
		return account_id_int;
	}

	public void setAccount_id_int(long account_id_int) {
		this.account_id_int = account_id_int;
	}

	public String getAccount_id_str() {
		return account_id_str;
	}

	public void setAccount_id_str(String account_id_str) {
		this.account_id_str = account_id_str;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount_desc() {
		return account_desc;
	}

	public void setAccount_desc(String account_desc) {
		this.account_desc = account_desc;
	}

	public String getAccount_url() {
		return account_url;
	}

	public void setAccount_url(String account_url) {
		this.account_url = account_url;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
