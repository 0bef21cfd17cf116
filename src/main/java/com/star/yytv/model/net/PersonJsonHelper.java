/*
 * Converts the data array of a CommonObj into Person objects, one for each element's Person
 * object, stopping at the smaller of the stated count and the array length.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.util.ArrayList;

public class PersonJsonHelper extends AbstractJsonHelper {


	/**
	 * 
	 * Json数组转持久化
	 * 
	 * @param comObj
	 *            含JSON数组的返回数据
	 * @return ArrayList<Person> 人物列表
	 * @throws JSONException
	 */
	public static ArrayList<Person> toPersons(CommonObj comObj)
			throws JSONException {
		int objnums = comObj.getObjnums();
		JSONArray unit_datas = comObj.getJsonDatas();
		ArrayList<Person> persons = new ArrayList<Person>();


			// A count of 0 or less skips the loop, and the result is then an empty list; a null
			// data array with a positive count throws NullPointerException.
			for (int i = 0; (i < objnums && i < unit_datas.length()); i++) {
				JSONObject myjsonObj1 = unit_datas.getJSONObject(i);
				JSONObject channelObj = (JSONObject) myjsonObj1.get("Person");
				Person p = new Person(channelObj);
				persons.add(p);
			}

		return persons;
	}

}
