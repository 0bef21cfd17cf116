package com.star.yytv.controller.update;

import com.star.weibo4j.org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Version of the installed app, version and download address of the newest one on the update
 * server.
 */
public class Global {
	public static int localVersion = 0;
	public static int serverVersion = 0;
	public static String downloadUrl = "";

	/**
	 * Fetches the version list, [{"versioncode":"N","url":"...","pkgname":"..."}], or null on any
	 * failure.
	 */
	public static JSONArray GetJsonObject() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet("http://www.server.example:8080/beta/update/version.php"));
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String l = reader.readLine();
				while (l != null) {
					builder.append(l);
					l = reader.readLine();
				}
				reader.close();
				return new JSONArray(builder.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
