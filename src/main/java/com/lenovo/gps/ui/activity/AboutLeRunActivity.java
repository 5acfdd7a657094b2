/*
 * Shows the About screen: a back button, the app version, a row that starts an update check, a row
 * that opens the splash screen again, and a hidden way to DevelopListActivity by tapping the logo
 * quickly several times. onCreate sets up the window and the layout before initView looks up the
 * views.
 */
package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.ui.splash.SplashActivity;
import com.lenovo.gps.utils.AppVersionUtils;
import com.lenovo.lps.sus.SUS;

public class AboutLeRunActivity extends Activity {

	private ImageView imageBack;
	private TextView titleText;
	private TextView versionText;//版本号
	private RelativeLayout versionUpdate;//版本更新
	private RelativeLayout jumpToSplash;//闪一闪
	private ImageView logoImage;//每点5下
	
	/**
	 * These are static, so the click streak carries over between instances of this screen in the
	 * same process.
	 */
	static long lastClickTime = 0;
	static long currentClickTime = 0;
	
	static int clickTimes = 0;
	
	private void initView(){
		imageBack = (ImageView) this.findViewById(R.id.image_back);
		titleText = (TextView) this.findViewById(R.id.action_bar_title);
		titleText.setText(getString(R.string.title_about_lerun));
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		versionText = (TextView) this.findViewById(R.id.about_lerun_version_text);
		// If reading the version name throws, the stack trace is printed and the text view keeps
		// its layout default.
		try {
			versionText.setText(AppVersionUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 版本更新
		versionUpdate = (RelativeLayout) this.findViewById(R.id.about_lerun_version_update_relative);
		versionUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts the update check asynchronously and records an analytics event for the
				// tap.
				SUS.AsyncStartVersionUpdate_IgnoreUserSettings(AboutLeRunActivity.this);
				TrackerManager.getInstance(AboutLeRunActivity.this).trackEvent(
						"Setting", "Versin_Update");
			}
		});
		// 闪一闪
		jumpToSplash = (RelativeLayout) this.findViewById(R.id.jump_splash_relative);
		jumpToSplash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("userClick", "true");
				intent.putExtras(bundle);
				// SplashActivity is started with a string extra userClick set to true.
				intent.setClass(AboutLeRunActivity.this, SplashActivity.class);
				startActivity(intent);
			}
		});
		// logo连点5下
		logoImage = (ImageView) this.findViewById(R.id.about_lerun_logo_image);
		logoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentClickTime = System.currentTimeMillis();
				// A click within 1000 ms of the previous one adds to the streak, and a slower one
				// resets it to 0. Starting fresh, clicks one to six bring it to 5, and the seventh
				// click opens the developer list at any delay and resets the count.
				if(clickTimes < 5){
					if(currentClickTime - lastClickTime <= (1000)){
						clickTimes++;
					}else{
						clickTimes = 0;
					}
					lastClickTime = currentClickTime;
				}else{
					clickTimes = 0;
					// 跳转到开发者项目类别
					Intent intent = new Intent();
					intent.setClass(AboutLeRunActivity.this, DevelopListActivity.class);
					startActivity(intent);
					// The custom transition is applied only when the SDK level string parses to a
					// number above 5.
					if(Integer.valueOf(Build.VERSION.SDK) >5){
						overridePendingTransition(R.anim.develop_list_anim, R.anim.develop_list_anim);
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_lerun);
		initView();
	}
}
