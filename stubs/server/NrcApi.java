// Stand-in for the NRC server's remote-control data and feedback upload.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StubServer.Handler;
import server.StubServer.Reply;
import server.StubServer.Request;

/**
 * Stands in for the NRC server's remote-control data (www.nrcserver.example, /yytv/ = base 0 of
 * the stand-in native library): provinces and prefectures, set-top boxes of an operator and
 * blind-pair candidates, brands and models, IR protocols and key code sets, the learning of a
 * remote from raw pulses; and for the feedback upload (/beta/app/ = base 1). Replies are secured
 * (cipher 2) where the app decrypts them. State in memory, seeded from seed.json "nrc"; what the
 * app adds (brands, learnt remotes, feedback) is stored and served back.
 */
public class NrcApi {
	static final String Y = "/yytv/";
	public static List<JSONObject> provinces, prefectures, templates, protocols, keycodes, brands, models;
	/** Posted feedback: the form fields of each upload. */
	public static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static void register() throws Exception {
		JSONObject nrc = StubServer.seed().getJSONObject("nrc");
		provinces = StubServer.objects(nrc.getJSONArray("provinces"));
		prefectures = StubServer.objects(nrc.getJSONArray("prefectures"));
		templates = StubServer.objects(nrc.getJSONArray("templates"));
		protocols = Collections.synchronizedList(StubServer.objects(nrc.getJSONArray("protocols")));
		keycodes = Collections.synchronizedList(StubServer.objects(nrc.getJSONArray("keycodes")));
		brands = Collections.synchronizedList(StubServer.objects(nrc.getJSONArray("brands")));
		models = Collections.synchronizedList(StubServer.objects(nrc.getJSONArray("models")));

		route("provinces/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				return StubServer.nrcList("Province", StubServer.page(req, named(provinces, null, null)));
			}
		});
		route("prefectures/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				return StubServer.nrcList("Prefecture", StubServer.page(req, named(prefectures, "province", req.param("pname"))));
			}
		});
		route("TvoperatorStbs/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject m : stbsOf(req.param("oname"))) {
					out.add(model(m));
				}
				return StubServer.nrcList("Model", StubServer.page(req, out));
			}
		});
		route("pairLearns/bpon", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (JSONObject m : stbsOf(req.param("oname"))) {
					JSONObject p = find(protocols, m.getLong("protocol_id"));
					JSONObject k = find(keycodes, m.getLong("keycode_id"));
					out.add(new JSONObject().put("id", m.getLong("id")).put("name", m.getString("name"))
							.put("guid", "md-" + m.getLong("id")).put("db_protocol_id", p.getLong("id"))
							.put("protocol_id", p.getLong("protocol_id")).put("sub_protocol_id", p.getLong("sub_protocol_id"))
							.put("protocol_body", p.getString("protocol_body")).put("db_codeset_id", k.getLong("id"))
							.put("bp_keycode", k.getJSONObject("keys").getString("vol+")));
				}
				return StubServer.nrcList("Model", StubServer.page(req, out));
			}
		});
		route("pairLearns/getProtocol", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject p = find(protocols, req.intParam("id", 0));
				return object("Protocol", p == null ? null : new JSONObject().put("protocol_id", p.getLong("protocol_id"))
						.put("sub_protocol_id", p.getLong("sub_protocol_id")).put("protocol_body", p.getString("protocol_body")));
			}
		});
		String[] kinds = { "Stb", "Tv", "Xvd" };
		for (int i = 0; i < kinds.length; i++) {
			final int type = i + 1;
			final String kind = kinds[i];
			route("Dev" + kind + "Keycodes/jget_s", new Handler() {
				public Reply handle(Request req) throws Exception {
					JSONObject k = find(keycodes, req.intParam("id", 0));
					JSONObject out = null;
					if (k != null && k.getInt("type") == type) {
						out = new JSONObject(k.getJSONObject("keys").toString()).put("id", k.getLong("id"))
								.put("protocol_instance_id", k.getLong("protocol_instance_id"));
					}
					return object("Dev" + kind + "Keycode", out);
				}
			});
			route("Dev" + kind + "Models/jquery", new Handler() {
				public Reply handle(Request req) throws Exception {
					JSONObject brand = null;
					for (JSONObject b : named(brands, "name", req.param("bname"))) {
						brand = b;
					}
					List<JSONObject> out = new ArrayList<JSONObject>();
					for (JSONObject m : copy(models)) {
						if (brand != null && m.getLong("brand_id") == brand.getLong("id") && m.getInt("type") == type) {
							out.add(model(m));
						}
					}
					return StubServer.nrcList("Dev" + kind + "Model", StubServer.page(req, out));
				}
			});
		}
		route("DevBrands/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				return StubServer.nrcList("DevBrand", StubServer.page(req, named(brands, null, null)));
			}
		});
		route("DevBrand/jadd", new Handler() {
			public Reply handle(Request req) throws Exception {
				String name = req.param("name");
				if (name == null || name.trim().length() == 0) {
					return StubServer.json("{\"brief\":{\"retcode\":3}}");
				}
				return StubServer.json(new JSONObject().put("brief", new JSONObject().put("retcode", 0)
						.put("id", brand(name.trim()).getLong("id"))).toString());
			}
		});
		route("pairLearns/learn", new Handler() {
			public Reply handle(Request req) throws Exception {
				InputStream in = new InflaterInputStream(new ByteArrayInputStream(req.body));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					body.write(b, 0, n);
				}
				return StubServer.json(new JSONObject().put("data", learn(new JSONObject(body.toString("UTF-8")))).toString());
			}
		});
		StubServer.route(GuideApi.NRC, "/beta/app/addUserFallback.php", new Handler() {
			public Reply handle(Request req) throws Exception {
				String text = req.form.get("description");
				if (text == null || text.length() == 0) {
					return StubServer.secured("{\"brief\":{\"retCode\":3}}");
				}
				feedbacks.add(req.form);
				return StubServer.secured("{\"brief\":{\"retCode\":0}}");
			}
		});
	}

	private static void route(String path, Handler h) {
		StubServer.route(GuideApi.NRC, Y + path, h);
	}

	/** The secured object envelope; a missing record gives retcode 100 (record does not exist). */
	private static Reply object(String name, JSONObject record) throws Exception {
		if (record == null) {
			return StubServer.secured("{\"brief\":{\"retcode\":100}}");
		}
		return StubServer.secured(new JSONObject().put("brief", new JSONObject().put("retcode", 0))
				.put("data", new JSONObject().put(name, record)).toString());
	}

	private static List<JSONObject> copy(List<JSONObject> l) {
		synchronized (l) {
			return new ArrayList<JSONObject>(l);
		}
	}

	/** {id, name, guid} of the records whose key equals value (all when key is null). */
	private static List<JSONObject> named(List<JSONObject> l, String key, String value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : copy(l)) {
			if (key == null || o.getString(key).equals(value)) {
				out.add(new JSONObject().put("id", o.getLong("id")).put("name", o.getString("name")).put("guid", o.getString("guid")));
			}
		}
		return out;
	}

	private static JSONObject find(List<JSONObject> l, long id) throws Exception {
		for (JSONObject o : copy(l)) {
			if (o.getLong("id") == id) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> stbsOf(String operator) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : copy(models)) {
			JSONArray ops = m.getJSONArray("operators");
			for (int i = 0; m.getInt("type") == 1 && i < ops.length(); i++) {
				if (ops.getString(i).equals(operator)) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private static JSONObject model(JSONObject m) throws Exception {
		return new JSONObject().put("id", m.getLong("id")).put("name", m.getString("name")).put("guid", "md-" + m.getLong("id"))
				.put("model_name", m.getString("name")).put("brand_id", m.getLong("brand_id"))
				.put("protocol_id", m.getLong("protocol_id")).put("keycode_id", m.getLong("keycode_id"));
	}

	/** The brand of that name, added when new. */
	private static JSONObject brand(String name) throws Exception {
		synchronized (brands) {
			for (JSONObject o : brands) {
				if (o.getString("name").equals(name)) {
					return o;
				}
			}
			long id = brands.size() + 1;
			JSONObject o = new JSONObject().put("id", id).put("name", name).put("guid", "br-" + id);
			brands.add(o);
			return o;
		}
	}

	/**
	 * Decodes each key's raw pulses (4 hex digits per pulse, low byte first: bit 15 level, bit 14
	 * unit of 100 us, bits 13-0 duration) against the templates' leaders, then 16 bits of address
	 * and command (a long space is a 1). The remote's protocol instance (sub-protocol = address),
	 * its key code set and the model under its brand are stored. result: 0 all keys decoded,
	 * 1 some, 200 none matches a template, 500 no keys.
	 */
	static JSONObject learn(JSONObject p) throws Exception {
		JSONArray raw = p.optJSONArray("keys");
		JSONObject keys = new JSONObject();
		JSONObject template = null;
		int address = -1;
		for (int i = 0; raw != null && i < raw.length(); i++) {
			String hex = raw.getJSONObject(i).optString("raw");
			int[] us = new int[hex.length() / 4];
			for (int j = 0; j < us.length; j++) {
				int w = Integer.parseInt(hex.substring(4 * j + 2, 4 * j + 4) + hex.substring(4 * j, 4 * j + 2), 16);
				us[j] = (w & 0x3fff) * ((w & 0x4000) != 0 ? 100 : 1);
			}
			for (JSONObject t : templates) {
				JSONArray leader = t.getJSONArray("leader");
				if (us.length >= 34 && near(us[0], leader.getInt(0)) && near(us[1], leader.getInt(1))) {
					int bits = 0;
					for (int k = 0; k < 16; k++) {
						bits |= (us[3 + 2 * k] > 1000 ? 1 : 0) << k;
					}
					if (template == null || (template == t && address == (bits & 0xff))) {
						template = t;
						address = bits & 0xff;
						keys.put(raw.getJSONObject(i).getString("name"), "1 " + address + " " + (bits >> 8));
					}
				}
			}
		}
		int count = raw == null ? 0 : raw.length();
		JSONObject out = new JSONObject().put("retcode", 0);
		if (count == 0 || template == null) {
			return out.put("result", count == 0 ? 500 : 200);
		}
		long brandId = brand(p.optString("dev_brand")).getLong("id");
		JSONObject protocol = new JSONObject().put("id", protocols.size() + 1).put("template_id", template.getLong("id"))
				.put("protocol_id", template.getLong("protocol_id")).put("sub_protocol_id", address)
				.put("protocol_body", template.getString("protocol_body"));
		protocols.add(protocol);
		int type = Integer.parseInt(p.optString("dev_type", "1"));
		JSONObject codeset = new JSONObject().put("id", keycodes.size() + 1).put("type", type)
				.put("protocol_instance_id", protocol.getLong("id")).put("keys", keys);
		keycodes.add(codeset);
		JSONObject model = new JSONObject().put("id", models.size() + 1).put("name", p.optString("dev_model"))
				.put("type", type).put("brand_id", brandId).put("protocol_id", protocol.getLong("id"))
				.put("keycode_id", codeset.getLong("id")).put("operators", new JSONArray());
		models.add(model);
		return out.put("result", keys.length() == count ? 0 : 1).put("brand_id", brandId).put("model_id", model.getLong("id"))
				.put("protocol_template_id", template.getLong("id")).put("protocol_instance_id", protocol.getLong("id"))
				.put("keycode_id", codeset.getLong("id")).put("keys", keys)
				.put("protocol", new JSONObject().put("protocol_id", template.getLong("protocol_id"))
						.put("sub_protocol_id", address).put("protocol_body", template.getString("protocol_body")));
	}

	private static boolean near(int us, int expected) {
		return Math.abs(us - expected) <= expected / 5;
	}
}
