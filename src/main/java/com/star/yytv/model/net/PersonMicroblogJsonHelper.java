/*
 * Turns server JSON into PersonMicroblog objects and posts one PersonMicroblog to the server as a
 * form. Parsing takes a CommonObj, which supplies a count and an array of wrapped records. Posting
 * builds a UTF-8 form body, runs one POST on a new HTTP client and shuts that client down
 * afterwards. Neither method reports the server result to its caller.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PersonMicroblogJsonHelper extends AbstractJsonHelper {
	public static ArrayList<PersonMicroblog> toPersonMicroblogs(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray ja = comObj.getJsonDatas();
		ArrayList<PersonMicroblog> list = new ArrayList<PersonMicroblog>();
		// Stops at the smaller of the declared count and the array length, so a count of 5 with 3
		// elements gives 3 objects, and a count of 0 gives an empty list.
		for (int i = 0; i < nums && i < ja.length(); i++) {
			PersonMicroblog pm = new PersonMicroblog();
			// Each element must be an object that wraps the record under the key PersonMicroblogs,
			// and a missing key or an element that is not an object throws.
			JSONObject json = (JSONObject) ja.getJSONObject(i).get("PersonMicroblogs");
			// Only id and person_id are read, both as strings parsed to int, so every other field
			// keeps its default of 0 or null.
			pm.setId(Integer.parseInt(json.getString("id")));
			pm.setPerson_id(Integer.parseInt(json.getString("person_id")));
		    list.add(pm);
		}
		return list;
	}
	
	/**
	 * Returns nothing, and every exception, whether from the network or from JSON, is caught and
	 * printed instead of reaching the caller.
	 */
	public static void postPersonMicroblogs(String url, PersonMicroblog pm) {
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("person_id", String.valueOf(pm.getPerson_id())));
			nameValuePairs.add(new BasicNameValuePair("mb_type", String.valueOf(pm.getMb_type())));

			nameValuePairs.add(new BasicNameValuePair("account_id_str", pm.getAccount_id_str()));
			nameValuePairs.add(new BasicNameValuePair("account_id_int", String.valueOf(pm.getAccount_id_int())));

			nameValuePairs.add(new BasicNameValuePair("account_name", pm.getAccount_name()));
			nameValuePairs.add(new BasicNameValuePair("account_desc", pm.getAccount_desc()));
			nameValuePairs.add(new BasicNameValuePair("account_url", pm.getAccount_url()));
			nameValuePairs.add(new BasicNameValuePair("profile_image_url", pm.getProfile_image_url()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response;
			response = httpClient.execute(httpPost);
			Integer retCode ;

			// The body is read only on HTTP 200, and any other status ends the call without
			// parsing.
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				JSONObject rjson = new JSONObject(builder.toString());
				JSONObject briefObject = (JSONObject) rjson.get("brief");
				retCode = (Integer) briefObject.get("retcode");

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike and releases the client's connections, and
			// because the client is created for each call, none is reused.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
