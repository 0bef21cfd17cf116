/*
 * Movie program with no fields of its own; the JSON constructor passes the object straight to
 * ProgBaseInfo's JSON constructor.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

public class ProgMovie extends ProgBaseInfo{
	public ProgMovie()
	{
		
	}
	public ProgMovie(JSONObject movieJsonObjStr) throws JSONException {
		super(movieJsonObjStr);
	}
	
}
