/*
 * Sends programme requests to the server over HTTP: a vote update, like and dislike increments,
 * and posting, listing and deleting comments. Each method creates its own DefaultHttpClient, runs
 * a single request and shuts the client's connection manager down in finally, so calls share no
 * state. The POST methods read the reply's brief object only when the status is 200. Every error
 * is caught and printed, not thrown, so the void methods tell the caller nothing and the others
 * return a fallback value, an empty array or -1.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ProgBaseInfoJsonHelper extends AbstractJsonHelper {

	/**
	 * Posts only the id and num_votes of progColumn as a UTF-8 form, and no other field is sent.
	 */
	public static void EditBookData(String url, ProgBaseInfo progColumn) {

		HttpClient httpClient = new DefaultHttpClient();
		try {
			int user_id = OAuthInfoManager.getInstance().getYytvUserId();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("id", String
					.valueOf(progColumn.getId())));

			nameValuePairs.add(new BasicNameValuePair("num_votes", String
					.valueOf(progColumn.getNum_votes())));


			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));

			HttpResponse response;
			response = httpClient.execute(httpPost);
			Integer retCode = -1;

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
				// The cast needs retcode to arrive as a JSON integer, and a string value throws
				// ClassCastException, which the catch below prints.
				retCode = (Integer) briefObject.get("retcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Sends a POST with no body, so the target programme is carried entirely by url, to which
	 * ProgColumnJsonHelper appends the id.
	 */
	public static void increaseLikeCount(String url, ProgBaseInfo progColumn)
	{

		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(url);

			HttpResponse response;
			response = httpClient.execute(httpPost);
			Integer retCode = -1;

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
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Works like increaseLikeCount, with the target again identified by the url alone.
	 */
	public static void increaseDislikeCount(String url, ProgBaseInfo progColumn)
	{

		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(url);

			HttpResponse response;
			response = httpClient.execute(httpPost);
			Integer retCode = -1;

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
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Posts a comment form that joins the signed-in user's id and name from OAuthInfoManager with
	 * the programme id, type, name and comment text from userProgramInfo, all encoded as UTF-8.
	 */
	public static void commentProg(String url, UserProgramInfo userProgramInfo)
	{
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			int userId = OAuthInfoManager.getInstance().getYytvUserId();
			String nickName = OAuthInfoManager.getInstance().getYytvUserName();
			
			nameValuePairs.add(new BasicNameValuePair("user_id", String
					.valueOf(userId)));
			
			nameValuePairs.add(new BasicNameValuePair("nickname", nickName));

			nameValuePairs.add(new BasicNameValuePair("program_id", String
					.valueOf(userProgramInfo.getProgram_id())));

			nameValuePairs.add(new BasicNameValuePair("program_type", String
					.valueOf(userProgramInfo.getProgram_type())));

			nameValuePairs.add(new BasicNameValuePair("program_name",
					userProgramInfo.getProgram_name()));
			
			nameValuePairs.add(new BasicNameValuePair("comment",
					userProgramInfo.getComment()));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));

			HttpResponse response;
			response = httpClient.execute(httpPost);
			Integer retCode = -1;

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
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Returns the data array only when brief.retCode equals 0, and any other code or any exception
	 * gives an empty JSONArray, so callers cannot tell a failure from a programme with no
	 * comments.
	 */
	public static JSONArray queryComment(String url) {
		JSONArray commonObj = new JSONArray();
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(get);
			// The HTTP status is not checked here, and whatever body comes back goes through
			// getJsonStringFromGZIP and must parse as JSON with a brief object.
			String result = getJsonStringFromGZIP(response);
			JSONObject jsonObject = new JSONObject(result);
			JSONObject briefJsonObject = (JSONObject) jsonObject.get("brief");
			// The key here is retCode, with a capital C, unlike the retcode key read by the POST
			// methods.
			Object retObj = (Object) briefJsonObject.get("retCode");
			int iRet = -1;
			// retCode may arrive as a number or as a string
			if (retObj instanceof Integer) {
				iRet = (Integer) retObj;
			} else if (retObj instanceof String) {
				// A string such as "0" parses to 0, non-numeric text throws NumberFormatException,
				// which the catch below handles, and any other type, such as Long or Double,
				// leaves iRet at -1.
				iRet = Integer.parseInt((String) retObj);
			}
			if (iRet == 0) {
				commonObj = (JSONArray) jsonObject.get("data");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return commonObj;
	}


	/**
	 * Returns brief.comment_id from the reply, or -1 when the status is not 200, the field is
	 * missing or not an integer, or the request fails.
	 */
	public static int delCommentProg(String url)
	{
		HttpClient httpClient = new DefaultHttpClient();
		int retCommentId = -1;
		try
		{
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response;
			response = httpClient.execute(httpPost);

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
				Integer tmpComment_id = (Integer) briefObject.get("comment_id");
				retCommentId = tmpComment_id.intValue();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();		
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		return retCommentId;
		
		
	}
	
}
