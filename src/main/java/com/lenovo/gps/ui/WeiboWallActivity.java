/*
 * Shows the weibowall layout and adds no behavior of its own.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.gps.R;

public class WeiboWallActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibowall);
	}
}
