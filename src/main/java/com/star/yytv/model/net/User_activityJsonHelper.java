/*
 * Turns a CommonObj's JSON array into User_activity objects and separately posts a fixed JSON
 * record over HTTP. The list builder hands each element's "UserActivity" object to the
 * User_activity constructor. The poster builds its body from literal values, checks for status 200
 * and reads a retcode from the reply's brief object without returning it.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class User_activityJsonHelper extends AbstractJsonHelper {
    /**
     * Returns at most the smaller of getObjnums() and the array length. An element without
     * "UserActivity", or with a field that does not parse, throws JSONException or
     * NumberFormatException out of this method.
     */
    public static ArrayList<User_activity> toUserActivitys(CommonObj comObj) throws JSONException {      

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        int nums = comObj.getObjnums();
        JSONArray jsonArray = comObj.getJsonDatas();
        ArrayList<User_activity> user_activitys = new ArrayList<User_activity>();
        for (int i = 0; i < nums && i < jsonArray.length(); ++i) {
        	JSONObject user_activityJsonObject =(JSONObject) jsonArray.getJSONObject(i).get("UserActivity");
            User_activity user_activity = new User_activity(user_activityJsonObject);            
            user_activitys.add(user_activity);
        }
        return user_activitys;
    }
    
    /**
     * Takes no input and returns nothing: the body always holds the same literal field values.
     * Both exception handlers discard errors silently, so callers cannot tell whether the post
     * went through.
     */
    public static void HttpPostData(){
		HttpClient httpclient = new DefaultHttpClient();
		try {

			String serverUri="http://www.tvservice.example:8080/yytv/UserBooks/jadd";
			
			HttpPost httppost = new HttpPost(serverUri);
			
			// The header marks the body as raw JSON rather than form fields, matching the
			// StringEntity set below.
			httppost.addHeader("Content-Type", "application/json");

			JSONObject obj=new JSONObject();
			
			obj.put("id","1");
			obj.put("user_id","100");
			obj.put("issingleten","1");
			obj.put("onlyfirstplay","1");
			obj.put("program_type","1");
			obj.put("program_id","1");
			obj.put("program_name","test");
			obj.put("channel_id","1");
			obj.put("channel_name","test");
			obj.put("datetime","100");
			obj.put("length","0");
			obj.put("description","ff");


			StringEntity stringEntity = new StringEntity(obj.toString());
			httppost.setEntity(stringEntity);

			HttpResponse response = httpclient.execute(httppost);
			
			int responseCode=response.getStatusLine().getStatusCode();
			// 200 success
			if (responseCode == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				reader.close();
				final String jsonResp = builder.toString();
				JSONObject jsonDataJsonObject=new JSONObject(jsonResp);
				@SuppressWarnings("unused")
				Integer retcode;
				JSONObject brief = (JSONObject) jsonDataJsonObject.get("brief");
				if (brief != null) {
					retcode=(Integer) brief.get("retcode");					
					
				}
				
			}
						} 
		catch (IOException e) 
		{

		} 
		catch (Exception ex) {
			
		}
		finally {
			// Runs on success and failure alike, releasing the connections opened by this method's
			// own client.
			httpclient.getConnectionManager().shutdown();
		}
	}

}
