/*
 * Hosts the main screen inside a sliding-menu activity. A menu fragment sits behind the content,
 * and a sport-entry fragment and a history fragment share the front, one visible at a time.
 * onCreate wires each fragment's callbacks back to this activity and sets up the menu's scale
 * animations. It also initialises the cloud API for the current user and, if no data-source id is
 * stored for that user yet, requests one and saves it in preferences. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, tracks download start and completion:
 * completion refreshes both fragments, and the start and completion broadcasts flip the shared
 * isCanLogout flag.
 */
package com.lenovo.gps.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.fit.sdk.ConfigApi;
import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.data.FitApplication;
import com.lenovo.fit.sdk.data.FitDevice;
import com.lenovo.fit.sdk.request.FitDataSourceCreateRequest;
import com.lenovo.fit.sdk.result.FitDataSourceResult;
import com.lenovo.gps.R;
import com.lenovo.gps.fragments.HistoryFragment;
import com.lenovo.gps.fragments.MenuFragment;
import com.lenovo.gps.fragments.SportEntryFragment;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.service.DataCloudService;
import com.lenovo.gps.ui.activity.PersonalCenterActivity;
import com.lenovo.gps.ui.activity.SettingPageActivity;
import com.lenovo.gps.utils.AppConfig;
import com.lenovo.gps.utils.AppVersionUtils;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import org.apache.http.Header;

import java.io.File;

public class MainActivity extends SlidingFragmentActivity implements HistoryFragment.MenuButtonOnClik, MenuFragment.MenuItemOnClik,SportEntryFragment.IDownLoadDataCallBack, SportEntryFragment.MenuButtonOnClik{
	/**
	 * Static handle to the live instance, set in onCreate. onDestroy clears it only if it still
	 * points at this instance, so a newer instance's reference survives an older one's teardown.
	 */
	public static Context mainEntryContext;
	/**
	 * Process-wide flag: the receiver sets it false on a download-start broadcast and back to true
	 * on a completion broadcast.
	 */
	public static boolean isCanLogout = true;
	public static String  DOWNLOAD_COMPLETED_ACTION = "download_completed_action";
	public static String  DOWNLOAD_START_ACTION = "download_start_action";
	private MenuFragment mMenuFrag;
	private SlidingMenu mSlidingMenu;
	SportEntryFragment mSportEntryFragment;
	HistoryFragment mHistoryFragment;
	UserInfo mUser;

	/**
	 * The null checks matter because the receiver is registered in onCreate before any fragment is
	 * created, so a broadcast could arrive while the fields are still unset.
	 */
	private BroadcastReceiver downLoadCompleteReceiver= new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DOWNLOAD_COMPLETED_ACTION)) {
				if(mHistoryFragment != null){
					//拉取历史记录
					mHistoryFragment.feachMoreHistoryData();
				}
				if(mSportEntryFragment != null){
					mSportEntryFragment.reloadUserData();
				}
				Log.i("MainActivity","==========isCanLogout = true=======");
				isCanLogout = true;
			}else if (intent.getAction().equals(DOWNLOAD_START_ACTION)) {
				Log.i("MainActivity","==========isCanLogout =false======");
				isCanLogout = false;
			}
			
		}
	};
	/**
	 * Called by the menu button of either content fragment; toggles the sliding menu open or
	 * closed with animation.
	 */
	@Override
	public void onButtonClik() {
		mSlidingMenu.toggle(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		mainEntryContext = this;
		PrefsHelper.getEditor(mainEntryContext).putString("isSplash", "false").commit();
		registerReceiver();
		// set the Behind View
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			// customize the SlidingMenu
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(1);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(2);
		}
		
		// set the Above View
		if (savedInstanceState != null)
			mSportEntryFragment = (SportEntryFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mSportEntryFragment");
		// After a restore, the sport-entry fragment is taken back from the saved state under the
		// key written in onSaveInstanceState; otherwise a new one is made. The menu and history
		// fragments are built fresh on every creation.
		if (mSportEntryFragment == null)
			mSportEntryFragment = new SportEntryFragment();
		mSportEntryFragment.setMenuButtonClikListener(this);
		mMenuFrag = new MenuFragment();
		mHistoryFragment = new HistoryFragment();
		mSportEntryFragment.setCallBackListener(this);
		mHistoryFragment.setMenuButtonClikListener(this);
		mMenuFrag.setOnClikListener(this);
		// A user must already be in the session, because its id and login type are used below for
		// the preference key and the cloud API init.
		mUser = UserSession.getCurrentUser();
		// set the Above View
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuFrag).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_home, mSportEntryFragment).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_history, mHistoryFragment).commit();
		// The history frame starts hidden, so the sport-entry page shows first; the menu callbacks
		// swap the two frames' visibility.
		findViewById(R.id.content_frame_history).setVisibility(View.GONE);
		
		// customize the SlidingMenu
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(.25f);
		mSlidingMenu.setFadeDegree(.25f);
		mSlidingMenu.setBackgroundColor(getResources().getColor(R.color.menu_background));
		mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float arg1) {
				// With arg1 at 0 the menu is drawn at 0.75 scale, at 0.5 at 0.875, and at 1 at
				// full size.
				float scale = (float) (arg1 * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		
		mSlidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float arg1) {				
				// Mirror of the behind transform: the content shrinks from 1.0 at arg1 0 to 0.75
				// at arg1 1, scaled about its left edge at mid-height.
				float scale = (float) (1.0 - arg1 * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		
		// The id is stored per user under "gpsSourceId" plus the user id, so user 42 reads
		// "gpsSourceId42". The default of 0 means no data source has been created for this user
		// yet, which triggers the create request below.
		int fitDataSourceId = PrefsHelper.getPrefs(this).getInt("gpsSourceId"+mUser.getUserId(), 0);
		CloudServiceApi.getInstance(this).init(AppConfig.productId, mUser.getUserId(), mUser.getLoginType());
		if (fitDataSourceId == 0) {
			configApiFitDataSourceCreateRequest();
		}
		// Runs on every creation; repeated startService calls reach the already running service
		// rather than starting a second copy.
		startService(new Intent(this,DataCloudService.class));
	}
	/**
	 * Describes this device and app to the config API and asks it to create a data source. The
	 * call answers through the callback, so the id is saved later, in onResult.
	 */
	private void configApiFitDataSourceCreateRequest() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		
		new Build();
		
		FitDevice fitDevice = new FitDevice(tm.getDeviceId());	
		fitDevice.setManufacturer (Build.MANUFACTURER);
		fitDevice.setModel (Build.MODEL);
		fitDevice.setVersion ("1.0.0");
		fitDevice.setType(2);
		
		FitApplication fitApplication = new FitApplication(AppConfig.productId);
		fitApplication.setVersion ("1.0.1");
		// 应用的描述url
		fitApplication.setDetailUrl("http://app.example/");
		// 应用名称
		fitApplication.setName("");
		// 应用包名
		fitApplication.setPackageName("com.lenovo.gps");

		FitDataSourceCreateRequest request = new FitDataSourceCreateRequest.Builder()
		        .setFitDevice(fitDevice)
		        .setFitApplication(fitApplication)
		        .build();
		// On success the new id is written under the same per-user key that onCreate reads, so
		// later starts skip this request. On failure nothing is stored, the key stays 0, and the
		// next onCreate asks again.
		ConfigApi.createFitDataSource(this, request,
				new ResultCallback<FitDataSourceResult>() {

					@Override
					public void onFailure(int statusCode, String errMessage) {

					}

					@Override
					public void onResult(FitDataSourceResult result) {
						int fitDataSourceId = result.getFitDataSource()
								.getFitDataSourceId();
						PrefsHelper
								.getEditor(MainActivity.this)
								.putInt("gpsSourceId"+mUser.getUserId(), fitDataSourceId)
								.commit();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {

					}
				});
	
	}	
	/**
	 * One filter carries both download actions, so a single receiver handles both start and
	 * completion; onDestroy undoes this through unRegisterReceiver.
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWNLOAD_COMPLETED_ACTION);
		filter.addAction(DOWNLOAD_START_ACTION);
		if(downLoadCompleteReceiver != null){
			registerReceiver(downLoadCompleteReceiver, filter);
		}
	}
	private void unRegisterReceiver(){
		if(downLoadCompleteReceiver != null){
			unregisterReceiver(downLoadCompleteReceiver);
		}
	}
	@Override
	public void onPersonalCenterItemOnclick() {
		Intent intent = new Intent();
		intent.setClass(this, PersonalCenterActivity.class);
		startActivity(intent);
	}
	/**
	 * Shows the sport-entry frame, hides history and slides the menu shut; onHistoryItemOnClik
	 * does the reverse.
	 */
	@Override
	public void onHomeItemOnClik() {
		findViewById(R.id.content_frame_history).setVisibility(View.GONE);
		findViewById(R.id.content_frame_home).setVisibility(View.VISIBLE);
		mSlidingMenu.showContent(true);	
	}
	
	@Override
	public void onHistoryItemOnClik() {
		findViewById(R.id.content_frame_home).setVisibility(View.GONE);
		findViewById(R.id.content_frame_history).setVisibility(View.VISIBLE);
		mSlidingMenu.showContent(true);
	}
	
	@Override
	public void onProfileItemOnClik() {
		
	}

	@Override
	public void onSettingItemOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, SettingPageActivity.class);
		startActivity(intent);
	}
	/**
	 * Saves the sport-entry fragment under the key that onCreate reads back on restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mSportEntryFragment", mSportEntryFragment);
	}
	/**
	 * Unregisters the receiver, then deletes the temp directory; any exception from the cleanup is
	 * printed so teardown still completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainEntryContext == this) {
			mainEntryContext = null;
		}
		unRegisterReceiver();
		try {
			//清空临时缓存
			File tempfile = new File(AppVersionUtils.getTempDirPath());
			AppVersionUtils.deleteFile(tempfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback from the sport-entry fragment after its download; success makes the history
	 * fragment fetch more records, and failure changes nothing.
	 */
	@Override
	public void onDownLoadDataResult(boolean isSuccess,
			String lastSportData_str, String lastTime_str) {
		
		if (isSuccess) {
			if(mHistoryFragment != null){
				//拉取历史记录
				mHistoryFragment.feachMoreHistoryData();
			}
		}
		
	}
}
