package com.lenovo.gps.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * The indicator is itself a page change listener, so it can be registered on the ViewPager.
 * Forwarding to the outside listener goes through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /***
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /***
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /***
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item);

    /***
     *
     * Set a page change listener which will receive forwarded events.
     *
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /***
     *
     * Notify the indicator that the page list has changed.
     *
     */
    public void notifyDataSetChanged();
}
