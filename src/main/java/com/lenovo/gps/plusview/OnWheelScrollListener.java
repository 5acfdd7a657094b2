package com.lenovo.gps.plusview;

/**
 * Notified when a wheel starts scrolling and when it stops.
 */
public interface OnWheelScrollListener {
    /**
     * Call ack method
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Call ack method
     */
    void onScrollingFinished(WheelView wheel);
}
