/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net, not served; there is no Weibo server). Each
 * API call is kept in `requests` and answered on a background thread through the caller's
 * RequestListener, as the SDK answers: a post answers the new status as JSON (an id and its text);
 * a picture upload whose file is missing gets onIOException.
 */
package com.weibo.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {

	public interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	/** The URL of every API call that went through, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static final AtomicLong ids = new AtomicLong();

	public AsyncWeiboRunner(Weibo weibo) {
	}

	public void request(Context context, final String url, final WeiboParameters params, String method,
			final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String pic = params.getValue("pic");
				if (pic != null && !new File(pic).isFile()) {
					listener.onIOException(new FileNotFoundException(pic));
					return;
				}
				requests.add(url);
				JSONObject answer = new JSONObject();
				try {
					answer.put("id", ids.incrementAndGet());
					answer.put("text", params.getValue("status"));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(answer.toString());
			}
		}).start();
	}
}
