/*
 * A programme column with no data of its own, whose two constructors hand everything to
 * ProgBaseInfo.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class ProgColumn extends ProgBaseInfo {
	public ProgColumn() {
	}

	public ProgColumn(JSONObject json) throws JSONException {
		super(json);
	}
}
