// Stand-in for every server the app talks to (core: server, routing, secured replies).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for every server the app talks to: the app backend at the placeholder hosts
 * www.*.example:8080 (/yytv/... and /beta/app/...), the NRC server at the base URLs of the
 * stand-in native library (www.nrcserver.example:8080), the update server and the microblog API.
 * stubs/hosts maps all of them to 127.0.0.1. One JDK HTTP server on 127.0.0.1:8080, state in
 * memory, seeded from stubs/server/seed.json (read relative to the project root).
 * This class is the core: server, routing by Host and path, query/form parsing, gzip and the
 * secured (cipher 2) replies. Each area registers its routes from its own class (AREAS).
 */
public class StubServer {
	public static final int PORT = 8080;
	public static final String SEED_FILE = "stubs/server/seed.json";
	/** Area classes of this package with a static register(); a missing one is skipped. */
	private static final String[] AREAS = {
		"GuideApi",
		"AppApi",
		"NrcApi",
		"WeiboApi",
		"UserApi",
	};

	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	public static class Request {
		public String method;
		/** Host header without the port, lower case ("" when absent). */
		public String host;
		/** Path with repeated slashes collapsed, e.g. "/yytv/schedules/nowplayings". */
		public String path;
		public Map<String, String> query;
		/** Fields of an application/x-www-form-urlencoded body (empty otherwise). */
		public Map<String, String> form;
		public byte[] body;

		/** Query value, else form value, else null. */
		public String param(String name) {
			String v = query.get(name);
			return v != null ? v : form.get(name);
		}

		public int intParam(String name, int dflt) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (Exception e) {
				return dflt;
			}
		}
	}

	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static final List<String[]> prefixes = new ArrayList<String[]>();
	private static final Map<String, Handler> prefixHandlers = new HashMap<String, Handler>();
	private static JSONObject seed;
	private static boolean started = false;

	/** Starts the server once per class loader; later calls return at once. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), "UTF-8"));
			for (int i = 0; i < AREAS.length; i++) {
				Class<?> area;
				try {
					area = Class.forName("server." + AREAS[i], true, StubServer.class.getClassLoader());
				} catch (ClassNotFoundException e) {
					continue;
				}
				area.getMethod("register").invoke(null);
			}
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					dispatch(ex);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			}));
			// The dispatcher thread takes the daemon flag of the thread that starts it, so the
			// server never keeps a test or start JVM alive.
			Thread starter = new Thread() {
				public void run() {
					server.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			System.out.println("StubServer: port " + PORT + " already in use, assuming a server is up");
		} catch (Exception e) {
			throw new RuntimeException("StubServer failed to start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("StubServer listening on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	/** The seed data, for the areas' register(). */
	public static JSONObject seed() {
		return seed;
	}

	/** Routes path on host (null = any host). An exact host match wins over any host. */
	public static void route(String host, String path, Handler h) {
		routes.put(key(host, path), h);
	}

	/** Routes every path starting with prefix on host (null = any host); longest prefix wins. */
	public static void routePrefix(String host, String prefix, Handler h) {
		prefixes.add(new String[] { host == null ? "" : host, prefix });
		prefixHandlers.put(key(host, prefix), h);
	}

	private static String key(String host, String path) {
		return (host == null ? "" : host) + " " + path;
	}

	private static Handler find(String host, String path) {
		Handler h = routes.get(key(host, path));
		if (h == null) {
			h = routes.get(key(null, path));
		}
		String[] best = null;
		for (int i = 0; h == null && i < prefixes.size(); i++) {
			String[] p = prefixes.get(i);
			if ((p[0].equals("") || p[0].equals(host)) && path.startsWith(p[1]) && (best == null
					|| p[1].length() > best[1].length() || (p[1].equals(best[1]) && best[0].equals("")))) {
				best = p;
			}
		}
		return h != null ? h : (best == null ? null : prefixHandlers.get(best[0] + " " + best[1]));
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		Reply r;
		Request req = new Request();
		try {
			req.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.toLowerCase();
			req.host = host.indexOf(':') >= 0 ? host.substring(0, host.indexOf(':')) : host;
			req.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			req.query = parseForm(ex.getRequestURI().getRawQuery());
			req.body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				req.form = parseForm(new String(req.body, "UTF-8"));
			} else {
				req.form = new HashMap<String, String>();
			}
			Handler h = find(req.host, req.path);
			r = h == null ? text(404, "no stand-in for " + req.host + req.path) : h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, String.valueOf(e));
		}
		if (Boolean.getBoolean("stubs.log")) {
			System.out.println("StubServer: " + req.method + " " + req.host + req.path + " -> " + r.status);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(r.body);
		out.close();
	}

	/** Parses "a=1&b=x%20y" (URL-decoded as UTF-8; a malformed value is kept raw). */
	public static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.length() == 0) {
			return m;
		}
		String[] pairs = s.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			if (name.length() > 0) {
				m.put(decode(name), decode(value));
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", utf8(s));
	}

	/** Plain JSON text. */
	public static Reply json(String s) {
		return new Reply(200, "application/json; charset=utf-8", utf8(s));
	}

	/** JSON text, gzip-compressed when the request asks for it with iszip=1. */
	public static Reply json(Request req, String s) throws IOException {
		if (!"1".equals(req.query.get("iszip"))) {
			return json(s);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(utf8(s));
		gz.close();
		return new Reply(200, "application/json; charset=utf-8", out.toByteArray());
	}

	/** A secured reply: the JSON text through cipher 2 (the app runs decrypt2 on it). */
	public static Reply secured(String s) {
		return new Reply(200, "text/plain", NrcCipher.encrypt2(utf8(s)));
	}

	/** The /yytv/ list shape: {"brief":{"retcode":"0","lines":N},"data":[{wrapper:record}...]}; wrapper null = bare records. */
	public static Reply list(Request req, String wrapper, List<JSONObject> records) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < records.size(); i++) {
			data.put(wrapper == null ? records.get(i) : new JSONObject().put(wrapper, records.get(i)));
		}
		JSONObject brief = new JSONObject().put("retcode", "0").put("lines", data.length());
		return json(req, new JSONObject().put("brief", brief).put("data", data).toString());
	}

	/** The NRC list envelope, secured: {"brief":{"retcode":0},"data":[{item:record}...]}. */
	public static Reply nrcList(String item, List<JSONObject> records) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < records.size(); i++) {
			data.put(new JSONObject().put(item, records.get(i)));
		}
		JSONObject brief = new JSONObject().put("retcode", 0);
		return secured(new JSONObject().put("brief", brief).put("data", data).toString());
	}

	/** The beginat/count page of list (all of it when the request has no count). */
	public static <T> List<T> page(Request req, List<T> list) {
		int begin = Math.max(0, Math.min(req.intParam("beginat", 0), list.size()));
		int count = req.intParam("count", list.size());
		return new ArrayList<T>(list.subList(begin, Math.max(begin, Math.min(list.size(), begin + count))));
	}

	/** The elements of a seed array, as a mutable list. */
	public static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}
}
