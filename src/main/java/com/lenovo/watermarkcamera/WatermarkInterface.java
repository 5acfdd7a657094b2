/*
 * Contract for a watermark page: build its overlay, then reset positions.
 */
package com.lenovo.watermarkcamera;

import android.widget.RelativeLayout;

public interface WatermarkInterface {
    RelativeLayout create();
    void setDefaultPosition();
}
