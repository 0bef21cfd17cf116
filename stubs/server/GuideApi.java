// Stand-in for the app backend's guide data and the NRC server's channel catalogue.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StubServer.Handler;
import server.StubServer.Reply;
import server.StubServer.Request;

/**
 * Stands in for the guide data of the app backend (www.tvguide.example: now/next and day
 * schedules, followed channels, bookings, friends' activity; www.tvservice.example: posted
 * bookings and watch records; www.media-host.example: watch records; www.tvlisting.example:
 * programme details; likes on any of these hosts; www.tvapp.example: channel logos; programme
 * and episode images under /tvpic/ on any host) and for the NRC server's channel catalogue
 * (www.nrcserver.example /yytv/: TV operators and their channels, secured).
 * Schedules are computed: each channel repeats its seed rotation of programmes in slots of
 * slot_minutes from 00:00 of every local day. Bookings, follows, watch records and likes are
 * kept in memory (reset() puts the seed back).
 */
public class GuideApi {
	public static final String NRC = "www.nrcserver.example";
	public static final String TVGUIDE = "www.tvguide.example";
	public static final String TVAPP = "www.tvapp.example";
	public static final String TVSERVICE = "www.tvservice.example";
	public static final String TVLISTING = "www.tvlisting.example";
	public static final String MEDIA = "www.media-host.example";

	/** Seed catalogue and programmes. */
	public static List<JSONObject> operators, channels, programs;
	/** Followed channels: id, user_id, channel_id, description, status. */
	public static final List<JSONObject> follows = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Bookings as UserBook records (all fields strings); a completed or cancelled one is removed. */
	public static final List<JSONObject> books = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Watch records (UPA fields, strings) with "status" "1" once completed. */
	public static final List<JSONObject> watches = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Programme details by programme id, with their like and dislike counts. */
	public static final Map<Integer, JSONObject> details = new HashMap<Integer, JSONObject>();
	private static int lastId;

	public static void register() throws Exception {
		JSONObject seed = StubServer.seed();
		operators = StubServer.objects(seed.getJSONObject("catalogue").getJSONArray("operators"));
		channels = StubServer.objects(seed.getJSONObject("catalogue").getJSONArray("channels"));
		programs = StubServer.objects(seed.getJSONArray("programs"));
		reset();

		StubServer.route(NRC, "/yytv/tvoperators/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (int i = 0; i < operators.size(); i++) {
					JSONObject o = operators.get(i);
					if (o.getString("prefecture").equals(req.param("pname"))) {
						out.add(new JSONObject().put("id", o.getLong("id")).put("name", o.getString("name"))
								.put("guid", o.getString("guid")));
					}
				}
				return StubServer.nrcList("Tvoperator", StubServer.page(req, out));
			}
		});
		StubServer.route(NRC, "/yytv/tvoperatorChannels/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				for (int i = 0; i < operators.size(); i++) {
					JSONObject o = operators.get(i);
					if (!o.getString("name").equals(req.param("oname"))) {
						continue;
					}
					JSONArray lineup = o.getJSONArray("lineup");
					for (int j = 0; j < lineup.length(); j++) {
						JSONObject ch = channel(lineup.getJSONObject(j).getInt("channel_id"));
						out.add(new JSONObject().put("id", ch.getLong("id")).put("name", ch.getString("name"))
								.put("name_s", ch.getString("name_s"))
								.put("channel_number", lineup.getJSONObject(j).getLong("channel_number"))
								.put("type", ch.getString("type")).put("logo", ch.getString("logo"))
								.put("cat", ch.getString("cat")).put("rec", ch.getInt("rec")).put("rep", ch.getLong("rep")));
					}
				}
				return StubServer.nrcList("Channel", StubServer.page(req, out));
			}
		});
		StubServer.route(TVGUIDE, "/yytv/schedules/nowplayings", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				String ids = req.param("channelids");
				String[] parts = ids == null || ids.length() == 0 ? new String[0] : ids.split(":");
				long now = System.currentTimeMillis();
				for (int i = 0; i < parts.length; i++) {
					JSONObject ch = channel(Integer.parseInt(parts[i].trim()));
					JSONObject data = new JSONObject();
					data.put("prev", ch == null ? JSONObject.NULL : new JSONObject().put("Schedule", slot(ch, now, 0)));
					data.put("next", ch == null ? JSONObject.NULL : new JSONObject().put("Schedule", slot(ch, now, 1)));
					out.add(new JSONObject().put("channel_id", parts[i].trim()).put("data", data));
				}
				return StubServer.list(req, null, out);
			}
		});
		StubServer.route(TVGUIDE, "/yytv/UserFollowchannels/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				synchronized (follows) {
					for (int i = 0; i < follows.size(); i++) {
						JSONObject f = follows.get(i);
						JSONObject ch = channel(f.getInt("channel_id"));
						if (f.getString("user_id").equals(req.param("userid")) && ch != null) {
							out.add(new JSONObject().put("id", f.getString("id")).put("user_id", f.getString("user_id"))
									.put("channel_id", f.getString("channel_id")).put("channel_name", ch.getString("name"))
									.put("channel_name_short", ch.getString("name_s"))
									.put("description", f.getString("description")).put("status", f.getString("status")));
						}
					}
				}
				return StubServer.list(req, "UserFollowchannel", StubServer.page(req, out));
			}
		});
		StubServer.route(TVGUIDE, "/yytv/UserBooks/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				synchronized (books) {
					for (int i = 0; i < books.size(); i++) {
						JSONObject b = books.get(i);
						if (req.param("userid") != null ? b.getString("user_id").equals(req.param("userid"))
								: b.getString("program_id").equals(req.param("programid"))
										&& (req.param("programtype") == null || b.getString("program_type").equals(req.param("programtype")))) {
							out.add(b);
						}
					}
				}
				return StubServer.list(req, "UserBook", StubServer.page(req, out));
			}
		});
		StubServer.route(TVGUIDE, "/yytv/schedules/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				List<JSONObject> out = new ArrayList<JSONObject>();
				JSONObject ch = channel(req.intParam("channelid", -1));
				if (ch != null && req.param("date") != null) {
					long day = new SimpleDateFormat("yyyyMMdd").parse(req.param("date")).getTime();
					for (int k = 0; k < 1440 / ch.getInt("slot_minutes"); k++) {
						out.add(schedule(ch, day, k));
					}
				}
				return StubServer.list(req, "Schedule", StubServer.page(req, out));
			}
		});
		StubServer.route(TVSERVICE, "/yytv/UserBooks/jadd", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject b = record(req, "user_id", "user_name", "issingleten", "onlyfirstplay", "program_type",
						"program_id", "program_name", "channel_id", "channel_name", "datetime", "length", "description");
				books.add(b);
				return brief("book_id", b.getString("id"));
			}
		});
		StubServer.route(TVSERVICE, "/yytv/UserBooks/jcomplete", new Handler() {
			public Reply handle(Request req) throws Exception {
				remove(books, req.param("id"));
				return brief("retcode", 0);
			}
		});
		StubServer.route(TVGUIDE, "/yytv/UserBooks/getFriendActivities", new Handler() {
			public Reply handle(Request req) throws Exception {
				return friendActivities(req, books);
			}
		});
		StubServer.route(TVSERVICE, "/yytv/UserWatchprograms/jadd", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject w = record(req, "user_id", "user_name", "datetime", "stayminutes", "program_type",
						"program_id", "program_name", "channel_id").put("status", "0");
				watches.add(w);
				return brief("watch_id", w.getString("id"));
			}
		});
		StubServer.route(TVSERVICE, "/yytv/UserWatchprograms/jcomplete", new Handler() {
			public Reply handle(Request req) throws Exception {
				synchronized (watches) {
					for (int i = 0; i < watches.size(); i++) {
						if (watches.get(i).getString("id").equals(req.param("id"))) {
							watches.get(i).put("status", "1");
						}
					}
				}
				return brief("retcode", 0);
			}
		});
		StubServer.route(MEDIA, "/yytv/UserWatchprograms/getFriendActivities", new Handler() {
			public Reply handle(Request req) throws Exception {
				return friendActivities(req, watches);
			}
		});
		StubServer.route(MEDIA, "/yytv/UserWatchprograms/jquery", new Handler() {
			public Reply handle(Request req) throws Exception {
				return StubServer.list(req, "UserWatchprogram", StubServer.page(req, ofProgram(watches, req)));
			}
		});
		StubServer.route(TVGUIDE, "/yytv/UserFollowchannels/jadd", new Handler() {
			public Reply handle(Request req) throws Exception {
				JSONObject f = record(req, "user_id", "channel_id", "description", "status");
				follows.add(f);
				return brief("follow_id", f.getString("id"));
			}
		});
		StubServer.route(TVGUIDE, "/yytv/UserFollowchannels/jdel", new Handler() {
			public Reply handle(Request req) throws Exception {
				remove(follows, req.param("id"));
				return brief("retcode", 0);
			}
		});
		String[][] tables = { { "/yytv/progmovies/", "Progmovie", "1" }, { "/yytv/Progseries/", "Progserie", "2" },
				{ "/yytv/Progcolumns/", "Progcolumn", "3" } };
		for (int i = 0; i < tables.length; i++) {
			final String[] table = tables[i];
			StubServer.route(TVLISTING, table[0] + "jget", new Handler() {
				public Reply handle(Request req) throws Exception {
					JSONObject p = program(req.intParam("id", -1));
					JSONObject data = new JSONObject();
					if (p != null && p.getString("type").equals(table[2])) {
						data.put(table[1], details(p));
					}
					return StubServer.json(new JSONObject().put("data", data).toString());
				}
			});
			Handler vote = new Handler() {
				public Reply handle(Request req) throws Exception {
					JSONObject p = program(req.intParam("id", -1));
					if (p != null && p.getString("type").equals(table[2])) {
						String key = req.path.endsWith("increaseLikeCount") ? "like" : "dislike";
						synchronized (details) {
							JSONObject d = details.get(p.getInt("id"));
							d.put(key, d.getInt(key) + 1);
						}
					}
					return brief("retcode", 0);
				}
			};
			StubServer.route(null, table[0] + "increaseLikeCount", vote);
			StubServer.route(null, table[0] + "increaseDislikeCount", vote);
		}
		StubServer.routePrefix(null, "/tvpic/", new Handler() {
			public Reply handle(Request req) throws Exception {
				return new Reply(200, "image/png", png(120, 90, 0x406080 | (req.path.hashCode() & 0x7f3f7f)));
			}
		});
		StubServer.routePrefix(TVAPP, "/yytv/logo/", new Handler() {
			public Reply handle(Request req) throws Exception {
				String logo = req.path.substring("/yytv".length());
				for (int i = 0; i < channels.size(); i++) {
					if (channels.get(i).getString("logo").equals(logo)) {
						return new Reply(200, "image/png", png(48, 48, 0x404040 | (logo.hashCode() & 0xbfbfbf)));
					}
				}
				return StubServer.text(404, "no logo " + logo);
			}
		});
	}

	/** Puts the seed's follows, bookings, watch records and details back. */
	public static void reset() throws Exception {
		JSONObject seed = StubServer.seed();
		JSONObject guide = seed.getJSONObject("guide");
		long now = System.currentTimeMillis();
		follows.clear();
		follows.addAll(StubServer.objects(seed.getJSONArray("follows")));
		books.clear();
		List<JSONObject> seedBooks = StubServer.objects(seed.getJSONArray("books"));
		for (int i = 0; i < seedBooks.size(); i++) {
			JSONObject b = seedBooks.get(i);
			JSONObject s = slot(channel(b.getInt("channel_id")), now, b.getInt("slots_ahead"));
			books.add(new JSONObject().put("id", b.getString("id")).put("user_id", b.getString("user_id"))
					.put("user_name", b.getString("user_name")).put("issingleten", "true")
					.put("onlyfirstplay", b.getString("onlyfirstplay")).put("program_type", s.getString("program_type"))
					.put("program_id", s.getString("program_id")).put("program_name", s.getString("program_name"))
					.put("channel_id", s.getString("channel_id")).put("channel_name", s.getString("channel_name"))
					.put("datetime", s.getString("datetime")).put("length", s.getString("length"))
					.put("description", b.getString("description")));
		}
		watches.clear();
		List<JSONObject> seedWatches = StubServer.objects(guide.getJSONArray("watches"));
		for (int i = 0; i < seedWatches.size(); i++) {
			JSONObject w = seedWatches.get(i);
			long at = now - w.getInt("minutes_ago") * 60000L;
			JSONObject s = slot(channel(w.getInt("channel_id")), at, 0);
			watches.add(new JSONObject().put("id", w.getString("id")).put("user_id", w.getString("user_id"))
					.put("user_name", w.getString("user_name")).put("program_type", s.getString("program_type"))
					.put("program_id", s.getString("program_id")).put("program_name", s.getString("program_name"))
					.put("datetime", new SimpleDateFormat("yyMMddHHmm").format(new Date(at)))
					.put("stayminutes", "10").put("channel_id", s.getString("channel_id")).put("status", "0"));
		}
		synchronized (details) {
			details.clear();
			List<JSONObject> seedDetails = StubServer.objects(guide.getJSONArray("details"));
			for (int i = 0; i < seedDetails.size(); i++) {
				details.put(seedDetails.get(i).getInt("id"), new JSONObject(seedDetails.get(i).toString()));
			}
			for (int i = 0; i < programs.size(); i++) {
				JSONObject p = programs.get(i);
				if (!details.containsKey(p.getInt("id"))) {
					details.put(p.getInt("id"), new JSONObject().put("abbrev", p.getString("name")).put("description", "")
							.put("image", "").put("num_following", 0).put("num_votes", 0).put("vote_score", 0)
							.put("like", 0).put("dislike", 0));
				}
			}
		}
		lastId = 100;
	}

	/** The ProgBaseInfo record of a programme (all fields strings); counts of bookings and watches from the state. */
	public static JSONObject details(JSONObject p) throws JSONException {
		List<JSONObject> booked = ofProgram(books, p.getString("id"), p.getString("type"));
		List<JSONObject> watched = ofProgram(watches, p.getString("id"), p.getString("type"));
		synchronized (details) {
			JSONObject d = details.get(p.getInt("id"));
			return new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
					.put("abbrev", d.getString("abbrev")).put("description", d.getString("description"))
					.put("num_following", d.getString("num_following")).put("num_watching", String.valueOf(watched.size()))
					.put("num_booking", String.valueOf(booked.size())).put("num_votes", d.getString("num_votes"))
					.put("vote_score", d.getString("vote_score")).put("like", d.getString("like"))
					.put("dislike", d.getString("dislike")).put("profile_image_path", d.getString("image"));
		}
	}

	/** The records of the request's programid and programtype. */
	static List<JSONObject> ofProgram(List<JSONObject> records, Request req) throws JSONException {
		return ofProgram(records, req.param("programid"), req.param("programtype"));
	}

	static List<JSONObject> ofProgram(List<JSONObject> records, String programId, String programType) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (records) {
			for (int i = 0; i < records.size(); i++) {
				JSONObject r = records.get(i);
				if (r.getString("program_id").equals(programId) && r.getString("program_type").equals(programType)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/**
	 * The results shape of getFriendActivities: the records of the users the user follows
	 * (UserApi's friendships) after lastid (watches still open).
	 */
	static Reply friendActivities(Request req, List<JSONObject> records) throws JSONException {
		JSONArray results = new JSONArray();
		String user = String.valueOf(req.intParam("userid", -1));
		synchronized (records) {
			for (int i = 0; i < records.size(); i++) {
				JSONObject r = records.get(i);
				boolean friend = false;
				synchronized (UserApi.class) {
					for (int j = 0; j < UserApi.followusers.size(); j++) {
						JSONObject f = UserApi.followusers.get(j);
						friend |= f.getString("user_id").equals(user) && f.getString("followeduser_id").equals(r.getString("user_id"));
					}
				}
				if (friend && r.getInt("id") > req.intParam("lastid", 0) && !"1".equals(r.optString("status"))) {
					results.put(new JSONObject().put("UPA", r));
				}
			}
		}
		return StubServer.json(new JSONObject().put("brief", new JSONObject().put("results", results)).toString());
	}

	/** A new record of the posted fields (strings) with a new id. */
	static synchronized JSONObject record(Request req, String... fields) throws JSONException {
		JSONObject r = new JSONObject().put("id", String.valueOf(++lastId));
		for (int i = 0; i < fields.length; i++) {
			r.put(fields[i], req.param(fields[i]) == null ? "" : req.param(fields[i]));
		}
		return r;
	}

	static void remove(List<JSONObject> records, String id) throws JSONException {
		synchronized (records) {
			for (int i = records.size() - 1; i >= 0; i--) {
				if (records.get(i).getString("id").equals(id)) {
					records.remove(i);
				}
			}
		}
	}

	/** {"brief":{key:value}}, plain. */
	static Reply brief(String key, Object value) throws JSONException {
		return StubServer.json(new JSONObject().put("brief", new JSONObject().put(key, value)).toString());
	}

	public static JSONObject channel(int id) throws JSONException {
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getInt("id") == id) {
				return channels.get(i);
			}
		}
		return null;
	}

	public static JSONObject program(int id) throws JSONException {
		for (int i = 0; i < programs.size(); i++) {
			if (programs.get(i).getInt("id") == id) {
				return programs.get(i);
			}
		}
		return null;
	}

	/** Local midnight of the day holding t. */
	public static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The Schedule record (all fields strings) of the channel's slot playing at t, moved on by ahead slots. */
	public static JSONObject slot(JSONObject ch, long t, int ahead) throws JSONException {
		int minutes = ch.getInt("slot_minutes");
		int perDay = 1440 / minutes;
		long day = dayStart(t);
		int k = (int) ((t - day) / (minutes * 60000L)) + ahead;
		for (; k >= perDay; k -= perDay) {
			day = dayStart(day + 36 * 3600000L);
		}
		return schedule(ch, day, k);
	}

	/** The Schedule record of slot k (0 = 00:00) of the day starting at day. */
	public static JSONObject schedule(JSONObject ch, long day, int k) throws JSONException {
		int minutes = ch.getInt("slot_minutes");
		long dayNo = (day + TimeZone.getDefault().getOffset(day)) / 86400000L;
		long n = dayNo * (1440 / minutes) + k;
		JSONArray rotation = ch.getJSONArray("rotation");
		JSONObject p = program(rotation.getInt((int) (n % rotation.length())));
		Date start = new Date(day + k * minutes * 60000L);
		return new JSONObject().put("id", String.valueOf(ch.getInt("id") * 100000 + n % 100000))
				.put("program_id", p.getString("id")).put("program_name", p.getString("name"))
				.put("channel_id", ch.getString("id")).put("channel_name", ch.getString("name"))
				.put("program_type", p.getString("type"))
				.put("date", new SimpleDateFormat("yyyyMMdd").format(start))
				.put("time", new SimpleDateFormat("HHmm").format(start))
				.put("datetime", new SimpleDateFormat("yyMMddHHmm").format(start))
				.put("length", String.valueOf(minutes));
	}

	/** A w x h RGB PNG of one colour with a darker 3-pixel frame. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				int c = x < 3 || y < 3 || x >= w - 3 || y >= h - 3 ? (rgb >> 1) & 0x7f7f7f : rgb;
				z.write(c >> 16);
				z.write(c >> 8);
				z.write(c);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
