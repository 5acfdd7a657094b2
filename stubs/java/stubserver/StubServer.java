/*
 * Stand-in for the servers the app talks to (its own app server, the fit cloud, WeChat's sign-in
 * API): none can be had, so this small in-process server answers the paths the code calls, keeps
 * what is posted in memory and answers reads from it. Started by the runner and the tests on
 * 127.0.0.1 with a free port; start() sets the "server" setting to it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class StubServer {

	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the server once and points the "server" setting at it; returns its base URL. The version file is served as it is. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
			// each area of the server registers its paths here
			AppApi.register();
			SportAccounts.register();
			FitCloud.register();
		}
		AppApi.serveVersion(null);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("server", base);
		return base;
	}

	/** Answers every request whose path starts with the given prefix (called by the areas at start). */
	public static synchronized void handle(String pathPrefix, HttpHandler handler) {
		try {
			server.removeContext(pathPrefix);
		} catch (IllegalArgumentException none) {
			// not registered yet
		}
		server.createContext(pathPrefix, handler);
	}

	/** The request body; it can be read again (params and parts both read it). */
	public static byte[] body(HttpExchange exchange) throws IOException {
		byte[] body = read(exchange.getRequestBody());
		exchange.setStreams(new ByteArrayInputStream(body), null);
		return body;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The query's and (for form and multipart posts) the body's parameters, in order. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(body(exchange), StandardCharsets.UTF_8), params);
		}
		for (Map.Entry<String, byte[]> part : parts(exchange).entrySet()) {
			params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The parts of a multipart/form-data body by name (fields and files alike); else none. */
	public static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0 || !type.startsWith("multipart/form-data")) {
			return parts;
		}
		// ISO-8859-1 keeps every byte as one char, so files survive the split
		String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
		String boundary = type.substring(at + 9).split(";")[0].replace("\"", "");
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > 0 && name > 0 && name < head) {
				int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static void decode(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A data file beside this class (stubs/resources/stubserver/), as text. */
	public static String data(String name) throws IOException {
		return new String(bytes(name), StandardCharsets.UTF_8);
	}

	/** A data file beside this class, as bytes. */
	public static byte[] bytes(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no data file " + name);
		}
		return read(in);
	}
}
