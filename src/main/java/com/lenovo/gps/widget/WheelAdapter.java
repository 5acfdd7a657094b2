/*
 * Supplies a wheel's items, labels, minimum, maximum length and step interval.
 */
package com.lenovo.gps.widget;

public interface WheelAdapter  {

	int getItemsCount();

	String getItem(int index);
	
	int getMinValue();

	int getMaximumLength();
	
	/** 间隔值；即相邻刻度之间的跨度；
	 */
	int getInterval();
}
