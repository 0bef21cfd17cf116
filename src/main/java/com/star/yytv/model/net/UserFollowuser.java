/*
 * Holds one user-follows-user link: the follower's id and name and the followed user's id and
 * name, all filled through setters.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

/**
 * 关注用户
 */
public class UserFollowuser {

	private String user_name;
	/**
	 * The ids are long here, while the other records use int ids.
	 */
	private long id;
	private long user_id;
	private long followeduser_id;
	private String followeduser_name;

	public UserFollowuser() {

	}

	/**
	 * Reads nothing from json, so an object built this way has zero ids and null names just like
	 * one from the no-argument constructor.
	 */
	public UserFollowuser(JSONObject json) throws JSONException {

	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getFolloweduser_id() {
		return followeduser_id;
	}

	public void setFolloweduser_id(long followeduser_id) {
		this.followeduser_id = followeduser_id;
	}

	public String getFolloweduser_name() {
		return followeduser_name;
	}

	public void setFolloweduser_name(String followeduser_name) {
		this.followeduser_name = followeduser_name;
	}

}
