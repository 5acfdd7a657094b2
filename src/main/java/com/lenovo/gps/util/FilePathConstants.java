package com.lenovo.gps.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps files in, under "GPS" on the SD card (or in the app's files folder when no
 * card is mounted). Each getter creates its folder and returns it without a trailing separator.
 */
public class FilePathConstants {
	private static final String APP_DIR = "GPS";

	/** downloaded software updates */
	public static String getSoftwareDownloadPath() {
		return dir(new File(Environment.getExternalStorageDirectory(), APP_DIR), "download");
	}

	/** photos taken during a sport, and the merged voice prompt */
	public static String getZipPhotosPath(Context context) {
		return dir(appDir(context), "photos");
	}

	/** screenshots made for sharing */
	public static String getSharePhotosPath(Context context) {
		return dir(appDir(context), "share");
	}

	/** advertisement pictures */
	public static String getAdvPhotosPath(Context context) {
		return dir(appDir(context), "adv");
	}

	private static File appDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new File(Environment.getExternalStorageDirectory(), APP_DIR);
		}
		return new File(context.getFilesDir(), APP_DIR);
	}

	private static String dir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
