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
 * Stands in for the update server (www.server.example: version check and package download) and
 * for the NRC server's usage-log and crash uploads (www.nrcserver.example /beta/app/, secured
 * replies). A test raises versionCode to offer an update and reads what the app uploaded from
 * clickTracks / appExceptions (one map of the posted form fields per upload).
 */
public class AppApi {
	public static volatile int versionCode;
	public static String updateUrl, pkgname;
	public static final List<Map<String, String>> clickTracks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<Map<String, String>> appExceptions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static void register() throws Exception {
		JSONObject update = StubServer.seed().getJSONObject("update");
		versionCode = update.getInt("versioncode");
		updateUrl = update.getString("url");
		pkgname = update.getString("pkgname");
		final URL url = new URL(updateUrl);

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
				return new Reply(200, "application/vnd.android.package-archive",
						("stand-in package, versioncode " + versionCode).getBytes("UTF-8"));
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
}
