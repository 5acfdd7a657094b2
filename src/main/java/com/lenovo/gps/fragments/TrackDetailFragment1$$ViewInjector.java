/*
 * Binds the views of the track detail map layout to TrackDetailFragment1 and hooks up its click
 * handlers through Butter Knife's Finder. inject looks up each id in source, casts the view to the
 * field's widget type and stores it on target. Three of the views also get debounced click
 * listeners that call back into the fragment. reset clears the same view fields so the fragment
 * drops its view references, and it pairs with an earlier inject on the same target.
 */
package com.lenovo.gps.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.lenovo.gps.R;

public class TrackDetailFragment1$$ViewInjector<T extends com.lenovo.gps.fragments.TrackDetailFragment1> implements Injector<T> {
  /**
   * findRequiredView fails with an error quoting the given description when the id is missing from
   * source, so every id listed here must exist in the inflated layout; castView checks the type
   * and uses the same description in its message.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = (com.amap.api.maps2d.MapView) finder.castView(view, R.id.map, "field 'mMapView'");
    // One lookup serves both the field and the click binding, so view is used for the listener
    // before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.iv_mylocation, "field 'mIvMylocation' and method 'onClickMylocation'");
    target.mIvMylocation = (android.widget.ImageButton) finder.castView(view, R.id.iv_mylocation, "field 'mIvMylocation'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // runs onClickMylocation once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickMylocation();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_speed_pace_min, "field 'mTvSpeedPaceMin'");
    target.mTvSpeedPaceMin = (android.widget.TextView) finder.castView(view, R.id.tv_speed_pace_min, "field 'mTvSpeedPaceMin'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace_max, "field 'mTvSpeedPaceMax'");
    target.mTvSpeedPaceMax = (android.widget.TextView) finder.castView(view, R.id.tv_speed_pace_max, "field 'mTvSpeedPaceMax'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = (android.widget.TextView) finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_totaltime, "field 'mTvTotaltime'");
    target.mTvTotaltime = (android.widget.TextView) finder.castView(view, R.id.tv_totaltime, "field 'mTvTotaltime'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace, "field 'mTvSpeedPace'");
    target.mTvSpeedPace = (android.widget.TextView) finder.castView(view, R.id.tv_speed_pace, "field 'mTvSpeedPace'");
    view = finder.findRequiredView(source, R.id.tv_calorie, "field 'mTvCalorie'");
    target.mTvCalorie = (android.widget.TextView) finder.castView(view, R.id.tv_calorie, "field 'mTvCalorie'");
    view = finder.findRequiredView(source, R.id.rl_mask, "field 'mRlMask'");
    target.mRlMask = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_mask, "field 'mRlMask'");
    view = finder.findRequiredView(source, R.id.rl_share_body, "field 'mRlShareBody'");
    target.mRlShareBody = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_share_body, "field 'mRlShareBody'");
    // The id detail_sub is stored in mRlDetail; the description string names the field, not the
    // id.
    view = finder.findRequiredView(source, R.id.detail_sub, "field 'mRlDetail'");
    target.mRlDetail = (android.widget.RelativeLayout) finder.castView(view, R.id.detail_sub, "field 'mRlDetail'");
    view = finder.findRequiredView(source, R.id.rl_share_map, "field 'mRlShareMap'");
    target.mRlShareMap = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_share_map, "field 'mRlShareMap'");
    // share_btn and watermark_btn are bound only to methods, so no field receives them and reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.share_btn, "method 'onClickShareBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickShareBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.watermark_btn, "method 'onClickWaterMark'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickWaterMark();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners stay on their views and still hold target
   * until those views are released.
   */
  @Override public void reset(T target) {
    target.mMapView = null;
    target.mIvMylocation = null;
    target.mTvSpeedPaceMin = null;
    target.mTvSpeedPaceMax = null;
    target.mTvDistance = null;
    target.mTvTotaltime = null;
    target.mTvSpeedPace = null;
    target.mTvCalorie = null;
    target.mRlMask = null;
    target.mRlShareBody = null;
    target.mRlDetail = null;
    target.mRlShareMap = null;
  }
}
