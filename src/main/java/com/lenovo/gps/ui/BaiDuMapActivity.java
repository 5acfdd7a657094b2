/*
 * Shows a sports track on a map view. On creation it starts the shared map manager, sets zoom 16
 * and, in SPORTS mode, binds to MainService. When the binding arrives, it replays the recorded GPS
 * points as start, solid or dotted segment and mile-marker overlays. After that, a callback object
 * extends the track fix by fix as the service reports new positions. gp1 and gp2 hold the previous
 * and current point of the live segment and are read by the no-argument drawing helpers, so they
 * must be set before those helpers run. The min/max fields gather the track's bounding box, which
 * SelfAdaptionMapView uses to choose a zoom that fits the route.
 */
package com.lenovo.gps.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.BaiduPersonsOverlay;
import com.lenovo.gps.logic.BaiduTrackerOverlay;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.AnimationSetting;
import com.lenovo.gps.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen built on the SDK's MapActivity. It is also the click listener for the close and
 * road-sign buttons, and it receives map mode changes through RefreshData.
 */
public class BaiDuMapActivity extends com.baidu.mapapi.MapActivity implements
		IActivity, View.OnClickListener {
	private com.baidu.mapapi.MapController mMapController;
	/**
	 * The current end-marker overlay; setEndImage removes the previous one before adding a new
	 * one.
	 */
	private BaiduTrackerOverlay mEndOverlay;
	/**
	 * Overlays that the road-sign button removes from the map or adds back; the list starts empty
	 * in onCreate.
	 */
	private List<BaiduTrackerOverlay> mRoadSignTrackerOverlays;
	private BaiduPersonsOverlay mPersonOverlays;

	/**
	 * Zoom level that every recentering call applies again; set to 16 in onCreate.
	 */
	private int zoomLevel = 0;
	private TextView txtDistance;
	private TextView txtSpeed;
	private TextView txtCostTime;
	private TextView txtSpeedTitle;
	private View mGoalView;
	private Button mZoomMapButton;
	private Button mNarrowMapButton;
	private Button mShowRoadSignButton;
	private LinearLayout mShowWordLayout;
	private TextView mSpeekWordTextView;
	private AnimationDrawable mPrettyGirlAnimation;

	private boolean _run = false;
	private ShowMode mShowMode;
	private boolean isBinder = false;
	/**
	 * Whether the road-sign overlays are currently shown; starts true and flips on each press of
	 * the road-sign button.
	 */
	private boolean isShowRoadSign = true;
	/**
	 * Start of the segment drawn by the no-argument helpers; moved to gp2 after each drawn
	 * segment.
	 */
	private GeoPoint gp1;
	/**
	 * End of the segment being drawn; setEndImage also places the end marker at this point.
	 */
	private GeoPoint gp2;
	Drawable marker;
	public com.baidu.mapapi.MapView mMapView;
	private com.baidu.mapapi.BMapManager mBMapMan;

	/**
	 * Bounding box of the track in degrees, x for longitude and y for latitude. Zero means not set
	 * yet, so the first point fills in the minimum instead of being compared with zero. For
	 * example, longitudes 116.3 then 116.1 make min_x 116.3 and then 116.1.
	 */
	private double max_x;
	private double max_y;
	private double min_x;
	private double min_y;
	private TextView mSlowSpeedTextView;
	private TextView mFastSpeedTextView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.baidumapview);
		// The map manager lives on the application object so that several map views can share it.
		// It is created and initialised once, then started on each creation of this activity.
		CodoonApplication app = (CodoonApplication) this.getApplication();

		/**
		 * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
		 * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		 */
		app.mStrKey = "YOUR_BAIDU_MAP_KEY";
		// Create and initialise only on first use; later activities reuse the same manager.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new CodoonApplication.MyGeneralListener());
		}
		app.mBMapMan.start();

		// initMapActivity needs the started manager, and it runs before the MapView is looked up
		// and used.
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mRoadSignTrackerOverlays = new ArrayList<BaiduTrackerOverlay>();

		txtDistance = (TextView) findViewById(R.id.googlemapview_txtdistance);
		txtSpeed = (TextView) findViewById(R.id.googlemapview_txtspeed);
		txtCostTime = (TextView) findViewById(R.id.googlemapview_txtcosttime);
		txtSpeedTitle = (TextView) findViewById(R.id.baidumapview_speed_title);
		mGoalView = findViewById(R.id.googlemapview_goal);
		mZoomMapButton = (Button) findViewById(R.id.googlemapview_btn_zoommap);
		mNarrowMapButton = (Button) findViewById(R.id.baidumapview_btn_narrow);
		mNarrowMapButton.setOnClickListener(this);
		mShowRoadSignButton = (Button) findViewById(R.id.baidumapview_btn_showroadsign);
		mShowRoadSignButton.setOnClickListener(this);

		// 生成一个缺省的控制器
		mMapController = mMapView.getController();

		mMapView.setTraffic(true); // 显示交通流量
		// 设置地图默认的缩放比例
		zoomLevel = 16;
		// Exceptions from setZoom are swallowed, so a rejected zoom level leaves the map at its
		// default zoom.
		try {
			mMapController.setZoom(zoomLevel);// 设置地图zoom级别
		} catch (Exception e) {
		}
		// getExtras() is used without a null check, so the launching intent must carry the
		// showmode_string_key extra.
		mShowMode = ShowMode.getValue(getIntent().getExtras().getInt(
				"showmode_string_key"));

		marker = getResources().getDrawable(R.drawable.icon_walk_normal);
		marker.setBounds(0, 0, 2, 2);

		mShowWordLayout = (LinearLayout) findViewById(R.id.googlemapview_lyt_showword);
		mSpeekWordTextView = (TextView) findViewById(R.id.googlemapview_text_speekword);
		mMapView.setBuiltInZoomControls(false);
		mFastSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_fast);
		mSlowSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_slow);
		// Only SPORTS mode binds to the service, so the replay and the live track updates happen
		// only in that mode. In that mode the road-sign button is hidden and the speed title shows
		// km/h.
		if (mShowMode == ShowMode.SPORTS) {

			Intent intent = new Intent(BaiDuMapActivity.this, MainService.class);
			// Binds through the application context; onDestroy unbinds through the same context
			// under the same SPORTS check.
			getApplicationContext().bindService(intent, mainServiceConnection,
					Context.BIND_AUTO_CREATE);
			txtSpeedTitle.setText("时速(km/h)");
			mShowRoadSignButton.setVisibility(View.GONE);
		}

		// The zoom button fits the map to the track bounds, and any exception raised by the map is
		// ignored.
		mZoomMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					SelfAdaptionMapView();
				} catch (Exception ex) {

				}
			}

		});
	}

	/**
	 * Called from onResume and paired with unregisterReceiver in onPause, so the receiver is
	 * registered only while the activity is in the foreground.
	 */
	private void register() {
		// 注册接收android广播
		IntentFilter filter = new IntentFilter("com.lenovo.gps.service.NEW_MSG_ACTION");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Matches the service's new-message action but does nothing when it arrives.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lenovo.gps.service.NEW_MSG_ACTION")) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is unregistered before unbinding, so the service no longer calls into the
		// views of a destroyed activity.
		_run = false;
		if (serviceInstance != null) {
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
		if (mShowMode == ShowMode.SPORTS) {
			getApplicationContext().unbindService(mainServiceConnection);
		}
	}

	private IMainService serviceInstance;
	/**
	 * On connect, registers mCallBack and, if a session is running, rebuilds the whole track from
	 * the service's recorded data.
	 */
	ServiceConnection mainServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			isBinder = true;
			// The binder is cast directly to IMainService, so the bound service must return a
			// binder that implements that interface.
			serviceInstance = (IMainService) service;
			serviceInstance.RegisterCallBack(mCallBack);
			// Only a running session is replayed; otherwise the map stays empty until live
			// callbacks arrive.
			if (serviceInstance.getSportsIsRuning()) {
				SportsData sportsData = serviceInstance.getRuningSportsData();
				txtCostTime.setText(String.valueOf(DateTimeHelper
						.getTimeStringMin(sportsData.mGPSTotal.TotalTime)));
				txtDistance
						.setText(String.valueOf(new DecimalFormat("0.00")
								.format(sportsData.mGPSTotal.TotalDistance)));
				txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
						.format(sportsData.mGPSTotal.AverageSpeed)));

				GeoPoint preGeoPoint = null;

				// Clearing first keeps the replay from drawing over overlays that are already on
				// the map.
				resetOverlay();
				if (sportsData.mGPSPoints != null) {
					for (int i = 0; i < sportsData.mGPSPoints.size(); i++) {
						GPSPoint gps = sportsData.mGPSPoints.get(i);
						double lat = gps.latitude;
						double log = gps.longitude;

						// Widens the bounding box with each recorded point, the same way the live
						// callback does.
						if (min_x == 0)
							min_x = log;
						if (min_y == 0)
							min_y = lat;

						if (log < min_x)
							min_x = log;
						if (log > max_x)
							max_x = log;

						if (lat < min_y)
							min_y = lat;

						if (lat > max_y)
							max_y = lat;

						// Degrees are scaled to microdegrees and truncated to int for GeoPoint;
						// for example, latitude 39.9042 becomes 39904200.
						double geoLatitude = gps.latitude * 1e6;
						double geoLongitude = gps.longitude * 1e6;
						GeoPoint curGeoPoint = new GeoPoint(
								(int) geoLatitude, (int) geoLongitude);

						// The first point gets the start marker. The last point draws the final
						// segment through the gp1/gp2 helpers, which also move the end marker, and
						// then the map recenters. Middle points draw segments from explicit points
						// and leave gp1/gp2 alone. A pointflag of 2 selects a dotted segment.
						if (i == 0) {
							setStartPoint(curGeoPoint, curGeoPoint);
							gp1 = curGeoPoint;
						} else if (i == sportsData.mGPSPoints.size() - 1) {
							gp1 = preGeoPoint;
							gp2 = curGeoPoint;
							if (gps.pointflag == 2) {
								setDottedRoute();
							} else {
								setRoute();
							}
							refreshMapView(curGeoPoint);
							// Leaves gp1 at the last point, so the next live fix continues the
							// line from there.
							gp1 = curGeoPoint;
						} else {
							if (gps.pointflag == 2) {
								setDottedRoute(preGeoPoint, curGeoPoint);
							} else {
								setRoute(preGeoPoint, curGeoPoint);
							}
						}
						preGeoPoint = curGeoPoint;
					}
					// Marker positions come from GEOHelper.calculate_miles_points on the recorded
					// points. When the service has recorded mile points, position i is paired with
					// entry i and any positions past the end of that list are skipped. Otherwise
					// the markers are numbered 1, 2, 3 and so on.
					List<GPSMilePoint> gpsMilePoints = sportsData.mGpsMilePoints;
					List<GPSLocation> list = GEOHelper
							.calculate_miles_points(sportsData.mGPSPoints);
					for (int i = 0; i < list.size(); i++) {
						if (gpsMilePoints != null) {
							if (i <= gpsMilePoints.size() - 1) {
								setOneMilePoint(
										new GeoPoint(
												(int) (list.get(i).latitude * 1e6),
												(int) (list.get(i).longitude * 1e6)),
										gpsMilePoints.get(i));
							}
						} else {
							setOneMilePoint(
									new GeoPoint((int) (list.get(i).latitude * 1e6),
											(int) (list.get(i).longitude * 1e6)),
									i + 1);
						}

					}

				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
	};
	/**
	 * Service callbacks that update the text views and extend the track as new data arrives.
	 */
	private com.lenovo.gps.service.IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		@Override
		public void UpdateGPSInforation(GPSSender location) {
			// Distance and speed use two decimals; for example, 3.456 shows as 3.46.
			txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
					.format(location.totalDistance)));
			txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
					.format(location.betweenSpeed)));
			Log.v("gps------------", String.valueOf(location.isStartPoint));

			double lat = location.latitude;
			double log = location.longitude;

			// Each live fix widens the bounding box used by SelfAdaptionMapView.
			if (min_x == 0)
				min_x = log;
			if (min_y == 0)
				min_y = lat;

			if (log < min_x)
				min_x = log;
			if (log > max_x)
				max_x = log;

			if (lat < min_y)
				min_y = lat;

			if (lat > max_y)
				max_y = lat;

			// A start point restarts the drawing. The map recenters on it, all overlays are
			// cleared, including any replayed track, and a start marker with gp1 equal to gp2 is
			// added.
			if (location.isStartPoint) {
				gp1 = getGeoByLocation(location);
				gp2 = gp1;
				refreshMapView();
				gp1 = gp2;
				resetOverlay();
				setStartPoint();
				refreshMapView();
			} else {
				// Any other fix draws a segment from gp1 to this fix, moves the end marker and
				// recenters on gp2. It then advances gp1 so the next fix continues the line.
				gp2 = getGeoByLocation(location);
				if (location.pointflag == 2) {
					setDottedRoute();
				} else {
					setRoute();
				}
				refreshMapView();
				gp1 = gp2;
			}
		}

		@Override
		public void UpdateTotalTime(String datetime) {
			txtCostTime.setText(datetime);
		}

		@Override
		public void NotifyTimesUp() {
			// Shows the goal view with a background chosen by the user's sports mode. Every
			// challenge mode gets the challenge image, Program gets its own image, and all other
			// modes get the target image.
			mGoalView.setVisibility(View.VISIBLE);
			switch (UserData.GetInstance(getApplicationContext())
					.getSportsMode()) {

			case Challenge_Riding_Distance:
			case Challenge_Riding_Time:
			case Challenge_Run_Distance:
			case Challenge_Run_Time:
			case Challenge_Walk_Distance:
			case Challenge_Walk_Time:
			case Challenge_Skating_Distance:
			case Challenge_Skating_Time:
			case Challenge_Skiing_Distance:
			case Challenge_Skiing_Time:
				mGoalView.setBackgroundResource(R.drawable.challenge_complete);
				break;
			case Program:
				mGoalView.setBackgroundResource(R.drawable.program_complete);
				break;
			default:
				mGoalView.setBackgroundResource(R.drawable.target_complete);
				break;
			}
		}

		@Override
		public void UpdateUI(int state) {

		}

		@Override
		public void LocationChange(Location location) {

		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoints) {
			// Adds one marker per mile point at its stored location, converted to microdegrees;
			// existing overlays are not cleared first.
			for (int i = 0; i < milePoints.size(); i++) {

				setOneMilePoint(new GeoPoint(
						(int) (milePoints.get(i).gpsLocation.latitude * 1e6),
						(int) (milePoints.get(i).gpsLocation.longitude * 1e6)),
						milePoints.get(i));
			}
		}

		@Override
		public void InitLocation(Location location) {
			// Clears the map, places the mode-7 marker at the given location as gp1, then centers
			// there at the stored zoom.
			resetOverlay();
			gp1 = getGeoByLocation(location);
			setNetPoint();
			com.baidu.mapapi.MapController myMC = mMapView.getController();
			myMC.setCenter(gp1);
			myMC.animateTo(gp1);
			try {
				myMC.setZoom(zoomLevel);
			} catch (Exception e) {

			}
		}

		@Override
		public void UpdateGSensorInfo(GPSSender phoneLocation) {
			// Same two-decimal formatting as UpdateGPSInforation, but only the text views change;
			// the track is not extended.
			String distance = String.valueOf(new DecimalFormat("0.00")
					.format(phoneLocation.totalDistance));
			txtDistance.setText(distance);
			String singleSpeed = String.valueOf(new DecimalFormat("0.00")
					.format(phoneLocation.betweenSpeed));
			txtSpeed.setText(singleSpeed);
		}

		@Override
		public void ShowWord(String words) {
			// Slides the word bubble in, then holds it for 3000 ms with an alpha animation from 1
			// to 1 that leaves opacity unchanged, and hides it when the hold ends.
			final Animation animationSet = AnimationSetting
					.floatingleftIn();
			mShowWordLayout.setVisibility(View.VISIBLE);
			mShowWordLayout.startAnimation(animationSet);

			mSpeekWordTextView.setText(words);
			// The listener is attached after startAnimation; once the slide-in ends, it starts the
			// hold.
			animationSet
					.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

						@Override
						public void onAnimationStart(
								android.view.animation.Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(
								android.view.animation.Animation arg0) {

						}

						@Override
						public void onAnimationEnd(
								android.view.animation.Animation arg0) {
							AlphaAnimation animation = new AlphaAnimation(1f,
									1f);
							animation.setDuration(3000);
							mShowWordLayout.startAnimation(animation);
							animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										android.view.animation.Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(
										android.view.animation.Animation arg0) {

								}

								@Override
								public void onAnimationEnd(
										android.view.animation.Animation arg0) {
									mShowWordLayout.setVisibility(View.INVISIBLE);
								}
							});
						}
					});
		}

		@Override
		public void UpdateHeartRate(HeartRateData heartRateData) {
		}
		
		@Override
		public void onReceivedGPSSignal() {
			
		}

		@Override
		public void ResumeSportsData(SportsData sportsData) {
		}

		@Override
		public void DisplaySurroundPerson(
				List<SurroundPersonJSON> personJSONList) {

		}

		@Override
		public void onBluetoothConneted(String deviceName) {

		}

		@Override
		public void onBluetoothDisconnet() {

		}
	};

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts a service fix to microdegrees; a null fix yields null.
	 */
	private GeoPoint getGeoByLocation(GPSSender location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				double geoLatitude = location.latitude * 1e6;
				double geoLongitude = location.longitude * 1e6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * Same conversion for a platform Location; a null location yields null.
	 */
	private GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				double geoLatitude = location.getLatitude() * 1e6;
				double geoLongitude = location.getLongitude() * 1e6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * Each drawing helper builds a BaiduTrackerOverlay with a mode number, appends it to the
	 * view's overlay list if that list exists, and requests layout so the map redraws. The modes
	 * used are 1 here, 7 in setNetPoint, 2 in the route helpers, 6 in the dotted ones, 3 in
	 * setEndPoint, 4 in setEndImage and 5 for mile markers.
	 */
	private void setStartPoint() {
		int mode = 1;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	private void setNetPoint() {
		int mode = 7;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();

	}

	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 1;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	/**
	 * Calls setEndImage first, which places the end marker at gp2; the segment overlay is appended
	 * after it.
	 */
	private void setRoute() {
		int mode = 2;
		setEndImage();
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 2;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	/**
	 * Also passes the maximum, minimum and current speed to the overlay through its six-argument
	 * constructor.
	 */
	private void setColorRoute(GeoPoint mgp1, GeoPoint mgp2, float mMaxSpeed,
			float mMinSpeed, float mSpeed) {
		int mode = 2;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2,
				mode, mMaxSpeed, mMinSpeed, mSpeed);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	/**
	 * Same as setRoute, but with mode 6, and it also moves the end marker to gp2.
	 */
	private void setDottedRoute() {
		int mode = 6;
		setEndImage();
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	private void setEndPoint() {
		int mode = 3;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	/**
	 * Keeps at most one end marker from this field on the map: the old one is removed before a new
	 * one at gp2 is stored and appended.
	 */
	private void setEndImage() {
		List<Overlay> overlays = mMapView.getOverlays();
		if (mEndOverlay != null && overlays != null) {
			overlays.remove(mEndOverlay);
		}
		int mode = 4;
		mEndOverlay = new BaiduTrackerOverlay(gp2, gp2, mode);
		if (overlays != null) {
			overlays.add(mEndOverlay);
		}
		mMapView.requestLayout();
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
	}

	/**
	 * Mile marker labelled with a recorded mile point; the activity itself is also passed to the
	 * overlay.
	 */
	private BaiduTrackerOverlay setOneMilePoint(GeoPoint gp, GPSMilePoint num) {
		int mode = 5;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp, mode,
				this, num);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
		return mOverlay;
	}

	/**
	 * Mile marker labelled with a plain sequence number; used by the replay when no recorded mile
	 * points exist.
	 */
	private BaiduTrackerOverlay setOneMilePoint(GeoPoint gp, int num) {
		int mode = 5;
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp, mode,
				this, num);
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.add(mOverlay);
		}
		mMapView.requestLayout();
		return mOverlay;
	}

	/**
	 * Removes every overlay, including the end and mile markers. mEndOverlay still holds its
	 * reference, so the next removal in setEndImage finds nothing to remove.
	 */
	private void resetOverlay() {
		List<Overlay> overlays = mMapView.getOverlays();
		if (overlays != null) {
			overlays.clear();
		}
		mMapView.requestLayout();
	}

	/**
	 * Animates to gp2 and applies the stored zoom again, so a manual zoom is undone on each
	 * update.
	 */
	public void refreshMapView() {
		com.baidu.mapapi.MapController myMC = mMapView.getController();
		myMC.animateTo(gp2);
		try {
			myMC.setZoom(zoomLevel);
		} catch (Exception e) {

		}
		mMapView.setTraffic(true);
	}

	/**
	 * Same as refreshMapView, but for an explicit point, and it also turns satellite view off.
	 */
	public void refreshMapView(GeoPoint mgp) {
		com.baidu.mapapi.MapController myMC = mMapView.getController();
		myMC.animateTo(mgp);
		try {
			myMC.setZoom(zoomLevel);
		} catch (Exception e) {

		}
		mMapView.setTraffic(true);
		mMapView.setSatellite(false);
	}

	/**
	 * Formats with no decimals; for example, 12.6 becomes 13 under DecimalFormat's default
	 * half-even rounding.
	 */
	public String format(double num) {
		NumberFormat formatter = new DecimalFormat("###");
		String s = formatter.format(num);
		return s;
	}

	@Override
	public void RefreshData(Intent data) {
		// A mapmode of 0 selects the street map with traffic; any other value switches to
		// satellite imagery without traffic.
		int mapMode = data.getExtras().getInt("mapmode");
		if (0 == mapMode) {
			mMapView.setTraffic(true);
			mMapView.setSatellite(false);
		} else {
			mMapView.setTraffic(false);
			mMapView.setSatellite(true);
		}
	}

	/**
	 * Removes only the person overlay and leaves the track in place.
	 */
	private void ClearSurroundPerson() {
		if (mPersonOverlays != null) {
			if (mMapView.getOverlays() != null) {
				mMapView.getOverlays().remove(mPersonOverlays);
			}
			mMapView.requestLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CodoonApplication app = (CodoonApplication) this.getApplication();
		 // Restarts the shared manager stopped in onPause, registers the receiver again, and posts
		 // a message that fits the map to the track after 100 ms.
		 app.mBMapMan.start();
		register();
		mHander.sendMessageDelayed(mHander.obtainMessage(), 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CodoonApplication app = (CodoonApplication) this.getApplication();
		 // Stops the shared map manager and unregisters the receiver registered in onResume.
		 app.mBMapMan.stop();
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Forwards the menu event to the parent activity and returns false, so this activity shows
		// no menu of its own; getParent() must not be null here.
		super.getParent().onMenuOpened(featureId, menu);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns at once while either minimum is still zero, meaning no point has been seen yet.
	 * Otherwise it centers on the box midpoint at zoom 30. It then zooms out one level at a time
	 * until the longitude of the top-left pixel is at or below min_x, and again until its latitude
	 * is at or above max_y. Each loop stops after at most 21 steps.
	 */
	private void SelfAdaptionMapView() {
		if (min_y == 0 || min_x == 0)
			return;
		try {
			com.baidu.mapapi.Projection proj = mMapView.getProjection();
			com.baidu.mapapi.MapController mapController = mMapView
					.getController();
			GeoPoint geoPoint = null;

			// 得到中点位置
			Double lat1 = (min_y + max_y) / 2 * 1E6;
			// Midpoint example: latitudes 39.90 and 39.92 give a center of 39.91, or 39910000 in
			// microdegrees.
			Double lng1 = (min_x + max_x) / 2 * 1E6;
			geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());

			// zoom all the way in, then step out until the track bounds fit
			mapController.setZoom(30);
			// Recenters after each zoom change, so the top-left corner is always measured around
			// the same midpoint.
			mapController.setCenter(geoPoint);
			GeoPoint geoFromPix = proj.fromPixels(0, 0);
			double pix_lng = geoFromPix.getLongitudeE6() / 1000000.0;
			double pix_lat = geoFromPix.getLatitudeE6() / 1000000.0;
			int i = 0;
			while (min_x < pix_lng) {
				System.out.println("缩小地图1:" + min_x + "," + pix_lng);
				try {
					mapController.setZoom(mMapView.getZoomLevel() - 1);
				} catch (Exception e) {

				}
				mapController.setCenter(geoPoint);
				pix_lng = mMapView.getProjection().fromPixels(0, 0)
						.getLongitudeE6() / 1000000.0;
				pix_lat = mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1000000.0;
				i++;
				if (i < 21) {
					continue;
				} else {
					break;
				}
			}
			i = 0;
			while (max_y > pix_lat) {
				System.out.println("缩小地图2");
				try {
					mapController.setZoom(mMapView.getZoomLevel() - 1);
				} catch (Exception e) {

				}
				mapController.setCenter(geoPoint);
				pix_lat = mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1000000.0;

				i++;
				if (i < 21) {
					continue;
				} else {
					break;
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Created as a field, so it runs the fit on the thread that created the activity once the
	 * delayed message from onResume arrives.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SelfAdaptionMapView();
		}
	};

	/**
	 * The narrow button closes the screen. The road-sign button takes the saved road-sign overlays
	 * off or puts them back, and swaps its own image to match.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baidumapview_btn_narrow:
			finish();
			break;
		case R.id.baidumapview_btn_showroadsign:
			List<Overlay> overlays = mMapView.getOverlays();
			if (isShowRoadSign) {
				isShowRoadSign = false;
				if (overlays != null) {
					overlays.removeAll(mRoadSignTrackerOverlays);
				}
				mShowRoadSignButton
						.setBackgroundResource(R.drawable.btn_roadsign_hide);
				mMapView.requestLayout();
			} else {
				isShowRoadSign = true;
				if (overlays != null) {
					overlays.addAll(mRoadSignTrackerOverlays);
				}
				mShowRoadSignButton
						.setBackgroundResource(R.drawable.btn_roadsign_show);
				mMapView.requestLayout();
			}
			mMapView.requestFocus();
			mMapView.refreshDrawableState();
			mMapView.requestFocus(1);

            MapController mapController = mMapView.getController();
            // Once bounds are set, the map recenters on their midpoint after the toggle without
            // changing zoom.
            Double lat1 = (min_y + max_y) / 2 * 1E6;
            Double lng1 = (min_x + max_x) / 2 * 1E6;
            GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());

            if (min_y != 0 && min_x != 0) {
                mapController.setCenter(geoPoint);
            }
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			mMapView.invalidate();
		}
	}
}
