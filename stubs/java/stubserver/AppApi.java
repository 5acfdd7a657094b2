/*
 * Stand-in for the app's own server (api., www. and static.sportsapp.example, www.offset.example)
 * and for the sign-in endpoints of graph.renren.com and openapi.baidu.com, none of which can be
 * had. It keeps users, tokens, portraits, positions and messages in memory here; the sports half
 * (sports, statistics, medals, programs, PM2.5, routes, sharing) is SportsApi. Data only a server
 * would hold comes from small files in stubs/resources/stubserver/.
 *
 * Token: /token (grant_type password or refresh_token) and /external_token hand out an access
 * token. Every /api/* call, and the GPS sender's /api, carries it as the request header
 * "Authorization: Bearer <access token>" (an access_token parameter is taken too). Without a
 * known token the answer is 401 with TokenErrorJSON {error:"invalid_token", error_code:1002}.
 *
 * Requests are the app's query or form parameters (multipart too); most /api calls send one
 * parameter "param" holding a JSON object. Answers are ResponseJSON {status:"OK" or "Error",
 * description, data}; verify_credentials, the ad list and the token endpoints answer bare beans.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AppApi {

	/** One /api call: answers the envelope's data, or throws Refused for status "Error". */
	interface Call {
		Object answer(User user, JsonObject param, HttpExchange exchange) throws Exception;
	}

	interface Handler {
		void run(HttpExchange exchange, Map<String, String> params) throws Exception;
	}

	static final class Refused extends Exception {
		Refused(String description) {
			super(description);
		}
	}

	/** An answer sent as it is, without the envelope. */
	static final class Bare {
		final Object body;

		Bare(Object body) {
			this.body = body;
		}
	}

	/** A user as verify_credentials shows it (UserBaseInfo); transient fields stay here. */
	static final class User {
		String id, email, nick, location = "", hobby = "", descroption = "", get_icon_large = "", portraitlist = "[]";
		int height = 170, gender = 1, age = 25, runAge;
		float weight = 60;
		transient String password, pointTime;
		transient double[] point;
		transient JsonObject push;
		transient final List<String> portraits = new ArrayList<String>();
		transient final List<Notice> inbox = new ArrayList<Notice>();
		transient final Set<String> weiboSites = new LinkedHashSet<String>();
	}

	/** A system message (MessageJSON). */
	static final class Notice {
		String page, message_title, message_content, message_url = "";
		int message_type = 1;
		transient boolean read;
	}

	/** A private message and a conversation between two users. */
	static final class Pm {
		int id, session;
		String sender, content, time;
		boolean read;
	}

	static final class Session {
		int id;
		String[] members;
		final List<Pm> messages = new ArrayList<Pm>();
		final Map<String, Integer> clearedUpTo = new HashMap<String, Integer>();
	}

	static final Gson GSON = new Gson();
	static final String IMG = "http://static.sportsapp.example/img/";
	static final Map<String, Call> API = new HashMap<String, Call>();
	static final Map<String, User> USERS = new LinkedHashMap<String, User>();
	/** e-mail, or source:external user id, to user id */
	static final Map<String, String> LOGINS = new HashMap<String, String>();
	static final Map<String, String> TOKENS = new HashMap<String, String>();
	static final Map<String, String> REFRESH = new HashMap<String, String>();
	static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();
	static final Map<Integer, Session> SESSIONS = new LinkedHashMap<Integer, Session>();
	static int next = 1000;

	/** The version the version file offers when set; null: the file's own (a newer one than the app's). */
	private static String version;

	private AppApi() {
	}

	/**
	 * Test hook, called by a test alone: the version file offers this version (e.g. the app's own)
	 * instead of its own; null gives the file's back, as StubServer.start() does.
	 */
	public static void serveVersion(String served) {
		version = served;
	}

	public static void register() throws IOException {
		on("/token", AppApi::token);
		on("/external_token", AppApi::externalToken);
		on("/user/mobileregist", AppApi::mobileRegister);
		on("/api/", AppApi::api);
		on("/api", AppApi::gpsSender);
		on("/img/", (ex, p) -> {
			byte[] image = IMAGES.get(ex.getRequestURI().getPath().substring(5));
			StubServer.send(ex, 200, image != null ? "image/jpeg" : "image/png", image != null ? image : StubServer.bytes("placeholder.png"));
		});
		for (String file : new String[] { "/app/sportsplus_tracker_ad.txt", "/static_file/mobile_ad/mobile_ad2.html" }) {
			on(file, (ex, p) -> StubServer.send(ex, 200, "text/plain; charset=utf-8",
					StubServer.bytes(file.substring(file.lastIndexOf('/') + 1))));
		}
		on("/app/android/version_lenovo_los.xml", (ex, p) -> {
			String xml = StubServer.data("version_lenovo_los.xml");
			StubServer.send(ex, 200, "text/plain; charset=utf-8",
					(version == null ? xml : xml.replaceFirst("<version>[^<]*", "<version>" + version)).getBytes(StandardCharsets.UTF_8));
		});
		// the newer version's package (its app_url): a small file of 20 KB
		on("/app/android/gps.apk", (ex, p) -> StubServer.send(ex, 200, "application/vnd.android.package-archive", new byte[20 * 1024]));
		on("/goffset/goffset1.php", AppApi::offset);
		on("/maps/api/geocode/json", AppApi::geocode);
		on("/maps/geo", AppApi::geocodeKml);
		on("/renren_api/session_key", AppApi::renrenSession);
		on("/oauth/authorize", (ex, p) -> {
			ex.getResponseHeaders().set("Location", p.get("redirect_uri") + "#access_token=" + token() + "&expires_in=2592000");
			StubServer.send(ex, 302, "text/plain", new byte[0]);
		});
		on("/oauth/login_success.html", (ex, p) -> StubServer.send(ex, 200, "text/html", "<html>OK</html>".getBytes()));
		on("/oauth/2.0/token", (ex, p) -> StubServer.sendJson(ex, 200, GSON.toJson(map("time", System.currentTimeMillis() / 1000,
				"expires_in", 2592000, "access_token", token(), "refresh_token", token()))));
		profileCalls();
		messageCalls();
		SportsApi.register();
	}

	/** Registers a path; requests are answered one at a time, an exception gives 500. */
	static void on(String path, Handler handler) {
		StubServer.handle(path, exchange -> {
			try {
				synchronized (AppApi.class) {
					handler.run(exchange, StubServer.params(exchange));
				}
			} catch (Exception e) {
				StubServer.sendJson(exchange, 500, GSON.toJson(map("status", "Error", "description", String.valueOf(e))));
			}
		});
	}

	/** The user whose access token the request carries ("Authorization: Bearer", or access_token). */
	static User userOf(HttpExchange ex, Map<String, String> p) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return USERS.get(TOKENS.get(auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : p.get("access_token")));
	}

	static void api(HttpExchange ex, Map<String, String> p) throws Exception {
		User user = userOf(ex, p);
		Call call = API.get(ex.getRequestURI().getPath().substring(5));
		if (user == null) {
			tokenError(ex, 401, "invalid_token", 1002, "missing or unknown access token");
		} else if (call == null) {
			StubServer.sendJson(ex, 404, GSON.toJson(map("status", "Error", "description", "no such call")));
		} else {
			Object data;
			String status = "OK", description = "";
			try {
				data = call.answer(user, param(p), ex);
			} catch (Refused refused) {
				data = null;
				status = "Error";
				description = refused.getMessage();
			}
			StubServer.sendJson(ex, 200, GSON.toJson(data instanceof Bare ? ((Bare) data).body
					: map("status", status, "description", description, "data", data)));
		}
	}

	// ---- sign-in

	static void token(HttpExchange ex, Map<String, String> p) throws IOException {
		String grant = p.get("grant_type"), email = p.get("email"), password = p.get("password");
		User user;
		if ("password".equals(grant)) {
			if (empty(email) || empty(password)) {
				tokenError(ex, 400, "invalid_request", 3003, "e-mail and password are required");
				return;
			}
			user = USERS.get(LOGINS.get(email));
			if (user == null) {
				user = newUser(email, email.split("@")[0], email);
				user.password = password;
			} else if (!password.equals(user.password)) {
				tokenError(ex, 400, "invalid_grant", 3003, "wrong e-mail or password");
				return;
			}
		} else if ("refresh_token".equals(grant)) {
			user = USERS.get(REFRESH.remove(String.valueOf(p.get("refresh_token"))));
			if (user == null) {
				tokenError(ex, 400, "invalid_grant", 1003, "unknown refresh token");
				return;
			}
		} else {
			tokenError(ex, 400, "unsupported_grant_type", 1001, "grant_type is password or refresh_token");
			return;
		}
		grant(ex, user);
	}

	static void externalToken(HttpExchange ex, Map<String, String> p) throws IOException {
		String token = p.get("token"), id = p.get("external_user_id"), source = p.get("source");
		if (empty(token) || empty(id) || empty(source)) {
			tokenError(ex, 400, "invalid_request", 3003, "token, external_user_id and source are required");
			return;
		}
		User user = USERS.get(LOGINS.get(source + ":" + id));
		grant(ex, user != null ? user : newUser(source + ":" + id, source + id, ""));
	}

	static void grant(HttpExchange ex, User user) throws IOException {
		String access = token(), refresh = token();
		TOKENS.put(access, user.id);
		REFRESH.put(refresh, user.id);
		StubServer.sendJson(ex, 200, GSON.toJson(map("access_token", access, "refresh_token", refresh, "scope", "user",
				"token_type", "bearer", "expire_in", "2592000")));
	}

	/** Registration (RegistBackJSON): email, password and nick (or name, username), sex, height, weight. */
	static void mobileRegister(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject j = param(p);
		String email = s(j, "email"), password = s(j, "password");
		Object info;
		if (empty(email) || email.indexOf('@') <= 0 || empty(password)) {
			info = "e-mail and password are required";
		} else if (LOGINS.containsKey(email)) {
			info = "this e-mail is already registered";
		} else {
			User user = newUser(email, or(s(j, "nick"), or(s(j, "name"), or(s(j, "username"), email.split("@")[0]))), email);
			user.password = password;
			user.gender = (int) d(j, "sex", d(j, "gender", user.gender));
			user.height = (int) d(j, "height", user.height);
			user.weight = (float) d(j, "weight", user.weight);
			info = user;
		}
		StubServer.sendJson(ex, 200, GSON.toJson(map("rs", info instanceof User, "info", info)));
	}

	static User newUser(String login, String nick, String email) {
		User user = new User();
		user.id = String.valueOf(next++);
		user.nick = nick;
		user.email = email;
		USERS.put(user.id, user);
		LOGINS.put(login, user.id);
		return user;
	}

	static void tokenError(HttpExchange ex, int status, String error, int code, String description) throws IOException {
		StubServer.sendJson(ex, status, GSON.toJson(map("error", error, "error_code", code, "error_description", description)));
	}

	static void renrenSession(HttpExchange ex, Map<String, String> p) throws IOException {
		String token = p.get("oauth_token");
		if (empty(token)) {
			tokenError(ex, 400, "invalid_request", 3003, "oauth_token is required");
		} else {
			String id = String.valueOf(Math.abs((long) token.hashCode()));
			StubServer.sendJson(ex, 200, GSON.toJson(map("oauth_token", token, "user", map("id", id),
					"renren_token", map("session_key", token, "expires_in", 2592000))));
		}
	}

	// ---- profile, portraits, positions

	static void profileCalls() {
		API.put("verify_credentials", (u, j, ex) -> new Bare(u));
		API.put("update_profile", (u, j, ex) -> {
			if (j.has("gender")) {
				u.gender = (int) d(j, "gender", u.gender);
			}
			u.height = d(j, "height", 0) > 0 ? (int) d(j, "height", 0) : u.height;
			u.weight = d(j, "weight", 0) > 0 ? (float) d(j, "weight", 0) : u.weight;
			u.age = d(j, "age", 0) > 0 ? (int) d(j, "age", 0) : u.age;
			u.runAge = d(j, "runAge", 0) > 0 ? (int) d(j, "runAge", 0) : u.runAge;
			u.nick = or(s(j, "nick"), u.nick);
			u.location = or(s(j, "location"), u.location);
			u.hobby = or(s(j, "hobby"), u.hobby);
			u.descroption = or(s(j, "descroption"), u.descroption);
			if (s(j, "img_data") != null) {
				u.get_icon_large = addPortrait(u, j, ex);
			}
			return map("portrait_l", u.get_icon_large, "portrait_x", small(u.get_icon_large));
		});
		API.put("get_mobile_portraits", (u, j, ex) -> {
			List<String> smalls = new ArrayList<String>();
			for (String large : u.portraits) {
				smalls.add(small(large));
			}
			return map("portraits_l", u.portraits, "portraits_x", smalls);
		});
		API.put("add_mobile_portrait", (u, j, ex) -> {
			String large = addPortrait(u, j, ex);
			return map("portrait_l", large, "portrait_x", small(large));
		});
		API.put("delete_mobile_portrait", (u, j, ex) -> {
			u.portraits.remove(portrait(u, j));
			u.portraitlist = GSON.toJson(u.portraits);
			if (!u.portraits.contains(u.get_icon_large)) {
				u.get_icon_large = u.portraits.isEmpty() ? "" : u.portraits.get(0);
			}
			return u.portraits.size();
		});
		API.put("set_default_portrait", (u, j, ex) -> u.get_icon_large = portrait(u, j));
		API.put("update_position", (u, j, ex) -> {
			u.point = point(s(j, "point"));
			u.pointTime = now();
			return null;
		});
		API.put("bind_baidu_push", (u, j, ex) -> {
			u.push = j;
			return "OK";
		});
	}

	/** Stores the image of img_data (a multipart file part, or Base64 text) and answers its large URL. */
	static String addPortrait(User u, JsonObject j, HttpExchange ex) throws Exception {
		byte[] image = StubServer.parts(ex).get("img_data");
		if (image == null && s(j, "img_data") == null) {
			throw new Refused("img_data is required");
		}
		String name = u.id + "_" + next++;
		IMAGES.put(name + "_l.jpg", image != null ? image : Base64.getMimeDecoder().decode(s(j, "img_data")));
		IMAGES.put(name + "_x.jpg", IMAGES.get(name + "_l.jpg"));
		u.portraits.add(IMG + name + "_l.jpg");
		u.portraitlist = GSON.toJson(u.portraits);
		return IMG + name + "_l.jpg";
	}

	/** The user's portrait named by "portrait" (its large or small URL). */
	static String portrait(User u, JsonObject j) throws Refused {
		String large = String.valueOf(s(j, "portrait")).replace("_x.jpg", "_l.jpg");
		if (!u.portraits.contains(large)) {
			throw new Refused("no such portrait");
		}
		return large;
	}

	static String small(String large) {
		return large.replace("_l.jpg", "_x.jpg");
	}

	// ---- system messages and private messages

	static void notify(User u, String title, String content) {
		Notice notice = new Notice();
		notice.page = "achievement";
		notice.message_title = title;
		notice.message_content = content;
		u.inbox.add(notice);
	}

	static void messageCalls() {
		API.put("get_messages", (u, j, ex) -> {
			List<Notice> unread = new ArrayList<Notice>();
			for (Notice notice : u.inbox) {
				if (!notice.read) {
					notice.read = true;
					unread.add(notice);
				}
			}
			return unread;
		});
		API.put("get_messages_count", (u, j, ex) -> {
			int notices = 0, pms = 0;
			for (Notice notice : u.inbox) {
				notices += notice.read ? 0 : 1;
			}
			for (Session session : SESSIONS.values()) {
				pms += unread(session, u.id);
			}
			List<Object> items = new ArrayList<Object>();
			if (notices > 0) {
				items.add(map("name", "system", "measure", "", "url", "", "count", notices));
			}
			if (pms > 0) {
				items.add(map("name", "privatemsg", "measure", "", "url", "", "count", pms));
			}
			return map("count", notices + pms, "data_list", items);
		});
		API.put("privatemsg_create_conversation", (u, j, ex) -> {
			User to = USERS.get(s(j, "receiver_id"));
			if (to == null || to == u) {
				throw new Refused("no such receiver");
			}
			Session session = session(u.id, to.id);
			if (session == null) {
				session = new Session();
				session.id = next++;
				session.members = new String[] { u.id, to.id };
				SESSIONS.put(session.id, session);
			}
			Pm pm = send(session, u, s(j, "content"));
			return map("id", pm.id, "object_id", to.id, "obj_user", map("nick", to.nick, "get_icon_tiny", small(to.get_icon_large)),
					"last_message", json(pm), "session_id", session.id, "unread_count", unread(session, u.id));
		});
		API.put("privatemsg_reply_message", (u, j, ex) -> json(send(mySession(u, j), u, s(j, "content"))));
		API.put("privatemsg_get_session", (u, j, ex) -> {
			List<Session> mine = new ArrayList<Session>();
			int unread = 0;
			for (Session session : SESSIONS.values()) {
				if (!visible(session, u.id).isEmpty()) {
					mine.add(session);
					unread += unread(session, u.id);
				}
			}
			Collections.sort(mine, new Comparator<Session>() {
				public int compare(Session a, Session b) {
					return last(b, u.id).id - last(a, u.id).id;
				}
			});
			List<Object> items = new ArrayList<Object>();
			for (Session session : page(mine, (int) d(j, "idx", 1), 20)) {
				User other = USERS.get(other(session, u.id));
				items.add(map("session_id", session.id, "user_id", other.id, "portrait", other.get_icon_large, "nick", other.nick,
						"object_id", other.id, "domain", "", "id", session.id, "unread", unread(session, u.id),
						"total", visible(session, u.id).size(), "last_message", json(last(session, u.id))));
			}
			return map("total_unread", unread, "data_list", items);
		});
		API.put("privatemsg_session_timeline", (u, j, ex) -> {
			Session session = SESSIONS.get((int) d(j, "session_id", -1));
			if (session == null || other(session, u.id) == null) {
				session = session(u.id, s(j, "session_user_id"));
			}
			List<Pm> messages = session == null ? new ArrayList<Pm>() : visible(session, u.id);
			Collections.reverse(messages);
			List<Object> items = new ArrayList<Object>();
			Pm older = null;
			List<Pm> page = page(messages, (int) d(j, "idx", 1), 20);
			for (int i = page.size() - 1; i >= 0; i--) {
				Pm pm = page.get(i);
				Map<String, Object> item = json(pm);
				item.put("my_self", pm.sender.equals(u.id));
				// the date shows over the first message of each ten minutes
				item.put("show_date", older == null || !pm.time.substring(0, 15).equals(older.time.substring(0, 15)));
				items.add(0, item);
				older = pm;
			}
			for (Pm pm : messages) {
				pm.read |= !pm.sender.equals(u.id);
			}
			return map("record_count", messages.size(), "data_list", items);
		});
		API.put("privatemsg_delete_message", (u, j, ex) -> {
			Session session = mySession(u, j);
			for (Pm pm : session.messages) {
				if (pm.id == (int) d(j, "message_id", 0)) {
					session.messages.remove(pm);
					return 1;
				}
			}
			throw new Refused("no such message");
		});
		API.put("privatemsg_delete_conversation", (u, j, ex) -> {
			Session session = mySession(u, j);
			session.clearedUpTo.put(u.id, session.messages.isEmpty() ? 0 : session.messages.get(session.messages.size() - 1).id);
			return 1;
		});
	}

	static Pm send(Session session, User u, String content) throws Refused {
		if (empty(content)) {
			throw new Refused("content is required");
		}
		Pm pm = new Pm();
		pm.id = next++;
		pm.session = session.id;
		pm.sender = u.id;
		pm.content = content;
		pm.time = now();
		session.messages.add(pm);
		return pm;
	}

	static Session mySession(User u, JsonObject j) throws Refused {
		Session session = SESSIONS.get((int) d(j, "session_id", -1));
		if (session == null || other(session, u.id) == null) {
			throw new Refused("no such conversation");
		}
		return session;
	}

	static Session session(String a, String b) {
		for (Session session : SESSIONS.values()) {
			if (a.equals(other(session, b))) {
				return session;
			}
		}
		return null;
	}

	/** The other member of the session, or null when the user is not in it. */
	static String other(Session session, String user) {
		return session.members[0].equals(user) ? session.members[1] : session.members[1].equals(user) ? session.members[0] : null;
	}

	/** The messages of the session the user sees: none unless the user is in it. */
	static List<Pm> visible(Session session, String user) {
		List<Pm> list = new ArrayList<Pm>();
		for (Pm pm : session.messages) {
			if (other(session, user) != null && pm.id > session.clearedUpTo.getOrDefault(user, 0)) {
				list.add(pm);
			}
		}
		return list;
	}

	static Pm last(Session session, String user) {
		List<Pm> list = visible(session, user);
		return list.get(list.size() - 1);
	}

	static int unread(Session session, String user) {
		int count = 0;
		for (Pm pm : visible(session, user)) {
			count += pm.read || pm.sender.equals(user) ? 0 : 1;
		}
		return count;
	}

	/** A private message as PrivateMsgLastMessage / PrivateMsgSendResult. */
	static Map<String, Object> json(Pm pm) {
		User sender = USERS.get(pm.sender);
		return map("session_id", pm.session, "user_id", pm.sender, "id", pm.id, "content", pm.content, "create_time", pm.time,
				"is_read", pm.read, "sender", map("domain", "", "id", sender.id, "nick", sender.nick, "portrait", sender.get_icon_large));
	}

	// ---- plain services: GPS sender, offset, geocoder

	/** The GPS sender: a multipart upload of the file part gps_infor, or a bind (method param). */
	static void gpsSender(HttpExchange ex, Map<String, String> p) throws IOException {
		boolean known = userOf(ex, p) != null;
		boolean sent = StubServer.parts(ex).containsKey("gps_infor") || !empty(p.get("method"));
		String xml = known && sent ? "<rsp stat=\"ok\"/>" : "<rsp stat=\"fail\"><err code=\"" + (known ? 400 : 401)
				+ "\" msg=\"" + (known ? "no gps_infor" : "invalid token") + "\" detail=\"\"/></rsp>";
		StubServer.send(ex, known ? (sent ? 200 : 400) : 401, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** lat and lng (or latlng) to the "dlat,dlng" offset of the nearest place in offsets.txt. */
	static void offset(HttpExchange ex, Map<String, String> p) throws IOException {
		double[] at = point(p.containsKey("latlng") ? p.get("latlng") : p.get("lat") + "," + p.get("lng"));
		String[] best = nearest(at, "offsets.txt", ";");
		StubServer.send(ex, 200, "text/plain", best == null ? new byte[0] : best[1].getBytes(StandardCharsets.UTF_8));
	}

	/** latlng (or q) to the city (cities.txt) within 100 km, in the Google geocoding JSON form. */
	static void geocode(HttpExchange ex, Map<String, String> p) throws IOException {
		String city = city(p.containsKey("latlng") ? p.get("latlng") : p.get("q"));
		List<Object> results = new ArrayList<Object>();
		if (city != null) {
			results.add(map("formatted_address", city, "address_components", Collections.singletonList(
					map("long_name", city, "short_name", city, "types", new String[] { "locality", "political" }))));
		}
		StubServer.sendJson(ex, 200, GSON.toJson(map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results)));
	}

	/** The older geocoder (q="lat,lng", output=xml): KML, status 200 with the city's LocalityName, or 602. */
	static void geocodeKml(HttpExchange ex, Map<String, String> p) throws IOException {
		String city = city(p.get("q"));
		String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://earth.google.com/kml/2.0\"><Response><name>"
				+ p.get("q") + "</name><Status><code>" + (city == null ? 602 : 200) + "</code><request>geocode</request></Status>"
				+ (city == null ? "" : "<Placemark id=\"p1\"><address>" + city + "</address><AddressDetails><Country><Locality><LocalityName>"
						+ city + "</LocalityName></Locality></Country></AddressDetails></Placemark>") + "</Response></kml>";
		StubServer.send(ex, 200, "application/vnd.google-earth.kml+xml; charset=utf-8", kml.getBytes(StandardCharsets.UTF_8));
	}

	/** The city of cities.txt within 100 km of "lat,lng", or null. */
	static String city(String latLng) throws IOException {
		double[] at = point(latLng);
		String[] city = nearest(at, "cities.txt", ";");
		return city != null && meters(at, point(city[0])) < 100000 ? city[1] : null;
	}

	/** The line "lat,lng<sep>value" of a data file nearest to the point, split at sep. */
	static String[] nearest(double[] at, String file, String sep) throws IOException {
		String[] best = null;
		for (String line : StubServer.data(file).split("\n")) {
			String[] parts = line.trim().split(sep);
			if (at != null && parts.length == 2 && (best == null || meters(at, point(parts[0])) < meters(at, point(best[0])))) {
				best = parts;
			}
		}
		return best;
	}

	// ---- helpers

	/** The query/form parameters as a JSON object, with the members of the JSON "param" added. */
	static JsonObject param(Map<String, String> p) {
		JsonObject j = new JsonObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("param") && !e.getKey().equals("access_token")) {
				j.addProperty(e.getKey(), e.getValue());
			}
		}
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.get("param")).getAsJsonObject().entrySet()) {
				j.add(e.getKey(), e.getValue());
			}
		} catch (RuntimeException noJson) {
			// no "param", or not a JSON object: the plain parameters stand
		}
		return j;
	}

	static String s(JsonObject j, String name) {
		JsonElement e = j.get(name);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject j, String name, double otherwise) {
		try {
			JsonElement e = j.get(name);
			return e instanceof JsonPrimitive ? Double.parseDouble(e.getAsString()) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String or(String value, String otherwise) {
		return empty(value) ? otherwise : value;
	}

	static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** "lat,lng" as {lat, lng}, or null. */
	static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.min(Math.max(page - 1, 0) * size, list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
