package com.lenovo.gps.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.gps.ServerSetting;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers: runs the http tasks and tells whether the network can be used. MainService
 * registers an instance for the connectivity broadcast.
 */
public class NetUtil extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("NetUtil", "network enabled: " + isNetEnable(context));
	}

	/**
	 * Runs the task off the main thread and hands whatever it returns to the handler on the main
	 * thread.
	 */
	public static void DoHttpTask(Context context, final IHttpTask task, final IHttpHandler handler) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = task.DoTask();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.Respose(result);
					}
				});
			}
		}, "NetUtil.DoHttpTask").start();
	}

	/** True when a network is there to use (it may still be connecting). */
	public static boolean isNetEnable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	/** True when a network is connected. */
	public static boolean checkNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Downloads an image (URL through the server setting); null when it can't be had. */
	public static BitmapDrawable getImageFromURL(URL url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(url.toString())).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap == null ? null : new BitmapDrawable(bitmap);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
