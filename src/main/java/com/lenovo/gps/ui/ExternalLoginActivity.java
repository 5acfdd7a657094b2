package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.gps.R;

/**
 * Lets the user choose an external account to sign in with (Renren, through RenrenAuthActivity,
 * which closes this screen through getInstance() once the user is in).
 */
public class ExternalLoginActivity extends Activity implements View.OnClickListener {

	private static Activity mExternalLoginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.externallogin);
		findViewById(R.id.externallogin_btn_renren).setOnClickListener(this);
		findViewById(R.id.externallogin_btn_returnback).setOnClickListener(this);
		mExternalLoginActivity = this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.externallogin_btn_renren) {
			startActivity(new Intent(this, RenrenAuthActivity.class));
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mExternalLoginActivity == this) {
			mExternalLoginActivity = null;
		}
		super.onDestroy();
	}

	/** the live screen, or null */
	public static Activity getInstance() {
		return mExternalLoginActivity;
	}
}
