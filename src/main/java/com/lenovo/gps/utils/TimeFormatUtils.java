/*
 * Formats epoch milliseconds as a date and second counts as durations.
 */
package com.lenovo.gps.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtils {
	/**
	 * SimpleDateFormat here uses the default locale and time zone, so the day shown depends on the
	 * device.
	 */
	public static String formatDate(long millis) {
		Date s = new Date(millis);
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		return d.format(s);
	}

	/**
	 * A negative input gives "-". From one hour up, the hour is padded to width 2: 3725 s gives "
	 * 1:02:05", or " 1:02'05''" with formatDot. Below an hour, 125 s gives "00:02:05", or
	 * "02'05''" with formatDot.
	 */
	public static String formatDuration(long second, boolean formatDot) {
		if (second < 0) {
			return "-";
		} else if (second >= 3600) {
			long hour = second / 3600;
			long left = second - 3600 * hour;
			long min = left / 60;
			long sec = left % 60;
			return formatDot ? String.format(Locale.US, "%2d:%02d'%02d''", hour, min, sec) : String.format(Locale.US,
					"%2d:%02d:%02d", hour, min, sec);
		} else {
			long min = second / 60;
			long sec = second % 60;
			return formatDot ? String.format(Locale.US, "%02d'%02d''", min, sec) : String.format(Locale.US, "00:%02d:%02d", min, sec);
		}
	}

}
