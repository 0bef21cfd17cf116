/*
 * Converts server rows wrapped as "UserMicroblog" into UserMicroblog or TvUser objects and
 * exchanges linked microblog account data with the server. postUserMicroblogs sends one account as
 * a form. JGetJsonObject fetches a URL and returns its "data" object. checkMicoUsers posts a list
 * of account names, packs the reply into a CommonObj and feeds it back through toUserMicroblogs.
 * Each network method creates and shuts down its own DefaultHttpClient and prints and swallows
 * exceptions; the ones with a result fall back to an empty one.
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

/**
 * 处理用户微博账号数据的转换与提交
 */
public class UserMicroblogJsonHelper extends AbstractJsonHelper{
	
	/**
	 * JSONObject转UserMicroblog
	 * @param comObj 查询结果集
	 * @throws JSONException
	 */
	public static ArrayList<UserMicroblog> toUserMicroblogs(CommonObj comObj)throws JSONException{
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();
		
		ArrayList<UserMicroblog> userMicroblogs = new ArrayList<UserMicroblog>();
		JSONObject userMicroblogsJsonObject;
		// Testing i<nums first means a count of 0 never touches the array, which lets
		// checkMicoUsers pass a null array; otherwise the smaller of the count and the array
		// length bounds the loop.
		for(int i=0;((i<nums)&&(i<jsonArray.length()));i++){				
			userMicroblogsJsonObject = (JSONObject)jsonArray.getJSONObject(i).get("UserMicroblog");
			UserMicroblog userMicroblog = new UserMicroblog(userMicroblogsJsonObject);
			userMicroblogs.add(userMicroblog);
		}
		return userMicroblogs;
	}
	
	/**
	 * 提交用户微博账号信息
	 * @param url 提交地址
	 * @param microblog 微博账号信息
	 */
	public static void postUserMicroblogs(String url, UserMicroblog microblog){
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Every field is sent, including defaults such as mb_type 1 and account_id_int 0 when
			// their setters were never called.
			nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(microblog.getUser_id())));
			nameValuePair.add(new BasicNameValuePair("mb_type", String.valueOf(microblog.getMb_type())));
			nameValuePair.add(new BasicNameValuePair("account_id_int", String.valueOf(microblog.getAccount_id_int())));
			nameValuePair.add(new BasicNameValuePair("account_id_str", microblog.getAccount_id_str()));
			nameValuePair.add(new BasicNameValuePair("account_name", microblog.getAccount_name()));
			nameValuePair.add(new BasicNameValuePair("account_desc", microblog.getAccount_desc()));
			nameValuePair.add(new BasicNameValuePair("account_url", microblog.getAccount_url()));
			nameValuePair.add(new BasicNameValuePair("profile_image_url", microblog.getProfile_image_url()));
			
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
					// retcode is cast to Integer, so a string value throws ClassCastException,
					// which the catch prints like any network error.
					Integer retcode = (Integer)brief.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 根据UserMicroblog数据转化用户身份数据
	 * @param comObj 原始返回JSONObject
	 */
	public static TvUser getYytvUser(JSONObject comObj){		
		TvUser user = new TvUser();
		try{
			JSONObject userMicroblogsJsonObject = (JSONObject) comObj.get("UserMicroblog");
			user.setId(Integer.parseInt(userMicroblogsJsonObject.getString("user_id")));
			user.setNickname(userMicroblogsJsonObject.getString("account_name"));
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return user;
	}
	
	/**
	 * 获取远程JSONObject中的data
	 * @param jUrl
	 */
	public static JSONObject JGetJsonObject(String jUrl){		
		JSONObject retJsonObj = new JSONObject();
		
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder builder;
		HttpGet httpGet;  
		   
		builder = new StringBuilder();
		httpGet = new HttpGet(jUrl);
		try {
			HttpResponse response = httpclient.execute(httpGet);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response
			.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
			reader.close();
			JSONObject jObject = new JSONObject(builder.toString());
				JSONObject recsObj;
				recsObj = (JSONObject) jObject.get("data");
				
				retJsonObj = recsObj;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return retJsonObj;
	}
	
	/**
	 * 检测微博用户是否YYTV用户
	 * @param url
	 * @param mb_type 微博类型
	 * @param names 微博昵称列表
	 */

	public static ArrayList<UserMicroblog> checkMicoUsers(String url,int mb_type, ArrayList<String> names){
		ArrayList<UserMicroblog> userMicroblogs = new ArrayList<UserMicroblog>();;
		HttpClient httpclient = new DefaultHttpClient();
		
		JSONArray jsonNames = new JSONArray();		
		try{
			// Wraps each name in its own object, so names a and b become
			// [{"name":"a"},{"name":"b"}], sent as one JSON text in the users field.
			for(int i = 0; i < names.size(); i++){
				JSONObject jsonName = new JSONObject();
				jsonName.put("name", names.get(i));
				jsonNames.put(jsonName);
			}

		}catch(Exception ex){
			;
		}
		
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("mbtype", String.valueOf(mb_type)));
			nameValuePair.add(new BasicNameValuePair("users", jsonNames.toString()));
																		
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response;
			response = httpclient.execute(httpPost);
			int statecode = response.getStatusLine().getStatusCode();
			if(statecode == 200)
			{
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				
				JSONObject jObject = new JSONObject(builder.toString());

							JSONObject brief = (JSONObject) jObject.get("brief");
							Object linesObj = brief.get("lines");
							CommonObj commonObj = new CommonObj();
							// With a lines count, data is taken as the row array; without one, a
							// count of 0 and a null array make toUserMicroblogs return an empty
							// list.
							if(linesObj!=null)
							{
								Integer lines = (Integer) brief.get("lines");
								JSONArray jsonDatas = (JSONArray) jObject.get("data");
								commonObj.setObjnums(lines);
								commonObj.setJsonDatas(jsonDatas);
							}
							else
							{
								commonObj.setObjnums(0);
								commonObj.setJsonDatas(null);
							}
							
							// If conversion throws, this assignment never happens and the empty
							// list created at the start is returned.
							userMicroblogs = UserMicroblogJsonHelper.toUserMicroblogs(commonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return userMicroblogs;
	}
}
