/*
 * Binds the sporting screen's layout to its activity: inject looks up twenty views by resource id,
 * casts each to the target field's type and assigns it, and wires the four pause and stop buttons
 * to the activity's click handlers. reset clears the same twenty fields back to null. The target
 * must be the sporting activity or a subclass, because the code writes its package-visible view
 * fields and calls its click methods directly.
 */
package com.lenovo.gps.activity;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.lenovo.gps.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Implements ButterKnife's injector contract, so ButterKnife.inject(activity) runs inject with a
 * finder that searches the activity for its views.
 */
public class GPSSportingActivity$$ViewInjector<T extends GPSSportingActivity> implements ButterKnife.Injector<T> {

  /**
   * Every lookup here is required: findRequiredView throws, naming the quoted field description,
   * when an id is absent. Every id below must therefore exist in the content view before this
   * runs.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // castView converts the found View to the field's declared type, e.g. R.id.map becomes a
    // MapView. A layout view of another type makes the cast fail, again naming the field.
    target.mMapView = finder.castView((View) finder.findRequiredView(source, R.id.map, "field 'mMapView'"), R.id.map, "field 'mMapView'");
    target.mSlidingUpPanel = finder.castView((View) finder.findRequiredView(source, R.id.slidingUpPanel, "field 'mSlidingUpPanel'"), R.id.slidingUpPanel, "field 'mSlidingUpPanel'");
    target.mTvDistance = finder.castView((View) finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'"), R.id.tv_distance, "field 'mTvDistance'");
    target.mTvTotaltime = finder.castView((View) finder.findRequiredView(source, R.id.tv_totaltime, "field 'mTvTotaltime'"), R.id.tv_totaltime, "field 'mTvTotaltime'");
    target.mTvSpeedPace = finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_unit, "field 'mTvSpeedPace'"), R.id.tv_speed_unit, "field 'mTvSpeedPace'");
    target.mTvCalorie = finder.castView((View) finder.findRequiredView(source, R.id.tv_calorie, "field 'mTvCalorie'"), R.id.tv_calorie, "field 'mTvCalorie'");
    // For clickable buttons the found view is kept in a local so it can be stored in the field and
    // also given a listener. The description names the method too, so a missing id is reported
    // against both.
    View view1 = (View) finder.findRequiredView(source, R.id.btn_pause, "field 'mBtnPause' and method 'onPauseBtnClick'");
    target.mBtnPause = finder.castView(view1, R.id.btn_pause, "field 'mBtnPause'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap does not call the handler twice in a row.
    view1.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onPauseBtnClick();
        }
      });
    View view2 = (View) finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onStopBtnClick'");
    target.mBtnStop = finder.castView(view2, R.id.btn_stop, "field 'mBtnStop'");
    view2.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onStopBtnClick();
        }
      });
    target.mClosePanelUp = finder.castView((View) finder.findRequiredView(source, R.id.ib_close_panel_up, "field 'mClosePanelUp'"), R.id.ib_close_panel_up, "field 'mClosePanelUp'");
    target.mClosePanelDown = finder.castView((View) finder.findRequiredView(source, R.id.ib_close_panel_down, "field 'mClosePanelDown'"), R.id.ib_close_panel_down, "field 'mClosePanelDown'");
    target.mTvRunState = finder.castView((View) finder.findRequiredView(source, R.id.tv_run_state, "field 'mTvRunState'"), R.id.tv_run_state, "field 'mTvRunState'");
    target.mIvGpsState = finder.castView((View) finder.findRequiredView(source, R.id.iv_gps_state, "field 'mIvGpsState'"), R.id.iv_gps_state, "field 'mIvGpsState'");
    target.mRlBody = finder.castView((View) finder.findRequiredView(source, R.id.rl_body, "field 'mRlBody'"), R.id.rl_body, "field 'mRlBody'");
    target.mRlPause = finder.castView((View) finder.findRequiredView(source, R.id.rl_pause, "field 'mRlPause'"), R.id.rl_pause, "field 'mRlPause'");
    target.mTvDistanceSmall = finder.castView((View) finder.findRequiredView(source, R.id.tv_distance_small, "field 'mTvDistanceSmall'"), R.id.tv_distance_small, "field 'mTvDistanceSmall'");
    View view3 = (View) finder.findRequiredView(source, R.id.btn_pause_small, "field 'mBtnPauseSmall' and method 'onSmallPauseBtnClick'");
    target.mBtnPauseSmall = finder.castView(view3, R.id.btn_pause_small, "field 'mBtnPauseSmall'");
    view3.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSmallPauseBtnClick();
        }
      });
    View view4 = (View) finder.findRequiredView(source, R.id.btn_stop_small, "field 'mBtnStopSmall' and method 'onSmallStopBtnClick'");
    target.mBtnStopSmall = finder.castView(view4, R.id.btn_stop_small, "field 'mBtnStopSmall'");
    view4.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSmallStopBtnClick();
        }
      });
    target.mTvSpeed = finder.castView((View) finder.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed'"), R.id.tv_speed, "field 'mTvSpeed'");
    target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.upload_data_loading, "field 'mLoadingView'"), R.id.upload_data_loading, "field 'mLoadingView'");
    target.mLoadingTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_loading, "field 'mLoadingTextView'"), R.id.tv_loading, "field 'mLoadingTextView'");
  }

  /**
   * Nulls the same twenty fields that inject set, dropping the activity's references to its views.
   * The click listeners stay attached to the views themselves.
   */
  @Override
  public void reset(T target) {
    target.mMapView = null;
    target.mSlidingUpPanel = null;
    target.mTvDistance = null;
    target.mTvTotaltime = null;
    target.mTvSpeedPace = null;
    target.mTvCalorie = null;
    target.mBtnPause = null;
    target.mBtnStop = null;
    target.mClosePanelUp = null;
    target.mClosePanelDown = null;
    target.mTvRunState = null;
    target.mIvGpsState = null;
    target.mRlBody = null;
    target.mRlPause = null;
    target.mTvDistanceSmall = null;
    target.mBtnPauseSmall = null;
    target.mBtnStopSmall = null;
    target.mTvSpeed = null;
    target.mLoadingView = null;
    target.mLoadingTextView = null;
  }
}
