/*
 * Callback receiving a WheelView with its old and new values.
 */
package com.lenovo.gps.plusview;

import com.lenovo.gps.widget.WheelView;

public interface OnWheelChangedListener {
    /**
     * Call ack method
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
