package com.star.weibo4j.model;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A status (microblog post), with the status it forwards if any.
 */
public class Status implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private Date createdAt;
	private String text;
	private User user;
	private Status retweetedStatus;

	public Status(JSONObject json) throws JSONException {
		id = Long.parseLong(json.getString("id"));
		createdAt = parseDate(json.getString("created_at"));
		text = json.getString("text");
		user = new User(json.getJSONObject("user"));
		Object retweeted = json.get("retweeted_status");
		if (retweeted instanceof JSONObject) {
			retweetedStatus = new Status((JSONObject) retweeted);
		}
	}

	/**
	 * "created_at" is given as e.g. "Tue May 31 17:46:55 +0800 2011"; null when it does not parse.
	 */
	static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public long getId() {
		return id;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getText() {
		return text;
	}

	public User getUser() {
		return user;
	}

	/** The forwarded status, or null. */
	public Status getRetweetedStatus() {
		return retweetedStatus;
	}
}
