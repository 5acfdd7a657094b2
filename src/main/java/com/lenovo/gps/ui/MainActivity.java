package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.ActivityViewManager;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.NavigationView;
import com.lenovo.gps.view.NavigationView.AppModules;

/**
 * The older generation's tab container: the navigation bar below, the screen of the chosen tab
 * above it (started into the frame through ActivityViewManager). It passes the "update the main
 * UI" broadcast to the screen shown and closes on the "close main" broadcast. Started with a
 * message count or the "achievement" page (from MessageService's notices) it opens on the
 * achievement tab, where the messages are.
 */
public class MainActivity extends ActivityGroup implements NavigationView.OnNavigationClickListener {

	private static MainActivity mMainActivity;

	public NavigationView navigationView;

	private ActivityViewManager mActivityViewManager = new ActivityViewManager();
	private FrameLayout mFrameLayout;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (KeyConstants.Key_CloseMain_MEG.equals(intent.getAction())) {
				finish();
			} else {
				Activity current = getLocalActivityManager().getCurrentActivity();
				if (current instanceof IActivity) {
					((IActivity) current).RefreshData(intent);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// shown inside the sports tab's switch (the accessories home), this is not the container
		if (!isChild()) {
			mMainActivity = this;
		}
		mFrameLayout = (FrameLayout) findViewById(R.id.main_frame);
		mActivityViewManager.Init(getLocalActivityManager(), mFrameLayout);
		navigationView = (NavigationView) findViewById(R.id.main_navigation);
		navigationView.InitView(this);
		navigationView.SetOnNavigationClickListener(this);
		IntentFilter filter = new IntentFilter(KeyConstants.Key_UpdateMainUI_MEG);
		filter.addAction(KeyConstants.Key_CloseMain_MEG);
		registerReceiver(mReceiver, filter);

		// the extra MessageService.ACTIVITY_PAGE_STRING
		String page = getIntent().getStringExtra("ACTIVITY_PAGE_STRING");
		if (getIntent().getIntExtra("MESSAGE_COUNT", 0) > 0 || "achievement".equals(page)) {
			navigationView.setMessageView();
			OnNavigationClick(AppModules.Achievement);
		} else {
			navigationView.setDefaultView();
			OnNavigationClick(AppModules.Sports);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		if (mMainActivity == this) {
			mMainActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void OnNavigationClick(AppModules module) {
		Class<?> screen = null;
		switch (module) {
		case Achievement:
			screen = GrowingTreeActivity.class;
			break;
		case Sports:
			screen = isChild() ? SportsHomeActivity.class : SwitchSportsHomeActivity.class;
			break;
		case Search:
			screen = GoogleSearchActivity.class;
			break;
		case History:
			screen = SportsHistoryActivity.class;
			break;
		case Setting:
			screen = MoreActivity.class;
			break;
		default:
			break;
		}
		if (screen == null) {
			mFrameLayout.removeAllViews();
		} else {
			mActivityViewManager.SwitchViewInFrameLayout(this, screen, null);
		}
	}

	/** the tab container, or null when none is open */
	public static MainActivity getMaiActivity() {
		return mMainActivity;
	}

	public ActivityViewManager getActivityViewManager() {
		return mActivityViewManager;
	}
}
