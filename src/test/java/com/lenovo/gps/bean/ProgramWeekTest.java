/*
 * Checks that convertNumToChina writes ten as a bare 十, twelve without a leading one, and round
 * tens with no unit digit.
 */
package com.lenovo.gps.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgramWeekTest {

	@Test
	public void weekNumbersInChineseNumerals() {
		assertEquals("三", ProgramWeek.convertNumToChina(3));
		assertEquals("十", ProgramWeek.convertNumToChina(10));
		assertEquals("十二", ProgramWeek.convertNumToChina(12));
		assertEquals("二十", ProgramWeek.convertNumToChina(20));
		assertEquals("三十五", ProgramWeek.convertNumToChina(35));
	}
}
