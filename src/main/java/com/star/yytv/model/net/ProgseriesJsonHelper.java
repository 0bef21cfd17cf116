/*
 * Turns "Progserie" JSON entries into Progseries objects, fetches one series object over HTTP GET,
 * and sends edits and like or dislike counts to the Progseries endpoints through the inherited
 * overloads. The flow matches the movie helper, with extra logging of the raw reply.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProgseriesJsonHelper extends ProgBaseInfoJsonHelper{
	//获得多个
	public static ArrayList<Progseries> toProgseries(CommonObj comObj) throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray jsonDatas = comObj.getJsonDatas();
		
		ArrayList<Progseries> progseries = new ArrayList<Progseries>();
		
		// Takes the smaller of nums and the array length, e.g. nums 2 with 4 elements gives 2
		// series; with nums 0 or less the array is not read.
		for(int i = 0; i < nums && i < jsonDatas.length(); i++)
		{
			// Each element must hold an object under "Progserie"; otherwise JSONException aborts
			// the whole list.
			JSONObject progserieJsonObject = ((JSONObject)jsonDatas.getJSONObject(i).get("Progserie"));
			Progseries progserie = new Progseries(progserieJsonObject);
			progseries.add(progserie);
		}
		
		return progseries;
	}
	
	//获得一个
	public static JSONObject JGetJsonObject(String uri)
	{
        // Returned empty, not null, when the request, read or parse fails or the "data" or
        // "Progserie" key is absent.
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
			// Logs the whole raw body under the "plots" tag before parsing, so a malformed reply
			// shows up in the log.
			Log.i("plots", "url ret = " + builder.toString());
			JSONObject temjsonrs = new JSONObject(builder.toString());
			progJsonObject = (JSONObject) ((JSONObject) temjsonrs.get("data")).get("Progserie");
		} catch (Exception e) {
			Log.i("plots", "url exception = " + e.getMessage());
		  e.printStackTrace();
		} finally {
			// Runs on success and failure alike, closing the connections of the client built for
			// this call.
			httpclient.getConnectionManager().shutdown();
		}
		return progJsonObject;	
	}
	
	public static void EditBookData(Progseries obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/Progseries/jedit";
		EditBookData(uri, obj);
	}
	
	public static void increaseLikeCount(ProgBaseInfo obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/Progseries/increaseLikeCount?id=";
		increaseLikeCount(uri + obj.getId(), obj);
	}
	
	public static void increaseDislikeCount(ProgBaseInfo obj)
	{
		String uri="http://www.tvguide.example:8080/yytv/Progseries/increaseDislikeCount?id=";
		// Same id-in-query pattern as the like call; id 7 ends the address with ?id=7.
		increaseDislikeCount(uri + obj.getId(), obj);
	}
}
