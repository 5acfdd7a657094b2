/*
 * Shows one saved workout on a Google map, with its totals, split speeds and a food equivalent for
 * the energy burned. onCreate reads the mode and workout id from the intent extras, loads the
 * GPSTotal row to fill the summary views, then calls loadRoute and loadCalories. loadRoute reloads
 * the points, fills the speed views, rebuilds every map overlay one segment at a time, and widens
 * the longitude/latitude box held in min_x/max_x/min_y/max_y. SelfAdaptionMapView uses that box to
 * center the map and zoom out until the route fits, and onClick uses it to recenter. The fit runs
 * at the end of loadRoute, again from the handler 100 ms after onResume, and on the zoom button.
 */
package com.lenovo.gps.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.GoogleMapBackgroundOverlay;
import com.lenovo.gps.logic.GooglePersonsOverlay;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TrackerOverlay;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.util.DateTimeHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * IActivity and IActivityAction supply the RefreshData, setViewValue and showProgress callbacks,
 * which toggle the buttons, reload the route and show the progress bar.
 */
public class HistoryGoogleMapActivity extends MapActivity implements IActivity,IActivityAction,View.OnClickListener{
	public MapView mMapView;	
	
	private MapController mMapController;

	private GeoPoint gp1;
	private GeoPoint gp2;
	/**
	 * Bounding box of the route in degrees: x is longitude and y is latitude. loadRoute and
	 * SelfAdaptionMapView treat 0.0 as "not set yet", and the box is never reset, so each
	 * loadRoute call can only widen it.
	 */
	private double max_x;
	private double max_y;
	private double min_x;
	private double min_y;
	/**
	 * Starting zoom for onCreate and the zoom that refreshMapView applies; SelfAdaptionMapView
	 * sets its own zoom and does not read this field.
	 */
	private int zoomLevel = 0;
	private boolean _run = false;
	private boolean isBinder = false;
	private LinearLayout mapContainer;
	private Location mLocation;
	
	private MyLocationOverlay myLocation;
	private IMainService serviceInstance;
	private ShowMode mShowMode;
	private int mSportsID;
	//显示地图
	private Button mZoomMapButton;
	public View tooltipView;
	
	//显示路牌
	private Button mShowRoadSignButton;
	/**
	 * Starts false, so the mile road signs are built by loadRoute but stay off the map until the
	 * first press of the road-sign button.
	 */
	private boolean isShowRoadSign = false;
	
	//数据更新中
	private boolean isLoadingData = false;
	private ProgressBar mMapProgressBar;

	//里程路牌
	private List<TrackerOverlay> mRoadSignTrackerOverlays;

	//运动信息
	//总时间
	private TextView mSportsTimeTextView;
	//消耗能量
	private TextView mEnergyTextView;
	//平均速度
	private TextView mAverageSpeedTextView;
	//运动几种描述
	private TextView mSportsDesTextView;
	//总距离
	private TextView mSportsDistanceTextView;
	//单步速度
    private TextView mStepSpeedTextView;
    //最快速度
    private TextView mFastSpeedTextView;
    //最慢速度
    private TextView mSlowSpeedTextView;

    /**
     * Kept so that setEndImage can remove the previous end marker before adding a new one, leaving
     * only one marker from that method on the map.
     */
    private TrackerOverlay mEndOverlay;
    
    private GooglePersonsOverlay mPersonOverlays;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historygooglemapview);
		
		mapContainer = (LinearLayout) findViewById(R.id.googlemapview_mapcontainer);
		mZoomMapButton = (Button)findViewById(R.id.googlemapview_btn_zoommap);
		mRoadSignTrackerOverlays = new ArrayList<TrackerOverlay>();

		// With the history manager's show-map setting on, the zoom button is shown and the map
		// gets the key from resources. Otherwise the button is hidden and the map is built with an
		// empty key string.
		if (SportsHistoryManager.getInstance(getApplicationContext(),UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsShowMap()) {
			mZoomMapButton.setVisibility(View.VISIBLE);
			mMapView = new MapView(this, getResources().getString(R.string.google_map_apikey));
		}else {	
			mZoomMapButton.setVisibility(View.INVISIBLE);
			mMapView = new MapView(this, "");
		}
		
		// mGoalView, mNarrowMapButton and mStepView are fields declared further down, next to
		// loadRoute.
		mGoalView = findViewById(R.id.googlemapview_goal);
		mNarrowMapButton = (Button) findViewById(R.id.googlemapview_btn_narrow);
		mNarrowMapButton.setOnClickListener(this);
		
		mShowRoadSignButton = (Button) findViewById(R.id.googlemapview_btn_showroadsign);
		mShowRoadSignButton.setOnClickListener(this);
		
		mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mMapView.setEnabled(true);
		mMapView.setClickable(true);
		mapContainer.addView(mMapView);
		mMapController = mMapView.getController();
		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
		mMapView.setBuiltInZoomControls(false);		
		
		mMapView.setDrawingCacheEnabled(false);
		mMapView.setAlwaysDrawnWithCacheEnabled(false);		

		// This zoom only holds until the fit in loadRoute, which runs later in onCreate, sets its
		// own zoom.
		zoomLevel = 16;
		mMapController.setZoom(zoomLevel);
		
		myLocation = new MyLocationOverlay(this, mMapView);
		
		// The activity needs intent extras: if there are none, getExtras returns null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
    	mShowMode  = ShowMode.getValue(bundle.getInt("showmode_string_key"));
		
    	marker = getResources().getDrawable(R.drawable.icon_walk_normal);
    	marker.setBounds(0,0, 2, 2);
    	
    	// The tooltip is a child view pinned to the map's bottom center with no GeoPoint, and it
    	// stays hidden (GONE) until something makes it visible.
    	tooltipView = super.getLayoutInflater().inflate(R.layout.maptooltip, null);
    	mMapView.addView(tooltipView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
	    tooltipView.setVisibility(View.GONE);
	    tooltipView.setOnClickListener(this);

		//运动信息
		mFastSpeedTextView = (TextView)findViewById(R.id.googlemapview_txt_fast);
		mSlowSpeedTextView = (TextView)findViewById(R.id.googlemapview_txt_slow);
		mStepView = findViewById(R.id.googlemapview_step);
		mSportsTimeTextView = (TextView)findViewById(R.id.sportsover_txt_sportstime);
		mSportsDistanceTextView = (TextView)findViewById(R.id.sportsover_txt_sportsdistance);
		mAverageSpeedTextView =  (TextView)findViewById(R.id.sportsover_txt_averagespeed);
		mEnergyTextView =  (TextView)findViewById(R.id.sportsover_txt__eneryburn);
		mStepSpeedTextView =  (TextView)findViewById(R.id.sportsover_txt_stepspeed);
		mSportsDesTextView = (TextView)findViewById(R.id.googlemapview_sports_des);
		mMapProgressBar = (ProgressBar) findViewById(R.id.googlesportsover_map_progressBar);
		
		//运动信息处理
		mStepView.setVisibility(View.VISIBLE);
		mNarrowMapButton.setVisibility(View.GONE);//缩小
		mShowRoadSignButton.setVisibility(View.VISIBLE);
		mSportsDesTextView.setVisibility(View.VISIBLE);
		String commonSubTitle = getResources().getString(R.string.sportsover_subtitle_common);
		// This id picks the workout row both here and in loadRoute, so it has to be set before
		// loadRoute runs. getByID must return a row, because total is dereferenced right away.
		mSportsID = bundle.getInt("appusetrackercount_string_key");
		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		GPSTotal total = gpsMainDB.getByID(mSportsID);
		//获取运动类型对应数值
		String[] mSportsTypeArray = getResources().getStringArray(R.array.sportstype_array);
		// total.sportsType is used directly as an index into sportstype_array, so it must fall
		// inside that array.
		commonSubTitle = String.format(commonSubTitle,DateTimeHelper.get_MdHm_String(total.StartDateTime), mSportsTypeArray[total.sportsType]);
		mSportsDesTextView.setText(commonSubTitle);

		//运动信息
		float mDistance = new BigDecimal(total.TotalDistance).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();//千米
		// TotalDistance is in km, and the factor 3.6e6 assumes TotalTime is in milliseconds: 5 km
		// over 1,800,000 ms gives 10 km/h. A TotalTime of 0 gives a speed of 0.
		float speed = total.TotalTime == 0 ? 0f : (float) (total.TotalDistance/total.TotalTime * 1000.0 * 3600.0);
		BigDecimal speedBigDecimal =  new BigDecimal(speed);
		// Speed is rounded half-up to two decimals, while the distance above is rounded half-down,
		// so 2.345 km is shown as 2.34 but 2.345 km/h is shown as 2.35.
		float mSpeed = speedBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//千米/小时
		BigDecimal energyBigDecimal =  new BigDecimal(total.TotalContEnergy);
		// Energy is rounded to one decimal for display, and loadCalories gets the truncated int:
		// 123.45 becomes 123.5 on screen and 123 for the food lookup.
		float mEnergy = energyBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		mSportsTimeTextView.setText(DateTimeHelper.get_Hms_String(total.TotalTime));
		mAverageSpeedTextView.setText(String.valueOf(new DecimalFormat("0.00").format(mSpeed)));
		mSportsDistanceTextView.setText(String.valueOf(new DecimalFormat("0.00").format(mDistance)));
		mEnergyTextView.setText(String.valueOf(mEnergy));

		// loadRoute writes into the fast, slow and step speed views, so it must run after the
		// findViewById calls above.
		loadRoute();//路线
		
		//卡路里换算出 食物
		loadCalories((int)mEnergy);
		
		// Lets the user re-run the fit after panning or zooming by hand; any exception is
		// swallowed, so the map stays as it is.
		mZoomMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					SelfAdaptionMapView();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		setEndPoint();
		_run = false;
    }
	
	/**
	 * MapActivity requires this override; returning true reports that route information is
	 * displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}
	
	/**
	 * Converts degrees to the integer microdegrees GeoPoint uses; the int cast truncates toward
	 * zero, so 39.9087654 becomes 39908765.4 and then 39908765. A null location gives a null
	 * point.
	 */
	private GeoPoint getGeoByLocation(GPSSender location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				double geoLatitude = (location.latitude) * 1E6;
				double geoLongitude = (location.longitude) * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();		
			}
		}
		return gp;
	}
	
	private GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				double geoLatitude = (location.getLatitude()) * 1E6;
				double geoLongitude = (location.getLongitude()) * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}
	
	/**
	 * Unlike the two-argument variant, this also puts the MyLocationOverlay on the map and takes
	 * its points from the gp1/gp2 fields.
	 */
	private void setStartPoint() {
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(myLocation);
		overlays.add(mOverlay);
	}
	
	private void setNetPoint() {
		int mode = 7;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(myLocation);
		overlays.add(mOverlay);
	}
	
	/**
	 * loadRoute passes the first track point as both arguments, so this marker sits on a single
	 * position.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	/**
	 * Moves the end marker to gp2 first, then adds a mode 2 segment from gp1 to gp2.
	 */
	private void setRoute() {
		int mode = 2;
		setEndImage();
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	private void setDottedRoute() {
		int mode = 6;
		setEndImage();		
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	/**
	 * Uses the same mode 2 as setRoute, but also hands the overlay the route's highest and lowest
	 * to-previous speeds plus this segment's own speed.
	 */
	private void setColorRoute(GeoPoint mgp1, GeoPoint mgp2,float mMaxSpeed,float mMinSpeed,float mSpeed) {
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode, mMaxSpeed, mMinSpeed, mSpeed);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	private void setEndPoint() {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	/**
	 * Both points are gp2, so the marker sits on one position. Removing the old instance first
	 * stops repeated calls from piling up markers.
	 */
	private void setEndImage() {
		List<Overlay> overlays = mMapView.getOverlays();
		if (mEndOverlay != null) {
			overlays.remove(mEndOverlay);
		}
		int mode = 4;
		mEndOverlay = new TrackerOverlay(gp2, gp2, mode);
		overlays.add(mEndOverlay);
	}
	
	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Builds the road-sign overlay without adding it; loadRoute stores it in
	 * mRoadSignTrackerOverlays, and onClick adds or removes that whole list.
	 */
	private TrackerOverlay setOneMilePoint(GeoPoint gp,GPSMilePoint milePoint) {
		int mode = 5;
		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this, milePoint);
		return mOverlay;
	}
	
	/**
	 * Used when no mile records exist, so the sign carries a position number (loadRoute passes 1,
	 * 2, 3...) in place of a GPSMilePoint.
	 */
	private TrackerOverlay setOneMilePoint(GeoPoint gp,int index) {
		int mode = 5;
		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this, index);
		return mOverlay;
	}
	
	/**
	 * Removes every overlay, including the background, route, markers, MyLocationOverlay and any
	 * road signs currently shown; the tooltip is a child view, not an overlay, so it stays.
	 */
	private void resetOverlay(){
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.clear();
	}
	
	/**
	 * Centers on gp2 and then animates there, at the zoom held in zoomLevel.
	 */
	public void refreshMapView() {
		mMapView.displayZoomControls(true);
        MapController myMC = mMapView.getController();
		myMC.setCenter(gp2);
		myMC.animateTo(gp2);
		myMC.setZoom(zoomLevel);
		mMapView.setStreetView(true);
	}
	
	public void refreshMapView(GeoPoint mgp) {
		mMapView.displayZoomControls(true);
        MapController myMC = mMapView.getController();
		myMC.setCenter(mgp);
		myMC.animateTo(mgp);
		myMC.setZoom(zoomLevel);
		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
	}
	
	/**
	 * "###" rounds to a whole number with no grouping, using DecimalFormat's default half-even
	 * rounding: 12.5 gives "12" and 13.5 gives "14".
	 */
	public String format(double num) {
		NumberFormat formatter = new DecimalFormat("###");
		String s = formatter.format(num);
		return s;
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Posts an empty message, and mHander runs the fit 100 ms later on the main looper, after
		// onResume has returned.
		mHander.sendMessageDelayed(mHander.obtainMessage(), 100);		
	}
	
    protected void onPause()
    {
        super.onPause();
    }
    
    //缩小地图直到整条路线可见
    private void SelfAdaptionMapView(){
    	// Zero or negative box edges count as "no route loaded", so the fit is skipped and the map
    	// keeps its current zoom and center.
    	if(min_y  <=0)return;
    	if(min_x <=0)return;

		try{
			Projection proj = mMapView.getProjection();
			MapController mapController = mMapView.getController();
			// Center of the box in microdegrees: longitudes 116.30 to 116.40 and latitudes 39.90
			// to 40.00 give GeoPoint(39950000, 116350000).
			Double lat1 = (min_y + max_y) / 2 * 1E6;
			Double lng1 = (min_x + max_x) / 2 * 1E6;
	    	GeoPoint geoPoint = new GeoPoint(lat1.intValue(),lng1.intValue());
			// Starts from a very close zoom and only zooms out from there, so a short route ends
			// at the closest level that still shows it.
			mapController.setZoom(30);
			mapController.setCenter(geoPoint);
			
			// Pixel (0,0) is the top-left corner, so its longitude is the west edge of the view
			// and its latitude is the north edge.
			GeoPoint geoFromPix = proj.fromPixels(0, 0);

			double pix_lng = geoFromPix.getLongitudeE6()/1E6;
			double pix_lat = geoFromPix.getLatitudeE6()/1E6;

			// While the route's west edge lies past the view's west edge, zoom out one level and
			// re-center. i stops the loop after 21 steps, even if the route still does not fit.
			int i = 0;
			if(min_x < pix_lng){
				while(min_x < pix_lng){
					if(i > 20)break;
					mapController.setCenter(geoPoint);
					mapController.setZoom(mMapView.getZoomLevel()-1);
					pix_lng = mMapView.getProjection().fromPixels(0, 0).getLongitudeE6()/1E6;
					pix_lat = mMapView.getProjection().fromPixels(0, 0).getLatitudeE6()/1E6;
					i++;
				}
			}
			// Same check for the north edge. Because the view stays centered on the box midpoint,
			// checking the west and north edges roughly covers the east and south ones as well.
			if(max_y > pix_lat){
				i = 0;
				while(max_y > pix_lat){
					if(i > 20)break;
					mapController.setCenter(geoPoint);
					mapController.setZoom(mMapView.getZoomLevel()-1);
					pix_lat = mMapView.getProjection().fromPixels(0, 0).getLatitudeE6()/1E6;
					i++;
				}
			}
		}catch(Exception ex){
		}
    }

	/**
	 * Any message, whatever its contents, triggers one fit; onResume is the only sender in this
	 * class.
	 */
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SelfAdaptionMapView();
		}
	};
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void RefreshData(Intent data) {
		// An extra "shotscreen" of 1 hides both map buttons; any other value, including a missing
		// key (getInt returns 0), shows them. A non-null intent with no extras would throw on
		// getExtras().
		if(data != null){
			if (data.getExtras().getInt("shotscreen") == 1) {
				mZoomMapButton.setVisibility(View.INVISIBLE);
				mShowRoadSignButton.setVisibility(View.INVISIBLE);
			}else {	
				mZoomMapButton.setVisibility(View.VISIBLE);
				mShowRoadSignButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing when no person overlay has been set.
	 */
	private void ClearSurroundPerson() {
		if(mPersonOverlays != null){
			mMapView.getOverlays().remove(mPersonOverlays);
		}
	}

	Drawable marker;
    
	@Override
    public void onClick(View view) {
		// The narrow button closes the activity. The road-sign button switches the whole list of
		// mile signs on or off together and swaps the button image to match.
		switch (view.getId()){
		case R.id.googlemapview_btn_narrow:
			this.finish();
			break;
		case R.id.googlemapview_btn_showroadsign:
			List<Overlay> overlays = mMapView.getOverlays();
			if (isShowRoadSign) {
				isShowRoadSign = false;
				overlays.removeAll(mRoadSignTrackerOverlays);
				mShowRoadSignButton.setBackgroundResource(R.drawable.btn_roadsign_hide);
			}else {
				isShowRoadSign = true;
				overlays.addAll(mRoadSignTrackerOverlays);
				mShowRoadSignButton.setBackgroundResource(R.drawable.btn_roadsign_show);
			}
			mMapView.requestFocus();
            mMapView.refreshDrawableState();
            mMapView.requestFocus(View.FOCUS_BACKWARD);
			// After the toggle, re-centers on the box midpoint without changing the zoom, so the
			// route stays framed.
			MapController myMC = mMapView.getController();
			Double lat1 = (min_y + max_y) / 2 * 1E6;
			Double lng1 = (min_x + max_x) / 2 * 1E6;
			GeoPoint point = new GeoPoint(lat1.intValue(),lng1.intValue());			
			myMC.setCenter(point);
			break;
		}
	}
    
    private View mStepView;
    private View mGoalView;
    private Button mNarrowMapButton;
    //显示路线
    private void loadRoute(){
		// The points and the total are read again here instead of reusing onCreate's copy, so
		// setViewValue gets current data when it calls this again.
		GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);
		List<GPSPoint> gpslist = gpsDetailDB.getById(mSportsID);
		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		GPSTotal total = gpsMainDB.getByID(mSportsID);
		
		// Max starts at 0 and both mins start at 100000 as sentinels. mMinSpeed skips speeds of 0
		// or less: speeds 0, 2.5 and 4 give max 4, min-to-previous 0 and mMinSpeed 2.5. If no
		// speed is above 0, mMinSpeed stays at 100000.
		float mMaxToPreviousSpeed = 0;
		float mMinToPreviousSpeed = 100000;
		float mMinSpeed = 100000;
		if (gpslist != null) {
			for(int i=0;i<gpslist.size();i++){
				if(gpslist.get(i).topreviousspeed > mMaxToPreviousSpeed){
					mMaxToPreviousSpeed = gpslist.get(i).topreviousspeed;
				}
				if(gpslist.get(i).topreviousspeed < mMinToPreviousSpeed){
					mMinToPreviousSpeed = gpslist.get(i).topreviousspeed;
				}
				if(gpslist.get(i).topreviousspeed < mMinSpeed && gpslist.get(i).topreviousspeed > 0){
					mMinSpeed = gpslist.get(i).topreviousspeed;
				}
			}
		}
		
		// Walk and Run show per-kilometre split times from the mile records. Riding, Skiing and
		// Skating show km/h taken from point speeds. Other types leave those views as they are.
		switch (SportsType.getValue(total.sportsType)) {
		case Walk:
		case Run:			 
			long maxTime = 0;
			long minTime = 0;
			long TotalTime = 0;
			MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(this);
			List<GPSMilePoint> milePoints = mileUseTimeDAO.getById(total.id);
			// The shortest split is the fastest and the longest is the slowest: splits 300000,
			// 280000 and 320000 show fast 280000 and slow 320000. A non-null empty list leaves
			// both at 0 and does not set the step speed.
			if (milePoints != null) {
				for(int i=0;i<milePoints.size();i++){
					if (i == 0) {
						maxTime = milePoints.get(i).useTime;
						minTime = milePoints.get(i).useTime;
					}else {
						if (milePoints.get(i).useTime > maxTime) {
							maxTime = milePoints.get(i).useTime;
						}
						if (milePoints.get(i).useTime < minTime) {
							minTime = milePoints.get(i).useTime;
						}
					}
					TotalTime += milePoints.get(i).useTime;
				}
				mFastSpeedTextView.setText(DateTimeHelper.getStepSpeedTime(minTime)+"/km");
				mSlowSpeedTextView.setText(DateTimeHelper.getStepSpeedTime(maxTime)+"/km");
				//单步速度
				if (milePoints.size() > 0) {
					// Average split: the last record's running totalUseTime divided by the number
					// of records, so 900000 over 3 records gives 300000.
					mStepSpeedTextView.setText(DateTimeHelper.getStepSpeedTime(milePoints.get(milePoints.size()-1).totalUseTime/milePoints.size()));
				}
			}else {
				mFastSpeedTextView.setText("--");
				mSlowSpeedTextView.setText("--");
			}
			break;
		case Riding:
		case Skiing:
		case Skating:
			// The 3.6 factor converts m/s to km/h, so a top speed of 5 m/s shows "18.00km/h".
			mFastSpeedTextView.setText(new DecimalFormat("0.00").format(3.6F * mMaxToPreviousSpeed)+"km/h");
			mSlowSpeedTextView.setText(new DecimalFormat("0.00").format(3.6F * mMinSpeed)+"km/h");
			//自行车 滑雪 轮滑 添加单步速度
			float speed = total.TotalTime == 0 ? 0f : (float) (total.TotalDistance/total.TotalTime * 1000.0 * 3600.0);
			BigDecimal speedBigDecimal =  new BigDecimal(speed);
			float mSpeed = speedBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// Converts average km/h to a time per km: 60 / speed gives minutes, and × 60000 gives
			// milliseconds, so 20 km/h gives 3 minutes, or 180000.
			float step_time = 60 / mSpeed * 60000;
			mStepSpeedTextView.setText(DateTimeHelper.getStepSpeedTime((long)step_time));
			
			break;
		default:
			break;
		}
		
		GeoPoint preGeoPoint = null;
		//清除上次地图所有数据
		resetOverlay();
		
		// Added right after the clear, so it comes first in the overlay list and is drawn beneath
		// every route overlay.
		GoogleMapBackgroundOverlay backgroundOverlay = new GoogleMapBackgroundOverlay();  
		mMapView.getOverlays().add(backgroundOverlay);
		
		String string = "";
		if (gpslist != null) {
			for (int i = 0; i < gpslist.size(); i++) {
				GPSPoint gps = gpslist.get(i);
				//记录最大最小经纬度
				double lat = gps.latitude;
				double log = gps.longitude;
				// A 0.0 minimum means "unset", so the first point seeds min_x and min_y. The
				// maxima start at 0 and only grow from there.
				if(min_x == 0.0 ){
		
					min_x = log;
				}
				if(min_y == 0.0){
		
					min_y = lat;
				}
				if(log < min_x){
					
					min_x = log;
				}
				if(log > max_x){
					
					max_x = log;
				}
				
				if(lat < min_y){
			
					min_y = lat;
				}
				if(lat > max_y){
					max_y = lat;
				}				
				
				// Same truncating microdegree conversion as getGeoByLocation, done inline.
				double geoLatitude = (gps.latitude) * 1E6;
				double geoLongitude = (gps.longitude) * 1E6;
				Log.v("------latitude", String.valueOf(gps.latitude));
				Log.v("------longitude", String.valueOf(gps.longitude));
				GeoPoint curGeoPoint = new GeoPoint((int) geoLatitude, (int) geoLongitude);
				// The first point gets a start marker and the last point an end overlay spanning
				// the previous point and itself. Each point in between draws a segment from the
				// previous point: dotted when pointflag is 2, otherwise speed-coloured. A
				// one-point track shows only the start marker.
				if(i==0){
					setStartPoint(curGeoPoint,curGeoPoint);
				}else if(i == gpslist.size() - 1){
					setEndPoint(preGeoPoint,curGeoPoint);
				}else {
					if (gps.pointflag == 2) {
						setDottedRoute(preGeoPoint,curGeoPoint);
					}else {
						setColorRoute(preGeoPoint,curGeoPoint,mMaxToPreviousSpeed,mMinToPreviousSpeed,gps.topreviousspeed);
					}
				}
				preGeoPoint = curGeoPoint;
				string = string + String.valueOf(gps.topreviousspeed) + ",";
			}

			//路牌代码
			List<GPSMilePoint> gpsMilePoints = new MileUseTimeDAO(this).getById(total.id);
			// Road signs: GEOHelper gives the sign positions along the track and the DAO gives the
			// recorded mile data. The list is cleared first, so a reload does not duplicate signs.
			List<GPSLocation> milePointsloction = GEOHelper.calculate_miles_points(gpslist);
			mRoadSignTrackerOverlays.clear();
			for(int i=0;i<milePointsloction.size();i++){
				if (gpsMilePoints != null) {
					// When mile records exist, only as many signs are made as there are records: 5
					// positions and 3 records give 3 signs. Without records, every position gets a
					// sign numbered by its position.
					if (i <= gpsMilePoints.size()-1) {
						mRoadSignTrackerOverlays.add(setOneMilePoint(new GeoPoint((int)(milePointsloction.get(i).latitude*1E6),(int)(milePointsloction.get(i).longitude*1E6)),gpsMilePoints.get(i)));
					}
				}else {
					mRoadSignTrackerOverlays.add(setOneMilePoint(new GeoPoint((int)(milePointsloction.get(i).latitude*1E6),(int)(milePointsloction.get(i).longitude*1E6)),i+1));
				}
			}
			
		}
		// Fits the map to the box that was just widened.
		SelfAdaptionMapView();
	}
    
	@Override
	public void setViewValue(Intent data) {
		// Hides the progress bar that showProgress made visible, then rebuilds the route and speed
		// views.
		mMapProgressBar.setVisibility(View.GONE);
		loadRoute();
	}
	
	@Override
	public void showProgress() {
		mMapProgressBar.setVisibility(View.VISIBLE);
	}

    /** 显示卡路里转化 **/

    private TextView txtCaloriesToFood;
    private void loadCalories(int energy ){
       // Below 20 kcal the food title and images stay as the layout set them.
       if(energy<20){
           return;
       }
        // The indices returned are positions in both arrImageId below and calories_Array, so the
        // two must list the foods in the same order.
        int[] arr =getImages(energy);
       if(arr==null){
           return;
       }

       /** 初始化控件 **/
         txtCaloriesToFood = (TextView)findViewById(R.id.sportsover_caloriestofood_title);
         txtCaloriesToFood.setVisibility(View.VISIBLE);

         ImageView value1 = (ImageView)findViewById(R.id.sportsover_caloriestofood_value1);
         ImageView value2 = (ImageView)findViewById(R.id.sportsover_caloriestofood_value2);
                int[] arrImageId =
                   	{
                           R.drawable.icon_food_coke,
                           R.drawable.icon_food_shrimp,
                           R.drawable.icon_food_profiterole,
                           R.drawable.icon_food_steak,
                           R.drawable.icon_food_mileshake,
                           R.drawable.icon_food_hotdog,
                           R.drawable.icon_food_popcorn,
                           R.drawable.icon_food_pisa,
                           R.drawable.icon_food_chichenhamburger,
                           R.drawable.icon_food_nut,
                           R.drawable.icon_food_chips,
                           R.drawable.icon_food_chocolate,
                           R.drawable.icon_food_durk,
                           R.drawable.icon_food_kfc,
                           R.drawable.icon_food_quaileggs,
                           R.drawable.icon_food_dumpling,
                           R.drawable.icon_food_ham,
                           R.drawable.icon_food_egg,
                           R.drawable.icon_food_beef,
                           R.drawable.icon_food_coffeecold,
                           R.drawable.icon_food_chashaobao
           		};

        //名字显示
        String[] titles = getResources().getStringArray(R.array.calories_Array);

        //通过arr 中的id 取值
        if(arr.length==1)//只有一个值 取自身一个
        {
            value1.setVisibility(View.VISIBLE);
            value1.setImageResource(arrImageId[arr[0]]);
            txtCaloriesToFood.setText(getString(R.string.calories_food_string) +titles[arr[0]]);
        }
        else
        {
            value1.setVisibility(View.VISIBLE);
            value2.setVisibility(View.VISIBLE);
            value1.setImageResource(arrImageId[arr[0]]);
            value2.setImageResource(arrImageId[arr[1]]);
            // Two foods: both images are shown and their titles are joined with "和" after the
            // common prefix.
            txtCaloriesToFood.setText(getString(R.string.calories_food_string) +titles[arr[0]]+"和"+titles[arr[1]]);
        }

    }

    private int[] getImages(int energy)
    {
        //数组中的即food 图片下标
        int[] arrImageId = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
        // 20 to 139 kcal maps to one food per 20 kcal band, indices 14 to 19. Values from 140 to
        // 149 match no branch and fall through to index 20 at the end.
        if(energy < 40)
        {
            return new int[] {arrImageId[14]};
        }
        else if(energy < 60)
        {
            return new int[] {arrImageId[15]};
        }
        else if(energy < 80)
        {
            return new int[] {arrImageId[16]};
        }
        else if(energy < 100)
        {
            return new int[] {arrImageId[17]};
        }
        else if(energy < 120)
        {
            return new int[] {arrImageId[18]};
        }
        else if(energy < 140)
        {
            return new int[] {arrImageId[19]};
        }
        else if(energy >= 150)
        {
            // Rounds to the nearest 50, rounding a remainder of 25 down: 573 is 11 × 50 plus 23,
            // so 550; 1234 is 24 × 50 plus 34, so 1250.
            int multiple = energy/50;
            int remainder = energy%50;

            if(remainder!=0 )  //有余数
            {
                if(remainder>25) //大于25 向前进一
                    energy = (multiple+1)*50;    //550
                else //小于或者等于25 只取商
                    energy = multiple*50;         //500
            } //没余数 当前energy 已是50 的整数倍

            // 判断能量与数组中的数值 比较相等取相同下标数组即可
            int[] arrCalories = {
                    150, 200, 250, 300, 350, 400,450, 500,
                    550, 600, 650, 800 ,1000, 1850 };

            // An exact match returns a single food, whose index is its position in arrCalories:
            // 550 returns index 8.
            for(int i=0;i<arrCalories.length;i++){
                int cal = arrCalories[i];
                if(cal == energy ){
                    //具体存放 食物的数组封装
                    return new int[] {arrImageId[i]};
                }
            }

            // At 3700 or more, two of the food at index 13 are shown; at 2900 or more, index 13
            // plus index 12. Both checks use the rounded value, so 2880 becomes 2900 and returns
            // 13 and 12.
            if(energy >= 3700){
                return new int[] {arrImageId[13],arrImageId[13]};
            }
            if(energy >= 2900){
                return new int[] {arrImageId[13],arrImageId[12]};
            }

            //其余 取两种食物卡路里之和最接近的组合
            int minDifference = 10000;
            // The pair search takes the first food only from index 7 (500) upward and the second
            // from any index. An exact sum returns at once: 1250 gives 600 + 650, indices 9 and
            // 10. Otherwise the first pair with the smallest gap wins, since ties do not replace
            // it.
            int bestX = 0,bestY = 0;
			for(int x=7;x<arrCalories.length;x++){
			  for(int y =0;y<arrCalories.length;y++){
				   int cal2 = arrCalories[x];
				   int cal3 = arrCalories[y];
				   if((cal2+cal3) == energy ){
					   //具体存放 食物的数组封装
					   return new int[] {arrImageId[x],arrImageId[y]};
				   }else{
					   int cal3_tempCal1=energy-cal2;
					   int difference=Math.abs(cal3_tempCal1-cal3);

					   if(difference < minDifference){
						   minDifference = difference;
						   bestX = x;
						   bestY = y;
					   }
				   }
			   }
			}
			return new int[]{arrImageId[bestX],arrImageId[bestY]};
		  }

         // Reached only for energy from 140 to 149, because every other value of 20 or more
         // returns above.
         return new int[]{arrImageId[20]};
     }
}
