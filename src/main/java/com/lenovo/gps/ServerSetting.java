package com.lenovo.gps;

/**
 * The one setting that points the servers the code names at another machine: the JVM system
 * property "server" (e.g. http://127.0.0.1:18080). When it is set, url() replaces a URL's scheme,
 * host and port with it and keeps the path and query; unset, URLs stay as they are.
 */
public final class ServerSetting {

	private ServerSetting() {
	}

	public static String url(String url) {
		String server = System.getProperty("server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int host = url.indexOf("://");
		if (host < 0) {
			return url;
		}
		int path = host + 3;
		while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
			path++;
		}
		String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		return base + url.substring(path);
	}
}
