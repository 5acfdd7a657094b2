/*
 * Runs HttpRequestHelper against StubServer. Before each test it logs in and saves the access
 * token in UserConfigManager, where the helper reads it for later requests. The tests cover form
 * posts and GET queries with awkward characters, a multipart file upload read back byte for byte,
 * and error statuses returned with their bodies. They also check that GEOHttp sends no
 * Authorization header. The after hook closes UserConfigManager so the next test starts with no
 * saved token.
 */
package com.lenovo.gps.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.httplogic.GEOHttp;
import com.lenovo.gps.logic.UserConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The request helper of every httplogic task against the stand-in server: the token the login
 * saved goes along (but not to the geocoder), parameters survive each encoding, and every status
 * comes back as a result.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
	private Context context;

	@Before
	public void signIn() throws Exception {
		// Starts StubServer and resets the saved config before logging in.
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		UserConfigManager.close();
		// The address includes System.nanoTime, so each login uses a different account.
		HttpRequestHelper login = helper("email", "helper" + System.nanoTime() + "@example.org", "password", "secret",
				"grant_type", "password", "client_id", "YOUR_CLIENT_ID", "scope", "user");
		RequestResult result = login.requestAuthorization(context, "https://api.sportsapp.example/token");
		assertEquals(200, result.getStatusCode());
		// saved as LoginActivity saves it
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		// The token is stored where later requests look for it, so later helpers need no token
		// parameter.
		config.userToken = json(result).get("access_token").getAsString();
		UserConfigManager.getInstance(context).setUserConfig(config);
	}

	@After
	public void signOut() {
		UserConfigManager.close();
	}

	@Test
	public void getSendsQueryAndFormPostSendsFieldsWithTheSavedToken() throws Exception {
		// The nick mixes a space, "&", "=" and CJK text; it must arrive unchanged through the form
		// encoding and come back in the user JSON.
		String nick = "跑者 A&B=1";
		RequestResult posted = helper("param", "{\"gender\":1,\"nick\":\"" + nick + "\"}")
				.postSportsData(context, "http://api.sportsapp.example/api/update_profile");
		assertEquals("OK", json(posted).get("status").getAsString());

		// A helper with no parameters still sends the saved token, and the reply carries the nick
		// posted above.
		RequestResult user = new HttpRequestHelper().requestByGet(context, "http://api.sportsapp.example/api/verify_credentials");
		assertEquals(200, user.getStatusCode());
		assertEquals(nick, json(user).get("nick").getAsString());

		RequestResult pm25 = helper("param", "{\"city_name\":\"北京市\"}").requestByGet(context,
				"http://api.sportsapp.example/api/get_pm25");
		// The city name comes back without the trailing 市 that the request carried.
		assertEquals("北京", json(pm25).getAsJsonObject("data").get("city_name").getAsString());
	}

	@Test
	public void multipartSendsFileBytesWhole() throws Exception {
		byte[] image = new byte[3000];
		for (int i = 0; i < image.length; i++) {
			// The (byte) cast wraps i × 7 through all byte values, so a dropped or altered byte
			// changes the array.
			image[i] = (byte) (i * 7);
		}
		File file = File.createTempFile("portrait", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(image);
		out.close();

		// The file goes up as the multipart field img_data. The reply gives the URL the server
		// serves it from.
		RequestResult added = new HttpRequestHelper().postFile(context, "https://api.sportsapp.example/api/add_mobile_portrait",
				Collections.singletonMap("img_data", file));
		assertEquals(200, added.getStatusCode());
		String url = json(added).getAsJsonObject("data").get("portrait_l").getAsString();

		RequestResult served = new HttpRequestHelper().requestByGet(context, url);
		// The served stream must equal the uploaded bytes exactly, with nothing added or lost.
		assertArrayEquals(image, bytes(served.asStream()));
	}

	@Test
	public void errorStatusesComeBackAsResultsWithTheirBody() throws Exception {
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		// Replacing the saved token with an unknown one makes the next request fail authorization.
		config.userToken = "expired";
		UserConfigManager.getInstance(context).setUserConfig(config);
		RequestResult refused = new HttpRequestHelper().requestByGet(context, "http://api.sportsapp.example/api/verify_credentials");
		assertEquals(401, refused.getStatusCode());
		assertEquals(1002, json(refused).get("error_code").getAsInt());
		// asString is read twice, so the body must stay readable after the first read.
		assertEquals(refused.asString(), refused.asString());

		// Registers a path that always answers 500, to show a server error comes back as a result
		// and not as an exception.
		StubServer.handle("/failing", exchange -> StubServer.sendJson(exchange, 500, "{\"status\":\"Error\"}"));
		RequestResult failed = new HttpRequestHelper().postSportsData(context, "http://api.sportsapp.example/failing");
		assertEquals(500, failed.getStatusCode());
		assertTrue(failed.asString().contains("Error"));
	}

	@Test
	public void theGeocoderFindsTheCityWithoutTheSavedToken() throws Exception {
		List<String> tokens = new ArrayList<String>();
		// Port 0 makes the system pick a free port.
		HttpServer geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		geocoder.createContext("/maps/api/geocode/json", exchange -> {
			// String.valueOf turns a missing header into "null", which the final assertion
			// expects.
			tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			StubServer.sendJson(exchange, 200, "{\"status\":\"OK\",\"results\":[{\"address_components\":"
					+ "[{\"long_name\":\"北京市\",\"types\":[\"locality\"]}]}]}");
		});
		geocoder.start();
		// The server system property aims the geocoder at this local HttpServer.
		System.setProperty("server", "http://127.0.0.1:" + geocoder.getAddress().getPort());
		try {
			// as the sports home asks for the city of a fix
			GEOHttp task = new GEOHttp(context);
			task.AddParameters(helper("latlng", "39.9,116.4", "language", "zh-CN").getParameterCollection());
			assertEquals("北京市", task.DoTask());
		} finally {
			geocoder.stop(0);
			// Stops the local geocoder and calls StubServer.start again, even when the assertion
			// fails.
			StubServer.start();
		}
		// Exactly one geocoder request was made, and it had no Authorization header.
		assertEquals(Collections.singletonList("null"), tokens);
	}

	/**
	 * Takes names and values in alternating pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static HttpRequestHelper helper(String... namesAndValues) {
		HttpRequestHelper helper = new HttpRequestHelper();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			helper.getParameterCollection().Add(new UrlParameter(namesAndValues[i], namesAndValues[i + 1]));
		}
		return helper;
	}

	private static JsonObject json(RequestResult result) {
		return JsonParser.parseString(result.asString()).getAsJsonObject();
	}

	private static byte[] bytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns −1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}
}
