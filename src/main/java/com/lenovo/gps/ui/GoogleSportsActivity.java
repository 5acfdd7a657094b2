/*
 * Shows a live workout on a map and keeps its distance, speed, energy, pace and elapsed-time views
 * up to date. onCreate binds to MainService, and the connection then registers mCallBack, through
 * which the service pushes each new location and running total. The route is drawn as
 * TrackerOverlay layers on the MapView. The fields gp1 (previous point) and gp2 (newest point) are
 * shared state: the helpers that take no arguments read both, so callers must set them first. When
 * the activity connects while a session is running, resumeSportsData clears the map and replays
 * every recorded point and mile marker.
 */
package com.lenovo.gps.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.CharacterAnimation;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.TrackerOverlay;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.List;

public class GoogleSportsActivity extends  MapActivity implements View.OnClickListener {
	private TextView txtDistance, txtSpeed, txtEnergy, txtCostTime,
	        txtStepSpeed;
	
	private ImageView mEnlargeMapImageView;
	private ImageView mAnimationImageView; //地图中间的行走人
	public MapView mMapView;
	private MapController mMapController;

	private IMainService serviceInstance;
	private boolean isBinder = false;

	private int zoomLevel = 16;// 默认地图显示级别
	
	private TrackerOverlay mEndOverlay; //记录最后一次
	
	/**
	 * The binder is cast straight to IMainService, so the service must hand back an object of that
	 * type. Any earlier registration of mCallBack is removed before it is added, so a reconnect
	 * does not register it a second time.
	 */
	ServiceConnection mainServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			serviceInstance = ((IMainService) arg1);
			serviceInstance.UnRegisterCallBack(mCallBack);
			serviceInstance.RegisterCallBack(mCallBack);
			// Replays the session only when one is in progress; otherwise the map waits for
			// InitLocation or the first GPS update.
			if (serviceInstance.getSportsIsRuning()) {
				SportsData sportsData = serviceInstance.getRuningSportsData();
				
				// 运动状态数据传送
				resumeSportsData(sportsData);
			}
			
			// isBinder is already true from bindService in onCreate, so onDestroy unbinds even
			// before the connection arrives.
			isBinder = true;
		}

		// serviceInstance was set by onServiceConnected, which the system calls before any
		// disconnect.
		public void onServiceDisconnected(ComponentName arg0) {
			serviceInstance.UnRegisterCallBack(mCallBack);
		    isBinder = false;
		}
	};

	/**
	 * Time in milliseconds of the last elapsed-time refresh, used by UpdateTotalTime to throttle
	 * redraws.
	 */
	private long preTime = 0;
	/**
	 * gp1 is the start of the next segment to draw and gp2 its end. After each segment is drawn,
	 * gp1 is moved to gp2.
	 */
	private GeoPoint gp1, gp2;

	private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		@Override
		public void InitLocation(Location loc)  {
			// Clears every layer, then draws the mode 7 marker from gp1 and whatever gp2 currently
			// holds.
			resetOverlay();
			gp1 = getGeoByLocation(loc);
			setNetPoint();
			// 显示地图的放大和缩小控件
			mMapView.displayZoomControls(true);
			MapController myMC = mMapView.getController();
			myMC.setCenter(gp1);
			myMC.animateTo(gp1);
			myMC.setZoom(zoomLevel);

		}

		@Override
		public void UpdateGSensorInfo(GPSSender gs) {

			txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gs.totalDistance)));
			txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gs.betweenSpeed)));
			txtEnergy.setText(String.valueOf(gs.totalEnergy));
			// Pace is 60 / speed minutes per distance unit, converted to milliseconds. For
			// example, a speed of 10 gives 6 × 60000 = 360000 ms. The > 0 guard keeps a zero speed
			// from producing an infinite value.
			if (gs.betweenSpeed > 0) {
				txtStepSpeed
						.setText(DateTimeHelper.getStepSpeedTime((long) ((60 / gs.betweenSpeed) * 60 * 1000)));
			} else {
				txtStepSpeed.setText("0\u20180\u201c");
			}
		}

		@Override
		public void UpdateHeartRate(HeartRateData heartRateData) {
			
		}

		@Override
		public void UpdateUI(int flag) {
			
		}

		@Override
		public void UpdateTotalTime(String ts) {
			// 最多每500毫秒刷新一次。
			if ((System.currentTimeMillis() - preTime) >= 500) {
				txtCostTime.setText(ts);
				preTime = System.currentTimeMillis();
			}
		}

		// 刷新圆点，定位点
		public void UpdateGPSInforation(GPSSender gs)  {

			// 设置数据，设置路线，移动地图
			txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gs.totalDistance)));
			txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gs.betweenSpeed)));

			txtEnergy.setText(String.valueOf(gs.totalEnergy));
			if (gs.betweenSpeed > 0) {
				txtStepSpeed.setText(DateTimeHelper.getStepSpeedTime((long) ((60 / gs.betweenSpeed) * 60 * 1000)));
			} else {
				txtStepSpeed.setText("0\u20180\u201c");
			}
			// 地图刷新显示。
			if (gs.isStartPoint) {
				gp1 = getGeoByLocation(gs);
				gp2 = gp1;
				refreshMapView();
				gp1 = gp2;
				resetOverlay();
				setStartPoint();
				refreshMapView();

			} else {
				// A normal point draws one segment from gp1 to gp2 and moves the single end marker
				// to gp2. pointflag 2 selects the mode 6 layer, and any other value selects mode
				// 2.
				gp2 = getGeoByLocation(gs);
				// 设置路线间的显示
				// 正常路线为实线，时间隔路线为虚线。
				if (gs.pointflag == 2) {
					// 设置虚线。
					setDottedRoute();
				} else {
					setRoute();
				}

				refreshMapView();

				// Without this step every later segment would start from the same old point
				// instead of chaining end to start.
				gp1 = gp2;
			}
		}

		public void InitGPS(GPSPoint gps)  {

		}

		@Override
		public void NotifyTimesUp() {
			
		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoint) {

		}

		@Override
		public void LocationChange(Location loc) {
			
		}

		@Override
		public void onReceivedGPSSignal() {
			
			
		}

		@Override
		public void onBluetoothDisconnet() {
			
			
		}

		@Override
		public void onBluetoothConneted(String mac) {
			
			
		}

		@Override
		public void ResumeSportsData(SportsData sportsData) {
			resumeSportsData(sportsData);
		}

		@Override
		public void ShowWord(String words) {
			
		}

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> surroundPersonJSONs) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.googlesports);

		txtDistance = (TextView) findViewById(R.id.googlesports_txtdistance);
		txtSpeed = (TextView) findViewById(R.id.googlesports_txtspeed);
		txtEnergy = (TextView) findViewById(R.id.googlesports_txtenergy);
		txtCostTime = (TextView) findViewById(R.id.googlesports_txtcosttime);
		txtStepSpeed = (TextView) findViewById(R.id.googlesports_txtstepspeed);
		mEnlargeMapImageView = (ImageView) findViewById(R.id.googlesports_img_enlarge);
        mAnimationImageView = (ImageView) findViewById(R.id.filpper_img_animation);
		mMapView = (MapView) findViewById(R.id.googlesports_mapview);

		/** 设置街道视图 */
		mMapView.setStreetView(true);
		// Returning false leaves the event unconsumed, so the MapView still gets it. Any touch
		// that ends, a drag included, also opens the full map.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					Intent mapIntent = new Intent(GoogleSportsActivity.this,
							GoogleMapActivity.class);
					Bundle bundle = new Bundle();
					// 传递标示给下一个activity.标示为运动状态下的地图
					bundle.putInt("showmode_string_key", ShowMode.SPORTS
							.ordinal());
					mapIntent.putExtras(bundle);
					startActivity(mapIntent);
					
				}
				return false;
			}
		});
		mEnlargeMapImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(GoogleSportsActivity.this,
						GoogleMapActivity.class);
				Bundle bundle = new Bundle();
				// 传递标示给下一个activity.标示为运动状态下的地图
				bundle.putInt("showmode_string_key", ShowMode.SPORTS
						.ordinal());
				mapIntent.putExtras(bundle);
				startActivity(mapIntent);
			}
		});
		mMapController = mMapView.getController();
		mMapController.setZoom(zoomLevel);

		Intent intent = new Intent(this, MainService.class);
		// Binding goes through the application context, so unbindService in onDestroy must use the
		// same context to release it.
		isBinder = getApplicationContext().bindService(intent, mainServiceConnection,
				BIND_AUTO_CREATE);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// 解绑
		if (isBinder) {
			getApplicationContext().unbindService(mainServiceConnection);
			if (serviceInstance != null)
				serviceInstance.UnRegisterCallBack(mCallBack);
			mCallBack = null;
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** 地图显示相关方法 */
	// 清除所有图层
	private void resetOverlay() {
		// Clearing the list also removes the layer held in mEndOverlay. The later remove call in
		// setEndImage then finds nothing and does nothing.
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.clear();
	}

	/**
	 * Draws a mode 1 layer at the current gp1 and gp2. The overloads that take points use the same
	 * mode but leave gp1 and gp2 untouched.
	 */
	private void setStartPoint() {
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * The explicit-point overloads serve the replay loop, which draws middle segments without
	 * moving the shared points or the end marker.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setNetPoint() {
		int mode = 7;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setEndPoint() {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	/** 标点外加一个终点标记 */
	private void setEndImage()
	{
         // Keeps at most one mode 4 end marker on the map. The previous one is removed before a
         // new one is placed at gp2.
         List<Overlay> overlays =mMapView.getOverlays();
         if(mEndOverlay !=null)
         {
        	 overlays.remove(mEndOverlay);
         }
         int mode = 4;
		 mEndOverlay = new TrackerOverlay(gp2, gp2, mode);
		 overlays.add(mEndOverlay);
	}

	// 虚线路线
	private void setDottedRoute() {
		int mode = 6;
		// 设置终点标记
		setEndImage();
		
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setRoute() {
		int mode = 2;
		
		// 设置终点标记
		setEndImage();
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Unlike setRoute(), this overload does not touch the end marker, so the replayed middle
	 * segments leave it alone.
	 */
	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;

		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	// 设置一个标示。
	private void setOneMilePoint(GeoPoint gp, GPSMilePoint gpsMilePoint) {
		int mode = 5;

		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this,
				gpsMilePoint);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	// 设置一个标示。
	private void setOneMilePoint(GeoPoint gp, int index) {
		int mode = 5;

		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this, index);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Centers and animates to gp2, which must hold the newest point.
	 */
	public void refreshMapView() {
		mMapView.displayZoomControls(true);
		MapController myMC = mMapView.getController();
		myMC.setCenter(gp2);
		myMC.animateTo(gp2);
		myMC.setZoom(zoomLevel);
		mMapView.setStreetView(true);
	}

	/**
	 * Only animates to the given point, without setCenter, and also switches satellite imagery
	 * off.
	 */
	public void refreshMapView(GeoPoint mgp) {

		mMapView.displayZoomControls(true);
		MapController myMC = mMapView.getController();
		myMC.animateTo(mgp);
		myMC.setZoom(zoomLevel);
		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
	}

	
	// 转成GeoPoint
	private GeoPoint getGeoByLocation(GPSSender location) {
		GeoPoint gp = null;
		try {
			if (location != null) {
				// Degrees are scaled to integer microdegrees, and the int cast truncates toward
				// zero. For example, 39.90421234 becomes 39904212 and -116.40739 becomes
				// -116407390.
				double geoLatitude =  (location.latitude * 1E6);
                double geoLongitude =  (location.longitude * 1E6);
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return gp;
	}

	// 转成GeoPoint
		private GeoPoint getGeoByLocation(Location location) {
			GeoPoint gp = null;
			try {
				if (location != null) {
					
					// The value is truncated to int before being stored as a double, so the later
					// cast yields the same microdegrees as the GPSSender version.
					double geoLatitude = (int) (location.getLatitude() * 1E6);
	                double geoLongitude = (int) (location.getLongitude() * 1E6);
	                
	                gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return gp;
		}
		
	/** 重置后，重新调整初始点 */

	private void resumeSportsData(SportsData mSportsData) {

		// The header is filled from the session totals, using the average speed where live updates
		// use the speed between points.
		txtCostTime.setText(String.valueOf((DateTimeHelper
				.getTimeStringMin(mSportsData.mGPSTotal.TotalTime))));
		txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
				.format(mSportsData.mGPSTotal.TotalDistance)));
		txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
				.format(mSportsData.mGPSTotal.AverageSpeed)));
		
		txtEnergy.setText(String.valueOf(mSportsData.mGPSTotal.TotalContEnergy));
		if(mSportsData.mGPSTotal.AverageSpeed>0)
		{
			txtStepSpeed.setText(DateTimeHelper
					.getStepSpeedTime((long) ((60 / mSportsData.mGPSTotal.AverageSpeed) * 60 * 1000)));
		}
		else
		{
			txtStepSpeed.setText("0\u20180\u201c");
		}
		GeoPoint previousgp = null;
		// 根据序列化的集合点，还原
		// 清楚所有Overlay
		resetOverlay();
		

		// With a null point list, the map stays empty after the reset.
		if (mSportsData.mGPSPoints != null) {

			for (int i = 0; i < mSportsData.mGPSPoints.size(); i++) {
				GPSPoint gps = mSportsData.mGPSPoints.get(i);
				double geoLatitude = (gps.latitude * 1E6);
				double geoLongitude = (gps.longitude * 1E6);
				GeoPoint curGeoPoint = new GeoPoint((int) geoLatitude,
						(int) geoLongitude);

				// Point 0 draws the start marker and seeds gp1. With only one point, nothing more
				// is drawn and the map is not moved.
				if (i == 0) {
					setStartPoint(curGeoPoint,curGeoPoint);
					gp1 = curGeoPoint;
				} else {

					// Only the last point uses the gp1/gp2 helpers, so the end marker is placed
					// once, at the final point, and the map animates there.
					if (i == mSportsData.mGPSPoints.size() - 1) {
						
						gp1 = previousgp;
						gp2 = curGeoPoint;
						if (gps.pointflag == 2) {
							setDottedRoute();
						} else {
							setRoute();
						}
						refreshMapView(curGeoPoint);
						// Leaves gp1 at the last restored point so the next live GPS update
						// continues the line from it.
						gp1 = gp2;
						
					} else {
						// 设置路线间的显示
						// 正常路线为实线，时间隔路线为虚线。
						if (gps.pointflag == 2) {
							// 设置虚线。
							setDottedRoute(previousgp, curGeoPoint);
						} else {
							setRoute(previousgp, curGeoPoint);
						}
					}

				}
				// 记录上一次点
				previousgp = curGeoPoint;
		
			}
			
			// If mile data exists, only the first milePoints.size() computed locations get
			// markers. For example, 3 locations and 2 entries give 2 markers, and an empty list
			// gives none. If there is no mile data, each location is labelled with its 1-based
			// index.
			List<GPSMilePoint> milePoints = mSportsData.mGpsMilePoints;
			List<GPSLocation> locations = GEOHelper
					.calculate_miles_points(mSportsData.mGPSPoints);

			// 根据距离设置里程点
			for (int i = 0; i < locations.size(); i++) {
				if (milePoints != null) {
					if (i <= milePoints.size() - 1) {
						setOneMilePoint(
								new GeoPoint((int) (locations.get(i).latitude * 1E6),
										(int) (locations.get(i).longitude * 1E6)),
								milePoints.get(i));
					}
					
				}
				else
				{
					setOneMilePoint(new GeoPoint((int) (locations.get(i).latitude * 1E6),
							(int) (locations.get(i).longitude * 1E6)),i+1);
				}
			}
		}
	}

    @Override
    public void onClick(View v) {
      
    }
    /**
     * Each time the window regains focus, the walking figure is re-initialized on its image view
     * and the looping run animation is restarted.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if(hasFocus)
    	{
    		 //画小人动画  
    		CharacterAnimation.getInstance().init(mAnimationImageView);
    		mAnimationImageView.setVisibility(View.VISIBLE);
    		CharacterAnimation.getInstance().play(CharacterAnimation.AnimationFactory.LoopRun, null);
    	}
    }
}
