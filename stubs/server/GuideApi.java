package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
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
 * Stands in for the guide data of the app backend (www.tvguide.example: now/next schedules,
 * followed channels, bookings; www.tvapp.example: channel logos) and for the NRC server's
 * channel catalogue (www.nrcserver.example /yytv/: TV operators and their channels, secured).
 * Schedules are computed: each channel repeats its seed rotation of programmes in slots of
 * slot_minutes from 00:00 of every local day.
 */
public class GuideApi {
	public static final String NRC = "www.nrcserver.example";
	public static final String TVGUIDE = "www.tvguide.example";
	public static final String TVAPP = "www.tvapp.example";

	/** Seed catalogue and programmes. */
	public static List<JSONObject> operators, channels, programs;
	/** Followed channels: id, user_id, channel_id, description, status. */
	public static final List<JSONObject> follows = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Bookings as UserBook records (all fields strings). */
	public static final List<JSONObject> books = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static void register() throws Exception {
		JSONObject seed = StubServer.seed();
		operators = StubServer.objects(seed.getJSONObject("catalogue").getJSONArray("operators"));
		channels = StubServer.objects(seed.getJSONObject("catalogue").getJSONArray("channels"));
		programs = StubServer.objects(seed.getJSONArray("programs"));
		follows.addAll(StubServer.objects(seed.getJSONArray("follows")));
		long now = System.currentTimeMillis();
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
