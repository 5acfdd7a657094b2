/*
 * Keeps the four TextViews of one list row so the adapter can refill a recycled row without
 * searching its view tree again; the fields are filled while the holder is constructed.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife;

import android.view.View;
import android.widget.TextView;

class TrackDetailFragment2Adapter$ViewHolder
{
    TextView mTvNumber;
    TextView mTvDate;
    TextView mTvAverageSpeed;
    TextView mTvPaceSpeed;

    final TrackDetailFragment2Adapter adapter;

    /**
     * view must contain tv_number, tv_date, tv_average_speed and tv_pace_speed, or injection fails
     * before the constructor returns.
     */
    TrackDetailFragment2Adapter$ViewHolder(TrackDetailFragment2Adapter adapter, View view)
    {
        this.adapter = adapter;
        // injects the TextView fields from the item view
        ButterKnife.inject(this, view);
    }
}
