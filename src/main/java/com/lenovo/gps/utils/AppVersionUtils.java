package com.lenovo.gps.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * The app's version name and where it keeps its files: one folder on the external storage with
 * the watermark and temp folders inside it. Each dir is returned with a trailing separator, so
 * callers append a file name, and is created when asked for.
 */
public class AppVersionUtils {

	private static final String APP_DIR = "lefengpao";

	/** Prefix of the database file name; the released app has none. */
	public static String getDbNamePrefix() {
		return "";
	}

	public static String getStorageDir() {
		return dir(new File(Environment.getExternalStorageDirectory(), APP_DIR));
	}

	public static String getWatermarkDir() {
		return dir(new File(getStorageDir(), "watermark"));
	}

	public static String getTempDir() {
		return dir(new File(getStorageDir(), "temp"));
	}

	public static String getTempDirPath() {
		return getTempDir();
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	private static String dir(File dir) {
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
