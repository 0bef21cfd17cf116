/*
 * Plain holder for one channel a user follows, filled from a JSON object or through setters. The
 * JSON constructor parses id, user_id, channel_id and status from their text forms and copies the
 * name and description; channel_name_short is never read from JSON, so it stays null until its
 * setter is called.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class UserFollowchannel {
	private int id;
	private int user_id;
	private int channel_id;
	private String channel_name;
	private String channel_name_short;
	private String description;
	/**
	 * Parsed with Integer.parseInt from the JSON text, so non-numeric text throws
	 * NumberFormatException.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserFollowchannel() {
	}

	/**
	 * Needs all six keys read below; a missing key throws JSONException.
	 */
	public UserFollowchannel(JSONObject json) throws JSONException {
		this.id = Integer.parseInt(json.getString("id"));
		this.user_id = Integer.parseInt(json.getString("user_id"));
		this.channel_id = Integer.parseInt(json.getString("channel_id"));
		this.channel_name = json.getString("channel_name");
		this.description = json.getString("description");
		this.status = Integer.parseInt(json.getString("status"));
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

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChannel_name_short() {
		return channel_name_short;
	}

	public void setChannel_name_short(String channel_name_short) {
		this.channel_name_short = channel_name_short;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
