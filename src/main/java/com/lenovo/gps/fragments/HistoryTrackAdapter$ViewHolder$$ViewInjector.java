package com.lenovo.gps.fragments;

import a.c;
import a.g;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

/**
 * Binds each ViewHolder field to the view with the named id in the row layout. A field added to
 * ViewHolder needs a line here and in reset.
 */
public class HistoryTrackAdapter$ViewHolder$$ViewInjector<T extends HistoryTrackAdapter.ViewHolder> implements g<T> {
  @Override
  public void inject(c finder, T holder, Object source)
  {
    holder.mIvWatermark = ((ImageView)finder.a((View)finder.a(source, R.id.iv_watermark, "field 'mIvWatermark'"), R.id.iv_watermark, "field 'mIvWatermark'"));
    holder.mTvStartTime = ((TextView)finder.a((View)finder.a(source, R.id.tv_start_time, "field 'mTvStartTime'"), R.id.tv_start_time, "field 'mTvStartTime'"));
    holder.mTvDistance = ((TextView)finder.a((View)finder.a(source, R.id.tv_distance, "field 'mTvDistance'"), R.id.tv_distance, "field 'mTvDistance'"));
    holder.mTvTotaltime = ((TextView)finder.a((View)finder.a(source, R.id.tv_totaltime, "field 'mTvTotaltime'"), R.id.tv_totaltime, "field 'mTvTotaltime'"));
    holder.mRlDatetime = ((RelativeLayout)finder.a((View)finder.a(source, R.id.rl_datetime, "field 'mRlDatetime'"), R.id.rl_datetime, "field 'mRlDatetime'"));
    // tv_date and tv_times are the row's month header views; the top bar reuses these ids.
    holder.mTvDate = ((TextView)finder.a((View)finder.a(source, R.id.tv_date, "field 'mTvDate'"), R.id.tv_date, "field 'mTvDate'"));
    holder.mTvTimes = ((TextView)finder.a((View)finder.a(source, R.id.tv_times, "field 'mTvTimes'"), R.id.tv_times, "field 'mTvTimes'"));
  }
  
  /**
   * Nulls every bound field; keep this in step with inject.
   */
  public void reset(T holder)
  {
    holder.mIvWatermark = null;
    holder.mTvStartTime = null;
    holder.mTvDistance = null;
    holder.mTvTotaltime = null;
    holder.mRlDatetime = null;
    holder.mTvDate = null;
    holder.mTvTimes = null;
  }
}
