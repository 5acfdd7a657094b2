package com.lenovo.gps.ui.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.ui.activity.LoginActivity;
import com.lenovo.gps.utils.PrefsHelper;

/**
 * The newer generation's first screen. The splash picture shows on the first start (until the
 * main screen has been reached, which stores the String "false" under "isSplash") and when the
 * user asks for it (String extra "userClick" = "true"); it goes on after two seconds or a tap.
 * Then a signed-in user (boolean "alreadyLogin") goes on to the main screen; a replay asked for
 * by a signed-in user just closes. Without a user the first start signs in right here
 * (LoginFragment), a later start on the sign-in screen (LoginActivity).
 */
public class SplashActivity extends FragmentActivity {

	private static final long SPLASH_MILLIS = 2000;

	private final Handler handler = new Handler();
	private boolean userClick;
	private boolean firstStart;
	private boolean goneOn;

	private final Runnable goOn = new Runnable() {
		@Override
		public void run() {
			goOn();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		SharedPreferences prefs = PrefsHelper.getPrefs(this);
		userClick = "true".equals(getIntent().getStringExtra("userClick"));
		firstStart = !"false".equals(prefs.getString("isSplash", null));
		if (userClick || firstStart) {
			View splash = findViewById(R.id.splash_image);
			splash.setVisibility(View.VISIBLE);
			splash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goOn();
				}
			});
			handler.postDelayed(goOn, SPLASH_MILLIS);
		} else {
			goOn();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(goOn);
		super.onDestroy();
	}

	private void goOn() {
		if (goneOn) {
			return;
		}
		goneOn = true;
		handler.removeCallbacks(goOn);
		if (PrefsHelper.getPrefs(this).getBoolean("alreadyLogin", false)) {
			if (!userClick) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		} else if (firstStart) {
			findViewById(R.id.splash_image).setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().replace(R.id.login_container, new LoginFragment()).commit();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
