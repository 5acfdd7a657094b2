/*
 * Binds the view with id list to TrackDetailFragment2's mListView, failing with the field
 * description if the layout lacks it; reset clears that field.
 */
package com.lenovo.gps.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lenovo.gps.R;

public class TrackDetailFragment2$$ViewInjector<T extends com.lenovo.gps.fragments.TrackDetailFragment2> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (android.widget.ListView) finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
  }
}
