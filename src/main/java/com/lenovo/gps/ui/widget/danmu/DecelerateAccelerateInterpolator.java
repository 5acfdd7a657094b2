/*
 * Remaps animation progress so motion starts fast, slows near the middle and speeds up again
 * toward the end.
 */
package com.lenovo.gps.ui.widget.danmu;

import android.view.animation.Interpolator;

/**
 * 先减速后加速的插值器。
 * 
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float x) {
        // x=0 gives tan(-π/4)=-1, mapped to 0; x=0.5 gives 0.5; x=1 gives 1, so both endpoints are
        // kept.
        double output = Math.tan((2 * x - 1) / 4 * Math.PI);
        return (float) (output) / 2 + (float) 0.5;
    }
}
