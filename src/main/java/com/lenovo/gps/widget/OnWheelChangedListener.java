package com.lenovo.gps.widget;

/**
 * Called with the previous and the new value whenever the wheel value changes.
 */
public interface OnWheelChangedListener {
    /**
     * 参数
     * @param wheel  the wheel view whose state has changed
     * @param oldValue 旧值
     * @param newValue  新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
