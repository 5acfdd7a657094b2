package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.gps.R;

/**
 * The lock screen the running screen (ViewFilpperActivity) opens for request 500: it covers the
 * screen and takes the back key until the unlock button is pressed, which hands back result 500 so
 * the running screen shows its title bar again.
 */
public class LockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock);
		findViewById(R.id.lock_btn_unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(500);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
