/*
 * Generated binder for MainEntryActivity. inject looks up each required view by id in source,
 * casts it to the field's type and assigns it directly to the target's fields, so those fields
 * cannot be private. A missing id makes the lookup fail, with the field named in the message.
 * reset sets the same fields back to null.
 */
package com.lenovo.gps.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import butterknife.internal.DebouncingOnClickListener;

import android.view.View;

import com.lenovo.gps.R;

/**
 * Binds the views and the settings button click of {@link MainEntryActivity}.
 */
public class MainEntryActivity$$ViewInjector<T extends com.lenovo.gps.activity.MainEntryActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    target.mTabs = (com.astuetz.PagerSlidingTabStrip) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'mTabs'"), R.id.tabs, "field 'mTabs'");
    target.mPager = (com.lenovo.gps.views.LenovoGPSViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"), R.id.pager, "field 'mPager'");
    target.mBackBtn = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.Button_TitleBar_Left, "field 'mBackBtn'"), R.id.Button_TitleBar_Left, "field 'mBackBtn'");
    target.mTitleText = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.TextView_TitleBar_Title, "field 'mTitleText'"), R.id.TextView_TitleBar_Title, "field 'mTitleText'");
    target.mTitleBarView = (View) finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    // One lookup serves both the settings field and its click handler, which is why the
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.btn_right, "field 'mSettingsBtn' and method 'onSettingBtnclick'");
    target.mSettingsBtn = (android.widget.ImageView) finder.castView(view, R.id.btn_right, "field 'mSettingsBtn'");
    // The debouncing listener drops repeat taps that arrive in quick succession before calling
    // onSettingBtnclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSettingBtnclick();
      }
    });
  }

  @Override public void reset(T target) {
    target.mTabs = null;
    target.mPager = null;
    target.mBackBtn = null;
    target.mTitleText = null;
    target.mTitleBarView = null;
    target.mSettingsBtn = null;
  }
}
