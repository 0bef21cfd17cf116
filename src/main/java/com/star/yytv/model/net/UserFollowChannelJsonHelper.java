/*
 * Turns follow-channel JSON into UserFollowchannel objects and posts follow, cancel and completion
 * requests over HTTP. Every posting method goes through postForBrief, which runs the POST on a
 * fresh DefaultHttpClient, reads the whole reply and returns its "brief" object. Only
 * postFollowChannel sends a form body and reads a value back from that brief; the other two post
 * to the URL as given and drop the result.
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

public class UserFollowChannelJsonHelper extends AbstractJsonHelper {

	// 把json内容填充到UserFollowchannel数据里
	public static ArrayList<UserFollowchannel> toUserFollowchannels(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<UserFollowchannel> userFollowchannels = new ArrayList<UserFollowchannel>();
		// Stops at whichever is smaller, the reported count or the array length: a count of 5 over
		// 3 entries yields 3 items, not an index error.
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			// Each array element wraps the actual record under a "UserFollowchannel" key.
			JSONObject userFollowchannelJsonObject = (JSONObject) jsonArray.getJSONObject(i).get("UserFollowchannel");
			userFollowchannels.add(new UserFollowchannel(userFollowchannelJsonObject));
		}
		return userFollowchannels;
	}

	// 提交要取消的关注频道, url 已带 id
	public static void postDelData(String url, UserFollowchannel userFollowchannel) {
		postForBrief(new HttpPost(url));
	}

	// 提交已完成的关注频道, url 已带 id 及 channelid
	public static void postComplete(String url, UserFollowchannel userFollowchannel) {
		postForBrief(new HttpPost(url));
	}

	// 提交关注频道的表单;返回关注标识, 失败时为 -1
	public static int postFollowChannel(String url, UserFollowchannel userFollowchannel) {
		int followId = -1;
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(userFollowchannel.getUser_id())));
			nameValuePair.add(new BasicNameValuePair("channel_id", String.valueOf(userFollowchannel.getChannel_id())));
			nameValuePair.add(new BasicNameValuePair("channel_name", userFollowchannel.getChannel_name()));
			nameValuePair.add(new BasicNameValuePair("channel_name_short", userFollowchannel.getChannel_name_short()));
			nameValuePair.add(new BasicNameValuePair("description", userFollowchannel.getDescription()));
			nameValuePair.add(new BasicNameValuePair("status", String.valueOf(userFollowchannel.getStatus())));
			// UTF-8 encoding lets channel names and descriptions outside ASCII reach the server
			// intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			JSONObject brief = postForBrief(httpPost);
			if (brief != null) {
				// follow_id comes as a string; a missing key or a non-numeric value throws, is
				// caught below and leaves followId at -1, as a null brief does.
				followId = Integer.parseInt(brief.getString("follow_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return followId;
	}

	/**
	 * Sends the request and returns the brief of the reply, or null when the status is not 200
	 * or the request fails.
	 */
	private static JSONObject postForBrief(HttpPost httpPost) {
		// A new client for every call; the finally block shuts its connection manager down whether
		// the request succeeds, fails or returns early.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(httpPost);
			// Any status other than 200 skips the body and falls through to return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				// Lines are joined without their terminators; a reply with no "brief" object
				// throws, is caught and gives null.
				return (JSONObject) new JSONObject(builder.toString()).get("brief");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
