/*
 * Stand-in for the sports half of the app's own server (see AppApi): it keeps each uploaded sport
 * (the GPSTotal JSON the app posts) in memory and answers history, statistics, records, medals,
 * growing points and nearby runners from them; training programs, medals, PM2.5, recommended
 * routes and the loading ads come from small data files beside StubServer.
 *
 * Fields read from a posted sport: sports_type, total_length (m), total_time (s; else TotalTime
 * in ms), total_calories, start_time ("yyyy-MM-ddTHH:mm:ss"), MaxToPreviousSpeed (else
 * AverageSpeed) and highest_speed_perkm (s); the server adds route_id.
 */
package stubserver;

import static stubserver.AppApi.API;
import static stubserver.AppApi.GSON;
import static stubserver.AppApi.USERS;
import static stubserver.AppApi.d;
import static stubserver.AppApi.map;
import static stubserver.AppApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SportsApi {

	/** One uploaded sport. */
	static final class Sport {
		String routeId, userId;
		JsonObject data;
		final List<String> images = new ArrayList<String>();
	}

	/** The best of one sports type (RecordItem). */
	static final class Record {
		int highest_kmspeed, route_count;
		float highest_length, highest_speed;
		long highest_time;
		String highest_knspeed_time, highest_length_time, highest_speed_time, highest_time_time;
	}

	static final List<Sport> SPORTS = new ArrayList<Sport>();
	static final Map<String, Set<String>> RECOMMENDED = new HashMap<String, Set<String>>();
	static final String[] RECORDS = { "walk_record", "run_record", "ride_record", "ski_record", "skate_record" };
	static JsonArray medals, programs, routes;

	private SportsApi() {
	}

	static void register() throws IOException {
		medals = JsonParser.parseString(StubServer.data("medals.json")).getAsJsonArray();
		programs = JsonParser.parseString(StubServer.data("programs.json")).getAsJsonArray();
		routes = JsonParser.parseString(StubServer.data("routes.json")).getAsJsonArray();
		API.put("post_sport_data", (u, j, ex) -> {
			if (s(j, "start_time") == null) {
				throw new AppApi.Refused("not a sport record");
			}
			for (Sport sport : mine(u)) {
				if (start(sport).equals(start(j))) {
					return map("route_id", sport.routeId, "medals", new ArrayList<Object>(), "weibo_sites", u.weiboSites);
				}
			}
			List<Map<String, Object>> before = medalItems(u);
			Sport sport = new Sport();
			sport.routeId = String.valueOf(AppApi.next++);
			sport.userId = u.id;
			sport.data = j;
			j.addProperty("route_id", sport.routeId);
			SPORTS.add(sport);
			List<Map<String, Object>> after = medalItems(u), earned = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < after.size(); i++) {
				if ((Boolean) after.get(i).get("owned") && !(Boolean) before.get(i).get("owned")) {
					after.get(i).remove("group_name");
					earned.add(after.get(i));
					AppApi.notify(u, "获得勋章", "你获得了勋章「" + after.get(i).get("name") + "」");
				}
			}
			return map("route_id", sport.routeId, "medals", earned, "weibo_sites", u.weiboSites);
		});
		API.put("get_route_log", (u, j, ex) -> {
			Set<String> excluded = new HashSet<String>(Arrays.asList(String.valueOf(s(j, "excluded")).split(",")));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Sport sport : newestFirst(mine(u))) {
				if (!excluded.contains(sport.routeId)) {
					JsonObject copy = withMaxima(sport.data);
					if ("1".equals(s(j, "is_part"))) {
						copy.remove("points");
					}
					list.add(copy);
				}
			}
			return AppApi.page(list, (int) d(j, "page", 1), (int) d(j, "count", 20));
		});
		API.put("get_single_log", (u, j, ex) -> withMaxima(route(u, j).data));
		API.put("gps_statistic", (u, j, ex) -> statistic(u, s(j, "from_date"), s(j, "to_date")));
		API.put("gps_highest_record", (u, j, ex) -> {
			Map<String, Record> best = new LinkedHashMap<String, Record>();
			for (Sport sport : mine(u)) {
				int type = (int) d(sport.data, "sports_type", 0);
				String name = RECORDS[Math.max(0, Math.min(type, 4))], when = start(sport);
				Record r = best.containsKey(name) ? best.get(name) : new Record();
				best.put(name, r);
				r.route_count++;
				double perKm = d(sport.data, "highest_speed_perkm", 0);
				double speed = d(sport.data, "MaxToPreviousSpeed", d(sport.data, "AverageSpeed", 0));
				if (perKm > 0 && (r.highest_kmspeed == 0 || perKm < r.highest_kmspeed)) {
					r.highest_kmspeed = (int) perKm;
					r.highest_knspeed_time = when;
				}
				if (meters(sport.data) > r.highest_length) {
					r.highest_length = (float) meters(sport.data);
					r.highest_length_time = when;
				}
				if (speed > r.highest_speed) {
					r.highest_speed = (float) speed;
					r.highest_speed_time = when;
				}
				if (seconds(sport.data) > r.highest_time) {
					r.highest_time = (long) seconds(sport.data);
					r.highest_time_time = when;
				}
			}
			return best;
		});
		API.put("get_user_medal", (u, j, ex) -> {
			Map<Object, Map<String, Object>> groups = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> medal : medalItems(u)) {
				Map<String, Object> group = groups.get(medal.get("display_group"));
				if (group == null) {
					group = map("display_group", medal.get("display_group"), "display_group_name", medal.remove("group_name"),
							"total_count", 0, "owend_count", 0, "medals", new ArrayList<Object>());
					groups.put(medal.get("display_group"), group);
				}
				medal.remove("group_name");
				group.put("total_count", (Integer) group.get("total_count") + 1);
				group.put("owend_count", (Integer) group.get("owend_count") + ((Boolean) medal.get("owned") ? 1 : 0));
				((List<Object>) group.get("medals")).add(medal);
			}
			return new ArrayList<Object>(groups.values());
		});
		API.put("get_user_growing_point_related", (u, j, ex) -> {
			double km = 0, calories = 0;
			int points = 0;
			for (Sport sport : mine(u)) {
				km += meters(sport.data) / 1000;
				calories += d(sport.data, "total_calories", 0);
			}
			for (Map<String, Object> medal : medalItems(u)) {
				points += (Boolean) medal.get("owned") ? (Integer) medal.get("gpoint") : 0;
			}
			// the levels of logic/GrowingTreeHelper: 10 km each up to 200 km, then 30 km each
			int level = km <= 200 ? (int) (km / 10) : (int) ((km - 200) / 30) + 20;
			return map("user_growing_point", (int) km + points, "fighting_level", level, "user_calbank_balance", (int) calories);
		});
		API.put("people_surrounding", (u, j, ex) -> nearby(u, j));
		programCalls();
		shareCalls();
	}

	static List<Sport> mine(AppApi.User u) {
		List<Sport> list = new ArrayList<Sport>();
		for (Sport sport : SPORTS) {
			if (sport.userId.equals(u.id)) {
				list.add(sport);
			}
		}
		return list;
	}

	static List<Sport> newestFirst(List<Sport> list) {
		Collections.sort(list, new Comparator<Sport>() {
			public int compare(Sport a, Sport b) {
				return start(b).compareTo(start(a));
			}
		});
		return list;
	}

	/** The user's sport named by route_id. */
	static Sport route(AppApi.User u, JsonObject j) throws AppApi.Refused {
		for (Sport sport : mine(u)) {
			if (sport.routeId.equals(s(j, "route_id"))) {
				return sport;
			}
		}
		throw new AppApi.Refused("no such route");
	}

	/**
	 * A copy of a posted sport with the maxima a downloaded sport's curves are scaled by
	 * (MaxAltitude in m, MaxToPreviousSpeed in km/h), taken from its points when it came without them.
	 */
	static JsonObject withMaxima(JsonObject data) {
		JsonObject copy = data.deepCopy();
		double altitude = 0, speed = 0;
		if (copy.has("points") && copy.get("points").isJsonArray()) {
			for (JsonElement point : copy.getAsJsonArray("points")) {
				altitude = Math.max(altitude, d(point.getAsJsonObject(), "elevation", 0));
				speed = Math.max(speed, d(point.getAsJsonObject(), "topreviousspeed", 0) * 3.6);
			}
		}
		if (!copy.has("MaxAltitude")) {
			copy.addProperty("MaxAltitude", altitude);
		}
		if (!copy.has("MaxToPreviousSpeed")) {
			copy.addProperty("MaxToPreviousSpeed", speed);
		}
		return copy;
	}

	static String start(Sport sport) {
		return start(sport.data);
	}

	static String start(JsonObject data) {
		return String.valueOf(s(data, "start_time"));
	}

	static double meters(JsonObject data) {
		return d(data, "total_length", 0);
	}

	static double seconds(JsonObject data) {
		return d(data, "total_time", d(data, "TotalTime", 0) / 1000);
	}

	/** Totals (Statistic) of the sports started from one day to another, both yyyy-MM-dd, and metres per day. */
	static Object statistic(AppApi.User u, String from, String to) throws AppApi.Refused {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Integer> days = new LinkedHashMap<String, Integer>();
		try {
			Calendar at = Calendar.getInstance();
			at.setTime(day.parse(String.valueOf(from)));
			for (int i = 0; i < 366 && day.format(at.getTime()).compareTo(String.valueOf(to)) <= 0; i++) {
				days.put(day.format(at.getTime()), 0);
				at.add(Calendar.DATE, 1);
			}
		} catch (ParseException e) {
			throw new AppApi.Refused("from_date and to_date are yyyy-MM-dd");
		}
		double length = 0, time = 0, calories = 0;
		for (Sport sport : mine(u)) {
			String date = start(sport).length() >= 10 ? start(sport).substring(0, 10) : "";
			if (days.containsKey(date)) {
				length += meters(sport.data);
				time += seconds(sport.data);
				calories += d(sport.data, "total_calories", 0);
				days.put(date, days.get(date) + (int) meters(sport.data));
			}
		}
		List<Object> detail = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : days.entrySet()) {
			detail.add(map("length", e.getValue(), "date", e.getKey()));
		}
		return map("summary", map("total_calories", calories, "total_length", length, "total_time", time,
				"speed", time > 0 ? length / 1000 / (time / 3600) : 0), "detail", detail);
	}

	/**
	 * Every medal of medals.json (MedalItem, plus group_name) and whether the user's sports, in the
	 * order uploaded, reached it: rule count (sports), single_length / total_length (m) or
	 * single_time (s) at least value; time is the start of the sport that reached it.
	 */
	static List<Map<String, Object>> medalItems(AppApi.User u) {
		Map<String, String> owned = new HashMap<String, String>();
		int count = 0;
		double total = 0;
		for (Sport sport : mine(u)) {
			count++;
			total += meters(sport.data);
			for (JsonElement e : medals) {
				JsonObject m = e.getAsJsonObject();
				String rule = s(m, "rule");
				double value = "count".equals(rule) ? count : "total_length".equals(rule) ? total
						: "single_length".equals(rule) ? meters(sport.data) : seconds(sport.data);
				if (!owned.containsKey(s(m, "code")) && value >= d(m, "value", 0)) {
					owned.put(s(m, "code"), start(sport));
				}
			}
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (JsonElement e : medals) {
			JsonObject m = e.getAsJsonObject();
			items.add(map("code", s(m, "code"), "name", s(m, "name"), "des", s(m, "des"), "owned", owned.containsKey(s(m, "code")),
					"time", owned.get(s(m, "code")), "display_group", (int) d(m, "display_group", 1), "gpoint", (int) d(m, "gpoint", 0),
					"group_name", s(m, "display_group_name")));
		}
		return items;
	}

	/** Other users who reported a position within 50 km (SurroundPersonJSON), nearest first, 25 a page. */
	static Object nearby(AppApi.User u, JsonObject j) throws AppApi.Refused {
		final double[] at = AppApi.point(s(j, "point"));
		if (at == null) {
			throw new AppApi.Refused("point is \"lat,lng\"");
		}
		int gender = (int) d(j, "gender", 2);
		String hobby = AppApi.decode(String.valueOf(AppApi.or(s(j, "hobby"), "")));
		List<AppApi.User> near = new ArrayList<AppApi.User>();
		for (AppApi.User other : USERS.values()) {
			if (other != u && other.point != null && AppApi.meters(at, other.point) <= 50000 && (gender == 2 || other.gender == gender)
					&& (hobby.isEmpty() || hobby.equals(AppApi.decode(other.hobby)))) {
				near.add(other);
			}
		}
		Collections.sort(near, new Comparator<AppApi.User>() {
			public int compare(AppApi.User a, AppApi.User b) {
				return Double.compare(AppApi.meters(at, a.point), AppApi.meters(at, b.point));
			}
		});
		List<Object> people = new ArrayList<Object>();
		for (AppApi.User other : AppApi.page(near, (int) d(j, "page", 1), 25)) {
			List<String> smalls = new ArrayList<String>();
			for (String large : other.portraits) {
				smalls.add(AppApi.small(large));
			}
			Map<String, Object> person = map("user_id", other.id, "nick", other.nick, "gender", other.gender, "location", other.location,
					"portrait_l", other.get_icon_large, "portrait_x", AppApi.small(other.get_icon_large), "mobile_portraits_l",
					other.portraits, "mobile_portraits_x", smalls, "hobby", other.hobby, "descroption", other.descroption,
					"point", other.point, "time", other.pointTime, "distance_from_me", (int) AppApi.meters(at, other.point));
			List<Sport> sports = newestFirst(mine(other));
			if (!sports.isEmpty()) {
				JsonObject last = sports.get(0).data;
				person.putAll(map("route_id", sports.get(0).routeId, "time", start(last), "sports_type", (int) d(last, "sports_type", 0),
						"distance", meters(last), "duration", (long) seconds(last), "calories", d(last, "total_calories", 0)));
			}
			people.add(person);
		}
		return people;
	}

	static void programCalls() {
		API.put("sports_program_manifest", (u, j, ex) -> {
			Set<String> held = new HashSet<String>(Arrays.asList(String.valueOf(s(j, "ids")).split(",")));
			List<Object> list = new ArrayList<Object>();
			for (JsonElement e : programs) {
				JsonObject p = e.getAsJsonObject();
				if (!held.contains(s(p, "id"))) {
					list.add(map("id", (int) d(p, "id", 0), "name", s(p, "name"), "publish_time", s(p, "publish_time"), "des", s(p, "des")));
				}
			}
			return list;
		});
		API.put("sports_program_detail", (u, j, ex) -> {
			for (JsonElement e : programs) {
				JsonObject p = e.getAsJsonObject();
				if (s(p, "id").equals(s(j, "id"))) {
					return map("id", (int) d(p, "id", 0), "version", (int) d(p, "version", 1), "program_detail", p.get("program_detail"));
				}
			}
			throw new AppApi.Refused("no such program");
		});
		API.put("get_pm25", (u, j, ex) -> {
			String city = String.valueOf(s(j, "city_name")).replace("市", "").trim();
			for (String line : StubServer.data("pm25.txt").split("\n")) {
				String[] f = line.trim().split("\\|");
				if (f.length == 5 && f[0].equals(city)) {
					return map("city_name", f[0], "pm", Integer.parseInt(f[1]), "des", f[2], "suggestion", f[3], "update_time", f[4]);
				}
			}
			throw new AppApi.Refused("no PM2.5 for this city");
		});
		API.put("get_mobile_loading_ad", (u, j, ex) -> new AppApi.Bare(JsonParser.parseString(StubServer.data("ads.json"))));
		API.put("get_recommended_routes", (u, j, ex) -> {
			String city = AppApi.decode(String.valueOf(s(j, "location"))).replace("市", "").trim();
			final boolean hot = !"new".equals(s(j, "route_type"));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : routes) {
				if (city.equals(s(e.getAsJsonObject(), "location"))) {
					list.add(e.getAsJsonObject());
				}
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return hot ? Double.compare(d(b, "recommend_count", 0), d(a, "recommend_count", 0))
							: s(b, "create_time").compareTo(s(a, "create_time"));
				}
			});
			return AppApi.page(list, (int) d(j, "page", 1), 10);
		});
		API.put("recommend_route", (u, j, ex) -> {
			for (JsonElement e : routes) {
				JsonObject r = e.getAsJsonObject();
				if (s(r, "route_id").equals(s(j, "route_id"))) {
					if (!RECOMMENDED.containsKey(s(r, "route_id"))) {
						RECOMMENDED.put(s(r, "route_id"), new HashSet<String>());
					}
					if (!RECOMMENDED.get(s(r, "route_id")).add(u.id)) {
						throw new AppApi.Refused("你已经推荐过这条路线");
					}
					r.addProperty("recommend_count", (int) d(r, "recommend_count", 0) + 1);
					return s(r, "recommend_count");
				}
			}
			throw new AppApi.Refused("no such route");
		});
	}

	static void shareCalls() {
		API.put("exec_bind_weibo", (u, j, ex) -> {
			if (AppApi.empty(s(j, "source")) || AppApi.empty(s(j, "token"))) {
				throw new AppApi.Refused("source and token are required");
			}
			u.weiboSites.add(s(j, "source"));
			return "OK";
		});
		API.put("get_valid_weibo_sites", (u, j, ex) -> map("result", u.weiboSites));
		API.put("sync_route_info_to_weibo", (u, j, ex) -> {
			Sport sport = route(u, j);
			for (String site : String.valueOf(s(j, "weibo_sites")).split(",")) {
				if (!u.weiboSites.contains(site.trim())) {
					throw new AppApi.Refused("not bound: " + site);
				}
			}
			return sport.routeId;
		});
		API.put("get_route_image_and_url", (u, j, ex) -> {
			Sport sport = route(u, j);
			return map("url", "http://www.sportsapp.example/route/" + sport.routeId,
					"image", sport.images.isEmpty() ? AppApi.IMG + "route.png" : sport.images.get(0),
					"content", String.format("我完成了%.2f公里的运动", meters(sport.data) / 1000));
		});
		API.put("post_image", (u, j, ex) -> {
			Sport sport = AppApi.empty(s(j, "route_id")) ? null : route(u, j);
			List<String> urls = new ArrayList<String>();
			JsonArray images = j.has("image_data_list") ? j.getAsJsonArray("image_data_list") : new JsonArray();
			for (JsonElement e : images) {
				String name = "p" + AppApi.next++ + "_" + s(e.getAsJsonObject(), "image_name");
				AppApi.IMAGES.put(name, java.util.Base64.getMimeDecoder().decode(String.valueOf(s(e.getAsJsonObject(), "image_data"))));
				urls.add(AppApi.IMG + name);
			}
			if (urls.isEmpty()) {
				throw new AppApi.Refused("image_data_list is empty");
			}
			if (sport != null) {
				sport.images.addAll(urls);
			}
			return urls;
		});
	}
}
