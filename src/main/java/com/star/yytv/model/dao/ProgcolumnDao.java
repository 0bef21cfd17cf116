/*
 * Fetches a column program by id as JSON and builds a ProgColumn. If construction throws, a
 * default ProgColumn is returned, so callers never get null.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.net.ProgColumn;
import com.star.yytv.model.net.ProgColumnJsonHelper;

public class ProgcolumnDao {

	public ProgColumn getProgcolumn(int programId) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/Progcolumns/jget?";
		queryUrlStr += "id=" + programId;
		JSONObject jsonObject = ProgColumnJsonHelper
				.JGetJsonObject(queryUrlStr);
		ProgColumn progBaseInfo = new ProgColumn();
		try {
			progBaseInfo = new ProgColumn(jsonObject);
		} catch (Exception e) {
		}
		return progBaseInfo;
	}
}
