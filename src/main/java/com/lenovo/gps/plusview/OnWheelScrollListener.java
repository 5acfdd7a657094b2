package com.lenovo.gps.plusview;

import com.lenovo.gps.widget.WheelView;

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
