/*
 * Turns server rows wrapped as "User" into TvUser lists and sends registration and login forms by
 * HTTP POST. The converter uses the same count-and-array pattern as UserFollowuserJsonHelper. Each
 * sender builds a UTF-8 form and executes it with its own DefaultHttpClient. It parses the "brief"
 * object of a 200 reply and shuts the client down in a finally block. Failures are printed and
 * swallowed rather than thrown.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserJsonHelper extends AbstractJsonHelper {

	/**
	 * Keeps only user_id and nickname from each "User" object; the loop stops at the smaller of
	 * the reported count and the array length, so a count of 10 with 4 elements gives 4 users.
	 */
	public static ArrayList<TvUser> toUsers(CommonObj comObj)throws JSONException{
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();		
		ArrayList<TvUser> users = new ArrayList<TvUser>();
		JSONObject userJsonObject;
		for(int i=0;((i<nums)&&(i<jsonArray.length()));i++){	
			TvUser user = new TvUser();
			userJsonObject = (JSONObject)jsonArray.getJSONObject(i).get("User");
			user.setId(Integer.parseInt(userJsonObject.getString("user_id")));
			user.setNickname(userJsonObject.getString("nickname"));
			users.add(user);
		}
		return users;
	}
	
	/**
	 * 提交用户信息
	 * @param url 提交地址
	 * @param user 用户信息
	 * @return 服务器返回的用户id
	 */
	public static String postUser(String url, TvUser user){
		String retcode = "0",Id = "";
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Every TvUser property goes out as a form field; numeric ones are converted with
			// String.valueOf, string ones are passed as they are.
			nameValuePair.add(new BasicNameValuePair("email", user.getEmail()));
			nameValuePair.add(new BasicNameValuePair("nickname", user.getNickname()));
			nameValuePair.add(new BasicNameValuePair("password", user.getPassword()));
			nameValuePair.add(new BasicNameValuePair("property_gold", String.valueOf(user.getProperty_gold())));
			nameValuePair.add(new BasicNameValuePair("property_shilver", String.valueOf(user.getProperty_shilver())));
			nameValuePair.add(new BasicNameValuePair("property_bronze", String.valueOf(user.getProperty_bronze())));
			nameValuePair.add(new BasicNameValuePair("province_id", String.valueOf(user.getProvince_id())));
			nameValuePair.add(new BasicNameValuePair("province", user.getProvince()));
			nameValuePair.add(new BasicNameValuePair("prefecture_id", String.valueOf(user.getPrefecture_id())));
			nameValuePair.add(new BasicNameValuePair("prefecture", user.getPrefecture()));
			nameValuePair.add(new BasicNameValuePair("truename", user.getTruename()));
			nameValuePair.add(new BasicNameValuePair("detailaddress", user.getDetailaddress()));
			nameValuePair.add(new BasicNameValuePair("postcode", user.getPostcode()));
			nameValuePair.add(new BasicNameValuePair("phone", user.getPhone()));
			nameValuePair.add(new BasicNameValuePair("resident_id", user.getResident_id()));
			nameValuePair.add(new BasicNameValuePair("gender", String.valueOf(user.getGender())));
			nameValuePair.add(new BasicNameValuePair("profile_path", user.getProfile_path()));
			nameValuePair.add(new BasicNameValuePair("type", String.valueOf(user.getType())));
			nameValuePair.add(new BasicNameValuePair("description", user.getDescription()));
						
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
					 // Both values are read with getString, so the id comes back as text; if
					 // reading id throws, Id stays empty even though retcode was read.
					 retcode = brief.getString("retcode");
					 Id =  brief.getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return Id;
	}
	

	
	/**
	 * 登录
	 */
	public static void login(String username, String password)
	{
		String url = "http://login.tvapp.example/Users/login";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpGet httpget = new HttpGet(url);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("[User][username]", username));
			nameValuePair.add(new BasicNameValuePair("[User][password]", password));
			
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
					// Here retcode is cast to String, unlike the Integer cast in
					// delUserFollowuser; a numeric value would throw ClassCastException into the
					// catch below.
					String retcode = (String) brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
