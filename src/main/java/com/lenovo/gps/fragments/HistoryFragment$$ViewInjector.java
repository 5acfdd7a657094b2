package com.lenovo.gps.fragments;

import a.a.a_2;
import a.c;
import a.g;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

/**
 * Assigns HistoryFragment's view fields from the inflated layout and wires the menu button click.
 * reset() nulls the same fields.
 */
public class HistoryFragment$$ViewInjector<T extends HistoryFragment> implements g<T>{
	@Override public void inject(final c finder, final T target, Object source) {
		View view;
    // Each field is looked up by id on source, then that view is passed again with the same id and
    // cast to the field's type.
    view = (View) finder.a(source, R.id.listView,"field 'mListView'");
    target.mListView = (ListView) finder.a(view, R.id.listView,"field 'mListView'");
    view = (View) finder.a(source, R.id.rl_datetime,"field 'mDateTimeView'");
    target.mDateTimeView = (RelativeLayout) finder.a(view, R.id.rl_datetime,"field 'mDateTimeView'");
    view = (View) finder.a(source, R.id.history_loading,"field 'mLoadingView'");
    target.mLoadingView = (RelativeLayout) finder.a(view, R.id.history_loading,"field 'mLoadingView'");
    view = (View) finder.a(source, R.id.history_empty_text_info,"field 'mEmptyText'");
    target.mEmptyText = (TextView) finder.a(view, R.id.history_empty_text_info,"field 'mEmptyText'");
    view = (View) finder.a(source, R.id.history_empty_icon,"field 'mEmptyImage'");
    target.mEmptyImage = (ImageView) finder.a(view, R.id.history_empty_icon,"field 'mEmptyImage'");
    view = (View) finder.a(source, R.id.history_Button_menu,"field 'mMenuBtn' and method 'onMenuBtnClick'");
    target.mMenuBtn = (ImageButton) finder.a(view, R.id.history_Button_menu,"field 'mMenuBtn'");
    // Clicks on the menu view go to onMenuBtnClick with the clicked view cast to ImageButton.
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View v) {
        target.onMenuBtnClick((ImageButton) finder.a(v, "doClick", 0,"onMenuBtnClick", 0));
      }
    });
	}
		@Override 
		public void reset(T target) {
		// Clears every field inject() set, so the fragment no longer holds these views.
		target.mListView = null;
    target.mDateTimeView = null;
    target.mLoadingView = null;
    target.mEmptyText = null;
    target.mEmptyImage = null;
    target.mMenuBtn = null;
	}
}
