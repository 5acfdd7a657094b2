package com.lenovo.gps.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The pedometer fed 20 accelerometer readings a second (10-bit, 512 at rest): the vertical axis
 * swings once per stride. A bin of the 64-sample spectrum is 20/64 Hz.
 */
public class BrineNiaPedometerTest {

	private static void feed(BrineNiaPedometer pedometer, int samples, int amplitude, int bin) {
		for (int i = 0; i < samples; i++) {
			int z = 512 + (int) Math.round(amplitude * Math.cos(2 * Math.PI * bin * i / 64.0));
			pedometer.setCurSensorAccelerometer(512 + i % 2, 512, z);
		}
	}

	@Test
	public void countsTheStridesOfAWalkAndTheCaloriesOfARun() {
		BrineNiaPedometer pedometer = new BrineNiaPedometer();
		pedometer.setUserInfo(170f, 60f, 60, 100, 60);
		feed(pedometer, 240, 0, 0);
		assertEquals(0, pedometer.getCurSteps());

		// 30 strides of a walk (bin 6, 1.9 Hz): a stride per swing once the first 24 readings
		// have set the level, the first four committed together; each adds the walk length / 90.
		feed(pedometer, 320, 75, 6);
		int steps = pedometer.getCurSteps();
		assertTrue("steps " + steps, steps >= 27 && steps <= 30);
		assertEquals(steps * 60 / 90f, pedometer.getCurDistance(), 0.01f);

		// A run (bin 9, 2.8 Hz, frequency 28) is strong enough for the run formula: each
		// 64-reading block adds 3 * weight * (run length * 28 / 18 - 47 - 10) units, 1000 a
		// calorie, and each stride the run length / 90.
		feed(pedometer, 100, 200, 9);
		steps = pedometer.getCurSteps();
		float distance = pedometer.getCurDistance();
		float calories = pedometer.getCurCalorie();
		feed(pedometer, 220, 200, 9);
		int runSteps = pedometer.getCurSteps() - steps;
		assertTrue("run steps " + runSteps, runSteps >= 29 && runSteps <= 32);
		assertEquals(runSteps * 100 / 90f, pedometer.getCurDistance() - distance, 0.01f);
		float block = 3 * 60f * (100 * 28 / 18f - 57) / 1000;
		assertEquals(3 * block, pedometer.getCurCalorie() - calories, 1f);
		assertEquals(pedometer.getCurSteps(), pedometer.getCurDayTotalSteps());
	}
}
