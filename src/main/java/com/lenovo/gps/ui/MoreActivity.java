/*
 * Builds the secondary menu screen. onCreate binds each row to this activity as its click listener
 * and fills in the version label, and onClick routes a tap by view id. The rows open the settings
 * screen or the feedback screen, open the blog address in whatever app handles a VIEW intent, or
 * log out. Logout is refused while the application's main service reports a running workout.
 * Otherwise it clears the stored tokens, closes the main screen and starts the welcome screen with
 * its logout flag set.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.VisionManager;

public class MoreActivity extends Activity implements View.OnClickListener, IActivity {

	private RelativeLayout mSettingRelativeLayout; // 设置
	private RelativeLayout mRouteRelativeLayout; // 意见反馈
	private RelativeLayout mWeiboWallRelativeLayout; // 发微博,砸鸡蛋
	private RelativeLayout mBokeRelativeLayout; // 访问官方博客
	private String url = "http://blog.example/official"; // 官方微博地址
	private TextView mVersionTextView; // 版本号
	private RelativeLayout mLogoutRelativeLayout; // 退出登录
	private TextView mLogoutTextView; // 退出登录文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// 设置
		mSettingRelativeLayout = (RelativeLayout) findViewById(R.id.more_rlt_setting);
		mSettingRelativeLayout.setOnClickListener(this);
		// 意见反馈
		mRouteRelativeLayout = (RelativeLayout) findViewById(R.id.more_rlt_route);
		mRouteRelativeLayout.setOnClickListener(this);
		// 发微博/砸鸡蛋
		mWeiboWallRelativeLayout = (RelativeLayout) findViewById(R.id.more_rlt_weibowall);
		mWeiboWallRelativeLayout.setOnClickListener(this);
		// 访问官方博客
		mBokeRelativeLayout = (RelativeLayout) findViewById(R.id.more_rlt_boke);
		mBokeRelativeLayout.setOnClickListener(this);
		// 版本号
		mVersionTextView = (TextView) findViewById(R.id.more_txt_version);
		// The version name is substituted into the setting_version format string, so that resource
		// must hold a matching placeholder.
		String vision = String.format(this.getString(R.string.setting_version), VisionManager.getAppVersionName(this));
		mVersionTextView.setText(vision);
		// 退出登录
		mLogoutRelativeLayout = (RelativeLayout) findViewById(R.id.more_lyt_logout);
		mLogoutRelativeLayout.setOnClickListener(this);
		mLogoutTextView = (TextView) findViewById(R.id.more_txt_logout);
		// An anonymous user has no session to end, so the same row is relabelled as login; tapping
		// it still runs the logout branch in onClick.
		if (UserData.GetInstance(this).getIsAnonymousLogin()) { // 游客登录显示登录
			mLogoutTextView.setText("登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_rlt_setting: {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.more_rlt_route: {

			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.more_rlt_boke: {
			// 官方博客
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			startActivity(viewIntent);
		}
			break;
		case R.id.more_lyt_logout: {

			// The service can be null, so it is checked first and the running test is asked only
			// of an existing service.
			if (((CodoonApplication) getApplicationContext()).getMainService() != null
					&& ((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning()) {
				Toast.makeText(this, "运动尚未结束，不能退出登录!", Toast.LENGTH_SHORT).show();
			} else {
				// Only the two token fields are blanked; the rest of the config is written back
				// unchanged.
				UserConfig userconfig = UserConfigManager.getInstance(this).getUserConfig();
				userconfig.userToken = "";
				userconfig.userRefreshToken = "";
				UserConfigManager.getInstance(this).setUserConfig(userconfig);
				// 退出时，把之前的登录token清空，使得下次登录时使用新的
				MainActivity.getMaiActivity().finish();
				Intent intent = new Intent(this, WelcomeActivity.class);
				// The static flag is set before the launch so the welcome screen can tell a logout
				// from a normal start.
				WelcomeActivity.isLogout = true;
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
			}
		}
			break;
		}
	}

	@Override
	public void RefreshData(Intent intent) {
	}
}
