/*
 * Turns each element's Channel object in a response into a Channel. Its GetJsonObject hides the
 * base version: it uses a default client without the base timeouts and fills the CommonObj only
 * when brief.retcode parses to 0.
 */
package com.star.yytv.model.net;

import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChannelJsonHelper extends AbstractJsonHelper {


	/**
	 * 
	 * Json数组转持久化
	 * 
	 * @param comObj
	 *            含JSON数组的返回数据
	 * @return ArrayList<Channel> 频道列表
	 * @throws JSONException
	 */
	public static ArrayList<Channel> toChannels(CommonObj comObj)
			throws JSONException {
		int objnums = comObj.getObjnums();
		JSONArray unit_datas = comObj.getJsonDatas();
		ArrayList<Channel> channels = new ArrayList<Channel>();

		// The loop reads at most objnums elements and stops at the array's end, so a stated count
		// of 12 over 10 elements yields 10 channels; a missing Channel object or a bad field
		// throws out of the method.
		if (objnums > 0) {
			for (int i = 0; (i < objnums && i < unit_datas.length()); i++) {
				JSONObject myjsonObj1 = unit_datas.getJSONObject(i);
				JSONObject channelObj = (JSONObject) myjsonObj1.get("Channel");
				Channel ch = new Channel(channelObj);
				channels.add(ch);
			}
		}
		return channels;
		
	}

	public static CommonObj GetJsonObject(String url) {
		CommonObj co = new CommonObj();
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet getMethod = new HttpGet(url);
		try {

			HttpResponse response = httpClient.execute(getMethod);

			JSONObject myjsonObj = new JSONObject(getJsonStringFromGZIP(response));

			JSONObject jsonBrief = (JSONObject) myjsonObj.get("brief");
			String statusCode = (String) jsonBrief.get("retcode");
			// A nonzero code, or any failure caught below, leaves the CommonObj at 0 items and
			// null data.
			if(Integer.parseInt(statusCode)==0){
					Integer objnums = (Integer) jsonBrief.get("lines");
					JSONArray unit_datas = (JSONArray) (myjsonObj.get("data"));

					co.setObjnums(objnums);
					co.setJsonDatas(unit_datas);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the client is shut down even after a caught failure.
			httpClient.getConnectionManager().shutdown();
		}
		return co;
	}

}
