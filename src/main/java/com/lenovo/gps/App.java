package com.lenovo.gps;

import android.app.Application;

/**
 * The newer generation's application class: keeps the running instance for the code that has no Context at hand.
 */
public class App extends Application {

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	public static App Instance() {
		return instance;
	}
}
