/*
 * Binds the fragment's layout views to its package-visible fields and wires two click handlers, as
 * the injector ButterKnife.inject runs for SportEntryFragment. inject looks up each view by
 * resource id in the given source, casts it to the field's widget type and stores it on the
 * target. reset nulls the same fields. inject must run after the layout is inflated, because every
 * lookup here is required.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import android.view.View;

import com.lenovo.gps.R;

/**
 * The type bound lets inject write the package-visible fields of SportEntryFragment or any
 * subclass of it.
 */
public class SportEntryFragment$$ViewInjector<T extends SportEntryFragment> implements Injector<T> {
    
    @Override
    public void inject(final Finder viewFinder, final T target, Object source) {
        // One local is reused for every lookup, and each setOnClickListener attaches to whatever
        // view it holds at that moment. Each listener must therefore stay directly after its own
        // lookup.
        View view;
        
        // findRequiredView fails with this description when the id is absent from source. A layout
        // missing any of these ids aborts injection.
        view = viewFinder.findRequiredView(source, R.id.home_btn_start, "field 'mBtnStart' and method 'startRecord'");
        target.mBtnStart = (android.widget.ImageView)viewFinder.castView(view, R.id.home_btn_start, "field 'mBtnStart'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not run startRecord twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // castParam casts the clicked view to the ImageView parameter startRecord takes.
                // The numbers and names only identify the listener argument and the handler
                // parameter in its failure message.
                target.startRecord((android.widget.ImageView)viewFinder.castParam(clicked, "doClick", 0, "startRecord", 0));
            }
        });
        view = viewFinder.findRequiredView(source, R.id.total_dis_text, "field 'mTDistance'");
        target.mTDistance = (android.widget.TextView)viewFinder.castView(view, R.id.total_dis_text, "field 'mTDistance'");
        view = viewFinder.findRequiredView(source, R.id.total_space_speed_value, "field 'mTSpeedSpace'");
        target.mTSpeedSpace = (android.widget.TextView)viewFinder.castView(view, R.id.total_space_speed_value, "field 'mTSpeedSpace'");
        view = viewFinder.findRequiredView(source, R.id.total_times_value, "field 'mTvTotaltime'");
        target.mTvTotaltime = (android.widget.TextView)viewFinder.castView(view, R.id.total_times_value, "field 'mTvTotaltime'");
        view = viewFinder.findRequiredView(source, R.id.total_calories_value, "field 'mTCalories'");
        target.mTCalories = (android.widget.TextView)viewFinder.castView(view, R.id.total_calories_value, "field 'mTCalories'");
        view = viewFinder.findRequiredView(source, R.id.rl_loading, "field 'mRlLoading'");
        target.mRlLoading = (android.widget.RelativeLayout)viewFinder.castView(view, R.id.rl_loading, "field 'mRlLoading'");
        view = viewFinder.findRequiredView(source, R.id.TextView_TitleBar_Title, "field 'mTitleText'");
        target.mTitleText = (android.widget.TextView)viewFinder.castView(view, R.id.TextView_TitleBar_Title, "field 'mTitleText'");
        view = viewFinder.findRequiredView(source, R.id.Button_menu, "field 'mMenuBtn' and method 'onMenuBtnClick'");
        target.mMenuBtn = (android.widget.ImageButton)viewFinder.castView(view, R.id.Button_menu, "field 'mMenuBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMenuBtnClick((android.widget.ImageButton)viewFinder.castParam(clicked, "doClick", 0, "onMenuBtnClick", 0));
            }
        });
        view = viewFinder.findRequiredView(source, R.id.weathe_icon, "field 'mWheatherIcon'");
        target.mWheatherIcon = (android.widget.ImageView)viewFinder.castView(view, R.id.weathe_icon, "field 'mWheatherIcon'");
        view = viewFinder.findRequiredView(source, R.id.temperature_text, "field 'mTemperatureText'");
        target.mTemperatureText = (android.widget.TextView)viewFinder.castView(view, R.id.temperature_text, "field 'mTemperatureText'");
    }

    @Override
    public void reset(T target) {
        target.mBtnStart = null;
        target.mTDistance = null;
        target.mTSpeedSpace = null;
        target.mTvTotaltime = null;
        target.mTCalories = null;
        target.mRlLoading = null;
        target.mTitleText = null;
        target.mMenuBtn = null;
        target.mWheatherIcon = null;
        target.mTemperatureText = null;
    }

}
