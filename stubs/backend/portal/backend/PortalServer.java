// Replacement of the campus portal backend for this project's tests and start: a small working
// stand-in for the portal's HTTP JSON API, its files and its websocket, computed from one data file.
package portal.backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The portal backend replacement. Data: the JSON file named by the system property {@code portal.data},
 * else {@code stubs/backend/portal-data.json} relative to the working directory; it is loaded afresh on
 * every {@link #start} and changed in memory only. Static files live in {@code files/} next to it.
 *
 * <p>Every reply is {@code {"rspcode","rspmsg","total","rows"}}; "000000" = success, "000001"/"000002" =
 * failure with a Chinese message, "999998" = login timeout (only when {@link #setRequireLogin} is on and
 * the request's userId has no session). Tokens are ignored. Query parameters may also come as a
 * form-encoded POST body.
 *
 * <p>Non-API paths:
 * <ul>
 * <li>GET/HEAD {@code /upload/...} = {@code files/...} (Range supported: 206 + Content-Range), e.g.
 * /upload/startupImg/startup.png, /upload/icon/A001.png, /upload/apps/library.zip, /upload/app/campus.apk;
 * {@code /upload/head/<userId>.jpg} and {@code /upload/group/<groupId>.png} also serve uploads.</li>
 * <li>POST {@code /upload/headImage?userId=U} (multipart/form-data, first file part, or a raw body) stores
 * the bytes as /upload/head/U.jpg; POST {@code /upload/groupImage?groupId=G} stores /upload/group/G.png.</li>
 * <li>HTML made from the data: /service/news/page/&lt;NEWSID&gt;.html (consult news),
 * /manage/information/page/&lt;PID&gt;.html (home news), /h5/&lt;FUNCTIONID&gt;/index.html (H5 apps).</li>
 * <li>Websocket: {@link #wsUrl()} relays each text message to the other connected clients.</li>
 * </ul>
 */
public final class PortalServer {
	static final String INFO = "资讯", APP = "应用", CONTACTS = "通讯录";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final String[] APP_KEYS = {"FUNCTIONID", "FUNCTIONNAME", "DEPLOYMENTTYPE", "ICONNAME", "ACTIONURL",
			"APPSIZE", "VERSIONNO", "APPDOWNCTN", "IP", "UPDOWNSTATE", "DISABLEFLG", "DELABLE", "DEFAULTAPP"};
	private static final Map<String, String> USER_FIELDS = Map.of("dept", "orgName", "officetel", "officeTel",
			"mobile", "mobile", "qq", "qq", "name", "userName", "email", "email", "signature", "signature", "gender", "gender");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final PortalWebSocket ws;
	private final JsonObject data;
	private final Path files;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> sessions = new LinkedHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private volatile boolean requireLogin;

	private PortalServer(int port, int wsPort) throws IOException {
		Path dataFile = Paths.get(System.getProperty("portal.data", "stubs/backend/portal-data.json")).toAbsolutePath();
		data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
		files = dataFile.getParent().resolve("files").normalize();
		ws = new PortalWebSocket(wsPort);
		ws.start();
		try {
			if (!ws.started.await(10, TimeUnit.SECONDS) || ws.failure != null) {
				throw new IOException("websocket did not start", ws.failure);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1 (port 0 = a free port); the websocket takes port+1 (a free port when port is 0). */
	public static PortalServer start(int port) {
		return start(port, port == 0 ? 0 : port + 1);
	}

	public static PortalServer start(int port, int wsPort) {
		try {
			return new PortalServer(port, wsPort);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public int wsPort() {
		return ws.getPort();
	}

	public String wsUrl() {
		return "ws://127.0.0.1:" + wsPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			ws.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Every request received, in order, as decoded path + "?" + query (no "?" without a query). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public void clearRequests() {
		requests.clear();
	}

	/** The live data (writes show here); read it inside synchronized (server) if requests may be running. */
	public JsonObject data() {
		return data;
	}

	/** Text messages the websocket received. */
	public List<String> wsMessages() {
		synchronized (ws.messages) {
			return new ArrayList<>(ws.messages);
		}
	}

	/** User ids with an open session (login adds, logout removes). */
	public synchronized Set<String> loggedIn() {
		return new LinkedHashSet<>(sessions.values());
	}

	/** When on, calls carrying a userId without a session answer "999998" (login timeout). Off by default. */
	public void setRequireLogin(boolean on) {
		requireLogin = on;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PortalServer s = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("portal backend on " + s.baseUrl() + " websocket " + s.wsUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath(), method = ex.getRequestMethod();
			requests.add(path + (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
			Map<String, String> q = params(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
				q.putAll(params(new String(body, StandardCharsets.UTF_8)));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host;
			if (method.equals("POST") && (path.equals("/upload/headImage") || path.equals("/upload/groupImage"))) {
				boolean head = path.equals("/upload/headImage");
				String id = q.getOrDefault(head ? "userId" : "groupId", "");
				if (id.isEmpty() || id.contains("/")) {
					json(ex, fail("000001", head ? "缺少用户编号" : "缺少群组编号"));
					return;
				}
				String url = head ? "/upload/head/" + id + ".jpg" : "/upload/group/" + id + ".png";
				uploads.put(url, filePart(body, ctype));
				JsonObject r = new JsonObject();
				r.addProperty("url", url);
				json(ex, ok("上传成功", 1, rows(r)));
			} else if (path.startsWith("/upload/")) {
				file(ex, path);
			} else if (path.startsWith("/h5/") || path.startsWith("/service/news/page/") || path.startsWith("/manage/information/page/")) {
				String html;
				synchronized (this) {
					html = page(path);
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
			} else {
				JsonObject reply;
				synchronized (this) {
					reply = api(path, q, base, ex);
				}
				if (reply == null) {
					send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(fail("000404", "接口不存在")).getBytes(StandardCharsets.UTF_8));
				} else {
					json(ex, reply);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(fail("000500", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void json(HttpExchange ex, JsonObject o) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] b = uploads.get(path);
		if (b == null) {
			Path p = files.resolve(path.substring("/upload/".length())).normalize();
			if (!p.startsWith(files) || !Files.isRegularFile(p)) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			b = Files.readAllBytes(p);
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".zip")
				? "application/zip" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		long len = b.length, start = 0, end = len - 1;
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					start = Math.max(0, len - Long.parseLong(spec.substring(1)));
				} else {
					start = Long.parseLong(spec.substring(0, dash));
					if (dash < spec.length() - 1) {
						end = Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
					}
				}
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				range = null;
			}
			if (range != null) {
				if (start >= len || start > end) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
					send(ex, 416, type, new byte[0]);
					return;
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
				byte[] part = new byte[(int) (end - start + 1)];
				System.arraycopy(b, (int) start, part, 0, part.length);
				send(ex, 206, type, part);
				return;
			}
		}
		send(ex, 200, type, b);
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
			m.put(k, "null".equals(v) ? "" : v);
		}
		return m;
	}

	/** The first file part of a multipart body (else the first part), or the body itself. */
	private static byte[] filePart(byte[] body, String ctype) {
		int bi = ctype == null ? -1 : ctype.indexOf("boundary=");
		if (bi < 0 || !ctype.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			return body;
		}
		String boundary = ctype.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] first = null;
		int p = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		while (p >= 0) {
			int hs = p + delim.length - 2;
			int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
			int next = he < 0 ? -1 : indexOf(body, delim, he + 4);
			if (next < 0) {
				break;
			}
			byte[] part = java.util.Arrays.copyOfRange(body, he + 4, next);
			if (new String(body, hs, he - hs, StandardCharsets.ISO_8859_1).contains("filename=")) {
				return part;
			}
			first = first == null ? part : first;
			p = next + 2;
		}
		return first != null ? first : body;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- API

	private JsonObject api(String path, Map<String, String> q, String base, HttpExchange ex) {
		String uid = q.getOrDefault("userId", "");
		if (requireLogin && !uid.isEmpty() && !path.equals("/appLogin") && !path.equals("/exceptionSend")
				&& !sessions.containsValue(uid)) {
			return fail("999998", "登录超时，请重新登录");
		}
		switch (path) {
			case "/appLogin": return login(q, ex);
			case "/appLogout": return logout(q, ex);
			case "/home/content/search": return search(q, -1, base);
			case "/home/content/searchMore": return search(q, intParam(q, "type", -2), base);
			case "/message/contacts/search": return contactSearch(q);
			case "/home/banner/show": return listOf(sorted(list("banners", o -> true), "PRIORITY", false), this::bannerRow);
			case "/home/banner/showNewZcmu": return listOf(sorted(list("banners", o -> o.has("zcmu") && o.get("zcmu").getAsBoolean()), "PRIORITY", false), this::bannerRow);
			case "/home/card/show": return listOf(sorted(list("cards", o -> true), "PRIORITY", false), this::bannerRow);
			case "/message/contacts/list": return ok("成功", 1, rows(data.getAsJsonObject("orgs").deepCopy()));
			case "/message/contacts/users": return contactUsers(q);
			case "/service/news/showThumbList": return paged(sorted(list("consults", o -> true), "CREATETIME", true),
					intParam(q, "currentPage", 1), intParam(q, "pageSize", 10), o -> consultRow(o, base));
			case "/service/service/showList": return paged(list("services", o -> true), intParam(q, "currentPage", 1), intParam(q, "pageSize", 10),
					o -> pick(o, "SERVICEID", "SERVICENAME", "PICURL", "INTRODUCT"));
			case "/market/apps/list": return marketList(base);
			case "/home/heartbeat/getInfo": return listOf(list("apps", o -> true), o -> appRow(o, base));
			case "/market/apps/show": return appDetail(q, base);
			case "/market/apps/remark": return remarks(q);
			case "/market/apps/write": return writeComment(q);
			case "/market/apps/updateViews": return bump("apps", "FUNCTIONID", q.get("functionId"), "VIEWS", "应用不存在");
			case "/service/news/updateViews": return bump("consults", "NEWSID", q.get("newsId"), "VIEWS", "资讯不存在");
			case "/manage/information/updateReadNum": return bump("news", "PID", q.get("pid"), "VIEWSNUM", "资讯不存在");
			case "/manage/user/permissions": return permission(q);
			case "/manage/user/modifyUser": return modifyUser(q);
			case "/manage/user/modifyPublicPermission": return modifyPermission(q);
			case "/manage/user/deviceProtect": return deviceProtect(q);
			case "/home/apps/addApp": case "/home/apps/delete": case "/home/apps/move": return homeApps(path, q);
			case "/home/apps/appListSync": return appListSync(q, base);
			case "/appVersion/queryLastVersion": return lastVersion(q);
			case "/manage/information/queryPageInfoCategroyToApp": return listOf(list("newsCategories", o -> true), o -> pick(o, "PID", "TITLE"));
			case "/manage/information/queryPageInfoDetailByCateId": {
				String pid = q.getOrDefault("pid", "");
				return paged(sorted(list("news", o -> pid.isEmpty() || pid.equals(s(o, "CATEID"))), "UPDATETIME", true),
						intParam(q, "page", 1), intParam(q, "rows", 10), this::newsRow);
			}
			case "/exceptionSend": {
				JsonObject e = new JsonObject();
				for (String k : new String[] {"userId", "os", "model", "operator", "nettype", "log"}) {
					e.addProperty(k, q.getOrDefault(k, ""));
				}
				e.addProperty("time", now());
				data.getAsJsonArray("exceptions").add(e);
				return ok("日志已接收", 0, new JsonArray());
			}
			default: return null;
		}
	}

	private JsonObject login(Map<String, String> q, HttpExchange ex) {
		JsonObject u = user(q.get("userId"));
		if (u == null || !u.has("password") || !s(u, "password").equals(q.getOrDefault("password", ""))) {
			return fail("000001", "用户名或密码错误");
		}
		String device = q.getOrDefault("deviceId", "");
		if ("1".equals(s(u, "accountProtect")) && !s(u, "deviceId").isEmpty() && !device.isEmpty() && !device.equals(s(u, "deviceId"))) {
			return fail("000002", "该账号已开启设备保护，请在绑定的设备上登录");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, s(u, "userId"));
		ex.getResponseHeaders().add("Set-Cookie", "PORTALSESSION=" + token + "; Path=/");
		JsonObject r = new JsonObject();
		r.addProperty("userId", s(u, "userId"));
		r.addProperty("token", token);
		r.addProperty("photoUrl", s(u, "photoUrl"));
		r.addProperty("gender", s(u, "gender"));
		r.addProperty("userName", s(u, "userName"));
		r.addProperty("deptName", s(u, "orgName"));
		r.addProperty("type", s(u, "type"));
		for (String k : new String[] {"officeTel", "mobile"}) {
			r.add(k, number(s(u, k)));
		}
		for (String k : new String[] {"qq", "email", "signature", "orgName"}) {
			r.addProperty(k, s(u, k));
		}
		r.addProperty("deviceId", s(u, "deviceId").isEmpty() ? device : s(u, "deviceId"));
		r.addProperty("orgCode", s(u, "orgCode"));
		r.addProperty("accountProtect", s(u, "accountProtect").isEmpty() ? "0" : s(u, "accountProtect"));
		JsonArray perms = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("permissionColumns")) {
			JsonObject p = c.getAsJsonObject().deepCopy();
			String st = s(u.getAsJsonObject("permission"), s(p, "COLUMNVAL"));
			p.addProperty("STATUSVAL", st.isEmpty() ? "0" : st);
			perms.add(p);
		}
		JsonObject r1 = new JsonObject();
		r1.add("permission", perms);
		return ok("登录成功", 1, rows(r, r1));
	}

	private JsonObject logout(Map<String, String> q, HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String token = null;
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				if (c.trim().startsWith("PORTALSESSION=")) {
					token = c.trim().substring("PORTALSESSION=".length());
				}
			}
		}
		String uid = q.getOrDefault("userId", "");
		if (token == null || !sessions.containsKey(token)) {
			token = null;
			for (Map.Entry<String, String> e : sessions.entrySet()) {
				if (uid.isEmpty() || uid.equals(e.getValue())) {
					token = e.getKey();
				}
			}
		}
		if (token != null) {
			sessions.remove(token);
		}
		return ok("退出成功", 0, new JsonArray());
	}

	private JsonObject search(Map<String, String> q, int type, String base) {
		if (type < -1 || type > 2) {
			return fail("000001", "搜索类型错误");
		}
		String text = q.getOrDefault("searchContent", "").trim();
		JsonArray rows = new JsonArray();
		int total = 0;
		for (int t = 0; t <= 2; t++) {
			if (type >= 0 && type != t) {
				continue;
			}
			List<JsonObject> hits = new ArrayList<>();
			if (t == 0) {
				for (JsonObject c : sorted(list("consults", o -> s(o, "TITLE").contains(text)), "CREATETIME", true)) {
					JsonObject d = new JsonObject();
					d.addProperty("title", s(c, "TITLE"));
					d.addProperty("newsId", s(c, "NEWSID"));
					d.addProperty("source", s(c, "SOURCE"));
					d.addProperty("picUrl", s(c, "PICURL"));
					d.addProperty("href", "service/news/page/" + s(c, "NEWSID") + ".html");
					hits.add(d);
				}
			} else if (t == 1) {
				for (JsonObject a : list("apps", o -> "1".equals(s(o, "UPDOWNSTATE")) && s(o, "FUNCTIONNAME").contains(text))) {
					hits.add(appRow(a, base));
				}
			} else {
				for (JsonObject u : list("users", o -> s(o, "userName").contains(text) || s(o, "userId").contains(text))) {
					hits.add(pick(u, "userId", "userName", "orgName"));
				}
			}
			if (hits.isEmpty() && type < 0) {
				continue;
			}
			JsonObject g = new JsonObject();
			g.addProperty("name", t == 0 ? INFO : t == 1 ? APP : CONTACTS);
			g.addProperty("total", hits.size());
			JsonArray detail = new JsonArray();
			for (JsonObject h : type < 0 ? hits.subList(0, Math.min(3, hits.size())) : hits) {
				detail.add(h);
			}
			g.add("detail", detail);
			rows.add(g);
			total += hits.size();
		}
		return ok("成功", total, rows);
	}

	private JsonObject contactSearch(Map<String, String> q) {
		String text = q.getOrDefault("searchContent", "").trim(), viewer = q.getOrDefault("userId", "");
		JsonArray rows = new JsonArray();
		for (JsonObject u : list("users", o -> s(o, "userName").contains(text) || s(o, "userId").contains(text))) {
			JsonObject c = contactRow(u, viewer);
			rows.add(pick(c, "USERID", "USERNAME", "PHOTOURL", "ISFRIEND", "MOBILE", "ORGNAME"));
		}
		return ok("成功", rows.size(), rows);
	}

	private JsonObject contactUsers(Map<String, String> q) {
		String org = q.getOrDefault("orgCode", ""), friend = q.getOrDefault("friendUserId", ""), viewer = q.getOrDefault("userId", "");
		JsonArray rows = new JsonArray();
		int total = 0;
		if (!org.isEmpty()) {
			JsonObject node = findOrg(data.getAsJsonObject("orgs"), org);
			if (node == null) {
				return fail("000001", "组织不存在");
			}
			List<JsonObject> nodes = new ArrayList<>();
			collectOrgs(node, nodes);
			for (JsonObject n : nodes) {
				JsonArray l = new JsonArray();
				for (JsonObject u : list("users", o -> s(o, "orgCode").equals(s(n, "id")))) {
					l.add(contactRow(u, viewer));
				}
				if (l.size() > 0) {
					rows.add(group(s(n, "id"), s(n, "text"), l));
					total += l.size();
				}
			}
		} else if (!friend.isEmpty()) {
			JsonObject u = user(friend);
			if (u == null) {
				return fail("000001", "用户不存在");
			}
			JsonArray l = new JsonArray();
			l.add(contactRow(u, viewer));
			rows.add(group(s(u, "orgCode"), s(u, "orgName"), l));
			total = 1;
		} else {
			return fail("000001", "缺少组织编号");
		}
		return ok("成功", total, rows);
	}

	private static JsonObject group(String code, String name, JsonArray list) {
		JsonObject g = new JsonObject();
		g.addProperty("orgCode", code);
		g.addProperty("orgName", name);
		g.add("list", list);
		return g;
	}

	private JsonObject contactRow(JsonObject u, String viewer) {
		JsonObject c = new JsonObject();
		c.addProperty("USERID", s(u, "userId"));
		c.addProperty("USERNAME", s(u, "userName"));
		c.addProperty("ORGNAME", s(u, "orgName"));
		c.addProperty("PHOTOURL", s(u, "photoUrl"));
		c.addProperty("MOBILE", visible(u, "telephone", viewer) ? s(u, "mobile") : "");
		c.add("OFFICETEL", number(visible(u, "officeTel", viewer) ? s(u, "officeTel") : ""));
		c.addProperty("ISFRIEND", friends(u, viewer) ? "1" : "0");
		c.addProperty("SHOWTEL", visible(u, "telephone", viewer) ? "1" : "0");
		c.addProperty("QQ", visible(u, "qq", viewer) ? s(u, "qq") : "");
		c.addProperty("GENDER", visible(u, "gender", viewer) ? s(u, "gender") : "");
		c.addProperty("EMAIL", visible(u, "email", viewer) ? s(u, "email") : "");
		c.addProperty("SIGNATURE", visible(u, "signature", viewer) ? s(u, "signature") : "");
		c.addProperty("PY", s(u, "py"));
		return c;
	}

	/** STATUSVAL: 0 all, 1 same department, 2 the department and its sub-departments, 3 friends, 4 nobody. */
	private boolean visible(JsonObject u, String column, String viewerId) {
		if (s(u, "userId").equals(viewerId)) {
			return true;
		}
		JsonObject v = user(viewerId);
		String st = s(u.getAsJsonObject("permission"), column);
		switch (st.isEmpty() ? "0" : st) {
			case "0": return true;
			case "1": return v != null && s(v, "orgCode").equals(s(u, "orgCode"));
			case "2": return v != null && s(v, "orgCode").startsWith(s(u, "orgCode"));
			case "3": return friends(u, viewerId);
			default: return false;
		}
	}

	private boolean friends(JsonObject u, String viewerId) {
		JsonObject v = user(viewerId);
		return v != null && (contains(u.getAsJsonArray("friends"), viewerId) || contains(v.getAsJsonArray("friends"), s(u, "userId")));
	}

	private static JsonObject findOrg(JsonObject node, String id) {
		if (s(node, "id").equals(id)) {
			return node;
		}
		if (node.has("children")) {
			for (JsonElement c : node.getAsJsonArray("children")) {
				JsonObject f = findOrg(c.getAsJsonObject(), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void collectOrgs(JsonObject node, List<JsonObject> out) {
		out.add(node);
		if (node.has("children")) {
			for (JsonElement c : node.getAsJsonArray("children")) {
				collectOrgs(c.getAsJsonObject(), out);
			}
		}
	}

	private JsonObject marketList(String base) {
		JsonArray rows = new JsonArray();
		int total = 0;
		for (JsonObject t : list("appTypes", o -> true)) {
			JsonArray apps = new JsonArray();
			for (JsonObject a : list("apps", o -> "1".equals(s(o, "UPDOWNSTATE")) && s(o, "typeId").equals(s(t, "typeId")))) {
				apps.add(appRow(a, base));
			}
			if (apps.size() > 0) {
				JsonObject g = pick(t, "typeId", "typeDesc");
				g.add("type2Apps", apps);
				rows.add(g);
				total += apps.size();
			}
		}
		return ok("成功", total, rows);
	}

	private JsonObject appDetail(Map<String, String> q, String base) {
		JsonObject a = app(q.get("functionId"));
		if (a == null) {
			return fail("000001", "应用不存在");
		}
		JsonObject r = appRow(a, base);
		r.addProperty("SCORE", Math.round(avgScore(s(a, "FUNCTIONID")) * 10) / 10.0);
		for (String k : new String[] {"DESCRIPTION", "SUBMITTIME", "PROVIDER"}) {
			r.addProperty(k, s(a, k));
		}
		r.add("APPSCREEN", a.has("APPSCREEN") ? a.get("APPSCREEN").deepCopy() : new JsonArray());
		return ok("成功", 1, rows(r));
	}

	private JsonObject remarks(Map<String, String> q) {
		String fid = q.getOrDefault("functionId", "");
		if (app(fid) == null) {
			return fail("000001", "应用不存在");
		}
		List<JsonObject> all = sorted(list("comments", o -> s(o, "FUNCTIONID").equals(fid)), "CREATETIME", true);
		JsonObject r = new JsonObject();
		r.addProperty("avgScore", String.format(Locale.ROOT, "%.1f", avgScore(fid)));
		r.addProperty("remarkCount", String.valueOf(all.size()));
		JsonArray l = new JsonArray();
		for (JsonObject c : page(all, intParam(q, "pageNo", 1), intParam(q, "pageSize", 10))) {
			l.add(pick(c, "CONTENT", "CREATETIME", "SCORE", "OPERATORNAME"));
		}
		r.add("remarkList", l);
		return ok("成功", all.size(), rows(r));
	}

	private double avgScore(String fid) {
		List<JsonObject> all = list("comments", o -> s(o, "FUNCTIONID").equals(fid));
		return all.stream().mapToInt(o -> o.get("SCORE").getAsInt()).average().orElse(0);
	}

	private JsonObject writeComment(Map<String, String> q) {
		JsonObject a = app(q.get("functionId"));
		String content = q.getOrDefault("content", "").trim();
		if (a == null) {
			return fail("000001", "应用不存在");
		}
		if (content.isEmpty()) {
			return fail("000001", "评论内容不能为空");
		}
		long score;
		try {
			score = Math.round(Double.parseDouble(q.getOrDefault("score", "")));
		} catch (NumberFormatException e) {
			score = -1;
		}
		if (score < 1 || score > 5) {
			return fail("000001", "评分须在1到5之间");
		}
		JsonObject u = user(q.get("userId"));
		String name = q.getOrDefault("name", "");
		JsonObject c = new JsonObject();
		c.addProperty("FUNCTIONID", s(a, "FUNCTIONID"));
		c.addProperty("USERID", q.getOrDefault("userId", ""));
		c.addProperty("OPERATORNAME", !name.isEmpty() ? name : u != null ? s(u, "userName") : q.getOrDefault("userId", ""));
		c.addProperty("SCORE", (int) score);
		c.addProperty("CONTENT", content);
		c.addProperty("CREATETIME", now());
		data.getAsJsonArray("comments").add(c);
		return ok("评论成功", list("comments", o -> s(o, "FUNCTIONID").equals(s(a, "FUNCTIONID"))).size(), new JsonArray());
	}

	private JsonObject bump(String key, String idKey, String id, String counter, String missing) {
		List<JsonObject> l = list(key, o -> s(o, idKey).equals(id == null ? "" : id));
		if (l.isEmpty()) {
			return fail("000001", missing);
		}
		JsonObject o = l.get(0);
		o.addProperty(counter, n(o, counter) + 1);
		return ok("成功", n(o, counter), new JsonArray());
	}

	private JsonObject permission(Map<String, String> q) {
		JsonObject u = user(q.get("userId")), a = app(q.get("functionId"));
		if (u == null) {
			return fail("000001", "用户不存在");
		}
		if (a == null) {
			return fail("000001", "应用不存在");
		}
		if (!"1".equals(s(a, "UPDOWNSTATE"))) {
			return fail("000001", "该应用已下线");
		}
		if ("1".equals(s(a, "DISABLEFLG"))) {
			return fail("000001", "该应用已停用");
		}
		if (a.has("permitTypes") && !contains(a.getAsJsonArray("permitTypes"), s(u, "type"))) {
			return fail("000001", "您没有下载该应用的权限");
		}
		return ok("有下载权限", 1, new JsonArray());
	}

	private JsonObject modifyUser(Map<String, String> q) {
		JsonObject u = user(q.get("userId"));
		String field = USER_FIELDS.get(q.getOrDefault("category", "")), value = q.getOrDefault("value", "").trim();
		if (u == null) {
			return fail("000001", "用户不存在");
		}
		if (field == null) {
			return fail("000001", "不支持修改该信息");
		}
		if ((field.equals("userName") || field.equals("orgName")) && value.isEmpty()
				|| field.equals("gender") && !value.equals("1") && !value.equals("0")) {
			return fail("000001", "信息格式不正确");
		}
		u.addProperty(field, value);
		return ok("修改成功", 1, new JsonArray());
	}

	private JsonObject modifyPermission(Map<String, String> q) {
		JsonObject u = user(q.get("userId"));
		String col = q.getOrDefault("columnValue", ""), st = q.getOrDefault("statusVal", "");
		if (u == null) {
			return fail("000001", "用户不存在");
		}
		if (list("permissionColumns", o -> s(o, "COLUMNVAL").equals(col)).isEmpty() || !st.matches("[0-4]")) {
			return fail("000001", "权限设置参数错误");
		}
		if (!u.has("permission")) {
			u.add("permission", new JsonObject());
		}
		u.getAsJsonObject("permission").addProperty(col, st);
		return ok("设置成功", 1, new JsonArray());
	}

	private JsonObject deviceProtect(Map<String, String> q) {
		JsonObject u = user(q.get("userId"));
		String on = q.getOrDefault("accountProtect", "");
		if (u == null) {
			return fail("000001", "用户不存在");
		}
		if (!on.equals("0") && !on.equals("1")) {
			return fail("000001", "参数错误");
		}
		u.addProperty("accountProtect", on);
		if (on.equals("1")) {
			u.addProperty("deviceId", q.getOrDefault("deviceId", ""));
			u.addProperty("deviceName", q.getOrDefault("deviceName", ""));
		}
		return ok(on.equals("1") ? "账号保护已开启" : "账号保护已关闭", 1, new JsonArray());
	}

	private JsonObject homeApps(String path, Map<String, String> q) {
		JsonObject u = user(q.get("userId")), a = app(q.get("functionId"));
		if (u == null) {
			return fail("000001", "用户不存在");
		}
		if (a == null) {
			return fail("000001", "应用不存在");
		}
		String fid = s(a, "FUNCTIONID");
		List<String> ids = strings(u.getAsJsonArray("homeApps"));
		if (path.endsWith("/addApp")) {
			if (!"1".equals(s(a, "UPDOWNSTATE"))) {
				return fail("000001", "该应用已下线");
			}
			if (!ids.contains(fid)) {
				ids.add(fid);
				a.addProperty("APPDOWNCTN", n(a, "APPDOWNCTN") + 1);
			}
		} else if (path.endsWith("/delete")) {
			if ("1".equals(s(a, "DELABLE"))) {
				return fail("000001", "该应用不允许删除");
			}
			ids.remove(fid);
		} else {
			if (!ids.contains(fid)) {
				return fail("000001", "首页没有该应用");
			}
			ids.remove(fid);
			ids.add(Math.max(0, Math.min(ids.size(), intParam(q, "sort", ids.size()))), fid);
		}
		JsonArray arr = new JsonArray();
		ids.forEach(arr::add);
		u.add("homeApps", arr);
		return ok("操作成功", ids.size(), new JsonArray());
	}

	/** The user's server-side home list first, then the other requested ids; online apps only. */
	private JsonObject appListSync(Map<String, String> q, String base) {
		JsonObject u = user(q.get("userId"));
		Set<String> ids = new LinkedHashSet<>(u == null ? List.of() : strings(u.getAsJsonArray("homeApps")));
		for (String id : q.getOrDefault("functionIds", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		JsonArray rows = new JsonArray();
		for (String id : ids) {
			JsonObject a = app(id);
			if (a != null && "1".equals(s(a, "UPDOWNSTATE"))) {
				rows.add(appRow(a, base));
			}
		}
		return ok("成功", rows.size(), rows);
	}

	private JsonObject lastVersion(Map<String, String> q) {
		String type = q.getOrDefault("apptype", "android");
		List<JsonObject> l = list("versions", o -> s(o, "TYPE").equals(type));
		l.sort(Comparator.comparingInt(o -> Integer.parseInt(s(o, "VERSION"))));
		return l.isEmpty() ? ok("暂无版本", 0, new JsonArray())
				: ok("成功", 1, rows(pick(l.get(l.size() - 1), "APPCONTENT", "TYPE", "VERSION", "APPVERSIONNAME", "URL", "APPSIZE")));
	}

	// ---------------------------------------------------------------- rows and pages

	private JsonObject appRow(JsonObject a, String base) {
		JsonObject r = pick(a, APP_KEYS);
		String action = s(a, "ACTIONURL");
		r.addProperty("ACTIONURL", action.startsWith("/") ? base + action : action);
		if ("2".equals(s(a, "DEPLOYMENTTYPE"))) {
			r.addProperty("APKDOWNURL", s(a, "APKDOWNURL").startsWith("/") ? base + s(a, "APKDOWNURL") : s(a, "APKDOWNURL"));
		} else {
			r.addProperty("APPZIPURL", s(a, "APPZIPURL"));
		}
		List<JsonObject> t = list("appTypes", o -> s(o, "typeId").equals(s(a, "typeId")));
		r.addProperty("APPTYPE", t.isEmpty() ? "" : s(t.get(0), "typeDesc"));
		return r;
	}

	private JsonObject bannerRow(JsonObject b) {
		return pick(b, "BANNERTITLE", "DESCRIPTION", "URL", "PRIORITY", "HREFURL");
	}

	private JsonObject consultRow(JsonObject c, String base) {
		JsonObject r = pick(c, "TITLE", "NEWSID", "PICURL", "SOURCE", "CREATETIME", "VIEWS");
		r.addProperty("HREF", base + "/service/news/page/" + s(c, "NEWSID") + ".html");
		return r;
	}

	private JsonObject newsRow(JsonObject n) {
		JsonObject r = pick(n, "PID", "TITLE", "THUMBNAILURL", "PICURL", "UPDATETIME", "VIEWSNUM");
		r.addProperty("HREFURL", "/manage/information/page/" + s(n, "PID") + ".html");
		r.addProperty("SOURCEDEPT", s(n, "SOURCEDEPT"));
		return r;
	}

	private String page(String path) {
		String[] p = path.split("/");
		String file = p[p.length - 1];
		String id = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
		if (path.startsWith("/h5/") && p.length >= 3) {
			JsonObject a = app(p[2]);
			return a == null ? null : html(s(a, "FUNCTIONNAME"), s(a, "PROVIDER"), s(a, "DESCRIPTION"));
		}
		boolean consult = path.startsWith("/service/news/page/");
		List<JsonObject> l = list(consult ? "consults" : "news", o -> s(o, consult ? "NEWSID" : "PID").equals(id));
		if (l.isEmpty()) {
			return null;
		}
		JsonObject n = l.get(0);
		return html(s(n, "TITLE"), consult ? s(n, "SOURCE") + " " + s(n, "CREATETIME") : s(n, "SOURCEDEPT") + " " + s(n, "UPDATETIME"),
				s(n, "CONTENT"));
	}

	private static String html(String title, String meta, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p class=\"meta\">" + esc(meta) + "</p><p>" + esc(body) + "</p></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = (Math.max(1, page) - 1) * Math.max(1, size);
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
	}

	private static JsonObject paged(List<JsonObject> all, int page, int size, java.util.function.Function<JsonObject, JsonObject> row) {
		JsonArray rows = new JsonArray();
		for (JsonObject o : page(all, page, size)) {
			rows.add(row.apply(o));
		}
		return ok("成功", all.size(), rows);
	}

	private static JsonObject listOf(List<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> row) {
		return paged(all, 1, Integer.MAX_VALUE, row);
	}

	// ---------------------------------------------------------------- data helpers

	private List<JsonObject> list(String key, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				if (p.test(e.getAsJsonObject())) {
					l.add(e.getAsJsonObject());
				}
			}
		}
		return l;
	}

	private static List<JsonObject> sorted(List<JsonObject> l, String key, boolean desc) {
		Comparator<JsonObject> c = (a, b) -> {
			JsonElement x = a.get(key), y = b.get(key);
			return x != null && y != null && x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber()
					? Double.compare(x.getAsDouble(), y.getAsDouble()) : s(a, key).compareTo(s(b, key));
		};
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	private JsonObject user(String id) {
		List<JsonObject> l = list("users", o -> s(o, "userId").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject app(String id) {
		List<JsonObject> l = list("apps", o -> s(o, "FUNCTIONID").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
		}
		return r;
	}

	/** A number the app checks for "null" (office number, login): a hidden or missing one is JSON null. */
	private static JsonElement number(String v) {
		return v.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(v);
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
	}

	private static int n(JsonObject o, String k) {
		try {
			return Integer.parseInt(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean contains(JsonArray a, String v) {
		return a != null && strings(a).contains(v);
	}

	private static List<String> strings(JsonArray a) {
		List<String> l = new ArrayList<>();
		if (a != null) {
			a.forEach(e -> l.add(e.getAsString()));
		}
		return l;
	}

	private static int intParam(Map<String, String> q, String k, int def) {
		try {
			return Integer.parseInt(q.getOrDefault(k, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonArray rows(JsonObject... r) {
		JsonArray a = new JsonArray();
		for (JsonObject o : r) {
			a.add(o);
		}
		return a;
	}

	private static JsonObject ok(String msg, int total, JsonArray rows) {
		JsonObject o = new JsonObject();
		o.addProperty("rspcode", "000000");
		o.addProperty("rspmsg", msg);
		o.addProperty("total", total);
		o.add("rows", rows);
		return o;
	}

	private static JsonObject fail(String code, String msg) {
		JsonObject o = ok(msg, 0, new JsonArray());
		o.addProperty("rspcode", code);
		return o;
	}
}
