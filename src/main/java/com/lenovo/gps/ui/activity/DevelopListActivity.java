/*
 * Shows a title-less screen with a back arrow that closes it, and a plain list with one row per
 * string of the develop_groups array resource.
 */
package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.R;

/**
 * The hidden page of the about screen (reached by tapping the logo quickly): the project's
 * developer groups.
 */
public class DevelopListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; once content is set, Android throws when a window
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_develop_list);
		((TextView) findViewById(R.id.action_bar_title)).setText(R.string.title_develop_list);
		findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.develop_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.develop_groups)));
	}
}
