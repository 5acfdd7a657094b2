/*
 * Runs a whole sync cycle against StubServer through the IHttpTask classes. It logs in with
 * AuthorizationHttp and saves the token in UserConfigManager. It stores sport 3 with GPSMainDAO
 * and uploads the JSON that JOSNHelper builds from that row. It then fetches the history and
 * checks that the one sport returned has the route id the upload gave, with the server's distance
 * and time units. The after hook closes UserConfigManager so the token does not carry into other
 * tests.
 */
package com.lenovo.gps.httplogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.logic.JOSNHelper;
import com.lenovo.gps.logic.UserConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/**
 * A signed-in user uploads a saved sport (as SportsDataHelper does) and fetches the history (as
 * SportsHistoryActivity does): the sport comes back with the route id the upload got.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsRoundTripTest {

	@After
	public void reset() {
		UserConfigManager.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void postedSportComesBackInTheHistory() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		IHttpTask login = new AuthorizationHttp(context);
		// The address includes System.nanoTime, so each run logs in a fresh account, and the
		// history below holds only this test's sport.
		login.AddParameters(parameters("email", "runner" + System.nanoTime() + "@example.org", "password", "secret",
				"grant_type", "password", "client_id", "YOUR_CLIENT_ID", "scope", "user"));
		AuthorizationJSON token = (AuthorizationJSON) login.DoTask();
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		// Saving the token here is what signs the following tasks in.
		config.userToken = token.access_token;
		UserConfigManager.getInstance(context).setUserConfig(config);

		GPSTotal sport = new GPSTotal();
		sport.id = 3;
		sport.userid = "u1";
		sport.sportsType = 1;
		sport.TotalTime = 630000;
		sport.TotalDistance = 2.25;
		sport.TotalContEnergy = 120.5f;
		sport.StartDateTime = 1370000000000L;
		sport.EndDateTime = 1370000630000L;
		new GPSMainDAO(context).Insert(sport);
		IHttpTask post = new PostSportsDataHttp(context);
		// JOSNHelper reads sport 3 back from the database, so the row must be inserted first.
		post.AddParameters(parameters("param", new JOSNHelper().getSportsDataJson(context, 3)));
		ResponseJSON<PhotoRouteJSON> posted = (ResponseJSON<PhotoRouteJSON>) post.DoTask();
		assertEquals("OK", posted.status);
		// The upload's reply carries the route id the server gave the sport.
		String routeId = posted.data.route_id;
		assertTrue(routeId.length() > 0);

		IHttpTask history = new SportsHistoryHttp(context);
		history.AddParameters(parameters("param", "{\"product_id\":\"p\",\"count\":10,\"excluded\":\"\",\"page\":1,\"is_part\":\"1\"}"));
		List<GPSTotal> sports = ((ResponseJSON<List<GPSTotal>>) history.DoTask()).data;
		assertEquals(1, sports.size());
		assertEquals(routeId, sports.get(0).route_id);
		assertEquals(1, sports.get(0).sportsType);
		// The history reports the 2.25 km distance as 2250, in metres.
		assertEquals(2250, sports.get(0).TotalDistance, 1e-6);
		// The 630000 ms time comes back as 630 seconds in total_time.
		assertEquals(630f, sports.get(0).total_time, 1e-3f);
	}

	/**
	 * Builds a parameter collection from alternating name and value strings.
	 */
	private static UrlParameterCollection parameters(String... namesAndValues) {
		UrlParameterCollection parameters = new UrlParameterCollection();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.Add(new UrlParameter(namesAndValues[i], namesAndValues[i + 1]));
		}
		return parameters;
	}
}
