/*
 * Pins the text DateTimeHelper makes of millisecond durations and paces, and of dates read from
 * and written back as "yyyy-MM-dd HH:mm:ss" text, including text that is no date and null.
 */
package com.lenovo.gps.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeHelperTest {

	@Test
	public void durationsAndPaces() {
		assertEquals("01:02:05", DateTimeHelper.get_Hms_String(3725000L));
		// 26 hours stay 26: the hours do not wrap at a day.
		assertEquals("26:00:00", DateTimeHelper.getTotalTime3String(26 * 3600000L));
		assertEquals("05:30", DateTimeHelper.get_ms_String(330000L));
		// 3725 s gives 62:05, so the minutes run past 60 here, unlike the 01:02:05 of
		// get_Hms_String.
		assertEquals("62:05", DateTimeHelper.get_ms_String(3725000L));
		// 330999 ms reads 5'30": the spare 999 ms are dropped, not rounded up.
		assertEquals("5'30\"", DateTimeHelper.getStepSpeedTime(330999L));
		assertEquals("59:59", DateTimeHelper.getTimeStringMin(3599000));
		// The hour field appears only from one hour on, and unpadded.
		assertEquals("1:00:00", DateTimeHelper.getTimeStringMin(3600000));
		assertEquals("30:15", DateTimeHelper.getTotalTimeString(30 * 3600000L + 15 * 60000L + 59000L));
	}

	@Test
	public void datesRoundTripThroughTheServersText() {
		long time = DateTimeHelper.get_yMdHms_long("2013-06-01 08:05:09");
		assertEquals("2013-06-01 08:05:09", DateTimeHelper.get_fullTime_String(time));
		assertEquals("2013-06-01 08:05", DateTimeHelper.get_fullTime_String2(time));
		assertEquals("2013-06", DateTimeHelper.get_YYMM_String(time));
		assertEquals("06-01 08:05", DateTimeHelper.get_MdHm_String(time));
		assertEquals("08:05", DateTimeHelper.get_Hm_String(time));
		assertEquals("06-01 08:05", DateTimeHelper.get_MdHm2_String("2013-06-01 08:05:09"));
	}

	@Test
	public void textThatIsNoDateIsLeftAlone() {
		// Text that isn't a date, and null, both come back as 0 rather than throwing.
		assertEquals(0L, DateTimeHelper.get_yMdHms_long("yesterday"));
		assertEquals(0L, DateTimeHelper.get_yMdHms_long(null));
		assertEquals("yesterday", DateTimeHelper.get_MdHm2_String("yesterday"));
	}
}
