/*
 * Binds the four TextView fields of a TrackDetailFragment2Adapter$ViewHolder to views in an item
 * layout, and clears them again; ButterKnife.inject in the holder's constructor runs inject on
 * this class.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.R;

public class TrackDetailFragment2Adapter$ViewHolder$$ViewInjector<T extends TrackDetailFragment2Adapter$ViewHolder> implements Injector<T>
{
  public TrackDetailFragment2Adapter$ViewHolder$$ViewInjector()
  {
  }

  /**
   * Each field is found by id with findRequiredView, which fails with the quoted field name in its
   * message when source lacks that id, and is then cast to TextView by castView.
   */
  @Override
  public void inject(Finder finder, T holder, Object source)
  {
    holder.mTvNumber = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'"), R.id.tv_number, "field 'mTvNumber'"));
    holder.mTvDate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'"), R.id.tv_date, "field 'mTvDate'"));
    holder.mTvAverageSpeed = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_average_speed, "field 'mTvAverageSpeed'"), R.id.tv_average_speed, "field 'mTvAverageSpeed'"));
    holder.mTvPaceSpeed = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_pace_speed, "field 'mTvPaceSpeed'"), R.id.tv_pace_speed, "field 'mTvPaceSpeed'"));
  }

  /**
   * Nulls every bound field so the holder stops referencing the row's views; nothing else in the
   * holder changes.
   */
  public void reset(T holder)
  {
    holder.mTvNumber = null;
    holder.mTvDate = null;
    holder.mTvAverageSpeed = null;
    holder.mTvPaceSpeed = null;
  }
}
