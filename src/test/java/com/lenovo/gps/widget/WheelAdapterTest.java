/*
 * Checks the wheel picker's adapters and WheelView's selection: numeric items stepped and
 * formatted, array items by index, null outside the range, and how setCurrentItem treats
 * out-of-range indexes with and without cyclic mode.
 */
package com.lenovo.gps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelAdapterTest {

	@Test
	public void numericItemsFollowTheStepAndFormat() {
		// the sport-time wheel: 5 to 35 minutes in steps of 5
		NumericWheelAdapter minutes = new NumericWheelAdapter(5, 36, 5, "%02d");
		// 5, 10, ... 35 are seven values; 36 yields no item of its own.
		assertEquals(7, minutes.getItemsCount());
		assertEquals("05", minutes.getItem(0));
		assertEquals("35", minutes.getItem(6));
		assertNull(minutes.getItem(7));
		// "%02d" makes every item two characters wide.
		assertEquals(2, minutes.getMaximumLength());
	}

	@Test
	public void arrayItemsAreTheEntries() {
		ArrayWheelAdapter<String> interests = new ArrayWheelAdapter<String>(new String[] { "跑步", "骑行" }, 2);
		assertEquals(2, interests.getItemsCount());
		assertEquals("骑行", interests.getItem(1));
		assertNull(interests.getItem(-1));
	}

	@Test
	public void wheelValueAndCyclicIndex() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(5, 36, 5, "%02d"));
		final int[] changed = new int[2];
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changed[0] = oldValue;
				changed[1] = newValue;
			}
		});
		wheel.setCurrentItem(5);
		// Index 5 holds 5 + 5 * 5 = 30, and the listener saw the move from index 0 to 5.
		assertEquals(30, wheel.getCurrentItemValue());
		assertEquals(0, changed[0]);
		assertEquals(5, changed[1]);

		wheel.setCurrentItem(9);
		// Not cyclic, index 9 lies past the seven items, so the selection stays at 5.
		assertEquals(5, wheel.getCurrentItem());
		wheel.setCyclic(true);
		wheel.setCurrentItem(9);
		// Cyclic, 9 wraps to 9 - 7 = 2, and below -1 wraps to 6.
		assertEquals(2, wheel.getCurrentItemIndex());
		wheel.setCurrentItem(-1);
		assertEquals(6, wheel.getCurrentItem());
	}
}
