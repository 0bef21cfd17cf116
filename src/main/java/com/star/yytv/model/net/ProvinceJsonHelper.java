/*
 * Converts a response array into Province objects, one per element, each built from the object
 * under that element's "Province" key.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.util.ArrayList;

public class ProvinceJsonHelper extends AbstractJsonHelper {

	public static ArrayList<Province> toProvinces(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<Province> provinces = new ArrayList<Province>();
		
		// Stops at the smaller of nums and the array length; a bad element throws JSONException
		// and no list is returned.
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)
		{
			JSONObject categoryJsonObject = ((JSONObject)jsonDatas.getJSONObject(i).get("Province"));
			Province categoryInfo = new Province(categoryJsonObject);
			provinces.add(categoryInfo);
		}
		
		return provinces;
	}
}
