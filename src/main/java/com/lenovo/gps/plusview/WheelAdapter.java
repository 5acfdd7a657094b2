package com.lenovo.gps.plusview;

/**
 * Supplies the items a wheel shows, addressed by index.
 */
public interface WheelAdapter {
    int getItemsCount();

    /**
     * return this item
     */
    String getItem(int index);
    
    /**
     * The biggest length of the displayed value
     * */
    int getMaximumLength();
    
    int getInterval();
    
    int getMinValue();
}
