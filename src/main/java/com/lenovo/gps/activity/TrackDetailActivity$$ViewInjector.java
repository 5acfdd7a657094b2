/*
 * Binds the track detail screen's views into TrackDetailActivity's fields and wires its back
 * button, as the ButterKnife injector used when the activity calls ButterKnife.inject(this).
 * inject finds each id in the source, casts it to the field's type and assigns it. reset clears
 * the same five fields.
 */
package com.lenovo.gps.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lenovo.gps.R;
import com.lenovo.gps.views.LenovoGPSViewPager;

public class TrackDetailActivity$$ViewInjector<T extends TrackDetailActivity>
    implements Injector<T>
{

    @Override
    public void inject(Finder finder, final T target, Object source)
    {
        target.mPagerSlidingTabStrip = (PagerSlidingTabStrip)finder.castView((View)finder.findRequiredView(source, R.id.tabs, "field 'mPagerSlidingTabStrip'"), R.id.tabs, "field 'mPagerSlidingTabStrip'");
        target.mLenovoGPSViewPager = (LenovoGPSViewPager)finder.castView((View)finder.findRequiredView(source, R.id.pager, "field 'mLenovoGPSViewPager'"), R.id.pager, "field 'mLenovoGPSViewPager'");
        // The back button view is looked up once and used for both the mBackBtn field and the
        // click listener. findRequiredView fails with the given description if the id is not in
        // the layout.
        View view = (View)finder.findRequiredView(source, R.id.Button_TitleBar_Left, "field 'mBackBtn' and method 'onClickBackBtn'");
        target.mBackBtn = (ImageView)finder.castView(view, R.id.Button_TitleBar_Left, "field 'mBackBtn'");
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // quick double tap calls onClickBackBtn only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked)
            {
                target.onClickBackBtn();
            }
        });
        target.mTitleText = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.TextView_TitleBar_Title, "field 'mTitleText'"), R.id.TextView_TitleBar_Title, "field 'mTitleText'");
        target.mTitleBarView = (View)finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBarView'");
    }

    /**
     * Nulls every bound field so the activity no longer holds references to the views.
     */
    public void reset(T target)
    {
        target.mPagerSlidingTabStrip = null;
        target.mLenovoGPSViewPager = null;
        target.mBackBtn = null;
        target.mTitleText = null;
        target.mTitleBarView = null;
    }

    public TrackDetailActivity$$ViewInjector()
    {
    }
}
