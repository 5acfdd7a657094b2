package com.lenovo.gps.http;

import android.content.Context;

import com.lenovo.gps.ServerSetting;
import com.lenovo.gps.logic.UserConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * Base of every httplogic task: collects the request's parameters and sends them with a plain
 * HttpURLConnection (URL through the server setting). The saved access token goes along as
 * "Authorization: Bearer <token>" except on the token request itself and to another company's
 * server (sendsToken). Every status gives a
 * RequestResult with the whole body (the error body on 4xx/5xx); only a failed connection throws.
 */
public class HttpRequestHelper {
	private static final int TIMEOUT = 30000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private UrlParameterCollection mParameterCollection = new UrlParameterCollection();

	public UrlParameterCollection getParameterCollection() {
		return mParameterCollection;
	}

	/** GET with the parameters as the query. */
	public RequestResult requestByGet(Context context, String url) throws IOException {
		String query = encode();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = open(context, url, true);
		connection.setRequestMethod("GET");
		return read(connection);
	}

	/** POST of the parameters as a form. */
	public RequestResult postSportsData(Context context, String url) throws IOException {
		return postForm(open(context, url, true));
	}

	/** POST of the parameters as a form to the token endpoint, which takes no token. */
	public RequestResult requestAuthorization(Context context, String url) throws IOException {
		return postForm(open(context, url, false));
	}

	/** POST of the parameters and the files (by part name) as multipart/form-data. */
	public RequestResult postFile(Context context, String url, Map<String, File> files) throws IOException {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection connection = open(context, url, true);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (UrlParameter parameter : mParameterCollection.getParameters()) {
			write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter.name + "\"\r\n\r\n");
			write(body, (parameter.value == null ? "" : parameter.value) + "\r\n");
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				copy(new FileInputStream(file.getValue()), body);
				write(body, "\r\n");
			}
		}
		write(body, "--" + boundary + "--\r\n");
		return send(connection, body.toByteArray());
	}

	private RequestResult postForm(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return send(connection, encode().getBytes(UTF8));
	}

	private HttpURLConnection open(Context context, String url, boolean withToken) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setUseCaches(false);
		if (withToken && sendsToken()) {
			String token = UserConfigManager.getInstance(context).getToken();
			if (token != null && token.length() > 0) {
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
		}
		return connection;
	}

	/** Whether the saved token goes along; a task that asks another company's server (GEOHttp) sends none. */
	protected boolean sendsToken() {
		return true;
	}

	private RequestResult send(HttpURLConnection connection, byte[] body) throws IOException {
		// not streamed: a streamed POST answered 401 throws (HttpRetryException) before its status is read
		try {
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			connection.disconnect();
			throw e;
		}
		return read(connection);
	}

	private RequestResult read(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
			}
			return new RequestResult(status, body.toByteArray(), charset(connection.getContentType()));
		} finally {
			connection.disconnect();
		}
	}

	private String encode() throws IOException {
		StringBuilder query = new StringBuilder();
		for (UrlParameter parameter : mParameterCollection.getParameters()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(parameter.name, "UTF-8")).append('=')
					.append(URLEncoder.encode(parameter.value == null ? "" : parameter.value, "UTF-8"));
		}
		return query.toString();
	}

	private static Charset charset(String contentType) {
		int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		if (at >= 0) {
			try {
				return Charset.forName(contentType.substring(at + 8).split(";")[0].replace("\"", "").trim());
			} catch (RuntimeException unknown) {
				// an unknown charset: read as UTF-8
			}
		}
		return UTF8;
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(UTF8);
		out.write(bytes, 0, bytes.length);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
