/*
 * Shows one recorded track on an AMap map with its pace, distance, time and calorie figures, and
 * produces images of it for sharing and watermarking. The hosting activity is attached through
 * setOnFragmentLoaded, which registers this fragment for analysis results and option clicks. Map
 * events are forwarded to that callback, and each is a no-op until it is set. An analysis result
 * is posted to the UI thread as a getUiDataRunnable, which fills the text views from mTrack and
 * the analyzer. After the camera settles, a delayed handler message takes a map screenshot, which
 * is scaled, saved and written back to the track in the database.
 */
package com.lenovo.gps.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.utils.AppVersionUtils;
import com.lenovo.gps.utils.BitmapUtils;
import com.lenovo.gps.utils.PaceAnalyzer;
import com.lenovo.gps.utils.TextViewUtils;
import com.lenovo.gps.utils.TimeFormatUtils;
import com.lenovo.watermarkcamera.ShareDialogHelper;
import com.lenovo.watermarkcamera.WatermarkMainActivity;

public class TrackDetailFragment1 extends BaseFragment implements
		AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener,
		TrackDetailActivity.OnOptionsItemClicked, TrackDetailActivity.WaypointAnalysisForFragment {
	/**
	 * Filled by the view injector in onCreateView and set to null in onDestroy after the map is
	 * destroyed.
	 */
	MapView mMapView;
    
	ImageButton mIvMylocation;
	TextView mTvSpeedPaceMin;
	TextView mTvSpeedPaceMax;
	TextView mTvDistance;
	TextView mTvTotaltime;
	TextView mTvSpeedPace;
	TextView mTvCalorie;

	RelativeLayout mRlMask;
	RelativeLayout mRlShareBody;
	RelativeLayout mRlDetail;
	RelativeLayout mRlShareMap;
	LinearLayout mllWatermark;
	private boolean isDrawingEnabled = false;

	private boolean bDisplayKm = true;
	private boolean isNormalType = true;
	private boolean isFromSportingEntry=false;
	private AMap aMap;
	private UiSettings mUiSettings;
	private long mtime;
	private LinearLayout LinearLayout;
	private TrackDao mTrackDao;

	TrackDetailActivity.OnFragmentLoaded mFragmentCallBack;

	/**
	 * Must be set through setTrack before the camera settles or an analysis arrives, because
	 * onCameraChangeFinish, onMapScreenShot and getUiDataRunnable read it directly.
	 */
	Track mTrack;
	PaceAnalyzer mTrackLocationtAnalysis;
	private int mPosition;
	double mCaluli;
	long mPaceSpeed;
	float mDistance;
	int mIntDis;

	/**
	 * Path of the latest share or watermark capture; each click replaces it, and the share save
	 * thread compares against it to tell whether its file is still the latest.
	 */
	String mShareFilePath;
	boolean mShareFileCreated = false;
	
	String TAG = "TrackDetailFragment1";
	

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		// Enabling the drawing cache on the share body lets the click handlers rebuild a fresh
		// capture of it with destroyDrawingCache and buildDrawingCache.
		mRlShareBody.setDrawingCacheEnabled(true);
	}

	@Override
	void run() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_track_detail_map,
				null);
		ButterKnife.inject(TrackDetailFragment1.this, rootView);
		// The MapView must receive the fragment lifecycle calls itself: onCreate here, then
		// onResume, onPause, onSaveInstanceState and onDestroy below forward them as the fragment
		// gets them.
		mMapView.onCreate(savedInstanceState);
		Log.i(TAG, "================onCreateView==========");
		mTrackDao = DataBaseHelper.getDaoSessionInstance(getActivity()).getTrackDao();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending screenshot messages are removed before the map is destroyed, so the handler
		// cannot ask a destroyed map for a screenshot.
		mHandler.removeMessages(0);
		mMapView.onDestroy();
		mMapView = null;
	}

	private void init() {
		// The null check keeps a second onViewCreated on the same instance from fetching the map
		// and registering the load and camera listeners again.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.setOnMapLoadedListener(TrackDetailFragment1.this);
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScaleControlsEnabled(false);
			aMap.setMyLocationEnabled(false);
			aMap.setOnCameraChangeListener(this);
		}

	}

	public void setTrack(Track track) {
		this.mTrack = track;
	}
	public void setFromSportingEntry(boolean b){
		isFromSportingEntry=b;
	}
	void onClickMylocation() {
		if (null != mFragmentCallBack) {
			mFragmentCallBack.onClickMylocation();
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		if (null != mFragmentCallBack) {
			mFragmentCallBack.OnCameraChange();
			Log.i(TAG, "================onCameraChange==========");
		}
	}

	public void onCameraChangeFinish() {
		if (null != mFragmentCallBack) {
			mFragmentCallBack.onCameraChangeFinish();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (null != mFragmentCallBack) {
			mFragmentCallBack.onCameraChangeFinish();
			// A screenshot is scheduled 2000 ms after the camera stops, but only when none is
			// pending and either the track has no saved watermark image or the screen was opened
			// from the sporting entry. For example, a track with an empty watermark path gets one
			// capture two seconds after its camera settles.
			if (!isShortCutMap&& (TextUtils.isEmpty(mTrack.getWatermarkLocalPath())||isFromSportingEntry)) {
				mHandler.sendEmptyMessageDelayed(0, 2000L);
			}
			Log.i(TAG, "================onCameraChangeFinish==========");
		}
	}

	@Override
	public void onMapLoaded() {
			if (null != mFragmentCallBack) {
				mFragmentCallBack.mapLoaded(mRlMask, aMap, mMapView);
				Log.i(TAG, "================onMapLoaded==========");
		}
	}

	final void getMapScreenShot() {
		// The image arrives asynchronously in onMapScreenShot.
		aMap.getMapScreenShot((AMap.OnMapScreenShotListener) this);// 之后等待 onMapScreenShot 回调
	}

	/**
	 * Set by the handler when a screenshot is requested and cleared when onMapScreenShot runs,
	 * whether or not a bitmap arrived; while it is set, onCameraChangeFinish schedules no further
	 * capture.
	 */
	boolean isShortCutMap = false;

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// The file is named by track id, so track id 42 gives the watermark dir followed by
		// 42.watermark, and a later capture of the same track overwrites the earlier one.
		String watermarkPath = AppVersionUtils.getWatermarkDir() + mTrack.getTrackId()
				+ ".watermark";
		isShortCutMap = false;
		if (bitmap != null) {
			// A null bitmap leaves the track untouched. Otherwise the image is reduced to 200 by
			// 200 before saving, and the path is persisted through mTrackDao so later visits find
			// a watermark and skip the capture, unless opened from the sporting entry.
			bitmap = BitmapUtils.scaleAndCrop(bitmap, 200, 200);
			BitmapUtils.saveBitmap(bitmap, watermarkPath);
			mTrack.setWatermarkLocalPath(watermarkPath);
			mTrackDao.update(mTrack);
		}
	}

	public void drawLineOnMask() {

	}

	/**
	 * 更新数据的 Runnable
	 */
	class getUiDataRunnable implements Runnable {
		/**
		 * The constructor writes the analysis values into the fragment's fields rather than the
		 * runnable, so run reads the latest result and the values stay on the fragment afterwards.
		 */
		public getUiDataRunnable(float distance, long paceSpeed, double caluli,
				PaceAnalyzer trackLocationtAnalysis) {
			mDistance = distance;
			mPaceSpeed = paceSpeed;
			mCaluli = caluli;
			mTrackLocationtAnalysis = trackLocationtAnalysis;
		}

		@Override
		public void run() {
			if (null != mFragmentCallBack) {
				mFragmentCallBack.moveCameraOverTrack();
			}
			Log.i(TAG, "========11111======getUiDataRunnable=========="+mTrack.getSpeedPace());
			mTvSpeedPace.setText(TimeFormatUtils.formatDuration(
					mTrack.getSpeedPace(), true));
			long pace1;
			// A non-positive pace from the analyzer falls back to mPaceSpeed; otherwise the value
			// is divided by 1000 before formatting, so 360000 becomes 360. The analyzer's max pace
			// fills mTvSpeedPaceMin and its min pace fills mTvSpeedPaceMax.
			if (mTrackLocationtAnalysis.getMaxPace() <= 0) {
				pace1 = mPaceSpeed;
			} else {
				pace1 = mTrackLocationtAnalysis.getMaxPace() / 1000;
			}
			long pace2;
			if (mTrackLocationtAnalysis.getMinPace() <= 0) {
				pace2 = mPaceSpeed;
			} else {
				pace2 = mTrackLocationtAnalysis.getMinPace() / 1000;
			}
			mTvSpeedPaceMin.setText(TimeFormatUtils
					.formatDuration(pace1, true));
			mTvSpeedPaceMax.setText(TimeFormatUtils
					.formatDuration(pace2, true));
			// Distance is divided by 1000 for display, so 5230 shows as 5.23; a null distance
			// shows 0.
			TextViewUtils.setNumberText(mTvDistance, mTrack.getDistance() != null ? mTrack.getDistance().floatValue() / 1000 : 0);
			String string = TimeFormatUtils.formatDuration(
					mTrack.getTotalTime(), false);
			Log.i(TAG, "========22222======getUiDataRunnable===totalTimeStr======="+string+"===");
			// Spaces are stripped from the formatted total time; a null result goes to setText
			// unchanged.
			if (string != null) {
				string = string.replace(" ", "");
			}
			mTvTotaltime.setText(string);
			// longValue truncates the calories to a whole number, so 123.9 shows as 123.
			mTvCalorie.setText(String.valueOf(mTrack.getCalories().longValue()));
			if (null != mFragmentCallBack) {
				mFragmentCallBack.drawLineOnMask();
			}
			// mTvSpeedPace was filled before this write, so it shows the track's pace as it stood
			// before this analysis; the new value is only set on the in-memory track here.
			mTrack.setSpeedPace(mPaceSpeed);
			Log.i(TAG, "========22222======getUiDataRunnable==========");
		}

	}

	/**
	 * Message 0 is the only one handled: it requests the map screenshot and marks one as pending.
	 * The Handler uses the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getMapScreenShot();
				isShortCutMap = true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClickWaterMark() {
			// The capture is saved on a separate thread while the watermark activity starts at once.
			// The activity may therefore open before the file at mShareFilePath exists.
			mRlShareBody.destroyDrawingCache();
			mRlShareBody.buildDrawingCache();
			int width = mRlShareBody.getWidth();
			int height = mRlShareBody.getHeight();
			mShareFilePath = AppVersionUtils.getTempDir()
					+ System.currentTimeMillis() + "route_temp";
			final String filePath = mShareFilePath;
			final Bitmap bitmap = BitmapUtils.captureView(mRlShareBody, width,
					height);
			new Thread(new Runnable() {

				@Override
				public void run() {
					BitmapUtils.saveBitmap(bitmap, filePath);
				}
			}).start();

			Intent intent = new Intent(getSherlockActivity(),
					WatermarkMainActivity.class);
			// The watermark activity's result returns under request code 0.
			intent.putExtra("position", mPosition);
			intent.putExtra("TRACK", mTrack);
			startActivityForResult(intent, 0);
	}

	public void onClickShareBtn() {
		// An analytics event is recorded before the capture starts.
		TrackerManager.getInstance(getActivity())
				.trackEvent(
						"Sharing",
						"History_Share"
				);
			// Same capture as onClickWaterMark, but mShareFileCreated is set after saving so
			// isShareFileCreated can report it. It is cleared at the start of each share.
			mShareFileCreated = false;
			mRlShareBody.destroyDrawingCache();
			mRlShareBody.buildDrawingCache();
			int width = mRlShareBody.getWidth();
			int height = mRlShareBody.getHeight();
			mShareFilePath = AppVersionUtils.getTempDir()
					+ System.currentTimeMillis() + "route_temp";
			final String filePath = mShareFilePath;
			final Bitmap bitmap = BitmapUtils.captureView(mRlShareBody, width, height);
			new Thread(new Runnable() {
				@Override
				public void run() {
					BitmapUtils.saveBitmap(bitmap, filePath);
					// A newer click replaces mShareFilePath, so an older save thread that finishes
					// late does not mark the newer file as created.
					if (filePath.equals(mShareFilePath)) {
						mShareFileCreated = true;
					}
				}
			}).start();
			// The dialog receives this fragment, whose getShareFilePath and isShareFileCreated
			// report the capture while its save thread may still be running.
			ShareDialogHelper.showShareDialog(getSherlockActivity(), null, this,
					mTrack);
	}

	public String getShareFilePath() {
		return mShareFilePath;
	}

	public boolean isShareFileCreated() {
		return mShareFileCreated;
	}

	public void reLoadWaypoints() {
		if (null != mFragmentCallBack) {
			Log.i(TAG, "=========111======="+"reLoadWaypoints==========");
			mFragmentCallBack.reLoadWaypoints();
			Log.i(TAG, "========2222======"+"reLoadWaypoints==========");
		}
	}
	
	public void moveCameraOverTrack() {
		if (null != mFragmentCallBack) {
			mFragmentCallBack.moveCameraOverTrack();
			Log.i(TAG, "================moveCameraOverTrack==========");
		}
	}

	/**
	 * Needs a non-null callback, since it is used at once to register this fragment for analysis
	 * results and option clicks.
	 */
	public void setOnFragmentLoaded(TrackDetailActivity.OnFragmentLoaded sportActivity) {
		mFragmentCallBack = sportActivity;
		mFragmentCallBack.registerAnalysis(this);
		mFragmentCallBack.registerOptionsItemClick(this);
		Log.i(TAG, "================setOnFragmentLoaded==========");
	}

	@Override
	public void trackLocationtAnalysis(PaceAnalyzer trackLocationtAnalysis,
			float distance, long paceSpeed, double caluli) {
		// Posted to the UI thread because the runnable updates views. A result that arrives after
		// the fragment is detached is dropped.
		if (this.getSherlockActivity() == null) {
			return;
		}
		this.getSherlockActivity().runOnUiThread(
				new getUiDataRunnable(distance, paceSpeed, caluli,
						trackLocationtAnalysis));

	}

}
