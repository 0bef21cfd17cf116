// Stand-in for the update server, the comments server and the NRC server's app uploads.
package server;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StubServer.Handler;
import server.StubServer.Reply;
import server.StubServer.Request;

/**
 * Stands in for the update server (www.server.example: version check and package download), for
 * the programme comments (www.media-host.example /beta/app/) and for the NRC server's series
 * episodes, usage-log and crash uploads (www.nrcserver.example /beta/app/; the uploads get
 * secured replies). A test raises versionCode to offer an update and reads what the app uploaded
 * from clickTracks / appExceptions (one map of the posted form fields per upload). Comments are
 * kept in memory (reset() puts the seed back); episodes come from the seed.
 */
public class AppApi {
	public static volatile int versionCode;
	public static String updateUrl, pkgname;
	public static final List<Map<String, String>> clickTracks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<Map<String, String>> appExceptions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Programme comments: id, user_id, nickname, program_id, program_type, comment_time (s), program_name, comment. */
	public static final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<JSONObject>());
	private static int lastCommentId;

	public static void register() throws Exception {
		JSONObject update = StubServer.seed().getJSONObject("update");
		updateUrl = update.getString("url");
		pkgname = update.getString("pkgname");
		final URL url = new URL(updateUrl);
		reset();

		StubServer.route(url.getHost(), "/beta/update/version.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject v = new JSONObject().put("versioncode", String.valueOf(versionCode)).put("url", updateUrl)
						.put("pkgname", pkgname);
				return StubServer.json(new JSONArray().put(v).toString());
			}
		});
		StubServer.routePrefix(url.getHost(), url.getPath(), new Handler() {
			public Reply handle(Request req) throws Exception {
				if (!req.path.equals(url.getPath() + pkgname)) {
					return StubServer.text(404, "no package " + req.path);
				}
				// Unlike a real update download, which would be an Android package archive, this
				// body is one line of UTF-8 text naming the current versionCode, even though the
				// content type claims a package archive.
				return new Reply(200, "application/vnd.android.package-archive",
						("stand-in package, versioncode " + versionCode).getBytes("UTF-8"));
			}
		});
		StubServer.route(GuideApi.MEDIA, "/beta/app/queryProgComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray data = new JSONArray();
				synchronized (comments) {
					for (int i = 0; i < comments.size(); i++) {
						JSONObject c = comments.get(i);
						if (c.getString("program_id").equals(req.param("program_id"))
								&& c.getString("program_type").equals(req.param("program_type"))) {
							data.put(c);
						}
					}
				}
				JSONObject brief = new JSONObject().put("retCode", 0);
				return StubServer.json(req, new JSONObject().put("brief", brief).put("data", data).toString());
			}
		});
		StubServer.route(GuideApi.MEDIA, "/beta/app/addProgComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject c = new JSONObject().put("id", String.valueOf(++lastCommentId))
						.put("comment_time", String.valueOf(System.currentTimeMillis() / 1000));
				String[] fields = { "user_id", "nickname", "program_id", "program_type", "program_name", "comment" };
				for (int i = 0; i < fields.length; i++) {
					c.put(fields[i], req.param(fields[i]) == null ? "" : req.param(fields[i]));
				}
				comments.add(c);
				return StubServer.json("{\"brief\":{\"retcode\":0}}");
			}
		});
		StubServer.route(GuideApi.MEDIA, "/beta/app/delProgComment.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				int deleted = 0;
				synchronized (comments) {
					for (int i = comments.size() - 1; i >= 0; i--) {
						if (comments.get(i).getString("id").equals(req.param("comment_id"))) {
							deleted = comments.remove(i).getInt("id");
						}
					}
				}
				return StubServer.json(new JSONObject().put("brief", new JSONObject().put("comment_id", deleted)).toString());
			}
		});
		StubServer.route(GuideApi.NRC, "/beta/app/queryNumPlots.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray episodes = episodes(req.param("program_id"));
				if (episodes == null) {
					return noData();
				}
				JSONObject p = GuideApi.program(req.intParam("program_id", -1));
				return nrcData(new JSONObject().put("num_plots", String.valueOf(episodes.length())).put("name", p.getString("name")));
			}
		});
		StubServer.route(GuideApi.NRC, "/beta/app/queryProgSeries.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONArray episodes = episodes(req.param("program_id"));
				int n = req.intParam("serie_id", 0);
				if (episodes == null || n < 1 || n > episodes.length()) {
					return noData();
				}
				JSONObject e = episodes.getJSONObject(n - 1);
				String path = "/tvpic/" + req.param("program_id") + "-" + n;
				return nrcData(new JSONObject().put("description", e.getString("description")).put("path", path + ".png")
						.put("path_small", path + "-s.png").put("review_url", e.getString("review_url")));
			}
		});
		StubServer.route(GuideApi.NRC, "/beta/app/addUserClickTrack.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				clickTracks.add(req.form);
				return StubServer.secured("{\"brief\":{\"retCode\":0}}");
			}
		});
		StubServer.route(GuideApi.NRC, "/beta/app/addAppException.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				appExceptions.add(req.form);
				return StubServer.secured("{\"brief\":{\"retCode\":0}}");
			}
		});
	}

	/** Puts the seed's comments back. */
	public static void reset() throws Exception {
		versionCode = StubServer.seed().getJSONObject("update").getInt("versioncode");
		long now = System.currentTimeMillis() / 1000;
		comments.clear();
		List<JSONObject> seedComments = StubServer.objects(StubServer.seed().getJSONObject("guide").getJSONArray("comments"));
		for (int i = 0; i < seedComments.size(); i++) {
			JSONObject c = seedComments.get(i);
			JSONObject p = GuideApi.program(c.getInt("program_id"));
			comments.add(new JSONObject().put("id", c.getString("id")).put("user_id", c.getString("user_id"))
					.put("nickname", c.getString("nickname")).put("program_id", p.getString("id"))
					.put("program_type", p.getString("type")).put("program_name", p.getString("name"))
					.put("comment_time", String.valueOf(now - c.getInt("minutes_ago") * 60)).put("comment", c.getString("comment")));
		}
		lastCommentId = 100;
	}

	/** The seed episodes of a series, or null when it has none listed. */
	static JSONArray episodes(String programId) throws Exception {
		JSONArray plots = StubServer.seed().getJSONObject("guide").getJSONArray("plots");
		for (int i = 0; i < plots.length(); i++) {
			if (plots.getJSONObject(i).getString("program_id").equals(programId)) {
				return plots.getJSONObject(i).getJSONArray("episodes");
			}
		}
		return null;
	}

	/** The NRC envelope with one data element, plain. */
	static Reply nrcData(JSONObject item) throws Exception {
		JSONObject brief = new JSONObject().put("retCode", 0);
		return StubServer.json(new JSONObject().put("brief", brief).put("data", new JSONArray().put(item)).toString());
	}

	/** The NRC "no data" reply (status code 6). */
	static Reply noData() {
		return StubServer.json("{\"brief\":{\"retCode\":6},\"data\":[]}");
	}
}
