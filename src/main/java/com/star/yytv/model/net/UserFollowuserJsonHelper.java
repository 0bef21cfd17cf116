/*
 * Converts server JSON rows about one user following another into UserFollowuser or TvUser lists,
 * and posts follow and unfollow requests for the current user. The three converters share one
 * pattern: they read a count and a JSONArray from a CommonObj, unwrap the "UserFollowuser" object
 * of each element and stop at the smaller of the count and the array length. The two posting
 * methods build a form from the identity held by OAuthInfoManager and the target TvUser. They send
 * it with a fresh HTTP client, read "brief" on a 200 reply and close the client in every case.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.OAuthInfoManager;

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

public class UserFollowuserJsonHelper extends AbstractJsonHelper {

	/**
	 * Builds each entry through the UserFollowuser JSONObject constructor; for a count of 5 and an
	 * array of 3 elements the loop runs i = 0..2 and returns three entries. Any exception while
	 * reading an element ends the call, so no partial list is returned.
	 */
	public static ArrayList<UserFollowuser> toUserFollowusers(CommonObj comObj)throws JSONException{
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();		
		ArrayList<UserFollowuser> userFollowusers = new ArrayList<UserFollowuser>();
		JSONObject userFollowuserJsonObject;
		for(int i=0;((i<nums)&&(i<jsonArray.length()));i++){				
			userFollowuserJsonObject = (JSONObject)jsonArray.getJSONObject(i).get("UserFollowuser");
			UserFollowuser userFollowuser = new UserFollowuser(userFollowuserJsonObject);
			userFollowusers.add(userFollowuser);
		}
		return userFollowusers;
	}
	
	/**
	 * 根据返回JSONArray中的followeduser_id / followeduser_name转化用户数据
	 * @throws JSONException
	 */
	public static ArrayList<TvUser> toTvUsers(CommonObj comObj)throws JSONException{
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();		
		ArrayList<TvUser> users = new ArrayList<TvUser>();
		JSONObject userFollowProgramJsonObject;
		for(int i=0;((i<nums)&&(i<jsonArray.length()));i++){	
			TvUser user = new TvUser();
			userFollowProgramJsonObject = (JSONObject)jsonArray.getJSONObject(i).get("UserFollowuser");
			// Only the followed user's id and name are copied, so each TvUser describes the target
			// of the follow, not the follower; a non-numeric id such as "x1" throws
			// NumberFormatException, which is unchecked and not declared.
			user.setId(Integer.parseInt(userFollowProgramJsonObject.getString("followeduser_id")));
			user.setNickname(userFollowProgramJsonObject.getString("followeduser_name"));
			users.add(user);
		}
		return users;
	}
	
	/**
	 * 根据id/followeduser_id/user_id/user_name转化用户数据
	 * @throws JSONException
	 */
	public static ArrayList<UserFollowuser> toUsers(CommonObj comObj)throws JSONException{
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();		
		ArrayList<UserFollowuser> users = new ArrayList<UserFollowuser>();
		JSONObject userFollowProgramJsonObject;
		for(int i=0;((i<nums)&&(i<jsonArray.length()));i++){	
			UserFollowuser user = new UserFollowuser();
			userFollowProgramJsonObject = (JSONObject)jsonArray.getJSONObject(i).get("UserFollowuser");
			user.setId(Integer.parseInt(userFollowProgramJsonObject.getString("id")));
			// The followed id is parsed as a long here but as an int in toTvUsers, so of these two
			// methods only this one accepts values above 2147483647; followeduser_name is not
			// copied.
			user.setFolloweduser_id(Long.parseLong(userFollowProgramJsonObject.getString("followeduser_id")));
			user.setUser_name(userFollowProgramJsonObject.getString("user_name"));
			user.setUser_id(Integer.parseInt(userFollowProgramJsonObject.getString("user_id")));
			users.add(user);
		}
		return users;
	}
	
	/**
	 * 提交用户关注用户
	 * @param user 被关注的用户
	 */
	public static void postUserFollowuser(TvUser user){
		UserFollowuser userFollowuser = new UserFollowuser();
		// The follower identity is read from the shared OAuthInfoManager instance at call time, so
		// whatever it holds then is what the server receives.
		userFollowuser.setUser_id(OAuthInfoManager.getInstance().getYytvUserId());
		userFollowuser.setUser_name(OAuthInfoManager.getInstance().getYytvUserName());
		userFollowuser.setFolloweduser_id(user.getId());
		userFollowuser.setFolloweduser_name(user.getNickname());
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://www.tvapp.example:8080/yytv/UserFollowusers/jadd";
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(userFollowuser.getUser_id())));
			// String.valueOf turns a null name into the text "null", whereas followeduser_name is
			// added without conversion.
			nameValuePair.add(new BasicNameValuePair("user_name", String.valueOf(userFollowuser.getUser_name())));
			nameValuePair.add(new BasicNameValuePair("followeduser_id", String.valueOf(userFollowuser.getFolloweduser_id())));
			nameValuePair.add(new BasicNameValuePair("followeduser_name", userFollowuser.getFolloweduser_name()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response;
			response = httpclient.execute(httpPost);
			// The body is read only for a 200 status; on any other status the method returns
			// silently, and the parsed brief is not passed back to the caller.
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				
				JSONObject jObject = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) jObject.get("brief");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call owns its DefaultHttpClient, so shutting its connection manager here, after
			// success or an exception, releases its connections and leaves nothing shared between
			// calls.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 提交用户取消关注用户
	 * @param user 被取消关注的用户
	 */
	public static void delUserFollowuser(TvUser user){
		UserFollowuser userFollowuser = new UserFollowuser();
		userFollowuser.setUser_id(OAuthInfoManager.getInstance().getYytvUserId());
		userFollowuser.setFolloweduser_id(user.getId());
		userFollowuser.setFolloweduser_name(user.getNickname());
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://www.tvapp.example:8080/yytv/UserFollowusers/jdel";
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(userFollowuser.getUser_id())));
			nameValuePair.add(new BasicNameValuePair("followeduser_id", String.valueOf(userFollowuser.getFolloweduser_id())));
			nameValuePair.add(new BasicNameValuePair("followeduser_name", userFollowuser.getFolloweduser_name()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response;
			response = httpclient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				
				JSONObject jObject = new JSONObject(builder.toString());
				JSONObject brief = (JSONObject) jObject.get("brief");
					// The cast expects retcode to be a JSON number; a string value throws
					// ClassCastException, which the catch below prints like any network error.
					Integer retcode = (Integer) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
