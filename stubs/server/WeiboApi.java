// Stand-in for the microblog API and its sign-in.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StubServer.Handler;
import server.StubServer.Reply;
import server.StubServer.Request;

/**
 * Stands in for the microblog API and its sign-in (api.weibo.example): users, statuses, comments
 * and follows in memory, seeded from the "weibo" section of seed.json; portraits are PNGs made
 * here. The sign-in is a plain password check that issues a token (no OAuth); every other call
 * needs a live token. Lists are newest first, paged by count and an inclusive max_id, or by page.
 */
public class WeiboApi {
	public static final String API = "api.weibo.example";

	/** Users by id: id, screen_name, password. */
	public static final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	/** Statuses, oldest first: id, uid, text, t (ms), retweeted (status id or 0). */
	public static final List<JSONObject> statuses = new ArrayList<JSONObject>();
	/** Comments, oldest first: id, uid, status, text, t. */
	public static final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Follows, oldest first: {follower, followed}. */
	public static final List<long[]> follows = new ArrayList<long[]>();
	/** Live tokens and their users. */
	public static final Map<String, Long> tokens = new HashMap<String, Long>();
	private static long nextId;

	public static void register() throws Exception {
		reset();
		StubServer.routePrefix(API, "/", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (WeiboApi.class) {
					return answer(req);
				}
			}
		});
	}

	/** Back to the seed (statuses and comments dated relative to now), with no live token. */
	public static synchronized void reset() throws Exception {
		JSONObject seed = StubServer.seed().getJSONObject("weibo");
		users.clear();
		statuses.clear();
		comments.clear();
		follows.clear();
		tokens.clear();
		nextId = 100000;
		List<JSONObject> list = StubServer.objects(seed.getJSONArray("users"));
		for (int i = 0; i < list.size(); i++) {
			users.put(list.get(i).getLong("id"), list.get(i));
		}
		JSONArray f = seed.getJSONArray("follows");
		for (int i = 0; i < f.length(); i++) {
			follows.add(new long[] { f.getJSONArray(i).getLong(0), f.getJSONArray(i).getLong(1) });
		}
		long now = System.currentTimeMillis();
		list = StubServer.objects(seed.getJSONArray("statuses"));
		for (int i = 0; i < list.size(); i++) {
			JSONObject s = list.get(i);
			statuses.add(new JSONObject().put("id", s.getLong("id")).put("uid", s.getLong("uid"))
					.put("text", s.getString("text")).put("retweeted", s.optLong("retweeted"))
					.put("t", now - s.getLong("minutes_ago") * 60000L));
		}
		list = StubServer.objects(seed.getJSONArray("comments"));
		for (int i = 0; i < list.size(); i++) {
			JSONObject c = list.get(i);
			comments.add(new JSONObject().put("id", c.getLong("id")).put("uid", c.getLong("uid"))
					.put("status", c.getLong("status")).put("text", c.getString("text"))
					.put("t", now - c.getLong("minutes_ago") * 60000L));
		}
	}

	/** Posts a status as the user (for the stand-in's own callers: tests that need more data). */
	public static synchronized JSONObject post(long uid, String text) throws Exception {
		JSONObject s = new JSONObject().put("id", ++nextId).put("uid", uid).put("text", text)
				.put("retweeted", 0L).put("t", System.currentTimeMillis());
		statuses.add(s);
		return s;
	}

	private static Reply answer(Request req) throws Exception {
		String p = req.path;
		if (p.startsWith("/portrait/") && p.endsWith(".png")) {
			long id = Long.parseLong(p.substring(10, p.length() - 4));
			return new Reply(200, "image/png", GuideApi.png(50, 50, 0x404040 | ((int) (id * 2654435761L) & 0xbfbfbf)));
		}
		if (p.equals("/oauth2/access_token")) {
			for (JSONObject u : users.values()) {
				if (u.getString("screen_name").equals(req.param("username"))
						&& u.getString("password").equals(req.param("password"))) {
					String token = "tok" + (++nextId) + "-" + u.getLong("id");
					tokens.put(token, u.getLong("id"));
					return ok(new JSONObject().put("access_token", token).put("uid", String.valueOf(u.getLong("id")))
							.put("expires_in", 86400));
				}
			}
			return error(req, 400, "用户名或密码错误", 21324);
		}
		Long me = tokens.get(req.param("access_token"));
		if (me == null) {
			return error(req, 401, "invalid_access_token", 21332);
		}
		if (p.equals("/2/users/show.json")) {
			JSONObject u = req.param("uid") != null ? users.get(parseId(req.param("uid"))) : byName(req.param("screen_name"));
			return u == null ? error(req, 400, "User does not exists!", 20003) : ok(user(u.getLong("id")));
		}
		// Only screen_name picks the account to follow in this stub; the real friendships/create
		// also accepts a uid, which is ignored here.
		if (p.equals("/2/friendships/create.json")) {
			JSONObject u = byName(req.param("screen_name"));
			if (u == null || u.getLong("id") == me) {
				return error(req, 400, "User does not exists!", 20003);
			}
			if (following(me, u.getLong("id"))) {
				return error(req, 400, "already followed", 20506);
			}
			follows.add(new long[] { me, u.getLong("id") });
			return ok(user(u.getLong("id")));
		}
		if (p.equals("/2/account/end_session.json")) {
			tokens.remove(req.param("access_token"));
			return ok(user(me));
		}
		// Paged here by page and count, unlike the real followers and friends lists, which page by
		// a cursor and return next_cursor and previous_cursor; this stub neither reads a cursor
		// nor sends one.
		if (p.equals("/2/friendships/followers.json") || p.equals("/2/friendships/friends.json")) {
			boolean fans = p.endsWith("followers.json");
			long uid = parseId(req.param("uid"));
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (int i = follows.size() - 1; i >= 0; i--) {
				long[] f = follows.get(i);
				if (f[fans ? 1 : 0] == uid) {
					all.add(user(f[fans ? 0 : 1]));
				}
			}
			int count = req.intParam("count", 20);
			int from = Math.min(all.size(), (Math.max(1, req.intParam("page", 1)) - 1) * count);
			return ok(new JSONObject().put("users", new JSONArray(all.subList(from, Math.min(all.size(), from + count))))
					.put("total_number", all.size()));
		}
		// Any non-blank text is accepted here; the real statuses/update also rejects text longer
		// than 140 characters, which this stub never checks.
		if (p.equals("/2/statuses/update.json")) {
			String text = req.param("status");
			if (text == null || text.trim().length() == 0) {
				return error(req, 400, "content is null!", 20008);
			}
			return ok(status(post(me, text)));
		}
		if (p.equals("/2/statuses/destroy.json")) {
			JSONObject s = find(statuses, parseId(req.param("id")));
			if (s == null || s.getLong("uid") != me) {
				return error(req, 400, "Weibo does not exist!", 20101);
			}
			JSONObject reply = status(s);
			statuses.remove(s);
			return ok(reply);
		}
		if (p.equals("/2/comments/to_me.json")) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				JSONObject s = find(statuses, c.getLong("status"));
				if (s != null && s.getLong("uid") == me && c.getLong("uid") != me && inPage(req, c, out)) {
					out.add(new JSONObject().put("id", c.getLong("id")).put("created_at", date(c.getLong("t")))
							.put("text", c.getString("text")).put("user", user(c.getLong("uid"))).put("status", status(s)));
				}
			}
			return ok(new JSONObject().put("comments", new JSONArray(out)));
		}
		boolean mentions = p.equals("/2/statuses/mentions.json");
		boolean home = p.equals("/2/statuses/friends_timeline.json");
		boolean mine = p.equals("/2/statuses/user_timeline.json");
		// Only max_id and count narrow these timelines in this stub; since_id and page, which the
		// real timelines also take, are ignored.
		if (mentions || home || mine) {
			long uid = mine ? parseId(req.param("uid")) : me;
			String at = "@" + users.get(me).getString("screen_name");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (int i = statuses.size() - 1; i >= 0; i--) {
				JSONObject s = statuses.get(i);
				long by = s.getLong("uid");
				if ((mentions ? s.getString("text").contains(at) : by == uid || home && following(me, by))
						&& inPage(req, s, out)) {
					out.add(status(s));
				}
			}
			return ok(new JSONObject().put("statuses", new JSONArray(out)));
		}
		return error(req, 404, "Request Api not found!", 10020);
	}

	/** Whether the item falls in the requested page: id up to max_id, fewer than count taken. */
	private static boolean inPage(Request req, JSONObject item, List<JSONObject> taken) throws Exception {
		long max = req.param("max_id") == null ? Long.MAX_VALUE : parseId(req.param("max_id"));
		return item.getLong("id") <= max && taken.size() < req.intParam("count", 20);
	}

	private static long parseId(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean following(long follower, long followed) {
		for (int i = 0; i < follows.size(); i++) {
			if (follows.get(i)[0] == follower && follows.get(i)[1] == followed) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject byName(String screenName) throws Exception {
		for (JSONObject u : users.values()) {
			if (u.getString("screen_name").equals(screenName)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject find(List<JSONObject> list, long id) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLong("id") == id) {
				return list.get(i);
			}
		}
		return null;
	}

	/** The API's User, with counts from the state. */
	private static JSONObject user(long id) throws Exception {
		JSONObject u = users.get(id);
		int friends = 0, fans = 0, posts = 0;
		for (int i = 0; i < follows.size(); i++) {
			friends += follows.get(i)[0] == id ? 1 : 0;
			fans += follows.get(i)[1] == id ? 1 : 0;
		}
		for (int i = 0; i < statuses.size(); i++) {
			posts += statuses.get(i).getLong("uid") == id ? 1 : 0;
		}
		return new JSONObject().put("id", id).put("screen_name", u.getString("screen_name"))
				.put("name", u.getString("screen_name"))
				.put("profile_image_url", "http://" + API + ":" + StubServer.PORT + "/portrait/" + id + ".png")
				.put("friends_count", friends).put("statuses_count", posts).put("followers_count", fans);
	}

	private static JSONObject status(JSONObject s) throws Exception {
		JSONObject j = new JSONObject().put("id", s.getLong("id")).put("created_at", date(s.getLong("t")))
				.put("text", s.getString("text")).put("user", user(s.getLong("uid")));
		JSONObject rt = find(statuses, s.getLong("retweeted"));
		if (rt != null) {
			j.put("retweeted_status", status(rt));
		}
		return j;
	}

	private static String date(long t) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return f.format(t);
	}

	private static Reply ok(JSONObject json) {
		return StubServer.json(json.toString());
	}

	private static Reply error(Request req, int status, String text, int code) throws Exception {
		String body = new JSONObject().put("error", text).put("error_code", code).put("request", req.path).toString();
		return new Reply(status, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}
}
