package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's web server, which can't be had here: a small HTTP server on the JDK's
 * own com.sun.net.httpserver, listening on this machine, with its data in stubs/data. It answers
 * the calls the app makes: the ping, the system config (with the update hint worked out from the
 * version the app sends), the signed-in check, the OSS credentials' expiry, the template list
 * (b_type=3), the deletion of a synced book (b_type=11), and the pages under stubs/data/pages.
 * Start it alone with: java stubs/webserver/WebServer.java [port]
 */
public class WebServer {
	public static final int PORT = 18631;
	/** The system config; a test may change it before the app asks. */
	public final Properties config = new Properties();
	private final Path data;
	private final List<String[]> templates = new ArrayList<>();
	private final Set<String> revoked = new HashSet<>();
	private final Map<String, String> books = new ConcurrentHashMap<>();
	private final HttpServer server;

	public WebServer(int port, Path data) throws IOException {
		this.data = data;
		try (Reader in = Files.newBufferedReader(data.resolve("config.properties"), StandardCharsets.UTF_8)) {
			config.load(in);
		}
		List<String> rows = Files.readAllLines(data.resolve("templates.tsv"), StandardCharsets.UTF_8);
		for (String row : rows.subList(1, rows.size())) {
			templates.add(row.split("\t", -1));
		}
		revoked.addAll(Files.readAllLines(data.resolve("revoked_users.txt")));
		for (String row : Files.readAllLines(data.resolve("books.tsv"))) {
			String[] cols = row.split("\t");
			books.put(cols[0], cols[1]);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT, Paths.get("stubs/data")).start();
		System.out.println("web server on http://localhost:" + (args.length > 0 ? args[0] : PORT));
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		try (InputStream in = ex.getRequestBody()) {
			q.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
		String path = ex.getRequestURI().getPath();
		String user = q.getOrDefault("user", "");
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		String body;
		switch (path) {
			case "/app/ping.php":
				body = "ok";
				break;
			case "/app/sysset.php":
				body = signed(q, "get_sys_set") ? sysset(q.getOrDefault("version", "")).replace("{host}", host) : FAIL;
				break;
			case "/app/userad.php":
				body = signed(q, "get_user_data" + q.get("b_type")) ? "{\"success\":\"true\",\"zxflag\":\"" + (revoked.contains(user) ? "1" : "0") + "\"}" : FAIL;
				break;
			case "/app/sts.php":
				body = signed(q, "get_oss_sts") ? "{\"success\":\"true\",\"Expiration\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\"}" : FAIL;
				break;
			case "/xcs/xcsapi.php":
				body = xcsapi(q, host);
				break;
			default:
				// 其他路径是stubs/data/pages下的网页和图片；封面页只给有的模板
				boolean cover = path.equals("/xcs/fmshow.php") && templates.stream().anyMatch(t -> t[0].equals(q.get("c_xid")));
				String name = cover ? "xcs/fmshow.html" : path.substring(1);
				Path file = data.resolve("pages").resolve(name).normalize();
				boolean found = file.startsWith(data.resolve("pages")) && Files.isRegularFile(file);
				ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
				send(ex, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
				return;
		}
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static final String FAIL = "{\"success\":\"false\"}";

	private String sysset(String version) {
		StringBuilder json = new StringBuilder("{\"success\":\"true\"");
		for (String key : config.stringPropertyNames()) {
			if (!key.startsWith("newest_")) {
				json.append(",\"").append(key).append("\":\"").append(escape(config.getProperty(key))).append('"');
			}
		}
		String newest = config.getProperty("newest_version", "");
		String hint = newer(newest, version) ? "发现新版本" + newest + "：" + config.getProperty("newest_notes", "") : "";
		return json.append(",\"update_hint\":\"").append(escape(hint)).append("\"}").toString();
	}

	private String xcsapi(Map<String, String> q, String host) {
		String user = q.getOrDefault("user", "");
		String type = q.getOrDefault("b_type", "");
		if (!signed(q, "get_model_list" + type)) {
			return FAIL;
		}
		if (type.equals("3")) {
			String lx = q.getOrDefault("c_lx", "0");
			String tj = q.getOrDefault("c_mbtj", "");
			int num = Integer.parseInt(q.getOrDefault("c_num", "20"));
			int skip = (Integer.parseInt(q.getOrDefault("c_page", "1")) - 1) * num;
			List<String> items = new ArrayList<>();
			for (String[] t : templates) {
				// 列：xcs_id xcs_type xcs_title xcs_jyms xcs_smurl xcs_pic xcs_price xcs_url xcs_tj
				if ((lx.equals("0") || lx.isEmpty() || lx.equals(t[1])) && (tj.isEmpty() || tj.equals(t[8])) && skip-- <= 0 && items.size() < num) {
					items.add(String.format("{\"xcs_id\":\"%s\",\"xcs_type\":\"%s\",\"xcs_title\":\"%s\",\"xcs_jyms\":\"%s\",\"xcs_smurl\":\"%s\",\"xcs_pic\":\"%s\","
							+ "\"xcs_price\":\"%s\",\"xcs_url\":\"%s\"}", escape(t[0]), escape(t[1]), escape(t[2]), escape(t[3]), escape(t[4]), escape(t[5]),
							escape(t[6]), escape(t[7])).replace("{host}", host));
				}
			}
			return "{\"success\":\"true\",\"resList\":[" + String.join(",", items) + "]}";
		}
		if (type.equals("11")) {
			String xid = q.getOrDefault("c_xid", "");
			boolean ok = md5("del_xcs_list" + user + q.get("c_app") + xid + q.get("c_fs")).equals(q.get("esign2")) && user.equals(books.get(xid));
			if (ok) {
				books.remove(xid);
			}
			return "{\"success\":\"" + ok + "\"}";
		}
		return FAIL;
	}

	private static boolean signed(Map<String, String> q, String call) {
		return md5(call + q.getOrDefault("user", "") + q.get("c_app")).equals(q.get("sign"));
	}

	/** true when version a is newer than version b, compared number by number. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
