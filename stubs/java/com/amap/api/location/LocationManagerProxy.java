/*
 * Stand-in for AMap's old location SDK (not served in this API). Fixes are the platform
 * LocationManager's fixes, handed on to the app's AMapLocationListener as AMapLocation on the main
 * thread ("lbs", AMap's network positioning, is the platform's network provider). A live-weather
 * search asks the weather service (through the "server" setting) for the weather at the last known
 * fix and hands the answer to the AMapLocalWeatherListener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.gps.ServerSetting;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	public static final int WEATHER_TYPE_LIVE = 1;

	private static final String WEATHER_URL = "http://restapi.amap.com/v3/weather/weatherInfo?extensions=base";

	private static LocationManagerProxy instance;

	private final Context appContext;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context appContext) {
		this.appContext = appContext;
		locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy per application. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocationManagerProxy(context.getApplicationContext());
		}
		return instance;
	}

	/** AMap's network positioning, asked for by this name. */
	public static final String LBS_PROVIDER = "lbs";

	public void setGpsEnable(boolean enable) {
		// the platform's providers are used as they are: gps and network fixes come as the device gives them
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		if (LBS_PROVIDER.equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, platform);
		locationManager.requestLocationUpdates(provider, minTime, minDistance, platform, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			locationManager.removeUpdates(platform);
		}
	}

	public void destroy() {
		// the proxy is shared by the whole app and each user removes its own listener first, so
		// nothing is left to free
	}

	public void requestWeatherUpdates(int type, final AMapLocalWeatherListener listener) {
		if (type != WEATHER_TYPE_LIVE) {
			return;
		}
		final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		new Thread("weather") {
			@Override
			public void run() {
				final AMapLocalWeatherLive live = searchLiveWeather(last);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onWeatherLiveSearched(live);
					}
				});
			}
		}.start();
	}

	private static AMapLocalWeatherLive searchLiveWeather(Location at) {
		String url = WEATHER_URL;
		if (at != null) {
			url += "&location=" + at.getLongitude() + "," + at.getLatitude();
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			JSONObject live = answer.getJSONArray("lives").getJSONObject(0);
			return new AMapLocalWeatherLive(new AMapLocException(0), live.getString("weather"), live.getString("temperature"));
		} catch (Exception e) {
			return new AMapLocalWeatherLive(new AMapLocException(1), null, null);
		}
	}
}
