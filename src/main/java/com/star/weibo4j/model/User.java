/*
 * Holds a microblog user read once from a JSON object; the constructor copies each field and the
 * getters only return them.
 */
package com.star.weibo4j.model;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.Serializable;

/**
 * A microblog user as the API returns it (users/show, friendships/*, and the "user" of statuses
 * and comments).
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String screenName;
	private String profileImageUrl;
	private int friendsCount;
	private int statusesCount;
	private int followersCount;

	public User(JSONObject json) throws JSONException {
		// getString never fails on a missing key, so a missing id, name, screen name or image URL
		// becomes "".
		id = json.getString("id");
		name = json.getString("name");
		screenName = json.getString("screen_name");
		profileImageUrl = json.getString("profile_image_url");
		// The counts go through getInt: a JSON number is truncated to int and a numeric string is
		// parsed, while a missing or non-numeric value throws JSONException, so every count is
		// required.
		friendsCount = json.getInt("friends_count");
		statusesCount = json.getInt("statuses_count");
		followersCount = json.getInt("followers_count");
	}

	/** The numeric user id as text. */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public int getStatusesCount() {
		return statusesCount;
	}

	public int getFollowersCount() {
		return followersCount;
	}
}
