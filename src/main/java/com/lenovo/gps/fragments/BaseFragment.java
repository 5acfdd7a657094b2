/*
 * Base for fragments hosted by an ActionBarSherlock activity. Once the activity exists, it resets
 * the action bar to standard navigation with no custom view. Subclasses supply a run() step, which
 * delayExecute schedules on a Handler.
 */
package com.lenovo.gps.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

public abstract class BaseFragment extends SherlockFragment {
	/**
	 * Delay in milliseconds used by delayExecute; it is 300 unless something assigns this public
	 * field.
	 */
	public int time = 300;
	// Calls run() once after a delay of time milliseconds.
	public void delayExecute(){
		// new Handler() binds to the calling thread's Looper, so delayExecute must be called on a
		// thread that has one.
		new Handler().postDelayed(new BaseFragment$BaseFragmentRunnable(this, this), time);
	}
	abstract void run();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
		getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
