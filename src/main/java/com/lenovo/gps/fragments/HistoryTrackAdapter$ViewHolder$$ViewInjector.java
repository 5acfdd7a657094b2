/*
 * Fills the seven view fields of a history-row holder by looking up each id in the given source
 * and casting the view to the field's type, and reset sets them all back to null.
 * ButterKnife.inject in the holder's constructor runs this class, so every id must exist in the
 * row layout or the required lookup fails.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

public class HistoryTrackAdapter$ViewHolder$$ViewInjector<T extends HistoryTrackAdapter.ViewHolder> implements Injector<T> {
  @Override
  public void inject(Finder finder, T holder, Object source)
  {
    // The field-name string given to both the lookup and the cast is used only in the error raised
    // when the view is absent or has another type.
    holder.mIvWatermark = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_watermark, "field 'mIvWatermark'"), R.id.iv_watermark, "field 'mIvWatermark'"));
    holder.mTvStartTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'"), R.id.tv_start_time, "field 'mTvStartTime'"));
    holder.mTvDistance = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'"), R.id.tv_distance, "field 'mTvDistance'"));
    holder.mTvTotaltime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_totaltime, "field 'mTvTotaltime'"), R.id.tv_totaltime, "field 'mTvTotaltime'"));
    holder.mRlDatetime = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_datetime, "field 'mRlDatetime'"), R.id.rl_datetime, "field 'mRlDatetime'"));
    holder.mTvDate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'"), R.id.tv_date, "field 'mTvDate'"));
    holder.mTvTimes = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_times, "field 'mTvTimes'"), R.id.tv_times, "field 'mTvTimes'"));
  }
  
  /**
   * Only the field references are dropped; the views themselves are left unchanged.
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
