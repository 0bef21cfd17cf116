/*
 * Carries one parsed response, an item count and the JSON data array, which stay 0 and null until
 * a helper sets them.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;

public class CommonObj {

	private int objnums = 0;

	private JSONArray jsonDatas;

	public int getObjnums() {
		return objnums;
	}

	public void setObjnums(int objnums) {
		this.objnums = objnums;
	}

	public JSONArray getJsonDatas() {
		return jsonDatas;
	}

	public void setJsonDatas(JSONArray jsonDatas) {
		this.jsonDatas = jsonDatas;
	}

}
