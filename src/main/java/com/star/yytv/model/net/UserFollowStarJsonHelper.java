/*
 * Turns a CommonObj array of "UserFollowStar" entries into UserFollowStar objects, and posts a
 * star-follow form to a URL the caller gives. Parsing stops at the smaller of the object count and
 * the array length. Posting builds its own client per call, swallows any exception and shuts the
 * client down in finally.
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

public class UserFollowStarJsonHelper extends AbstractJsonHelper {

	// 把json内容填充到userFollowStar数据里
	public static ArrayList<UserFollowStar> toUserFollowStars(CommonObj comObj)
			throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<UserFollowStar> userFollowStars = new ArrayList<UserFollowStar>();
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			JSONObject srcJsonObject = (JSONObject) jsonArray.getJSONObject(i);
			JSONObject userFollowStarJsonObject = (JSONObject) srcJsonObject
					.get("UserFollowStar");
			// Field parsing is left to the UserFollowStar JSON constructor; a failure there aborts
			// the whole list.
			UserFollowStar userFollowStar = new UserFollowStar(
					userFollowStarJsonObject);
			userFollowStars.add(userFollowStar);
		}
		return userFollowStars;
	}

	// 提交用户关注明星相关数据
	public static void postFollowStar(String url, UserFollowStar userFollowStar) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(userFollowStar.getUser_id())));
			nameValuePair.add(new BasicNameValuePair("person_id", String.valueOf(userFollowStar.getPerson_id())));
			nameValuePair.add(new BasicNameValuePair("person_name", userFollowStar.getPerson_name()));
			nameValuePair.add(new BasicNameValuePair("description", userFollowStar.getDescription()));
			
			// UTF-8 form encoding keeps non-ASCII star names and descriptions intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
			// A non-200 reply is dropped silently, and the method returns nothing either way.
			if (ret == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				JSONObject json = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) json.get("brief");
				Integer retcode = (Integer) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

}
