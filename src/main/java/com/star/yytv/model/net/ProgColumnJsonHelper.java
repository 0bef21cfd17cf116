/*
 * Parses programme columns from server JSON and fetches or updates a single column through fixed
 * endpoints. List parsing reads a CommonObj the same way the other helpers do. The overloads
 * without a url build the endpoint address and pass it to the url versions inherited from
 * ProgBaseInfoJsonHelper.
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

public class ProgColumnJsonHelper extends ProgBaseInfoJsonHelper {
	public static ArrayList<ProgColumn> toProgColumn(CommonObj comObj)
			throws JSONException {
		int nums = comObj.getObjnums();
		JSONArray ja = comObj.getJsonDatas();
		ArrayList<ProgColumn> list = new ArrayList<ProgColumn>();
		// Takes at most the smaller of objnums and the array length, and each element is wrapped
		// under the key ProgColumn and parsed by the ProgBaseInfo constructor.
		for (int i = 0; i < nums && i < ja.length(); i++) {
			JSONObject json = (JSONObject) ja.getJSONObject(i).get("ProgColumn");
			ProgColumn progColumn = new ProgColumn(json);
			list.add(progColumn);
		}
		return list;
	}

	/**
	 * Returns data.Progcolumn (lowercase c, unlike the list key ProgColumn) from the reply, or an
	 * empty JSONObject if the request, the read or the parse fails, and the status is not checked,
	 * so a non-JSON error page just fails to parse.
	 */
	public static JSONObject JGetJsonObject(String url) {

		JSONObject progJsonObject = new JSONObject();
		CommonObj comObj = new CommonObj();
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);

		try {
			HttpResponse response = httpClient.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			for (String s = reader.readLine(); s != null; s = reader
					.readLine()) {
				builder.append(s);
			}
			reader.close();
			JSONObject json = new JSONObject(builder.toString());
			progJsonObject = (JSONObject) (((JSONObject) json.get("data"))
					.get("Progcolumn"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return progJsonObject;
	}

	public static void EditBookData(ProgColumn progColumn) {

		String url = "http://www.tvservice.example:8080/yytv/Progcolumns/jedit";
		EditBookData(url, progColumn);
	}
	
	public static void increaseLikeCount(ProgBaseInfo progColumn)
	{

		String url = "http://www.tvservice.example:8080/yytv/Progcolumns/increaseLikeCount?id=";
		// The id is appended to a query string that ends in id=, so a column with id 42 is
		// addressed as id=42.
		increaseLikeCount(url + progColumn.getId(), progColumn);
	}
	
	public static void increaseDislikeCount(ProgBaseInfo progColumn)
	{
		String url = "http://www.tvservice.example:8080/yytv/Progcolumns/increaseDislikeCount?id=";
		increaseDislikeCount(url + progColumn.getId(), progColumn);
	}
	
	
}
