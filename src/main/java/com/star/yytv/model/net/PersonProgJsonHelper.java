/*
 * Turns a CommonObj's array of records, each wrapped under the key PersonProg, into a list of
 * PersonProg objects.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PersonProgJsonHelper extends AbstractJsonHelper
{
	public static ArrayList<PersonProg> toPersonProgs(CommonObj comObj) throws JSONException
	{
		SimpleDateFormat smp=new SimpleDateFormat("yyyyMMdd");
		int nums = comObj.getObjnums();
		JSONArray ja = comObj.getJsonDatas();
		ArrayList<PersonProg> list = new ArrayList<PersonProg>();
		// Limited by both the declared count and the array length, and each record is parsed by
		// the PersonProg JSON constructor, so one bad record throws and no list is returned.
		for(int i = 0; i < nums && i < ja.length(); i++)
		{
	        JSONObject json = (JSONObject) ja.getJSONObject(i).get("PersonProg");
	        PersonProg pp = new PersonProg(json);
	        list.add(pp);
		}
		return list;
	}
}
