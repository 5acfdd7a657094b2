/*
 * Activity whose onCreate only calls the superclass, setting no content view.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;

public class PrivateMsgActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
