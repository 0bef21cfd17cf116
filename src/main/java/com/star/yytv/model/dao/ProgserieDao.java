/*
 * Fetches a series by program id as JSON, logging the id first, and builds a Progseries. If
 * construction throws, a default Progseries is returned rather than null.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.Log;
import com.star.yytv.model.net.Progseries;
import com.star.yytv.model.net.ProgseriesJsonHelper;

public class ProgserieDao {
	public Progseries getProgseries(int programId) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/Progseries/jget?";
		queryUrlStr += "id=" + programId;
		Log.i("plots", "program id = "+programId);
		JSONObject jsonObject = ProgseriesJsonHelper
				.JGetJsonObject(queryUrlStr);
		Progseries progseries = new Progseries();
		try {
			progseries = new Progseries(jsonObject);
		} catch (Exception e) {
		}
		return progseries;
	}
}
