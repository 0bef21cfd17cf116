/*
 * Holds one microblog account record tied to a person: its own id, the person id, a type code, the
 * account id in numeric and text form, a name, a description, a link and an avatar link. The class
 * only stores values through plain getters and setters, and PersonMicroblogJsonHelper fills it
 * from JSON and posts it to the server.
 */
package com.star.yytv.model.net;

public class PersonMicroblog {
	//	微博信息
	private int id;
	private int person_id; 
	private int mb_type;					//微博类型
	/**
	 * postPersonMicroblogs sends this and account_id_str side by side, this one as a decimal
	 * string, so an unset value goes out as 0.
	 */
	private long account_id_int;			//微博ID
	private String account_id_str;
	private String account_name;			//名称
	private String account_desc;			//描述
	private String account_url;				//链接地址
	private String profile_image_url;		//头像链接地址

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPerson_id() {
		return person_id;
	}
	public void setPerson_id(int person_id) {
		this.person_id = person_id;
	}
	public int getMb_type() {
		return mb_type;
	}
	public void setMb_type(int mb_type) {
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
