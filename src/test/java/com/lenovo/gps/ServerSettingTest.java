/*
 * Checks that ServerSetting.url moves a URL onto the scheme, host and port in the server system
 * property, keeping the rest, and leaves it alone when the property is unset.
 */
package com.lenovo.gps;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ServerSettingTest {
	/**
	 * Read when each test instance is built, before the test sets it, so restore can put the
	 * earlier value back or clear it.
	 */
	private final String saved = System.getProperty("server");

	@After
	public void restore() {
		if (saved == null) {
			System.clearProperty("server");
		} else {
			System.setProperty("server", saved);
		}
	}

	@Test
	public void setServerReplacesSchemeHostAndPortAndUnsetLeavesUrl() {
		String url = "https://api.sportsapp.example:8443/api/get_route_log?page=1#top";
		System.setProperty("server", "http://127.0.0.1:18080/");
		assertEquals("http://127.0.0.1:18080/api/get_route_log?page=1#top", ServerSetting.url(url));
		assertEquals("http://127.0.0.1:18080?q=1", ServerSetting.url("http://203.0.113.10?q=1"));

		System.clearProperty("server");
		assertEquals(url, ServerSetting.url(url));
	}
}
