package com.lenovo.gps.widget;

/**
 * The items of an array, shown by their toString(); values are the indexes (minimum 0, step 1).
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int maxLength;

	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/** null outside the items */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMinValue() {
		return 0;
	}

	@Override
	public int getMaximumLength() {
		return maxLength;
	}

	@Override
	public int getInterval() {
		return 1;
	}
}
