package com.lenovo.gps.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the newer screens that have an ActionBarSherlock action bar and support fragments.
 */
public class BaseSherlockFragmentActivity extends SherlockFragmentActivity {
}
