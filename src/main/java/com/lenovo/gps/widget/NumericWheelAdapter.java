/*
 * Maps index i to minValue + i × interval. Integer division in the count leaves out a maxValue
 * that is not on a step.
 */
package com.lenovo.gps.widget;

/**
 * Numbers from minValue to maxValue in steps of interval, each written with the format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private int interval;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, int interval, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.interval = interval;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// E.g. 0 to 10 in steps of 3 gives 10 / 3 + 1 = 4 items: 0, 3, 6, 9.
		return (maxValue - minValue) / interval + 1;
	}

	/** null outside the items */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index * interval;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMinValue() {
		return minValue;
	}

	@Override
	public int getMaximumLength() {
		// The wider of the plain bounds (a minus sign counts) and the formatted max; e.g. "%02d"
		// with max 5 gives 2.
		int length = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
		if (format != null) {
			length = Math.max(length, String.format(format, maxValue).length());
		}
		return length;
	}

	@Override
	public int getInterval() {
		return interval;
	}
}
