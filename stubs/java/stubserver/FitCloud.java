/*
 * Stand-in for the fit cloud (fit-server.example/fitness and iot.fitvendor.example) as the fit SDK
 * (com.lenovo.fit.sdk.AsyncHttpImpl) calls it. Every call names its user with the form parameter
 * open_id; a call without one is refused. It gives each new data source a new id, keeps each
 * inserted event with its data points and data sets per user (each event gets a new id), answers
 * event reads with the user's events of that activity type whose time lies in the asked range,
 * answers a location read with the location points stored with the event, and keeps uploaded
 * pictures, which it then serves at the address the upload answered with. Answers are the SDK's
 * envelope {state, message, content}, content being JSON text; the location read answers the bare
 * list. Everything is kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FitCloud {

	private static final String PICTURES = "http://iot.fitvendor.example/attachment/image/";

	/** the stored events' details (each with its "fitEvent"), with the user they belong to */
	private static final List<JSONObject> events = new ArrayList<JSONObject>();
	private static final List<String> eventUsers = new ArrayList<String>();
	/** picture name -> picture */
	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private static int lastId;

	private FitCloud() {
	}

	public static void register() {
		StubServer.handle("/fitness/createFitDataSource", new Handler() {
			@Override
			Object answer(String user, Map<String, String> params) throws JSONException {
				JSONObject source = new JSONObject(params.get("fitDataSource"));
				synchronized (FitCloud.class) {
					source.put("fitDataSourceId", ++lastId);
				}
				return source;
			}
		});
		StubServer.handle("/fitness/insertFitEvent", new Handler() {
			@Override
			Object answer(String user, Map<String, String> params) throws JSONException {
				JSONObject detail = new JSONObject(params.get("fitEventDetail")).getJSONObject("eventDetail");
				String id;
				synchronized (FitCloud.class) {
					id = String.valueOf(++lastId);
					detail.getJSONObject("fitEvent").put("id", id);
					events.add(detail);
					eventUsers.add(user);
				}
				return new JSONObject().put("isSuccess", 0).put("eventId", id);
			}
		});
		StubServer.handle("/fitness/getFitEvent", new Handler() {
			@Override
			Object answer(String user, Map<String, String> params) throws JSONException {
				long from = Long.parseLong(params.get("startTime"));
				long to = Long.parseLong(params.get("endTime"));
				String type = params.get("activityType");
				JSONArray found = new JSONArray();
				synchronized (FitCloud.class) {
					for (int i = 0; i < events.size(); i++) {
						JSONObject event = events.get(i).getJSONObject("fitEvent");
						long time = event.optLong("startTime");
						if (eventUsers.get(i).equals(user) && time >= from && time <= to
								&& (type == null || type.equals(event.optString("activityType")))) {
							found.put(events.get(i));
						}
					}
				}
				return found;
			}
		});
		StubServer.handle("/Fitness/getFitLocation", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StubServer.params(exchange);
				String user = params.get("open_id");
				String id = params.get("event_id");
				JSONArray points = new JSONArray();
				try {
					synchronized (FitCloud.class) {
						for (int i = 0; i < events.size(); i++) {
							JSONObject detail = events.get(i);
							if (!eventUsers.get(i).equals(user) || !detail.getJSONObject("fitEvent").getString("id").equals(id)) {
								continue;
							}
							JSONArray sets = detail.optJSONArray("fitDataSets");
							for (int s = 0; sets != null && s < sets.length(); s++) {
								JSONArray setPoints = sets.getJSONObject(s).optJSONArray("fitDataPoints");
								for (int p = 0; setPoints != null && p < setPoints.length(); p++) {
									points.put(setPoints.get(p));
								}
							}
						}
					}
				} catch (JSONException e) {
					StubServer.sendJson(exchange, 500, "[]");
					return;
				}
				StubServer.sendJson(exchange, user == null || user.isEmpty() ? 401 : 200, points.toString());
			}
		});
		StubServer.handle("/attachment/image/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/attachment/image/upload")) {
					upload.handle(exchange);
					return;
				}
				byte[] picture;
				synchronized (FitCloud.class) {
					picture = pictures.get(path.substring("/attachment/image/".length()));
				}
				if (picture == null) {
					StubServer.send(exchange, 404, "text/plain", new byte[0]);
				} else {
					StubServer.send(exchange, 200, "image/png", picture);
				}
			}
		});
	}

	private static final Handler upload = new Handler() {
		@Override
		Object answer(String user, Map<String, String> params) throws JSONException {
			byte[] picture = parts.get("file");
			if (picture == null || picture.length == 0) {
				throw new JSONException("no picture");
			}
			String name;
			synchronized (FitCloud.class) {
				name = String.valueOf(++lastId);
				pictures.put(name + ".png", picture);
				// the thumbnail is the picture itself: nothing here scales pictures
				pictures.put(name + "_thumb.png", picture);
			}
			return new JSONObject().put("imgUrl", PICTURES + name + ".png").put("thumbUrl", PICTURES + name + "_thumb.png");
		}
	};

	/** Answers in the SDK's envelope: state 0 and the answer as JSON text, or a state that is not 0. */
	private abstract static class Handler implements HttpHandler {

		Map<String, byte[]> parts;

		abstract Object answer(String user, Map<String, String> params) throws JSONException;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			JSONObject envelope = new JSONObject();
			synchronized (this) {
				try {
					Map<String, String> params = StubServer.params(exchange);
					parts = StubServer.parts(exchange);
					String user = params.get("open_id");
					if (user == null || user.isEmpty()) {
						envelope.put("state", 401).put("message", "no user");
					} else {
						envelope.put("state", 0).put("message", "").put("content", answer(user, params).toString());
					}
				} catch (JSONException | RuntimeException e) {
					try {
						envelope.put("state", 400).put("message", "bad request: " + e.getMessage());
					} catch (JSONException never) {
						throw new IOException(never);
					}
				}
			}
			StubServer.send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
