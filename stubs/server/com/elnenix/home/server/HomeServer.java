/*
 * Replacement of the app's own server (http://203.0.113.1 and http://203.0.113.10: the API at
 * /APP/htyz.php?s=<route> and the files under /Uploads), which can't be had here. A small
 * working stand-in with real state: it loads seed/seed.txt, keeps what the app posts for the
 * run and computes every answer from that state. The JVM's http.proxyHost/http.proxyPort send
 * the app's requests here, on 127.0.0.1, as absolute-URI requests.
 */
package com.elnenix.home.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeServer implements HttpHandler {

	// route listview: type/sub -> the list's table and the table of an item's entries (father_id)
	private static final Map<String, String[]> LISTS = Map.of(
			"1/1", new String[] {"news", null},
			"1/2", new String[] {"live", null},
			"1/3", new String[] {"cards", "card_entries"},
			"1/4", new String[] {"notices", null},
			"2/1", new String[] {"guides", "guide_entries"},
			"2/2", new String[] {"merchants", null},
			"2/3", new String[] {"policies", null},
			"3/2", new String[] {"famous", null},
			"3/3", new String[] {"merit", null},
			"3/4", new String[] {"talk", null});
	// tables that start empty and only hold what the app posts
	private static final String[] POSTED = {"suggestions", "inquiries", "advice", "reports", "hits", "uploads"};
	private static final int PAGE = 20;
	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";

	private static HomeServer instance;

	private final int port;
	private final File seedDir;
	private final Map<String, List<Map<String, String>>> seed = new LinkedHashMap<>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, byte[]> uploaded = new HashMap<>(); // files posted this run, by path
	private volatile HttpServer http;
	private boolean failing;
	private String splash;

	private HomeServer(int port, File seedDir) {
		this.port = port;
		this.seedDir = seedDir;
		try {
			loadSeed();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		reset();
	}

	/** Starts the server once per JVM on 127.0.0.1 at the proxy port; later calls return it. */
	public static synchronized HomeServer startOnce() {
		if (instance == null) {
			instance = new HomeServer(Integer.getInteger("http.proxyPort", 18089),
					new File(System.getProperty("home.seed", "stubs/server/seed")));
		}
		if (instance.http == null) {
			instance.start();
		}
		return instance;
	}

	/** State back to the seed: drops everything posted, uploaded and counted; clears failing. */
	public synchronized void reset() {
		tables.clear();
		for (Map.Entry<String, List<Map<String, String>>> e : seed.entrySet()) {
			tables.put(e.getKey(), copy(e.getValue()));
		}
		for (String name : POSTED) {
			tables.put(name, new ArrayList<>());
		}
		uploaded.clear();
		failing = false;
		splash = seed.get("splash").get(0).get("path");
	}

	/** While true every request answers HTTP 500. */
	public synchronized void setFailing(boolean failing) {
		this.failing = failing;
	}

	/** The splash image path that route 4/2 answers ("" = none) until reset(). */
	public synchronized void setSplash(String path) {
		splash = path;
	}

	/** Copies of a table's rows, field -> value. */
	public synchronized List<Map<String, String>> rows(String table) {
		return copy(tables.getOrDefault(table, new ArrayList<>()));
	}

	// seed.txt: "@table col|col|col=default" starts a table; each further line is a row of
	// "|"-separated cells, missing trailing cells taking their column's default; "#" comments.
	private void loadSeed() throws IOException {
		List<String> cols = null;
		List<String> defaults = null;
		List<Map<String, String>> rows = null;
		for (String line : Files.readAllLines(new File(seedDir, "seed.txt").toPath(), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@")) {
				String[] head = line.substring(1).split(" ", 2);
				cols = new ArrayList<>();
				defaults = new ArrayList<>();
				for (String col : head[1].split("\\|")) {
					int eq = col.indexOf('=');
					cols.add(eq < 0 ? col : col.substring(0, eq));
					defaults.add(eq < 0 ? "" : col.substring(eq + 1));
				}
				rows = new ArrayList<>();
				seed.put(head[0], rows);
			} else {
				String[] cells = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < cols.size(); i++) {
					row.put(cols.get(i), i < cells.length ? cells[i] : defaults.get(i));
				}
				rows.add(row);
			}
		}
	}

	// Each Robolectric sandbox loads its own copy of this class: a copy from another sandbox of
	// this JVM that holds the port is asked to step aside (it binds again when used again).
	private void start() {
		try {
			for (int tries = 0; http == null; tries++) {
				try {
					http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				} catch (BindException e) {
					if (tries == 30) {
						throw e;
					}
					askToStop();
					Thread.sleep(100);
				}
			}
			http.createContext("/", this);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "home-server");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so its dispatcher (which inherits that) never holds the JVM
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private String stopPath() {
		return "/stop-home-server/" + ProcessHandle.current().pid();
	}

	private void askToStop() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + stopPath())
					.openConnection(Proxy.NO_PROXY);
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			// not ours, or gone already: the next bind tells
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		boolean stop = uri.getHost() == null && uri.getPath().equals(stopPath());
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Reply r;
			try {
				r = stop ? new Reply(200, TEXT, new byte[0])
						: answer(ex.getRequestMethod(), uri, ex.getRequestHeaders().getFirst("Content-Type"), body);
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = error(500);
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			ex.getResponseBody().write(r.body);
		} finally {
			ex.close();
		}
		if (stop) {
			synchronized (this) {
				http.stop(0);
				http = null;
			}
		}
	}

	private synchronized Reply answer(String method, URI uri, String contentType, byte[] body) {
		if (failing) {
			return error(500);
		}
		if (!uri.getPath().equals("/APP/htyz.php")) {
			return method.equals("GET") ? file(uri.getPath()) : error(404);
		}
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> parts = new HashMap<>();
		try {
			form(uri.getRawQuery(), p);
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				multipart(contentType, body, p, parts);
			} else {
				form(new String(body, UTF_8), p);
			}
			String route = p.getOrDefault("s", "").replaceAll("(\\.html)?/?$", "");
			switch (route) {
			case "/Index/App/listview":
				return listview(p);
			case "/Index/App/user":
				return circles(f(p, "from"));
			case "/Index/App/native_area_list":
				return json(Map.of("list", table("areas")));
			case "/Index/App/login":
				return login(p);
			case "/Index/App/register":
				return register(p);
			case "/Index/App/get_pwd":
				return getPwd(p);
			case "/Index/App/edit_profile":
				return editProfile(p, parts);
			case "/Index/App/message":
				return messages(f(p, "uid"), sum(p));
			case "/Index/App/leave_message":
				return leaveMessage(p);
			case "/Index/App/get_user_data":
				return userData(p, parts);
			case "/Index/App/comment":
				return comment(p);
			case "/Index/App/advice":
				return advice(p);
			case "/Index/App/hit":
				return hit(p);
			case "/Index/OpenClient/get":
				return report(p);
			default:
				return error(404);
			}
		} catch (IllegalArgumentException e) {
			// a malformed form, number or request
			return error(400);
		}
	}

	// lists and the other answers of route listview, by type/sub
	private Reply listview(Map<String, String> p) {
		String key = f(p, "type") + "/" + f(p, "sub");
		int sum = sum(p);
		switch (key) {
		case "4/2":
			return new Reply(200, TEXT, splash.getBytes(UTF_8));
		case "2/4":
			return json(Map.of("list", page(where("departments", "sub", "4"), sum)));
		case "2/5":
			return json(Map.of("list", page(where("departments", "sub", "5", "area_id", need(p, "area_id")), sum)));
		case "3/1":
			return members(p, sum);
		}
		String[] t = LISTS.get(key);
		if (t == null) {
			throw new IllegalArgumentException(key);
		}
		List<Map<String, String>> rows = t[1] != null && p.containsKey("father_id")
				? where(t[1], "father_id", f(p, "father_id")) : table(t[0]);
		Map<String, Object> out = new LinkedHashMap<>();
		if (key.equals("1/1")) {
			out.put("top", items(key, where("news", "top", "1")));
			rows = where("news", "top", "0");
		}
		out.put("list", items(key, page(rows, sum)));
		return json(out);
	}

	// rows as the parsers read them: their fields, type, sub, the hit count; talk posts also
	// with the poster and their comments
	private List<Object> items(String key, List<Map<String, String>> rows) {
		String[] ts = key.split("/");
		List<Object> out = new ArrayList<>();
		for (Map<String, String> row : rows) {
			Map<String, Object> item = new LinkedHashMap<>(row);
			item.put("type", ts[0]);
			item.put("sub", ts[1]);
			Map<String, String> hit = first(where("hits", "type", ts[0], "sub", ts[1], "id", row.get("id")));
			item.put("hit", hit == null ? "0" : hit.get("count"));
			if (key.equals("3/4")) {
				Map<String, String> user = user(row.get("uid"));
				item.put("name", user == null ? "" : user.get("name"));
				item.put("headimg", user == null ? "" : user.get("headimg"));
				List<Object> comments = new ArrayList<>();
				for (Map<String, String> c : where("comments", "cid", row.get("id"))) {
					Map<String, String> by = user(c.get("uid"));
					comments.add(Map.of("id", c.get("id"), "name", by == null ? "" : by.get("name"),
							"comment", c.get("comment")));
				}
				item.put("comments", comments);
			}
			out.add(item);
		}
		return out;
	}

	// 3/1: the users from province_id or country_id whose native area is area_id
	private Reply members(Map<String, String> p, int sum) {
		String col = p.containsKey("province_id") ? "province_id" : "country_id";
		List<Object> out = new ArrayList<>();
		for (Map<String, String> u : page(where("users", col, need(p, col), "area_id", need(p, "area_id")), sum)) {
			Map<String, String> area = first(where("areas", "id", u.get("area_id")));
			out.add(Map.of("id", u.get("uid"), "name", u.get("name"), "headimg", u.get("headimg"),
					"company", u.get("company"), "position", u.get("position"), "area", area.get("area")));
		}
		return json(Map.of("list", out));
	}

	// route user: the provinces (from 1) or countries (from 2) by region, with member counts
	private Reply circles(String from) {
		String col = from.equals("1") ? "province" : from.equals("2") ? "country" : null;
		if (col == null) {
			throw new IllegalArgumentException(from);
		}
		Map<String, List<Object>> regions = new LinkedHashMap<>();
		for (Map<String, String> place : where("places", "from", from)) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("id", place.get("id"));
			o.put(col + "_id", place.get("id"));
			o.put(col, place.get("name"));
			o.put("region_id", place.get("region_id"));
			o.put("plate_id", place.get("plate_id"));
			o.put("count", String.valueOf(where("users", col + "_id", place.get("id")).size()));
			regions.computeIfAbsent(place.get("region"), k -> new ArrayList<>()).add(o);
		}
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : regions.entrySet()) {
			out.add(Map.of("region", e.getKey(), "data", e.getValue()));
		}
		return json(out);
	}

	private Reply login(Map<String, String> p) {
		Map<String, String> u = first(where("users", "username", f(p, "username")));
		if (u == null || f(p, "username").isEmpty() || !u.get("pwd").equals(f(p, "pwd"))) {
			return result(false);
		}
		return account(u);
	}

	// adds a user, refusing a taken username; answers like login
	private Reply register(Map<String, String> p) {
		String username = f(p, "username");
		if (username.isEmpty() || f(p, "pwd").isEmpty() || first(where("users", "username", username)) != null) {
			return result(false);
		}
		Map<String, String> u = new LinkedHashMap<>();
		for (String col : tables.get("users").get(0).keySet()) {
			u.put(col, "");
		}
		u.putAll(row("uid", nextId("users", "uid"), "username", username, "pwd", f(p, "pwd"),
				"name", f(p, "name"), "phone", f(p, "phone")));
		tables.get("users").add(u);
		return account(u);
	}

	private Reply getPwd(Map<String, String> p) {
		Map<String, String> u = first(where("users", "username", f(p, "username")));
		return result(u != null && !f(p, "phone").isEmpty() && u.get("phone").equals(f(p, "phone")));
	}

	// uid and one of username, pwd, phone or the file image (stored, its path answered as headimg)
	private Reply editProfile(Map<String, String> p, Map<String, byte[]> parts) {
		Map<String, String> u = user(f(p, "uid"));
		if (u == null) {
			return result(false);
		}
		if (parts.containsKey("image")) {
			u.put("headimg", store("/Uploads/head/", p.get("image"), parts.get("image")));
			return account(u);
		}
		for (String col : new String[] {"username", "pwd", "phone"}) {
			if (p.containsKey(col)) {
				Map<String, String> owner = first(where("users", "username", f(p, col)));
				if (f(p, col).isEmpty() || col.equals("username") && owner != null && owner != u) {
					return result(false);
				}
				u.put(col, f(p, col));
				return account(u);
			}
		}
		return result(false);
	}

	// messages to or from uid, newest first
	private Reply messages(String uid, int sum) {
		List<Map<String, String>> mine = new ArrayList<>();
		for (Map<String, String> m : table("messages")) {
			if (m.get("uid").equals(uid) || m.get("to_uid").equals(uid)) {
				mine.add(m);
			}
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : page(mine, sum)) {
			Map<String, String> from = user(m.get("uid"));
			Map<String, String> to = user(m.get("to_uid"));
			Map<String, String> o = new LinkedHashMap<>(m);
			o.put("from_username", from.get("username"));
			o.put("from_user_name", from.get("name"));
			o.put("from_user_headimg", from.get("headimg"));
			o.put("to_user_name", to.get("name"));
			out.add(o);
		}
		return json(Map.of("list", out));
	}

	private Reply leaveMessage(Map<String, String> p) {
		if (user(f(p, "uid")) == null || user(f(p, "to_uid")) == null || f(p, "message").isEmpty()) {
			return result(false);
		}
		tables.get("messages").add(0, row("id", nextId("messages", "id"), "uid", f(p, "uid"),
				"to_uid", f(p, "to_uid"), "message", p.get("message"), "datetime", now()));
		return result(true);
	}

	// 3/4 a talk post, 2/4 a suggestion (with optional image and audio files), 2/5 an inquiry
	private Reply userData(Map<String, String> p, Map<String, byte[]> parts) {
		String key = f(p, "type") + "/" + f(p, "sub");
		String content = f(p, "content");
		if (content.isEmpty()) {
			return result(false);
		}
		if (key.equals("3/4") && user(f(p, "uid")) != null) {
			tables.get("talk").add(0, row("id", nextId("talk", "id"), "uid", f(p, "uid"), "content", content,
					"datetime", now(), "img", "", "thumbnail", ""));
			return result(true);
		}
		String sub = key.equals("2/4") ? "4" : key.equals("2/5") ? "5" : null;
		if (sub == null || where("departments", "sub", sub, "id", f(p, "gov_id")).isEmpty()) {
			return result(false);
		}
		if (sub.equals("5")) {
			tables.get("inquiries").add(row("content", content, "gov_id", f(p, "gov_id")));
		} else {
			String image = parts.containsKey("image") ? store("/Uploads/suggestion/", p.get("image"), parts.get("image")) : "";
			String audio = parts.containsKey("audio") ? store("/Uploads/suggestion/", p.get("audio"), parts.get("audio")) : "";
			tables.get("suggestions").add(row("content", content, "gov_id", f(p, "gov_id"), "image", image, "audio", audio));
		}
		return result(true);
	}

	// a comment on talk post cid
	private Reply comment(Map<String, String> p) {
		if (where("talk", "id", f(p, "cid")).isEmpty() || user(f(p, "uid")) == null || f(p, "comment").isEmpty()) {
			return result(false);
		}
		tables.get("comments").add(row("id", nextId("comments", "id"), "cid", f(p, "cid"), "uid", f(p, "uid"),
				"comment", p.get("comment")));
		return result(true);
	}

	private Reply advice(Map<String, String> p) {
		if (f(p, "advice").isEmpty()) {
			return result(false);
		}
		tables.get("advice").add(row("advice", p.get("advice")));
		return result(true);
	}

	// a view of item type/sub/id, counted for the lists' hit
	private Reply hit(Map<String, String> p) {
		String[] t = LISTS.getOrDefault(f(p, "type") + "/" + f(p, "sub"), new String[0]);
		boolean known = false;
		for (String name : t) {
			known |= name != null && !where(name, "id", f(p, "id")).isEmpty();
		}
		if (!known) {
			return result(false);
		}
		Map<String, String> hit = first(where("hits", "type", f(p, "type"), "sub", f(p, "sub"), "id", f(p, "id")));
		if (hit == null) {
			tables.get("hits").add(row("type", f(p, "type"), "sub", f(p, "sub"), "id", f(p, "id"), "count", "1"));
		} else {
			hit.put("count", String.valueOf(Integer.parseInt(hit.get("count")) + 1));
		}
		return result(true);
	}

	// the device report LogoActivity sends once per launch
	private Reply report(Map<String, String> p) {
		if (f(p, "dev_id").isEmpty()) {
			return result(false);
		}
		Map<String, String> r = new LinkedHashMap<>(p);
		r.remove("s");
		tables.get("reports").add(r);
		return result(true);
	}

	// GET of a file: one uploaded this run or one of seed/files; 404 when none
	private Reply file(String path) {
		byte[] data = uploaded.get(path);
		File f = new File(new File(seedDir, "files"), path);
		try {
			if (data == null && !path.contains("..") && f.isFile()) {
				data = Files.readAllBytes(f.toPath());
			}
		} catch (IOException e) {
			return error(500);
		}
		if (data == null) {
			return error(404);
		}
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String type = Map.of("png", "image/png", "jpg", "image/jpeg", "html", "text/html; charset=utf-8",
				"amr", "audio/amr").getOrDefault(ext, "application/octet-stream");
		return new Reply(200, type, data);
	}

	// keeps an uploaded file, served back at the path answered
	private String store(String dir, String filename, byte[] data) {
		Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(filename);
		String path = dir + "u" + (tables.get("uploads").size() + 1) + (ext.find() ? ext.group() : "");
		uploaded.put(path, data);
		tables.get("uploads").add(row("path", path, "size", String.valueOf(data.length)));
		return path;
	}

	private Reply account(Map<String, String> u) {
		Map<String, String> o = new LinkedHashMap<>();
		o.put("action", "true");
		for (String col : new String[] {"uid", "username", "headimg", "name", "phone"}) {
			o.put(col, u.get(col));
		}
		return json(o);
	}

	private List<Map<String, String>> table(String name) {
		return tables.get(name);
	}

	// the rows of a table whose columns equal the values, given as column, value, ...
	private List<Map<String, String>> where(String name, String... colValues) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : tables.get(name)) {
			boolean match = true;
			for (int i = 0; i < colValues.length; i += 2) {
				match &= colValues[i + 1].equals(row.get(colValues[i]));
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	private Map<String, String> user(String uid) {
		return first(where("users", "uid", uid));
	}

	private String nextId(String name, String col) {
		int max = 0;
		for (Map<String, String> row : tables.get(name)) {
			max = Math.max(max, Integer.parseInt(row.get(col)));
		}
		return String.valueOf(max + 1);
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> List<T> page(List<T> rows, int sum) {
		return rows.subList(Math.min(sum, rows.size()), Math.min(sum + PAGE, rows.size()));
	}

	private static int sum(Map<String, String> p) {
		int sum = p.containsKey("sum") ? Integer.parseInt(f(p, "sum")) : 0;
		if (sum < 0) {
			throw new IllegalArgumentException("sum " + sum);
		}
		return sum;
	}

	private static String f(Map<String, String> p, String key) {
		return p.getOrDefault(key, "").trim();
	}

	private static String need(Map<String, String> p, String key) {
		if (f(p, key).isEmpty()) {
			throw new IllegalArgumentException("no " + key);
		}
		return f(p, key);
	}

	private static Map<String, String> row(String... colValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < colValues.length; i += 2) {
			row.put(colValues[i], colValues[i + 1]);
		}
		return row;
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : rows) {
			out.add(new LinkedHashMap<>(row));
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
	}

	// multipart/form-data: text parts into p; file parts' names into p, their bytes into parts
	private static void multipart(String contentType, byte[] body, Map<String, String> p, Map<String, byte[]> parts) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find()) {
			throw new IllegalArgumentException("no boundary");
		}
		String delim = "\r\n--" + b.group(1);
		String all = "\r\n" + new String(body, ISO_8859_1); // one char per byte
		for (int at = all.indexOf(delim), next; at >= 0 && !all.startsWith("--", at + delim.length()); at = next) {
			next = all.indexOf(delim, at + delim.length());
			if (next < 0) {
				throw new IllegalArgumentException("unterminated multipart");
			}
			String part = all.substring(at + delim.length(), next);
			int split = part.indexOf("\r\n\r\n");
			String head = new String(part.substring(0, Math.max(split, 0)).getBytes(ISO_8859_1), UTF_8);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			byte[] data = part.substring(split + 4).getBytes(ISO_8859_1);
			if (split < 0 || name == null) {
				throw new IllegalArgumentException("bad part");
			} else if (filename != null) {
				p.put(name, filename);
				parts.put(name, data);
			} else {
				p.put(name, new String(data, UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static Reply result(boolean ok) {
		return json(Map.of("action", String.valueOf(ok)));
	}

	private static Reply error(int status) {
		return new Reply(status, TEXT, ("error " + status).getBytes(UTF_8));
	}

	private static Reply json(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return new Reply(200, JSON, b.toString().getBytes(UTF_8));
	}

	// JSON of maps, lists and strings
	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(e.getKey(), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object item : (List<?>) o) {
				b.append(sep);
				write(item, b);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else {
			b.append('"');
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}
}
