/*
 * Fetches a movie by id as JSON and builds a ProgMovie. On any construction error, a
 * default-constructed ProgMovie is returned instead of null.
 */
package com.star.yytv.model.dao;

import com.star.weibo4j.org.json.JSONObject;
import com.star.yytv.model.net.ProgMovie;
import com.star.yytv.model.net.ProgMovieJsonHelper;

public class ProgmovieDao {
	public ProgMovie getProgMovie(int programId) {
		String queryUrlStr = "http://www.tvlisting.example:8080/yytv/progmovies/jget?";
		queryUrlStr += "id=" + programId;
		JSONObject jsonObject = ProgMovieJsonHelper
				.JGetJsonObject(queryUrlStr);
		ProgMovie progBaseInfo = new ProgMovie();
		try {
			progBaseInfo = new ProgMovie(jsonObject);
		} catch (Exception e) {
		}
		return progBaseInfo;
	}
}
