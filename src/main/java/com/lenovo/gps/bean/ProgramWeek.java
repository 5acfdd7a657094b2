package com.lenovo.gps.bean;

/**
 * One week of a user's training program (program id and week number).
 */
public class ProgramWeek {
	public int id;
	public int week;
	public String userid;

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * Writes 0 to 99 in Chinese numerals, e.g. 3 "三", 10 "十", 12 "十二", 20 "二十", 35 "三十五".
	 */
	public static String convertNumToChina(int num) {
		if (num < 10) {
			return DIGITS[num];
		}
		int tens = num / 10;
		int ones = num % 10;
		return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
	}
}
