/*
 * Runs the live recording screen of a GPS workout: it shows the map and current position, starts
 * and binds the recording service while running, and displays distance, pace, calories and elapsed
 * time. Run state lives in two shared-preference flags, start and pause, that each branch reads
 * and writes, so the state outlives a recreated activity. Waypoints from the service and analysis
 * results arrive on callbacks and are moved to the UI thread, where the track controller created
 * once the map loads draws them. A handler drives a one-second time ticker and a five-second GPS
 * watchdog. Stopping offers continue plus save or give up, and saving stores the track, requests a
 * map screenshot and opens the track detail screen.
 */
package com.lenovo.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.track.CurrentTrackController;
import com.lenovo.gps.track.TrackCallback;
import com.lenovo.gps.service.ISaveTrackCallback;
import com.lenovo.gps.service.RecordTrackService;
import com.lenovo.gps.service.SaveTrackCallbackStub;
import com.lenovo.gps.service.TTSService;
import com.lenovo.gps.utils.BitmapUtils;
import com.lenovo.gps.utils.GpsStateIndicator;
import com.lenovo.gps.utils.PaceAnalyzer;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.TextViewUtils;
import com.lenovo.gps.utils.TimeFormatUtils;
import com.lenovo.gps.utils.TrackAnalysisListener;
import com.lenovo.gps.utils.TrackListener;
import com.lenovo.gps.utils.TrackRecordManager;
import com.lenovo.gps.utils.MTTSUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class GPSSportingActivity extends BindServiceActivity implements
		AMapLocationListener,
		AMap.OnMapLoadedListener,AMap.OnMapScreenShotListener,LocationSource,
		TrackCallback,TrackListener,
		TrackAnalysisListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only between those calls.
	 */
	static GPSSportingActivity mIns;
	static String TAG = "GPSSportingActivity";

	@InjectView(R.id.map) MapView mMapView;
	@InjectView(R.id.slidingUpPanel) SlidingUpPanelLayout mSlidingUpPanel;
	@InjectView(R.id.tv_distance) TextView mTvDistance;
	@InjectView(R.id.tv_totaltime) TextView mTvTotaltime;
	@InjectView(R.id.tv_speed_unit) TextView mTvSpeedPace;
	@InjectView(R.id.tv_calorie) TextView mTvCalorie;
	
	@InjectView(R.id.btn_pause) ImageButton mBtnPause;
	@InjectView(R.id.btn_stop) ImageButton mBtnStop;
	@InjectView(R.id.ib_close_panel_up) ImageButton mClosePanelUp;
	@InjectView(R.id.ib_close_panel_down) ImageButton mClosePanelDown;
	
	@InjectView(R.id.tv_run_state) TextView mTvRunState;
	@InjectView(R.id.iv_gps_state) ImageView mIvGpsState;
	@InjectView(R.id.rl_body) RelativeLayout mRlBody;
	@InjectView(R.id.rl_pause) RelativeLayout mRlPause;
	
	@InjectView(R.id.tv_distance_small) TextView mTvDistanceSmall;
	@InjectView(R.id.btn_pause_small) ImageButton mBtnPauseSmall;
	@InjectView(R.id.btn_stop_small) ImageButton mBtnStopSmall;
	@InjectView(R.id.tv_speed) TextView mTvSpeed;
	
	@InjectView(R.id.upload_data_loading) RelativeLayout mLoadingView;
	@InjectView(R.id.tv_loading) TextView mLoadingTextView;
	
    private LocationManagerProxy mAMapLocationManager;
    private AMap mAmap;
    private UiSettings mUiSetting;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocation mAMapLocation;
    
    TrackRecordManager mTrackHelper;
    UiHandler mHandler;
    /** 总时间 */
    long mtime;
    /** 绘制的距离 */
    float mDistance;
    /** 速度  */
    long mPaceSpeed;
    /** 卡路里 */
    double mCaluli;
    /** 回执轨迹的Overlay  */
    CurrentTrackController mRecordTrackOverlay;
    /** 轨迹统计分析 */
	PaceAnalyzer mTrackLocationtAnalysis;
	
	/**
	 * Seconds since the last waypoint, counted up by the what 3 watchdog in steps of 5; each new
	 * waypoint resets it to 0.
	 */
	long mCheckTime;
	
	Location mLocation;
    
    /**
     * Highest whole multiple of 1000 distance already announced; playDistanceNotifySound compares
     * against it.
     */
    int mIntDis;//语音
    /**
     * Created in onCreate, so messages run on the UI thread. Message 0 is the elapsed-time ticker,
     * 1 is the thumbnail upload result, and 3 is the GPS watchdog.
     */
    class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The ticker reposts itself only while the start flag is set, so pausing or
				// stopping ends the chain at its next tick.
				if (isStart())
					mHandler.sendEmptyMessageDelayed(0, 1000);
				// A zero duration leaves mtime at its previous value rather than resetting the
				// display.
				if (getDuration() != 0)
					mtime = getDuration();
				mTvTotaltime.setText(TimeFormatUtils.formatDuration(mtime, false));
			} else if(msg.what ==1){
				closeLoadingView();
				if(msg.arg1 ==1){
				}
				deactivate();
				finish();
			} else if(msg.what ==2){
			} else if (msg.what == 3) {
				// The watchdog reposts unconditionally every 5 s. Starting from 0 it passes 20 on
				// its fifth tick (25), about 21 s after the first post, and only then turns the
				// indicator red, and only if a waypoint has already set mLocation.
				mHandler.sendEmptyMessageDelayed(3, 5000);
				mCheckTime += 5;
				if (mCheckTime > 20) {
					if (mLocation != null) {
						mIvGpsState
								.setImageDrawable(getResources().getDrawable(R.drawable.check_gps_state_red));
					}
				}
			}
		}
	}

	/**
	 * Views are bound before any view field is used. The MapView is then given onCreate, as it
	 * must receive each lifecycle call. mTrackHelper reports results back through this activity's
	 * listener methods.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().hide();
		setContentView(R.layout.activity_recording);
		ButterKnife.inject(this);
		mHandler = new UiHandler();
		mMapView.onCreate(savedInstanceState);
		mTrackHelper = new TrackRecordManager(this);
		mTrackHelper.setListener(this);
		
		mtime = 0;
        initAMap();
        initUi();
        mIns = this;
        //初始UI
        mBtnStop.setVisibility(View.VISIBLE);
        // The screen starts with its paused look. The branch below switches it to running unless
        // the stored pause flag is set, so an activity recreated while paused stays paused and
        // does not restart the service.
        mTvRunState.setText(getString(R.string.pause));
		mBtnPause.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_start));
		mBtnPauseSmall.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_start));
        //处理状态开始
        if (!isPause()) {
            // 初始化跑步轨迹数据并开始轨迹记录
        	if (mRecordTrackOverlay != null)
        		mRecordTrackOverlay.restart();// (重新)开始录制轨迹,准备接收数据
			// A recreated activity (one with saved state) does not play the start prompt again.
			Intent playStr = new Intent(this, TTSService.class);
			if (savedInstanceState == null) {
				// 播放跑步开始语音
				playStr.putExtra("playStr", "activityStart");
				MTTSUtils.getInstance().prepareTTS(this, playStr);
			}
            // The service is started before binding, so it stays alive after unBind until
            // stopService is called.
            startService(new Intent(this, RecordTrackService.class));
            bind();
            mBtnStop.setVisibility(View.INVISIBLE);
            mBtnStopSmall.setVisibility(View.INVISIBLE);
    		mBtnPause.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_pause));
    		mBtnPauseSmall.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_pause));
            mTvRunState.setText(getString(R.string.running));
            
            // Running is stored as start true and pause false. The ticker, waypoint and drawing
            // callbacks all check isStart against this.
            putStartState(true);
            putPauseState(false);
            
            // Both chains begin one second out; the ticker then repeats every second and the
            // watchdog every five.
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mHandler.sendEmptyMessageDelayed(3,1000);
        	
        }
        //处理状态结束
	}
	
	boolean mCanRecord = true;
	/**
	 * Clears both flags so a later launch begins a fresh run, discards the unfinished track, stops
	 * location updates, then closes the screen.
	 */
	final void giveupTrack() {
		putStartState(false);
		putPauseState(false);
		
		mTrackHelper.deleteUnfinishedTrack();
		deactivate();
		finish();
	}
	/**
	 * Only a hidden view is shown, so repeated calls leave a visible view as it is.
	 */
	private void showLoadingView(){
		if(mLoadingView.getVisibility()==View.INVISIBLE||mLoadingView.getVisibility()==View.GONE)
		mLoadingView.setVisibility(View.VISIBLE);
	}
	/**
	 * Restores the default waiting text on every call and fades out only a visible view. initUi
	 * calls it so the text starts reset.
	 */
	final void closeLoadingView(){
		mLoadingTextView.setText(R.string.upload_track_data_waiting_info);
		if(mLoadingView.getVisibility()==View.VISIBLE){
		mLoadingView.setVisibility(View.GONE);
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.fade_out_for_fragment);
		mLoadingView.startAnimation(animation);
		}
	}
    /**
     * The bitmap comes back through onMapScreenShot.
     */
    private void getMapScreenShot() {
		mAmap.getMapScreenShot((AMap.OnMapScreenShotListener) this);
	}
    
	/**
	 * The setup runs once, guarded by mAmap. Registering this activity as location source makes
	 * the map call activate, which starts location updates, and later deactivate.
	 */
	private void initAMap() {
		if (mAmap == null) {
    		mAmap = mMapView.getMap();
			mUiSetting = mAmap.getUiSettings();
            // 地图控件设置
            mUiSetting.setScaleControlsEnabled(false);
            mUiSetting.setZoomControlsEnabled(true);
            mUiSetting.setCompassEnabled(false);
            mUiSetting.setMyLocationButtonEnabled(false);
    		mAmap.setLocationSource((LocationSource) this);
            mAmap.setMyLocationEnabled(true);
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));   
            mAmap.setOnMapLoadedListener((AMap.OnMapLoadedListener) this);
            MyLocationStyle style=new MyLocationStyle();
            // An alpha of 39 out of 255 makes both the accuracy circle and its outline
            // translucent.
            style.strokeColor(Color.argb(39,235, 97, 0));
            style.radiusFillColor(Color.argb(39, 235, 97, 0));
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.runningstart_location));
            mAmap.setMyLocationStyle(style);
            
    	}
	}

	/**
	 * Applies the data font, starts with the pause bar hidden and the up arrow shown, and then
	 * reacts to panel slides.
	 */
	private void initUi(){
		TextViewUtils.setDataFont(this, mTvTotaltime);
		TextViewUtils.setDataFont(this, mTvDistance);
		TextViewUtils.setDataFont(this, mTvCalorie);
		TextViewUtils.setDataFont(this, mTvSpeed);
		TextViewUtils.setDataFont(this, mTvDistanceSmall);
		mRlPause.setVisibility(View.INVISIBLE);
		mClosePanelUp.setVisibility(View.VISIBLE);
		closeLoadingView();
		mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i(TAG, "onPanelSlide, offset " + slideOffset);
				// Offsets under 0.3 show the pause bar with the down arrow, and offsets over 0.7
				// restore the up arrow. Between 0.3 and 0.7 only the pause bar is hidden and the
				// arrows keep their last state.
				if (slideOffset < 0.3) {
					if (mRlPause.getVisibility() != View.VISIBLE) {
						mRlPause.setVisibility(View.VISIBLE);
						mClosePanelUp.setVisibility(View.INVISIBLE);
						mClosePanelDown.setVisibility(View.VISIBLE);
					}
				} else {
					if (mRlPause.getVisibility() != View.INVISIBLE) {
						mRlPause.setVisibility(View.INVISIBLE);
					}
					if (slideOffset > 0.7) {
						mClosePanelDown.setVisibility(View.INVISIBLE);
						mClosePanelUp.setVisibility(View.VISIBLE);
					}
				}
				
	            // Background alpha falls linearly from 255 at offset 0 to 170 at offset 1; e.g.
	            // 0.5 gives 1 - 0.1667 = 0.8333 and (int) 212.5 = 212.
	            float newAlpha = 1 - slideOffset / 3;
	            int alpha = (int) (255 * newAlpha);
	            // Shifting alpha into the top byte gives black with that alpha. For 255 the int is
	            // negative, which is still the correct ARGB value.
	            mRlBody.setBackgroundColor((alpha << 24) | 0x000000);
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.i(TAG, "onPanelExpanded");
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i(TAG, "onPanelCollapsed");
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}
		});
	}
    /**
     * While running, the track controller restarts and mtime drops to 0 until the next tick reads
     * the duration again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (isStart()) {
        	// 初始化跑步轨迹数据并开始轨迹记录
        	if (mRecordTrackOverlay != null)
        		mRecordTrackOverlay.restart();// (重新)开始录制轨迹,准备接收数据
    		mtime = 0;
		}
    }
    /**
     * Announces once per whole 1000 passed. With mIntDis 0, an input of 1250 triggers and sets
     * mIntDis to (int)(1.25)*1000 = 1000, so the next announcement needs 2000 or more. The spoken
     * distance comes from mDistance, not from the argument.
     */
    private void playDistanceNotifySound(float distaceCaluli){
		if(distaceCaluli -mIntDis>=1000){
			mIntDis = (int) ((distaceCaluli)/1000)*1000;
			playSourd("activityStop",mDistance / 1000, TimeFormatUtils.formatDuration(mtime, false), TimeFormatUtils.formatDuration(mPaceSpeed, true));
		}
    }
	/**
	 * Packs the phrase key and the three values into an intent for MTTSUtils, which prepares the
	 * speech.
	 */
	final void playSourd(String playStr, double distance, String wastTime,String paceSpeed){
		Intent playIntent = new Intent(GPSSportingActivity.this, TTSService.class);
		playIntent.putExtra("playStr", playStr);
		playIntent.putExtra("distance", distance);
		playIntent.putExtra("wastTime", wastTime);
		playIntent.putExtra("speedPace", paceSpeed);
		MTTSUtils.getInstance().prepareTTS(GPSSportingActivity.this, playIntent);
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Rejects null and coordinates outside the valid ranges; exactly ±90 latitude or ±180
	 * longitude still pass.
	 */
	public boolean isValidLocation(Location location) {
		if (location == null || Math.abs(location.getLatitude()) > 90
				|| Math.abs(location.getLongitude()) > 180) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;
		mIns = null;
		// Removing every handler message stops the ticker and watchdog chains, which otherwise
		// keep reposting themselves.
		mHandler.removeCallbacksAndMessages(null);
		if(mTrackHelper!=null){
			mTrackHelper.clearSession();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Called by the map after setLocationSource. Only the first call creates the location manager;
	 * later calls just replace the listener until deactivate nulls the manager.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance((Activity) this);
			mAMapLocationManager.setGpsEnable(false);
			// Requests network-based fixes at most every 2000 ms or every 10 m moved, with GPS
			// disabled. Track points arrive separately through the service callback.
			mAMapLocationManager.requestLocationData("lbs",2000L, 10.0f, this);
		}
	}

	/**
	 * Drops the map listener first so late fixes are ignored, then stops and destroys the manager.
	 * A second call finds it null and does nothing more.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates((AMapLocationListener)this);
	        mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Moves the map's location marker, and fixes arriving after deactivate are dropped.
	 * drawLineRunnable and the waypoint callback also call this with wrapped Location objects.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
		}
	}
	
	@OnClick(R.id.btn_pause)
	public void onPauseBtnClick() {
		doPauseOrRun();
	}
	
	@OnClick(R.id.btn_stop)
	public void onStopBtnClick() {
		doStop();
	}
	
	@OnClick(R.id.btn_pause_small)
	public void onSmallPauseBtnClick() {
		doPauseOrRun();
	}
	
	@OnClick(R.id.btn_stop_small)
	public void onSmallStopBtnClick() {
		doStop();
	}
	
	/**
	 * Acts on the stored pause flag. Pausing unbinds before stopping the service and lets the
	 * ticker end at its next tick. Resuming starts and binds the service and reposts the ticker.
	 */
	public void doPauseOrRun() {
		if (!isPause()) { // 没有暂停,点击将停止录制轨迹
			recordPaused();
			TrackerManager.getInstance(this).trackEvent("Le_Run_Sport", "Sport_Pause");
			Intent playStr = new Intent(this, TTSService.class);
			playStr.putExtra("playStr", "activityPause");
			MTTSUtils.getInstance().prepareTTS(this, playStr);
            unBind();
            stopService(new Intent(this, RecordTrackService.class));
			mBtnStop.setVisibility(View.VISIBLE);
			mBtnStopSmall.setVisibility(View.VISIBLE);
			mBtnPause.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_start));
			mBtnPauseSmall.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_start));
			mTvRunState.setText(getString(R.string.pause));
			
			putStartState(false);
			putPauseState(true);
			
        } else {// 接着上一次的轨迹继续录制
        	// Resuming reposts the ticker and restarts a single what 3 chain.
        	TrackerManager.getInstance(this).trackEvent("Le_Run_Sport", "Sport_Continue");
        	if (mRecordTrackOverlay != null)
        		mRecordTrackOverlay.restart();// (重新)开始录制轨迹,准备接收数据
        	Intent playStr = new Intent(this, TTSService.class);
			playStr.putExtra("playStr", "activityResume");
			MTTSUtils.getInstance().prepareTTS(this, playStr);
            startService(new Intent(this, RecordTrackService.class));
            bind();
            
			mBtnStop.setVisibility(View.INVISIBLE);
			mBtnStopSmall.setVisibility(View.INVISIBLE);
			mBtnPause.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_pause));
			mBtnPauseSmall.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_running_pause));
			mTvRunState.setText(getString(R.string.running));
			
			putStartState(true);
			putPauseState(false);
			
			mHandler.sendEmptyMessageDelayed(0, 1000);
			mHandler.removeMessages(3);
			mHandler.sendEmptyMessageDelayed(3, 1000);
        }
	}
	
    public void doStop() {
        if (mRecordTrackOverlay != null) {
        	mRecordTrackOverlay.fitCamera();
        }
		String title = getString(R.string.dialog_default_title);
		mCanRecord = true;
		
		// The flags are set to paused before the dialog shows, so choosing continue runs the
		// resume branch of doPauseOrRun. Dismissing the dialog leaves the run paused.
		putStartState(false);
		putPauseState(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[] { getString(R.string.dialog_continue),
				getString(R.string.dialog_giveup) };
		// Saving needs more than two recorded locations, i.e. at least three. With fewer, the
		// second item gives up the track and the alternate title is used.
		if (mRecordTrackOverlay != null && mRecordTrackOverlay.getAnalyzer().getLocations().size() > 2) {
			items[1] = getString(R.string.dialog_save);
		} else {
			mCanRecord = false;
			title = getString(R.string.dialog_not_save_title);
		}
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					doPauseOrRun();
				} else if (1 == which) {
					if (mCanRecord) {
						// The end marker goes at the last location the analyzer saw and is skipped
						// when there is none.
						Location last = mTrackLocationtAnalysis.getLastLocation();
						if (last != null && mRecordTrackOverlay != null) {
							LatLng latlng = new LatLng(last.getLatitude(),
									last.getLongitude());
							mRecordTrackOverlay.addEndMarker(latlng);
						}
						// The cast applies to mDistance before the division, e.g. 2345.6 becomes
						// 2345 and is announced as 2.345.
						playSourd("activityStop", (int) mDistance / 1000.0f, TimeFormatUtils.formatDuration(mtime, false), TimeFormatUtils.formatDuration(mPaceSpeed, false));
						
						// saveTrack runs at most once, and the screenshot it requests completes
						// through onMapScreenShot.
						saveTrack();
						
						// The detail screen receives position -1 and the id of the track just
						// saved.
						Intent intent = new Intent(GPSSportingActivity.this, TrackDetailActivity.class);
						intent.putExtra("position", -1);
						intent.putExtra("trackId",
								mTrackHelper.getCurrentTrack().getTrackId().longValue());
						startActivity(intent);
						deactivate();
						finish();

					} else {
						giveupTrack();
					}
				}
			}
		});
		builder.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
	}
	
	/**
	 * Back is consumed here and sends the task to the background, so the activity is not finished.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean doDefault = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			doDefault = false;
			moveTaskToBack(true);
		}
		if (doDefault)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	/**
	 * May be called off the UI thread. The runnable's constructor stores the values at once, and
	 * its run updates the views on the UI thread.
	 */
	@Override
	public void trackLocationtAnalysis(PaceAnalyzer obj,float distance,
			long paceSpeed, double caluli) {
		this.runOnUiThread(new drawLineRunnable(distance, paceSpeed, caluli, obj));
	}
    class drawLineRunnable implements Runnable {
    	/**
    	 * Writes activity-wide fields on the calling thread, so any run shows the latest values
    	 * stored, even when an older runnable runs after a newer one was built.
    	 */
    	public drawLineRunnable(float distance,long paceSpeed,double caluli,PaceAnalyzer obj){
    		mDistance = distance;
    		mPaceSpeed = paceSpeed;
    		mCaluli = caluli;
    		mTrackLocationtAnalysis =obj;
    	}
        @Override
		public void run() {
        	// Results arriving while paused or stopped update the fields but leave the map and
        	// text unchanged.
        	if (isStart()) {
            	mRecordTrackOverlay.drawTrack();
                mRecordTrackOverlay.moveCamera();
                TextViewUtils.setNumberText(mTvDistance, mDistance / 1000);
                mTvDistanceSmall.setText(mTvDistance.getText());
                mTvSpeed.setText(TimeFormatUtils.formatDuration(mPaceSpeed, true));
                // Calories are truncated, e.g. 123.9 shows as 123.
                mTvCalorie.setText(String.valueOf((int)mCaluli));
                
                Location location = mTrackLocationtAnalysis.getLastLocation();
                if (location != null) {
                	onLocationChanged(new AMapLocation(location));
                }
                
        	}
        }
    }
    /**
     * The controller exists only from this point on; waypoints and restart calls before it are
     * skipped by their null checks.
     */
    @Override
    public void onMapLoaded() {
    	mRecordTrackOverlay = new CurrentTrackController(this,mAmap,mMapView,this);
		mRecordTrackOverlay.setListener(this);
    }

    /**
     * Null bitmaps are ignored. Any other shot is scaled and cropped to 200 by 200 and saved at
     * the track helper's watermark path.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    	final String watermarkPath = mTrackHelper.getWatermarkPath();
		if (null == bitmap) {
			return;
		}
		
		//保存地图截图到本地
		bitmap = BitmapUtils.scaleAndCrop(bitmap, 200, 200);
		BitmapUtils.saveBitmap(bitmap, watermarkPath);
		
		mHandler.sendEmptyMessage(2);
	}


	/**
	 * Guards saveTrack, so a second call neither saves again nor requests another screenshot.
	 */
	private boolean isSaveTrack = false;
	final void saveTrack() {
		if (!isSaveTrack) {
			isSaveTrack = true;
			putStartState(false);
			putPauseState(false);
			mTrackHelper.saveTrack(mTrackLocationtAnalysis);
			getMapScreenShot();
		}
	}
	
	/**
	 * Both flags are read from shared preferences on every call, so the stored values, not fields,
	 * hold the run state.
	 */
	private boolean isPause() {
		SharedPreferences prefs = PrefsHelper.getPrefs(this);
        return prefs.getBoolean("record_state_is_pause", false);
	}
	final boolean isStart() {
		SharedPreferences prefs = PrefsHelper.getPrefs(this);
        return prefs.getBoolean("record_state_is_start", false);
	}	
	/**
	 * commit writes synchronously, so the flag is stored before the next read.
	 */
	private void putStartState(boolean start) {
		PrefsHelper.getEditor(this)
			.putBoolean("record_state_is_start", start)
			.commit();
	}

	private void putPauseState(boolean pause) {
		PrefsHelper.getEditor(this)
			.putBoolean("record_state_is_pause", pause)
			.commit();
	}
	
    /**
     * Tells the base activity to bind automatically only for a run that is started and not paused.
     */
    @Override
    public boolean isAutoBindServcie() {
        return isStart() && !isPause();
    }
	
	/**
	 * One stub instance serves every getCallback call.
	 */
	private ISaveTrackCallback mISaveTrackCallback = new ISaveTrackCallbackStub(this);
    class ISaveTrackCallbackStub extends SaveTrackCallbackStub {
    	GPSSportingActivity mActivity;
    	public ISaveTrackCallbackStub(GPSSportingActivity activity) {
            super();
            mActivity = activity;
        }
        @Override
        public void insertTrackLocation(final Location location) {
        	// Points arriving while not started are dropped; the rest are handed to the UI thread.
        	if (isStart()) {
				Log.d(TAG, "onLocationChanged Save Point 3");
        		Log.d(TAG, "Add new waypoint");
        		
        		mActivity.runOnUiThread(new CaptureLocationRunable(location));
        	}
        }
    	class CaptureLocationRunable implements Runnable {
    		private final Location mPoint;
    		public CaptureLocationRunable(Location location) {
        		// The point is kept here and also stored in the activity-wide mLocation, which the
        		// watchdog reads.
        		mPoint = location;
        		mLocation = location;
    		}
    		@Override
    		public void run() {
    			if (mActivity.mRecordTrackOverlay != null) {
                    mActivity.mRecordTrackOverlay.addWaypoint(mPoint);
                    mActivity.onLocationChanged(new AMapLocation(mPoint));
                    // A new point resets the watchdog count and refreshes the GPS indicator, but
                    // only once the track controller exists.
                    mCheckTime = 0;
                    GpsStateIndicator.showGpsState(mActivity.mIvGpsState, mPoint, mActivity);
				}
    		}
    	}
    }
    @Override
    public ISaveTrackCallback getCallback() {
    	return mISaveTrackCallback;
    }	

	/**
	 * Posts message 2 to the UI handler, the same message sent after a screenshot is saved.
	 */
	public void onSaveThumbImageCompleted() {
		mHandler.sendEmptyMessage(2);
	}

    @Override
	public void onTrackThumbImageUploadResult(boolean isUploadSouccessfully,
			String trackThumbImagePath, String trackThumbImageUrl) {
    	Message message = mHandler.obtainMessage(1);
    	// arg1 carries the result as 1 or 0. UiHandler closes the loading view and finishes the
    	// activity either way.
    	message.arg1=isUploadSouccessfully?1:0;
        mHandler.sendMessage(message);
    }
}
