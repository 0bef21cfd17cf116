/*
 * Reads followed-programme records from server replies and posts follow and watched-complete
 * requests for them. toUserFollowPrograms and getfollowUser walk a CommonObj array up to the
 * smaller of its object count and array length, unwrapping each element's "UserFollowprogram"
 * object. Both posting methods take the user id from OAuthInfoManager, build their own HTTP
 * client, parse the "brief" object only from a status 200 reply, swallow any exception and shut
 * the client down in finally.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.OAuthInfoManager;
import com.star.yytv.model.entity.UserProgramInfo;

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

public class UserFollowProgramJsonHelper extends AbstractJsonHelper {

	// 把json内容填充到userFollowProgram数据里
	public static ArrayList<UserFollowProgram> toUserFollowPrograms(
			CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<UserFollowProgram> userFollowPrograms = new ArrayList<UserFollowProgram>();
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			// Filled by setters: only id, user_id, programme type, id and name, and description
			// are read; a missing key throws JSONException and aborts the whole list.
			UserFollowProgram userFollowProgram = new UserFollowProgram();
			JSONObject srcJsonObject = (JSONObject) jsonArray.getJSONObject(i);
			JSONObject userFollowProgramJsonObject = (JSONObject) srcJsonObject
					.get("UserFollowprogram");

			userFollowProgram.setId(Integer
					.parseInt(userFollowProgramJsonObject.getString("id")));
			userFollowProgram.setUser_id(Integer
					.parseInt(userFollowProgramJsonObject.getString("user_id")));

			// program_type arrives as text and must fit a short, so "70000" throws
			// NumberFormatException.
			userFollowProgram.setProgram_type(Short
					.parseShort(userFollowProgramJsonObject
							.getString("program_type")));
			userFollowProgram.setProgram_id(Integer
					.parseInt(userFollowProgramJsonObject
							.getString("program_id")));
			userFollowProgram.setProgram_name(userFollowProgramJsonObject
					.getString("program_name"));
			userFollowProgram.setDescription(userFollowProgramJsonObject
					.getString("description"));
			userFollowPrograms.add(userFollowProgram);
		}
		return userFollowPrograms;
	}

	/**
	 * Sends a follow for the logged-in user and returns nothing, so callers cannot tell success
	 * from failure.
	 */
	public static void postUserFollowProgram(UserProgramInfo userProgramInfo) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://www.tvservice.example:8080/yytv/UserFollowprograms/jadd";

			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Requires OAuthInfoManager to hold the current login; user_name is sent as it is
			// stored there.
			String user_id = String.valueOf(OAuthInfoManager.getInstance()
					.getYytvUserId());
			String user_name = OAuthInfoManager.getInstance().getYytvUserName();

			nameValuePair.add(new BasicNameValuePair("user_id", user_id));
			nameValuePair.add(new BasicNameValuePair("user_name", user_name));
			nameValuePair.add(new BasicNameValuePair("program_id",
					String.valueOf(userProgramInfo.getProgram_id())));
			nameValuePair.add(new BasicNameValuePair("program_name",
					userProgramInfo.getProgram_name()));
			nameValuePair.add(new BasicNameValuePair("program_type",
					String.valueOf(userProgramInfo.getProgram_type())));
			nameValuePair.add(new BasicNameValuePair("channel_id",
					String.valueOf(userProgramInfo.getChannel_id())));

			// UTF-8 form encoding keeps non-ASCII programme names intact.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
			// Other statuses are ignored without any signal to the caller.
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

	// 提交当前用户已看完的关注节目
	public static void postComplete(UserProgramInfo userProgramInfo) {
		HttpClient httpclient = new DefaultHttpClient();

		// 记录用户id及节目元数据
		String uri = "http://www.tvservice.example:8080/yytv/UserFollowprograms/jcomplete?";

		// Unlike UserBookJsonHelper.postComplete, the record is named by user id plus programme id
		// and type rather than by a booking id, all in the query string.
		uri += "userid=" + OAuthInfoManager.getInstance().getYytvUserId();
		uri += "&programid=" + userProgramInfo.getProgram_id();
		uri += "&programtype=" + userProgramInfo.getProgram_type();

		try {
			HttpPost httpPost = new HttpPost(uri);
			HttpResponse response = httpclient.execute(httpPost);
			int ret = response.getStatusLine().getStatusCode();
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

	/**
	 * Returns one TvUser per follow record holding only user_id and user_name, with the same loop
	 * bound as toUserFollowPrograms.
	 */
	public static ArrayList<TvUser> getfollowUser(CommonObj comObj)
			throws JSONException {

		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();

		ArrayList<TvUser> users = new ArrayList<TvUser>();
		for (int i = 0; i < nums && i < jsonArray.length(); i++) {
			TvUser user = new TvUser();
			JSONObject srcJsonObject = (JSONObject) jsonArray.getJSONObject(i);
			JSONObject userBookJsonObject = (JSONObject) srcJsonObject
					.get("UserFollowprogram");
			user.setId(Integer.parseInt(userBookJsonObject
					.getString("user_id")));
			user.setNickname(userBookJsonObject.getString("user_name"));
			users.add(user);

		}
		return users;
	}
}
