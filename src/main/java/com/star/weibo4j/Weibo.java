package com.star.weibo4j;

import com.star.weibo4j.model.AccessToken;
import com.star.weibo4j.model.Comment;
import com.star.weibo4j.model.Status;
import com.star.weibo4j.model.User;
import com.star.weibo4j.model.WeiboException;
import com.star.weibo4j.org.json.JSONArray;
import com.star.weibo4j.org.json.JSONException;
import com.star.weibo4j.org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the microblog REST API. Every call sends the token as the "access_token" parameter;
 * replies are JSON, and a status other than 200 carries {"error": text, "error_code": n}.
 */
public class Weibo {
	public static final String BASE_URL = "http://api.weibo.example:8080";
	/** Page size of the list calls. */
	public static final int COUNT = 20;

	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	/** Signs in with user name and password. */
	public AccessToken getAccessToken(String username, String password) throws WeiboException {
		JSONObject json = call("POST", "/oauth2/access_token", "&grant_type=password"
				+ param("username", username) + param("password", password));
		try {
			return new AccessToken(json);
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
	}

	public User showUser(String uid) throws WeiboException {
		return user(call("GET", "/2/users/show.json", param("uid", uid)));
	}

	public User showUserByName(String screenName) throws WeiboException {
		return user(call("GET", "/2/users/show.json", param("screen_name", screenName)));
	}

	/** Follows the user; fails when already following. */
	public User createFriendshipByScreenName(String screenName) throws WeiboException {
		return user(call("POST", "/2/friendships/create.json", param("screen_name", screenName)));
	}

	/** Signs out: the server revokes the token. */
	public User endSession() throws WeiboException {
		return user(call("POST", "/2/account/end_session.json", ""));
	}

	/** All the user's followers (up to 200). */
	public List<User> getFollowersStatuses(String uid) throws WeiboException {
		return users(call("GET", "/2/friendships/followers.json", param("uid", uid)
				+ param("page", "1") + param("count", "200")));
	}

	/** One page (from 1) of the user's followers. */
	public List<User> getFollowers(String uid, int page) throws WeiboException {
		return users(call("GET", "/2/friendships/followers.json", param("uid", uid)
				+ param("page", String.valueOf(page)) + param("count", String.valueOf(COUNT))));
	}

	/** One page (from 1) of the users the user follows. */
	public List<User> getFriends(String uid, int page) throws WeiboException {
		return users(call("GET", "/2/friendships/friends.json", param("uid", uid)
				+ param("page", String.valueOf(page)) + param("count", String.valueOf(COUNT))));
	}

	/** Statuses that mention me, newest first; maxId 0 = the newest, else ids up to maxId. */
	public List<Status> getMentions(long maxId) throws WeiboException {
		return statuses(call("GET", "/2/statuses/mentions.json", paging(maxId)));
	}

	/** Comments on my statuses, newest first. */
	public List<Comment> getCommentsToMe(long maxId) throws WeiboException {
		JSONObject json = call("GET", "/2/comments/to_me.json", paging(maxId));
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONArray array = json.getJSONArray("comments");
			for (int i = 0; i < array.length(); i++) {
				list.add(new Comment(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
		return list;
	}

	/** My statuses and those of the users I follow. */
	public List<Status> getFriendsTimeline(long maxId) throws WeiboException {
		return statuses(call("GET", "/2/statuses/friends_timeline.json", paging(maxId)));
	}

	public List<Status> getUserTimeline(String uid, long maxId) throws WeiboException {
		return statuses(call("GET", "/2/statuses/user_timeline.json", param("uid", uid) + paging(maxId)));
	}

	public Status updateStatus(String text) throws WeiboException {
		return status(call("POST", "/2/statuses/update.json", param("status", text)));
	}

	/** Deletes one of my statuses. */
	public Status destroyStatus(long id) throws WeiboException {
		return status(call("POST", "/2/statuses/destroy.json", param("id", String.valueOf(id))));
	}

	private String paging(long maxId) throws WeiboException {
		String params = param("count", String.valueOf(COUNT));
		if (maxId > 0) {
			params += param("max_id", String.valueOf(maxId));
		}
		return params;
	}

	/** A null value (showUser of a yytv user with no bound account) is sent empty. */
	private String param(String name, String value) throws WeiboException {
		try {
			return "&" + name + "=" + (value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new WeiboException(e);
		}
	}

	/**
	 * params: "&name=value" pairs. GET sends them in the query, POST as a form.
	 */
	private JSONObject call(String method, String path, String params) throws WeiboException {
		if (token != null) {
			params += param("access_token", token);
		}
		if (params.startsWith("&")) {
			params = params.substring(1);
		}
		HttpURLConnection conn = null;
		try {
			boolean post = "POST".equals(method);
			URL url = new URL(BASE_URL + path + (post ? "" : "?" + params));
			conn = (HttpURLConnection) url.openConnection();
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			reader.close();
			JSONObject json = new JSONObject(builder.toString());
			if (code != 200) {
				throw new WeiboException(json.getString("error"));
			}
			return json;
		} catch (IOException e) {
			throw new WeiboException(e);
		} catch (JSONException e) {
			throw new WeiboException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private User user(JSONObject json) throws WeiboException {
		try {
			return new User(json);
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
	}

	private Status status(JSONObject json) throws WeiboException {
		try {
			return new Status(json);
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
	}

	private List<User> users(JSONObject json) throws WeiboException {
		List<User> list = new ArrayList<User>();
		try {
			JSONArray array = json.getJSONArray("users");
			for (int i = 0; i < array.length(); i++) {
				list.add(new User(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
		return list;
	}

	private List<Status> statuses(JSONObject json) throws WeiboException {
		List<Status> list = new ArrayList<Status>();
		try {
			JSONArray array = json.getJSONArray("statuses");
			for (int i = 0; i < array.length(); i++) {
				list.add(new Status(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new WeiboException(e);
		}
		return list;
	}
}
