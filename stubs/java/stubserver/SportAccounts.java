/*
 * Stand-in for WeChat's sign-in API, the app's account server (sport.example) and AMap's weather
 * service, as the newer generation calls them. WeChat: any non-empty auth code gets an access
 * token; the code names the device's WeChat account (the WeChat SDK stand-in puts it before the
 * first '-'), which keeps one openid and profile. Accounts: a sign-in with a valid WeChat token
 * registers the openid's account the first time and answers with the stored account; an update
 * stores the user's base data. Weather: the live weather of the nearest city in weather.txt.
 * Everything is kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SportAccounts {

	/** access token -> openid */
	private static final Map<String, String> tokens = new HashMap<String, String>();
	/** openid -> WeChat profile */
	private static final Map<String, JSONObject> wechatUsers = new HashMap<String, JSONObject>();
	/** openid -> account */
	private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private static int lastUserId;

	private SportAccounts() {
	}

	public static void register() {
		// Only code is read here, whereas WeChat's endpoint also requires appid, secret and
		// grant_type and refuses a code that was already used; this stub ignores those and gives a
		// new token each time the same code comes again.
		StubServer.handle("/sns/oauth2/access_token", new Handler() {
			@Override
			String answer(HttpExchange exchange) throws IOException, JSONException {
				String code = StubServer.params(exchange).get("code");
				if (code == null || code.isEmpty()) {
					return wechatError(40029, "invalid code");
				}
				int dash = code.indexOf('-');
				String openid = "o" + (dash > 0 ? code.substring(0, dash) : code);
				synchronized (SportAccounts.class) {
					if (!wechatUsers.containsKey(openid)) {
						wechatUsers.put(openid, new JSONObject().put("openid", openid)
								.put("nickname", "微信用户" + openid.substring(Math.max(1, openid.length() - 4)))
								.put("sex", 0).put("headimgurl", ""));
					}
					String token = UUID.randomUUID().toString();
					// Tokens are never removed, so a token stays valid for good, unlike WeChat's,
					// which stop working after expires_in seconds.
					tokens.put(token, openid);
					return new JSONObject().put("access_token", token).put("expires_in", 7200)
							.put("refresh_token", UUID.randomUUID().toString()).put("openid", openid)
							.put("scope", "snsapi_userinfo").toString();
				}
			}
		});
		StubServer.handle("/sns/userinfo", new Handler() {
			@Override
			String answer(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> params = StubServer.params(exchange);
				synchronized (SportAccounts.class) {
					String openid = tokens.get(params.get("access_token"));
					if (openid == null || !openid.equals(params.get("openid"))) {
						return wechatError(40001, "invalid credential");
					}
					return wechatUsers.get(openid).toString();
				}
			}
		});
		StubServer.handle("/user/login.html", new Handler() {
			@Override
			String answer(HttpExchange exchange) throws IOException, JSONException {
				Map<String, String> params = StubServer.params(exchange);
				String openid = params.get("openid");
				synchronized (SportAccounts.class) {
					if (openid == null || !openid.equals(tokens.get(params.get("access_token")))) {
						status = 401;
						return new JSONObject().put("error", "not signed in with WeChat").toString();
					}
					JSONObject account = accounts.get(openid);
					if (account == null) {
						account = new JSONObject().put("userId", String.valueOf(++lastUserId))
								.put("nickName", params.get("nickname")).put("avatarLargeUrl", params.get("portrait"))
								.put("gender", parseInt(params.get("gender"))).put("age", 0).put("height", 0).put("weight", 0);
						accounts.put(openid, account);
					}
					return new JSONObject().put("userInfo", account).toString();
				}
			}
		});
		StubServer.handle("/user/update", new Handler() {
			@Override
			String answer(HttpExchange exchange) throws IOException, JSONException {
				JSONObject update = new JSONObject(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
				synchronized (SportAccounts.class) {
					for (JSONObject account : accounts.values()) {
						if (account.getString("userId").equals(update.optString("userId"))) {
							account.put("height", update.getInt("height")).put("weight", update.getDouble("weight"))
									.put("age", update.getInt("age")).put("gender", update.getInt("gender"));
							return new JSONObject().put("userInfo", account).toString();
						}
					}
				}
				status = 404;
				return new JSONObject().put("error", "no such user").toString();
			}
		});
		// AMap's weather service requires key and looks up a city adcode; this stub ignores key,
		// picks the nearest city by the lon,lat location parameter, and answers one live entry
		// holding only city, weather and temperature.
		StubServer.handle("/v3/weather/", new Handler() {
			@Override
			String answer(HttpExchange exchange) throws IOException, JSONException {
				String location = StubServer.params(exchange).get("location");
				String[] nearest = null;
				double best = Double.MAX_VALUE;
				for (String line : StubServer.data("weather.txt").split("\n")) {
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] city = line.trim().split("\\|");
					double d = 0;
					if (location != null) {
						String[] lonLat = location.split(",");
						double dLat = Double.parseDouble(lonLat[1]) - Double.parseDouble(city[1]);
						double dLon = Double.parseDouble(lonLat[0]) - Double.parseDouble(city[2]);
						d = dLat * dLat + dLon * dLon;
					}
					if (nearest == null || d < best) {
						nearest = city;
						best = d;
					}
				}
				JSONObject live = new JSONObject().put("city", nearest[0]).put("weather", nearest[3])
						.put("temperature", nearest[4]);
				return new JSONObject().put("status", "1").put("lives", new JSONArray().put(live)).toString();
			}
		});
	}

	private static String wechatError(int code, String message) throws JSONException {
		return new JSONObject().put("errcode", code).put("errmsg", message).toString();
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Answers with JSON; status 200 unless answer() sets another. */
	private abstract static class Handler implements HttpHandler {

		int status;

		abstract String answer(HttpExchange exchange) throws IOException, JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String json;
			synchronized (this) {
				status = 200;
				try {
					json = answer(exchange);
				} catch (JSONException e) {
					status = 400;
					json = "{\"error\":\"bad request\"}";
				}
				StubServer.sendJson(exchange, status, json);
			}
		}
	}
}
