/*
 * Activity that only shows the emptymap layout and adds no behaviour of its own.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.gps.R;

public class EmptyMapActvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emptymap);
	}

}
