// Stand-in for the app backend's users, bound microblog accounts and friendships.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StubServer.Handler;
import server.StubServer.Reply;
import server.StubServer.Request;

/**
 * Stands in for the app backend's users (www.tvguide.example /yytv/users), their bound microblog
 * accounts (/yytv/UserMicroblogs) and their friendships (/yytv/UserFollowusers; the writes go to
 * www.tvapp.example). State in memory, seeded from the "accounts" section of seed.json; records
 * keep every field as a string, as the app's list parsers read them.
 */
public class UserApi {
	/** yytv users: user_id, nickname, password, email. */
	public static final List<JSONObject> users = new ArrayList<JSONObject>();
	/** Bound microblog accounts: id, user_id, account_name, account_desc, account_id_str. */
	public static final List<JSONObject> microblogs = new ArrayList<JSONObject>();
	/** Friendships: id, user_id, user_name, followeduser_id, followeduser_name. */
	public static final List<JSONObject> followusers = new ArrayList<JSONObject>();
	private static int nextId;

	public static void register() throws Exception {
		reset();
		Handler h = new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (UserApi.class) {
					return answer(req);
				}
			}
		};
		String[] paths = { "/yytv/users/jadd", "/yytv/users/jquery", "/yytv/UserMicroblogs/jquery",
			"/yytv/UserMicroblogs/jget", "/yytv/UserMicroblogs/jadd", "/yytv/UserMicroblogs/jgetUsersByName",
			"/yytv/UserFollowusers/jquery" };
		for (int i = 0; i < paths.length; i++) {
			StubServer.route(GuideApi.TVGUIDE, paths[i], h);
		}
		StubServer.route(GuideApi.TVAPP, "/yytv/UserFollowusers/jadd", h);
		StubServer.route(GuideApi.TVAPP, "/yytv/UserFollowusers/jdel", h);
	}

	/** Back to the seed. */
	public static synchronized void reset() throws Exception {
		JSONObject seed = StubServer.seed().getJSONObject("accounts");
		users.clear();
		microblogs.clear();
		followusers.clear();
		users.addAll(StubServer.objects(seed.getJSONArray("users")));
		microblogs.addAll(StubServer.objects(seed.getJSONArray("microblogs")));
		followusers.addAll(StubServer.objects(seed.getJSONArray("followusers")));
		nextId = 2000;
	}

	private static Reply answer(Request req) throws Exception {
		String p = req.path.substring("/yytv/".length());
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (p.equals("users/jadd")) {
			String id = String.valueOf(++nextId);
			users.add(new JSONObject().put("user_id", id).put("nickname", req.param("nickname"))
					.put("password", req.param("password")).put("email", req.param("email")));
			return brief(new JSONObject().put("retcode", "0").put("id", id));
		}
		if (p.equals("users/jquery")) {
			for (int i = 0; i < users.size(); i++) {
				JSONObject u = users.get(i);
				if (u.getString("nickname").equals(req.param("nickname")) && u.getString("password").equals(req.param("password"))) {
					out.add(new JSONObject().put("user_id", u.getString("user_id")).put("nickname", u.getString("nickname")));
				}
			}
			return StubServer.list(req, "User", out);
		}
		if (p.equals("UserMicroblogs/jadd")) {
			microblogs.add(new JSONObject().put("id", String.valueOf(++nextId)).put("user_id", req.param("user_id"))
					.put("account_name", req.param("account_name")).put("account_desc", "")
					.put("account_id_str", req.param("account_id_str")));
			return brief(new JSONObject().put("retcode", 0));
		}
		if (p.equals("UserMicroblogs/jget")) {
			JSONObject found = new JSONObject();
			for (int i = 0; i < microblogs.size(); i++) {
				if (microblogs.get(i).getString("account_id_str").equals(req.param("mbidstr"))) {
					found.put("UserMicroblog", microblogs.get(i));
				}
			}
			return StubServer.json(new JSONObject().put("data", found).toString());
		}
		if (p.equals("UserMicroblogs/jquery") || p.equals("UserMicroblogs/jgetUsersByName")) {
			List<String> names = new ArrayList<String>();
			JSONArray a = req.param("users") == null ? new JSONArray() : new JSONArray(req.param("users"));
			for (int i = 0; i < a.length(); i++) {
				names.add(a.getJSONObject(i).getString("name"));
			}
			for (int i = 0; i < microblogs.size(); i++) {
				JSONObject m = microblogs.get(i);
				if (p.endsWith("jquery") ? m.getString("user_id").equals(req.param("userid"))
						: names.contains(m.getString("account_name"))) {
					out.add(m);
				}
			}
			return StubServer.list(req, "UserMicroblog", out);
		}
		if (p.equals("UserFollowusers/jquery")) {
			for (int i = 0; i < followusers.size(); i++) {
				if (followusers.get(i).getString("user_id").equals(req.param("userid"))) {
					out.add(followusers.get(i));
				}
			}
			return StubServer.list(req, "UserFollowuser", out);
		}
		for (int i = followusers.size() - 1; i >= 0; i--) {
			JSONObject f = followusers.get(i);
			if (f.getString("user_id").equals(req.param("user_id"))
					&& f.getString("followeduser_id").equals(req.param("followeduser_id"))) {
				followusers.remove(i);
			}
		}
		if (p.equals("UserFollowusers/jadd")) {
			followusers.add(new JSONObject().put("id", String.valueOf(++nextId)).put("user_id", req.param("user_id"))
					.put("user_name", req.param("user_name")).put("followeduser_id", req.param("followeduser_id"))
					.put("followeduser_name", req.param("followeduser_name")));
		}
		return brief(new JSONObject().put("retcode", 0));
	}

	private static Reply brief(JSONObject brief) throws Exception {
		return StubServer.json(new JSONObject().put("brief", brief).toString());
	}
}
