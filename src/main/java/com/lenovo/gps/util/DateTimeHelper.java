package com.lenovo.gps.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for dates (ms since 1970, local time) and durations (ms). The server's times are
 * "yyyy-MM-dd HH:mm:ss" once its "T" is replaced by a space.
 */
public class DateTimeHelper {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	/** 0 when the text is not "yyyy-MM-dd HH:mm:ss" */
	public static long get_yMdHms_long(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(FULL, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String get_fullTime_String(long time) {
		return format(FULL, time);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String get_fullTime_String2(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "yyyy-MM": the month a sport is listed under */
	public static String get_YYMM_String(long time) {
		return format("yyyy-MM", time);
	}

	/** "MM-dd HH:mm" */
	public static String get_MdHm_String(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** "MM-dd HH:mm" of a "yyyy-MM-dd HH:mm:ss" text; other text is returned as it is */
	public static String get_MdHm2_String(String time) {
		long t = get_yMdHms_long(time);
		return t == 0 ? time : get_MdHm_String(t);
	}

	/** when a nearby runner was last seen: like get_MdHm2_String */
	public static String get_reservRunTime_String(String time) {
		return get_MdHm2_String(time);
	}

	/** "HH:mm" (clock time) */
	public static String get_Hm_String(long time) {
		return format("HH:mm", time);
	}

	/** duration "HH:mm:ss" */
	public static String get_Hms_String(long ms) {
		long s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** duration "mm:ss" in whole minutes, e.g. a kilometre's time */
	public static String get_ms_String(long ms) {
		long s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** duration "mm:ss" under an hour, "H:mm:ss" from an hour on */
	public static String getTimeStringMin(long ms) {
		long s = ms / 1000;
		if (s < 3600) {
			return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
		}
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** a pace, the time for one km: 5 min 30 s is 5'30" */
	public static String getStepSpeedTime(long ms) {
		long s = ms / 1000;
		return String.format(Locale.US, "%d'%02d\"", s / 60, s % 60);
	}

	/** total time of all sports "HH:mm" (hours go past 24) */
	public static String getTotalTimeString(long ms) {
		long m = ms / 60000;
		return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
	}

	/** total time of a month's sports "HH:mm:ss" (hours go past 24) */
	public static String getTotalTime3String(long ms) {
		return get_Hms_String(ms);
	}
}
