package com.star.weibo4j.model;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

/**
 * The result of signing in: the token for later calls and the signed-in user's id.
 */
public class AccessToken {
	private String token;
	private String uid;

	public AccessToken(JSONObject json) throws JSONException {
		token = json.getString("access_token");
		uid = json.getString("uid");
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
