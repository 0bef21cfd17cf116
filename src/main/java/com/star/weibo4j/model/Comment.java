/*
 * Builds a comment from one API JSON object, with its author and the commented status parsed as
 * nested User and Status objects.
 */
package com.star.weibo4j.model;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a status.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private Date createdAt;
	private String text;
	private User user;
	private Status status;

	public Comment(JSONObject json) throws JSONException {
		// A missing id reads as "", so parseLong throws NumberFormatException rather than
		// JSONException.
		id = Long.parseLong(json.getString("id"));
		createdAt = Status.parseDate(json.getString("created_at"));
		text = json.getString("text");
		user = new User(json.getJSONObject("user"));
		// A missing or non-object "status" throws JSONException.
		status = new Status(json.getJSONObject("status"));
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

	/** The status commented on. */
	public Status getStatus() {
		return status;
	}
}
