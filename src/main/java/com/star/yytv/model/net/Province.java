package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.Serializable;

/**
 * A province, built from a "Province" JSON record; passed between screens in an Intent.
 */
public class Province implements Serializable {
	private int id;
	private String name;

	public Province() {
	}

	public Province(JSONObject json) throws JSONException {
		this.id = Integer.parseInt(json.getString("id"));
		this.name = json.getString("name");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
