package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;

/**
 * The older generation's first screen (the launcher; its notifications and the logout paths come
 * back here). The welcome picture goes on after two seconds or a tap: a signed-in user (a saved
 * token, which the logout clears) to the tab container, otherwise (or after a logout, isLogout)
 * to the sign-in screen. This screen stays under the sign-in screen, which closes it through
 * getIntanse() once a user is in; coming back to it closes it.
 */
public class WelcomeActivity extends Activity {

	/** set by the screens that log out before they start this one */
	public static boolean isLogout = false;

	private static Activity mWelcomeActivity;

	private static final long WELCOME_MILLIS = 2000;

	private final Handler mHandler = new Handler();
	private boolean isGoneOn = false;

	private final Runnable mGoOn = new Runnable() {
		@Override
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mWelcomeActivity = this;
		findViewById(R.id.welcome_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		mHandler.postDelayed(mGoOn, WELCOME_MILLIS);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isGoneOn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mGoOn);
		if (mWelcomeActivity == this) {
			mWelcomeActivity = null;
		}
		super.onDestroy();
	}

	private void goOn() {
		if (isGoneOn) {
			return;
		}
		isGoneOn = true;
		mHandler.removeCallbacks(mGoOn);
		if (!isLogout && !TextUtils.isEmpty(UserConfigManager.getInstance(this).getToken())
				&& UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			isLogout = false;
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/** the live welcome screen, or null */
	public static Activity getIntanse() {
		return mWelcomeActivity;
	}
}
