/*
 * Holds one person's id, name, description and profile image path, read once from a JSON object.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

/**
 * A person (actor, director), built from a "Person" JSON record.
 */
public class Person {
	private int id;
	private String name;
	private String description;
	private String profile_image_path;

	public Person() {
	}

	/**
	 * The id arrives as a string and goes through Integer.parseInt, so a non-numeric id throws
	 * NumberFormatException.
	 */
	public Person(JSONObject json) throws JSONException {
		this.id = Integer.parseInt(json.getString("id"));
		this.name = json.getString("name");
		this.description = json.getString("description");
		this.profile_image_path = json.getString("profile_image_path");
	}
}
