/*
 * Binds the views of the history layout to HistoryFragment's package-private fields with
 * ButterKnife, and routes the menu button's clicks to onMenuBtnClick. inject fills every field
 * from one inflated view, and reset clears those same fields again.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

public class HistoryFragment$$ViewInjector<T extends HistoryFragment> implements Injector<T>{
	@Override public void inject(final Finder finder, final T target, Object source) {
		View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so each binding is mandatory; castView reports a wrong widget type the same way.
    view = (View) finder.findRequiredView(source, R.id.listView,"field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listView,"field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.rl_datetime,"field 'mDateTimeView'");
    target.mDateTimeView = (RelativeLayout) finder.castView(view, R.id.rl_datetime,"field 'mDateTimeView'");
    view = (View) finder.findRequiredView(source, R.id.history_loading,"field 'mLoadingView'");
    target.mLoadingView = (RelativeLayout) finder.castView(view, R.id.history_loading,"field 'mLoadingView'");
    view = (View) finder.findRequiredView(source, R.id.history_empty_text_info,"field 'mEmptyText'");
    target.mEmptyText = (TextView) finder.castView(view, R.id.history_empty_text_info,"field 'mEmptyText'");
    view = (View) finder.findRequiredView(source, R.id.history_empty_icon,"field 'mEmptyImage'");
    target.mEmptyImage = (ImageView) finder.castView(view, R.id.history_empty_icon,"field 'mEmptyImage'");
    view = (View) finder.findRequiredView(source, R.id.history_Button_menu,"field 'mMenuBtn' and method 'onMenuBtnClick'");
    target.mMenuBtn = (ImageButton) finder.castView(view, R.id.history_Button_menu,"field 'mMenuBtn'");
    // The debouncing listener drops further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the ImageButton parameter that onMenuBtnClick
        // expects.
        target.onMenuBtnClick((ImageButton) finder.castParam(v, "doClick", 0,"onMenuBtnClick", 0));
      }
    });
	}
		@Override 
		public void reset(T target) {
		// Nulling the fields drops the fragment's references to the views it was bound to.
		target.mListView = null;
    target.mDateTimeView = null;
    target.mLoadingView = null;
    target.mEmptyText = null;
    target.mEmptyImage = null;
    target.mMenuBtn = null;
	}
}
