/*
 * Read-only record of a star follow, filled once from a JSON object and exposed only through
 * getters.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

/**
 * A user's follow of a star, a row of "UserFollowstars".
 */
public class UserFollowStar {
	private int user_id;
	private int person_id;
	private String person_name;
	private String description;

	/**
	 * Both ids come as strings and go through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public UserFollowStar(JSONObject json) throws JSONException {
		this.user_id = Integer.parseInt(json.getString("user_id"));
		this.person_id = Integer.parseInt(json.getString("person_id"));
		this.person_name = json.getString("person_name");
		this.description = json.getString("description");
	}

	public int getUser_id() {
		return user_id;
	}

	public int getPerson_id() {
		return person_id;
	}

	public String getPerson_name() {
		return person_name;
	}

	public String getDescription() {
		return description;
	}
}
