/*
 * Turns movie JSON into ProgMovie objects and talks to the movie endpoints of the yytv server.
 * toProgMovie unwraps the "ProgMovie" entry of each array element, JGetJsonObject fetches one
 * object over HTTP GET, and the last three methods pick a fixed endpoint and hand off to the
 * inherited overloads of the same name.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProgMovieJsonHelper extends ProgBaseInfoJsonHelper{
	//获得多个
	public static ArrayList<ProgMovie> toProgMovie(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<ProgMovie> progMovies = new ArrayList<ProgMovie>();
		
		// Stops at the smaller of the declared count and the array length: nums 5 with 3 elements
		// yields 3 movies; with nums 0 or less the array is never read.
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)
		{
			// A missing "ProgMovie" key or a non-object value throws out of the method, and the
			// movies already built are lost.
			JSONObject progMovieJsonObject = ((JSONObject)jsonDatas.getJSONObject(i).get("ProgMovie"));
			ProgMovie progMovie = new ProgMovie(progMovieJsonObject);
			progMovies.add(progMovie);
		}
		
		return progMovies;
	}
	
	//获得一个
	public static JSONObject JGetJsonObject(String uri)
	{
        // Starts as an empty object, so any failure (network, read, parse, missing "data" or
        // "Progmovie" key) returns it rather than null; the exception is only printed.
        JSONObject progJsonObject = new JSONObject();
		
		HttpClient httpclient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		// 定义获取文件内容的URL
		HttpGet myget = new HttpGet(uri);
		try {
			HttpResponse response = httpclient.execute(myget);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String temp = br.readLine();
			while (temp != null) {
				builder.append(temp);
				temp = br.readLine();
			}
			br.close();
			JSONObject temjsonrs = new JSONObject(builder.toString());
			progJsonObject = (JSONObject) ((JSONObject) temjsonrs.get("data")).get("Progmovie");
		} catch (Exception e) {
		  e.printStackTrace();
		} finally {
			// Runs on success and failure alike and releases the connections of the client that
			// was built for this call.
			httpclient.getConnectionManager().shutdown();
		}
		return progJsonObject;	
	}
	
	public static void EditBookData(ProgMovie obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/progmovies/jedit";
		EditBookData(uri, obj);
	}
	
	public static void increaseLikeCount(ProgBaseInfo obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/progmovies/increaseLikeCount?id=";
		// The id is appended as the query value, e.g. id 42 ends the address with ?id=42.
		increaseLikeCount(uri + obj.getId(), obj);
	}
	
	public static void increaseDislikeCount(ProgBaseInfo obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/progmovies/increaseDislikeCount?id=";
		increaseDislikeCount(uri + obj.getId(), obj);
	}
}
