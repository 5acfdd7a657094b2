/*
 * Formats counts of seconds as clock or pace strings, and millisecond timestamps as dates.
 */
package com.lenovo.gps.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
	
	/**
	 * Negative input gives "-". From one hour up, 3725 gives hours 1, minutes 2 and seconds 5, so
	 * " 1:02:05", or " 1:02'05''" as a pace; %2d pads a single-digit hour with a space.
	 */
	public static String formatTime(long second , boolean isPaceSpeed) {
		String formatTime;
		if (second < 0) {
			formatTime = "-";
		} else if (second >= 3600L) {
			long hours = second / 3600L;
			long minutes = (second - hours * 3600L) / 60L;
			long seconds = (second - hours * 3600L) % 60L;
			if (isPaceSpeed) {
				formatTime = String.format(Locale.US, "%2d:%02d'%02d''", hours, minutes, seconds);
			} else {
				formatTime = String.format(Locale.US, "%2d:%02d:%02d", hours, minutes, seconds);
			}
		} else {
			// Under an hour, 125 gives "00:02:05", or "02'05''" as a pace.
			long minutes =  second / 60L;
			long seconds = second % 60L;
			if (isPaceSpeed) {
				formatTime = String.format(Locale.US, "%02d'%02d''", minutes, seconds);
			} else {
				formatTime = String.format(Locale.US,"00:%02d:%02d",minutes , seconds);
			}
			
		}
		return formatTime;
	}
	public static  String getDateToString (long time) {
		Date d=new Date (time);
		// The pattern uses the device's default time zone, so one timestamp can give a different
		// day on a device set to another zone.
		SimpleDateFormat sf=new SimpleDateFormat ("yyyy-MM-dd");
		return sf.format (d);
	}
}
