/*
 * Converts server JSON about programs users watch into UserWatchProgram and TvUser lists, and
 * talks to the watch service over HTTP. Two list builders read from a CommonObj, bounded by both
 * its reported count and its array length. A third reads a "results" array from a raw JSONObject.
 * postWatchData returns a watch id parsed from the server reply, and postComplete sends a watch id
 * taken from UserProgramInfo as its id parameter. Each HTTP method builds its own
 * DefaultHttpClient and shuts its connection manager down in finally, so calls share no client
 * state.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.common.yytvSysUtil;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserWatchProgramJsonHelper extends AbstractJsonHelper {
	/**
	 * Each array element must wrap its record under the key "UserWatchprogram". The loop stops at
	 * whichever is smaller, getObjnums() or the array length: a count of 5 with 3 elements yields
	 * 3 entries, and a count of 0 yields an empty list.
	 */
	public static ArrayList<UserWatchProgram> toUserWatchPrograms(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();
		ArrayList<UserWatchProgram> hotProgarms = new ArrayList<UserWatchProgram>();
		for (int i = 0; i < nums && i < jsonArray.length(); ++i) {
			JSONObject userWatchJsonObject =(JSONObject) jsonArray.getJSONObject(i).get("UserWatchprogram");
			UserWatchProgram user_watchprog=new UserWatchProgram(userWatchJsonObject);			
			hotProgarms.add(user_watchprog);
		}
		return hotProgarms;
	}
	
	/**
	 * Sends the ids and program type as query parameters of a POST with no body. The response is
	 * not read, and any failure is printed and otherwise ignored.
	 */
	public static void postComplete(UserProgramInfo userProgramInfo){
		HttpClient httpclient = new DefaultHttpClient();
		
		String serverUri="http://www.tvservice.example:8080/yytv/UserWatchprograms/jcomplete?";	
		serverUri+="id="+userProgramInfo.getWatchId();
		serverUri+="&programid="+userProgramInfo.getProgram_id();
		serverUri+="&programtype="+userProgramInfo.getProgram_type();
		serverUri+="&channelid="+userProgramInfo.getChannel_id();
		try {
			HttpPost httpPost = new HttpPost(serverUri);
			
			httpclient.execute(httpPost);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Posts a form-encoded record of the current user watching the schedule's program and returns
	 * the watch id from the reply. It returns -1 when the status is not 200, when the reply has no
	 * brief object, or when any step throws.
	 */
	public static int  postWatchData(Schedule curSchedule){
		int retWatchId=-1;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			
			String serverUri="http://www.tvservice.example:8080/yytv/UserWatchprograms/jadd";	
			
			HttpPost httpPost = new HttpPost(serverUri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// User id and name come from the OAuthInfoManager singleton, so the values sent are
			// whatever it holds at call time.
			String user_id =String.valueOf(OAuthInfoManager.getInstance().getYytvUserId());
			String user_name =OAuthInfoManager.getInstance().getYytvUserName();
			params.add(new BasicNameValuePair("user_id", user_id));
			
			params.add(new BasicNameValuePair("user_name", user_name));
			
			params.add(new BasicNameValuePair("datetime", yytvSysUtil.getSysDateTime()));
			// The stay length is always sent as the fixed text "10", whatever the schedule holds.
			params.add(new BasicNameValuePair("stayminutes", "10")); 	
			params.add(new BasicNameValuePair("program_type",String.valueOf(curSchedule.getProgram_type()))); 
			
			params.add(new BasicNameValuePair("program_id",String.valueOf(curSchedule.getProgram_id()))); 
			params.add(new BasicNameValuePair("program_name",curSchedule.getProgram_name())); 
			params.add(new BasicNameValuePair("channel_id",String.valueOf(curSchedule.getChannel_id()))); 
			
			// The form is encoded as UTF-8, so non-ASCII program names reach the server as they
			// are.
			httpPost.setEntity(new UrlEncodedFormEntity(params, org.apache.http.protocol.HTTP.UTF_8));
			
			HttpResponse response = httpclient.execute(httpPost);
			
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
				final String jsonResp = builder.toString();
				JSONObject jsonDataJsonObject=new JSONObject(jsonResp);
				
				JSONObject brief = (JSONObject) jsonDataJsonObject.get("brief");
				if (brief != null) {
					// watch_id must arrive as a JSON string, so "42" gives 42. A numeric JSON
					// value fails the String cast, and non-numeric text fails parseInt; both are
					// caught below and leave the result at -1.
					String tmpWathId=(String) brief.get("watch_id");		
					retWatchId= Integer.parseInt(tmpWathId);
					
				}	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}		
		
		return retWatchId;
	}

	/**
	 * Builds one TvUser per element from the "UserWatchprogram" object's user_id and user_name
	 * only, with the same count-and-length bound as toUserWatchPrograms. A non-numeric user_id
	 * throws NumberFormatException out of the method.
	 */
	public static ArrayList<TvUser> getWatchUser(CommonObj comObj)
			throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonArray = comObj.getJsonDatas();
		ArrayList<TvUser> ifWatch = new ArrayList<TvUser>();
		for (int i = 0; i < nums && i < jsonArray.length(); ++i) {
			TvUser is = new TvUser();
			JSONObject userBookJsonObject =(JSONObject) jsonArray.getJSONObject(i).get("UserWatchprogram");
			is.setId(Integer.parseInt(userBookJsonObject.getString("user_id")));
			is.setNickname(userBookJsonObject.getString("user_name"));
			
			ifWatch.add(is);

		}
		return ifWatch;
	}
	
	/**
	 * GETs the given URI, parses the whole body as JSON and returns its "brief" object. The HTTP
	 * status is not checked, so any body is parsed the same way. On any exception the trace is
	 * printed and null is returned.
	 */
	public static JSONObject GetFriendJsonObject(String serverUri) {
		HttpClient httpclient = new DefaultHttpClient();
		JSONObject retJsonObject=null;
		
		StringBuilder builder = new StringBuilder();
		HttpGet httpGet = new HttpGet(serverUri);
		
		try {

			HttpResponse response = httpclient.execute(httpGet);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}

			final String jsonResp = builder.toString();
			
			JSONObject jsonDataJsonObject=new JSONObject(jsonResp);
			
			// The return inside try still runs the finally block, so the client is shut down on
			// both paths.
			retJsonObject= (JSONObject) jsonDataJsonObject.get("brief");
			return retJsonObject;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return retJsonObject;
	}
	
	

	/**
	 * Expects a "results" array whose elements each hold a record under "UPA". Every field arrives
	 * as text and is parsed to its type, so "program_type":"2" becomes short 2. A null argument
	 * gives an empty list.
	 */
	static public ArrayList<UserWatchProgram> toUserWatchPrograms(JSONObject srcJsonObject) throws JSONException {
		ArrayList<UserWatchProgram> checkIns = new ArrayList<UserWatchProgram>();
		if (srcJsonObject != null) {
			JSONArray jsonCheckIns = (JSONArray) srcJsonObject.get("results");
			for (int i = 0; i < jsonCheckIns.length(); i++) {
				UserWatchProgram checkIn = new UserWatchProgram();
				JSONObject userWatchJsonObject =(JSONObject) (jsonCheckIns.getJSONObject(i))
						.get("UPA");
				checkIn.setId(Integer.parseInt(userWatchJsonObject.getString("id")));

				checkIn.setUser_id(Integer.parseInt(userWatchJsonObject.getString("user_id")));
				checkIn.setUser_name(userWatchJsonObject.getString("user_name"));		 
				
				checkIn.setProgram_type(Short.parseShort(userWatchJsonObject.getString("program_type")));
				checkIn.setProgram_id(Integer.parseInt(userWatchJsonObject.getString("program_id")));
				checkIn.setProgram_name(userWatchJsonObject.getString("program_name"));	
				// datetime is parsed as a long rather than an int, so values above 2147483647 are
				// kept.
				checkIn.setDatetime(Long.parseLong(userWatchJsonObject.getString("datetime")));	
				
				checkIn.setStayminutes(Integer.parseInt(userWatchJsonObject.getString("stayminutes")));
				checkIn.setChannel_id(Integer.parseInt(userWatchJsonObject.getString("channel_id")));
				
				checkIns.add(checkIn);
			}
		}

		return checkIns;
	}
}
