package com.lenovo.gps;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The newer generation's application class: keeps the running instance for the code that has no Context at hand.
 */
public class App extends Application {

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// the newer screens show pictures (avatars, track watermarks) through the image loader,
		// which fetches them through the server setting
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(ServerSetting.url(imageUri), extra);
					}
				}).build());
	}

	public static App getInstance() {
		return instance;
	}

	public static App Instance() {
		return instance;
	}
}
