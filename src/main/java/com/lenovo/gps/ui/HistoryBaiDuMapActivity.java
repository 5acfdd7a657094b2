/*
 * Shows one recorded workout on a map, with its summary figures, split speeds and a food
 * comparison for the energy burned. onCreate reads a show mode and a record id from the launching
 * intent and loads the summary with GPSMainDAO. loadRoute reads the track points for that id and
 * adds one overlay per segment while growing a latitude/longitude bounding box. It also builds
 * mile-marker overlays that the road-sign button adds or removes. SelfAdaptionMapView then centres
 * the map on that box and zooms out until the route fits; onResume and the zoom button run it
 * again. The map manager lives on the application object: onResume starts it and onPause stops it.
 */
package com.lenovo.gps.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.logic.BaiduMapBackgroundOverlay;
import com.lenovo.gps.logic.BaiduPersonsOverlay;
import com.lenovo.gps.logic.BaiduTrackerOverlay;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.util.DateTimeHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryBaiDuMapActivity extends MapActivity implements IActivity,IActivityAction,View.OnClickListener{

	/**
	 * Set to 16 in onCreate; refreshMapView reuses it when it recentres the map.
	 */
	private int zoomLevel = 0;
	private BMapManager mBMapMan = null;
	private boolean _run = false;
	private boolean isBinder = false;
	private boolean isShowRoadSign = false;
	private boolean isLoadingData = false;

    private IMainService serviceInstance;
    private com.baidu.mapapi.MapController mMapController;

	/**
	 * Bounding box of the loaded route in degrees, with x as longitude and y as latitude. Zero
	 * means no point has been seen yet, and SelfAdaptionMapView returns early in that case.
	 */
	private double min_x, min_y, max_x, max_y;

	public MapView mMapView;
	private GeoPoint gp1;
	private GeoPoint gp2;
	/**
	 * Kept so that setEndImage can remove its earlier end overlay before adding a new one, leaving
	 * at most one on the map.
	 */
	private BaiduTrackerOverlay mEndOverlay;

	Drawable marker;

	private TextView mFastSpeedTextView;
	private TextView mSlowSpeedTextView;
	private TextView mStepSpeedTextView;
	private TextView mSportsTimeTextView;
	private TextView mSportsDesTextView;
	private TextView mSportsDistanceTextView;
	private TextView mAverageSpeedTextView;
	private TextView mEnergyTextView;
	private View mStepView;	
	private View mGoalView;
	private Button mZoomMapButton;
	private Button mNarrowMapButton;
	private Button mShowRoadSignButton;
	private ProgressBar mMapProgressBar;
	
	/**
	 * Mile-marker overlays built by loadRoute. They are only on the map while isShowRoadSign is
	 * true, and onClick adds or removes the whole list.
	 */
	private List<BaiduTrackerOverlay> mRoadSignTrackerOverlays;

	/**
	 * Workout record id from the launching intent; both the summary lookup and loadRoute query by
	 * it.
	 */
	private int mSportsID;

	private ShowMode mShowMode;
	private AnimationDrawable mPrettyGirlAnimation;
	private TextView txtCaloriesToFood;

	private BaiduPersonsOverlay mPersonOverlays;

    
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("com.lenovo.gps.service.NEW_MSG_ACTION")) {
			}
		}
	};	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.historybaidumapview);
		// The map manager is stored on the application object rather than on this activity, so it
		// is created once and shared by every activity that reaches this code.
		CodoonApplication app = (CodoonApplication)this.getApplication();
		app.mStrKey = "YOUR_BAIDU_MAP_KEY";
        // The shared manager is created and initialised once, then started before initMapActivity,
        // and the MapView is looked up only afterwards. Keep this order.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new CodoonApplication.MyGeneralListener());
        }
        app.mBMapMan.start();
        super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mRoadSignTrackerOverlays = new ArrayList<BaiduTrackerOverlay>();

		mGoalView = findViewById(R.id.googlemapview_goal);
		mZoomMapButton = (Button) findViewById(R.id.googlemapview_btn_zoommap);
		mNarrowMapButton = (Button) findViewById(R.id.googlemapview_btn_narrow);
		mNarrowMapButton.setOnClickListener(this);
		mShowRoadSignButton = (Button) findViewById(R.id.googlemapview_btn_showroadsign);
		mShowRoadSignButton.setOnClickListener(this);

		mMapController = mMapView.getController();

		mMapView.setTraffic(true);
		zoomLevel = 16;
		// 设定缩放级别
		try {
			// Any exception from setZoom is swallowed, so a rejected level leaves the map at its
			// current zoom.
			mMapController.setZoom(zoomLevel);
		} catch (Exception e) {
		}

        // getExtras() returns null when the intent carries no extras, so the launching intent must
        // supply both integer keys read below.
        Bundle mBundle = this.getIntent().getExtras();
        mShowMode = ShowMode.getValue(mBundle.getInt("showmode_string_key"));
		marker = getResources().getDrawable(R.drawable.icon_walk_normal);
		// Bounds the marker drawable to a 2 by 2 pixel box; a drawable with no bounds set would
		// not draw.
		marker.setBounds(0, 0, 2, 2);
		mMapView.setBuiltInZoomControls(false);
		mFastSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_fast);
		mSlowSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_slow);
		mStepView = findViewById(R.id.googlemapview_step);

		mSportsTimeTextView = (TextView) findViewById(R.id.sportsover_txt_sportstime);
		mSportsDistanceTextView = (TextView) findViewById(R.id.sportsover_txt_sportsdistance);
		mAverageSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_averagespeed);
		mEnergyTextView = (TextView) findViewById(R.id.sportsover_txt__eneryburn);
		mStepSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_stepspeed);
		mSportsDesTextView = (TextView) findViewById(R.id.googlemapview_sports_des);
		mMapProgressBar = (ProgressBar) findViewById(R.id.googlesportsover_map_progressBar);
		mStepView.setVisibility(View.VISIBLE);

		mNarrowMapButton.setVisibility(View.GONE);
		mShowRoadSignButton.setVisibility(View.VISIBLE);
		mSportsDesTextView.setVisibility(View.VISIBLE);
		String strSportDes = getResources().getString(R.string.sportsover_subtitle_common);
		mSportsID = mBundle.getInt("appusetrackercount_string_key");

		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		// The result is used without a null check, so mSportsID must name an existing record.
		GPSTotal gpstotal = gpsMainDB.getByID(mSportsID);

		String[] sportsTypeArray = getResources().getStringArray(R.array.sportstype_array);
		// sportsType is used as an index into the sport-name array, so it must lie within that
		// array's bounds.
		strSportDes = String.format(strSportDes, DateTimeHelper.get_MdHm_String(gpstotal.StartDateTime),
				sportsTypeArray[gpstotal.sportsType]);
		mSportsDesTextView.setText(strSportDes);

		BigDecimal disBigDecimal = new BigDecimal(gpstotal.TotalDistance);
		// Rounds half-up to two places, e.g. 3.14159 becomes 3.14; the BigDecimal detour gives
		// decimal rounding rather than binary truncation.
		float mDistance = disBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		// Multiplies the distance/time ratio by 3,600,000. For example, distance 5 over time
		// 1,800,000 gives 10. A zero total time yields 0 instead of a division by zero.
		float speed = gpstotal.TotalTime == 0 ? 0f : (float) (gpstotal.TotalDistance / gpstotal.TotalTime * 1000 * 3600);
		BigDecimal speBigDecimal = new BigDecimal(speed);
		float mSpeed = speBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		BigDecimal eneBigDecimal = new BigDecimal(gpstotal.TotalContEnergy);
		// Energy is kept to one decimal, and loadCalories later receives it cast to int, so 152.7
		// becomes 152.
		float mEnergy = eneBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

		mSportsTimeTextView.setText(DateTimeHelper.get_Hms_String(gpstotal.TotalTime));
		// The "0.00" pattern always prints two decimals, so 3.1 is shown as "3.10".
		mAverageSpeedTextView.setText(String.valueOf(new DecimalFormat("0.00").format(mSpeed)));
		mSportsDistanceTextView.setText(String.valueOf(new DecimalFormat("0.00").format(mDistance)));
		mEnergyTextView.setText(String.valueOf(mEnergy));

		// loadRoute must run after the views above are looked up, because it writes the fast, slow
		// and step-speed labels.
		loadRoute();
		loadCalories((int) mEnergy);

		mZoomMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                try{
                    // Refits the whole route into view; any exception is ignored, so a failed fit
                    // leaves the map unchanged.
                    SelfAdaptionMapView();
                }catch(Exception e){
                }
            }

		});


	}

	private void register() {
		registerReceiver(mReceiver, new IntentFilter("com.lenovo.gps.service.NEW_MSG_ACTION"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_run = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts degrees to the integer microdegrees that GeoPoint takes, e.g. 39.9 becomes
	 * 39,900,000. A null location gives null.
	 */
	private GeoPoint getGeoByLocation(GPSSender location) {
		GeoPoint gp = null;
		if (location != null) {
			try {
				Double geoLat = location.latitude * 1E6;
				Double geoLng = location.longitude * 1E6;
				gp = new GeoPoint(geoLat.intValue(), geoLng.intValue());
				return gp;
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
				Double geoLat = location.getLatitude() * 1E6;
				Double geoLng = location.getLongitude() * 1E6;
				gp = new GeoPoint(geoLat.intValue(), geoLng.intValue());
				return gp;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * Each set* helper below follows the same pattern. It builds a BaiduTrackerOverlay with a
	 * fixed type code, appends it after the overlays already on the map and requests a layout. A
	 * null overlay list means nothing is added.
	 */
	private void setStartPoint() {
        int type = 1;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setNetPoint() {
        int type = 7;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
        int type = 1;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setRoute() {
        int type = 2;
        setEndImage();
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
        int type = 2;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setColorRoute(GeoPoint mgp1,GeoPoint mgp2,float mMaxSpeed,float mMinSpeed,float mSpeed){
        int type = 2;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, type,mMaxSpeed,mMinSpeed,mSpeed);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setDottedRoute() {
        int type = 6;
        setEndImage();
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
        int type = 6;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2,type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	private void setEndPoint() {
        int type = 3;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	/**
	 * Removes the previous end overlay before adding a new one at gp2, so repeated calls never
	 * stack end images.
	 */
	private void setEndImage() {
        List<Overlay> overlays = mMapView.getOverlays();
        if (mEndOverlay != null && overlays != null) {
            overlays.remove(mEndOverlay);
        }

        int type = 4;
        mEndOverlay = new BaiduTrackerOverlay(gp2, gp2, type);
        if (overlays != null) {
            overlays.add(mEndOverlay);
        }
        mMapView.requestLayout();
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
        int type = 3;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, type);
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.add(mOverlay);
        }
        mMapView.requestLayout();
	}

	/**
	 * Builds the overlay but does not add it; loadRoute collects these into
	 * mRoadSignTrackerOverlays, and onClick controls when they are shown.
	 */
	private BaiduTrackerOverlay setOneMilePoint(GeoPoint gp, GPSMilePoint num) {
        int type = 5;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp,type, this, num);
        return mOverlay;
	}

	private BaiduTrackerOverlay setOneMilePoint(GeoPoint gp, int num) {
        int type = 5;
        BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp, type, this, num);
        return mOverlay;
	}

	/**
	 * Clears every overlay, including the background, route and any marker overlays, so callers
	 * must re-add whatever they still need.
	 */
	private void resetOverlay() {
        List<Overlay> overlays = mMapView.getOverlays();
        if (overlays != null) {
            overlays.clear();
        }
        mMapView.requestLayout();
	}

	public void refreshMapView() {
		MapController myMC = mMapView.getController();
		// Centres on gp2 and then reapplies zoomLevel, so any zoom the user chose is replaced.
		myMC.animateTo(gp2);
		try {
			myMC.setZoom(zoomLevel);
		} catch (Exception e) {
		}
		mMapView.setTraffic(true);
	}

	public void refreshMapView(GeoPoint mgp) {
		MapController myMC = mMapView.getController();
		myMC.animateTo(mgp);

		try {
			myMC.setZoom(zoomLevel);
		} catch (Exception e) {
		}
		mMapView.setTraffic(true);
		mMapView.setSatellite(false);
	}

	public String format(double num) {
		// The "###" pattern prints a whole number with no grouping and DecimalFormat's default
		// half-even rounding. For example, 2.5 gives "2" and 3.5 gives "4".
		NumberFormat formatter = new DecimalFormat("###");
		String s = formatter.format(num);
		return s;
	}

    @Override
    public void RefreshData(Intent data) {
		if (data != null) {
			// getExtras() must be non-null here. A "shotscreen" value of 1 hides both map buttons;
			// INVISIBLE keeps their layout space so the screen does not shift.
			if (data.getExtras().getInt("shotscreen") == 1) {
				mZoomMapButton.setVisibility(View.INVISIBLE);
				mShowRoadSignButton.setVisibility(View.INVISIBLE);
			} else {
				mZoomMapButton.setVisibility(View.VISIBLE);
				mShowRoadSignButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Only acts once mPersonOverlays has been set; otherwise it does nothing.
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
		CodoonApplication app = (CodoonApplication)this.getApplication();
		// Restarts the shared manager stopped in onPause.
		app.mBMapMan.start();
        // Posts an empty message that the handler answers by refitting the route, 10 ms after
        // resume.
        mHander.sendMessageDelayed(mHander.obtainMessage(), 10);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CodoonApplication app = (CodoonApplication)this.getApplication();
		// Stops the shared manager while this activity is not visible; onResume starts it again.
		app.mBMapMan.stop();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// getParent() is only non-null when this activity is embedded in a parent activity, which
		// this line requires.
		this.getParent().onMenuOpened(featureId, menu);
		return false;
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    return super.onKeyDown(keyCode, event);  
	}


	/**
	 * Created during field initialisation on the main thread, so every message it gets, including
	 * the one from onResume, is handled on the UI thread.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SelfAdaptionMapView();
		}
	};

	private void SelfAdaptionMapView() {
		// The bounding box still holds zeros before any point is loaded, so there is nothing to
		// fit.
		if (min_y == 0 || min_x == 0) {
			return;
		}

		try {
			Projection proj = mMapView.getProjection();
			MapController mapController = mMapView.getController();

			// Centre of the bounding box converted to microdegrees, e.g. latitudes 39.90 and 39.92
			// give 39,910,000.
			Double lat1 = (min_y + max_y) / 2 * 1E6;
			Double lng1 = (min_x + max_x) / 2 * 1E6;
			GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());
			// Starts from zoom 30 so the fit can only zoom outward from a close view.
			mapController.setZoom(30);
			mapController.setCenter(geoPoint);

			// Reads the geographic position of the top-left screen pixel. Its longitude is the
			// western edge of the view and its latitude is the northern edge.
			GeoPoint geo_area_point = proj.fromPixels(0, 0);
			double pix_lng = geo_area_point.getLongitudeE6() / 1E6;
			double pix_lat = geo_area_point.getLatitudeE6() / 1E6;

			// 逐级缩小地图，直到线路显示在地图以内，最多21次

			int zoomCount = 0;

			// Zooms out one level at a time, recentring each time and re-reading the corner, until
			// the route's west edge lies inside the view. For example, a west edge of 116.30
			// against a corner at 116.35 keeps zooming; a corner at 116.28 stops. At most 21 steps
			// are taken.
			if (min_x < pix_lng) {
				while (min_x < pix_lng) {

					System.out.println("缩小地图1:" + min_x + "," + pix_lng);

					Log.v("缩小地图1:", "缩小地图1:" + min_x + "," + pix_lng);
					mapController.setCenter(geoPoint);
					mapController.setZoom(mMapView.getZoomLevel() - 1);

					geo_area_point = mMapView.getProjection().fromPixels(0, 0);
					pix_lng = geo_area_point.getLongitudeE6() / 1E6;
					pix_lat = geo_area_point.getLatitudeE6() / 1E6;
					zoomCount++;
					if (zoomCount >= 21)
						break;
				}
			}

			// Repeats the process for the north edge against the corner latitude, with its own
			// 21-step limit. Only the top-left corner is tested, so the east and south edges rely
			// on the view being centred on the box.
			if (max_y > pix_lat) {
				zoomCount = 0;
				while (max_y > pix_lat) {
					System.out.println("缩小地图2");

					Log.v("缩小地图2:", "缩小地图2:" + max_y + "," + pix_lat);
					mapController.setCenter(geoPoint);
					mapController.setZoom(mMapView.getZoomLevel() - 1);

					geo_area_point = mMapView.getProjection().fromPixels(0, 0);
					pix_lat = geo_area_point.getLatitudeE6() / 1E6;
					zoomCount++;
					if (zoomCount >= 21)
						break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.googlemapview_btn_narrow:
                // Closes this screen.
                this.finish();
                break;
            case R.id.googlemapview_btn_showroadsign:
                List<Overlay> overlays = mMapView.getOverlays();
                // Toggles the mile markers as one group: removeAll or addAll on the saved list,
                // together with the matching button background.
                if (isShowRoadSign) {
                    isShowRoadSign = false;
                    if (overlays != null) {
                        overlays.removeAll(mRoadSignTrackerOverlays);
                    }

                    mShowRoadSignButton.setBackgroundResource(R.drawable.btn_roadsign_hide);
                    mMapView.requestLayout();
                } else {
                    isShowRoadSign = true;
                    if (overlays != null) {
                        overlays.addAll(mRoadSignTrackerOverlays);
                    }

                    mShowRoadSignButton.setBackgroundResource(R.drawable.btn_roadsign_show);
                    mMapView.requestLayout();
                }

                mMapView.requestFocus();
                mMapView.refreshDrawableState();
                mMapView.requestFocus(View.FOCUS_BACKWARD);


                {
                    // 将地图中心移到线路中心

                    MapController mapController = mMapView.getController();

                    // Recentres on the bounding box midpoint without changing zoom. Before any
                    // point is loaded the box is all zeros, so this centres on latitude 0 and
                    // longitude 0.
                    Double lat1 = (min_y + max_y) / 2 * 1E6;
                    Double lng1 = (min_x + max_x) / 2 * 1E6;

                    GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());
                    mapController.setCenter(geoPoint);
                }
                break;

        }
	}

	    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }



    private void loadRoute() {
		GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);

		// Points for this workout in the order they are returned; that order defines the route's
		// segments below.
		List<GPSPoint> gpslist = gpsDetailDB.getById(mSportsID);

		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		GPSTotal gpstotal = gpsMainDB.getByID(mSportsID);

		// Speed range over all points. The max starts at 0 and both mins start at 100000 as
		// sentinels. mMinSpeed only counts positive speeds, so if no speed is positive it keeps
		// 100000.
		float mMaxToPreviousSpeed = (float) 0.0d;
		float mMinToPreviousSpeed = (float) 100000.0d;
		float mMinSpeed = (float) 100000.0d;

		if (gpslist != null) {
			for (int i = 0; i < gpslist.size(); i++) {
				if (gpslist.get(i).topreviousspeed > mMaxToPreviousSpeed)
					mMaxToPreviousSpeed = gpslist.get(i).topreviousspeed;
				if (gpslist.get(i).topreviousspeed < mMinToPreviousSpeed)
					mMinToPreviousSpeed = gpslist.get(i).topreviousspeed;
				if (gpslist.get(i).topreviousspeed < mMinSpeed && gpslist.get(i).topreviousspeed > 0)
					mMinSpeed = gpslist.get(i).topreviousspeed;
			}
		}

		// Only the five listed sport types set the speed labels; any other type leaves them as
		// they were.
		switch (SportsType.getValue(gpstotal.sportsType)) {
			case Walk:
			case Run:
				long maxTime = 0;
				long minTime = 0;
				long totalTime = 0;
				MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(this);
				List<GPSMilePoint> milePoints = mileUseTimeDAO.getById(gpstotal.id);
				if (milePoints != null) {
					for (int i = 0; i < milePoints.size(); i++) {
						// The first split seeds both extremes so that a later smaller or larger
						// useTime can replace them.
						if (i == 0) {
							maxTime = milePoints.get(i).useTime;
							minTime = milePoints.get(i).useTime;
						} else {
							if (milePoints.get(i).useTime > maxTime)
								maxTime = milePoints.get(i).useTime;
							if (milePoints.get(i).useTime < minTime)
								minTime = milePoints.get(i).useTime;
						}
						totalTime = totalTime + milePoints.get(i).useTime;
					}
					// The shortest split time is shown as the fast pace and the longest as the
					// slow pace. A non-null but empty list leaves both at 0.
					mFastSpeedTextView.setText(DateTimeHelper.getStepSpeedTime(minTime) + "/km");
					mSlowSpeedTextView.setText(DateTimeHelper.getStepSpeedTime(maxTime) + "/km");
					// The average pace is the last split's running totalUseTime divided by the
					// number of splits. For example, 1,800,000 over 6 splits gives 300,000 per
					// split.
					if (milePoints.size() > 0)
						mStepSpeedTextView.setText(DateTimeHelper
								.getStepSpeedTime(milePoints.get(milePoints.size() - 1).totalUseTime / milePoints.size()));
				} else {
					mFastSpeedTextView.setText("--");
					mSlowSpeedTextView.setText("--");
				}
				break;
			case Riding:
			case Skiing:
			case Skating:
				// Multiplying by 3.6 converts metres per second to kilometres per hour, e.g. 5
				// becomes "18.00km/h".
				mFastSpeedTextView.setText(new DecimalFormat("0.00").format(3.6f * mMaxToPreviousSpeed) + "km/h");
				mSlowSpeedTextView.setText(new DecimalFormat("0.00").format(3.6f * mMinSpeed) + "km/h");

				float speed = gpstotal.TotalTime == 0 ? 0f : (float) (gpstotal.TotalDistance / gpstotal.TotalTime * 1000 * 3600);
				BigDecimal speBigDecimal = new BigDecimal(speed);
				float mSpeed = speBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				// Turns km/h into time per km in milliseconds, e.g. 12 gives 60/12*60000 =
				// 300,000. A speed of 0 gives float infinity, which the long cast turns into
				// Long.MAX_VALUE.
				mStepSpeedTextView.setText(DateTimeHelper.getStepSpeedTime((long) (60f / mSpeed * 60000f)));
				break;
		}

		GeoPoint mgp1;

		mgp1 = null;

        // The overlays are cleared before anything is drawn, so a reload via setViewValue does not
        // leave duplicate segments. The background overlay is then added before any route overlay.
        resetOverlay();
        BaiduMapBackgroundOverlay backgroundOverlay = new BaiduMapBackgroundOverlay();
        mMapView.getOverlays().add(backgroundOverlay);

        String ssss = "";

		if (gpslist != null) {
			for (int i = 0; i < gpslist.size(); i++) {
				GPSPoint gps = gpslist.get(i);

				double lat = gps.latitude;
				double log = gps.longitude;

				// min_x and min_y are seeded from the first point while still zero; max_x and
				// max_y start at zero and only grow. These fields are not reset here, so a second
				// call keeps extending the earlier box.
				if (min_x == 0) {
					min_x = log;
				}
				if (min_y == 0) {
					min_y = lat;
				}

				if (log < min_x) {
					min_x = log;
				}
				if (log > max_x) {
					max_x = log;
				}

				if (lat < min_y) {
					min_y = lat;
				}
				if (lat > max_y) {
					max_y = lat;
				}

				Double geoLat = gps.latitude * 1E6;
				Double geoLng = gps.longitude * 1E6;

				Log.v("------latitude", String.valueOf(gps.latitude));
				Log.v("------longitude", String.valueOf(gps.longitude));

				GeoPoint gp = new GeoPoint(geoLat.intValue(), geoLng.intValue());

				// The first point gets the start marker and the last closes the route with the end
				// segment. A point with pointflag 2 joins its predecessor with a dotted segment,
				// and any other point gets a colour segment scaled by the speed range. A one-point
				// list only draws the start marker.
				if (i == 0) {
					setStartPoint(gp, gp);
				} else if (i == gpslist.size() - 1) {
					setEndPoint(mgp1, gp);
				} else if (gps.pointflag == 2) {
					setDottedRoute(mgp1, gp);
				} else {
					setColorRoute(mgp1, gp, mMaxToPreviousSpeed,mMinToPreviousSpeed,gps.topreviousspeed);
				}
                // Carries this point forward as the start of the next segment.
                mgp1 = gp;
                ssss += String.valueOf(gps.topreviousspeed) + ",";

			}

			// 画标记
			List<GPSMilePoint> gpsMilePoints = new MileUseTimeDAO(this).getById(gpstotal.id);

			// Marker positions come from the track itself, and the stored split records supply
			// their data.
			List<GPSLocation> milePoints = GEOHelper.calculate_miles_points(gpslist);
			mRoadSignTrackerOverlays.clear();
			for (int i = 0; i < milePoints.size(); i++)
				if (gpsMilePoints != null) {
					// When split records exist, the i-th position is paired with the i-th record,
					// and positions beyond the record count get no marker. When no records exist,
					// markers are numbered from 1.
					if (i <= gpsMilePoints.size() - 1)
						mRoadSignTrackerOverlays.add(setOneMilePoint(new GeoPoint(
                                (int) (milePoints.get(i).latitude * 1E6), (int) (milePoints.get(i).longitude * 1E6)),
                                gpsMilePoints.get(i)));
				} else
					mRoadSignTrackerOverlays.add(setOneMilePoint(
                            new GeoPoint((int) (milePoints.get(i).latitude * 1E6), (int) (milePoints.get(i).longitude * 1E6)),
                            i+1));
			// A reload keeps the user's toggle: the new markers only go on the map if they were
			// showing before.
			if (isShowRoadSign) {
				mMapView.getOverlays().addAll(mRoadSignTrackerOverlays);
			}
		}

		// Fits the view after the overlays and bounding box are complete.
		SelfAdaptionMapView();

	}

	@Override
	public void setViewValue(final Intent data) {
		mMapProgressBar.setVisibility(View.GONE);
		// Hides the progress bar, then redraws the route from the database.
		loadRoute();
	}
	
	@Override
	public void showProgress() {
		mMapProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void loadCalories(int energy){
    	// Below 20 no comparison is shown. The indices returned by getImages point into both
    	// arrays below, so the two arrays must stay the same length and order.
    	if(energy >= 20){
        	int[] arr = getImages(energy);
        	if(arr != null){
        		txtCaloriesToFood = (TextView) findViewById(R.id.sportsover_caloriestofood_title);
        		txtCaloriesToFood.setVisibility(View.VISIBLE);
        		ImageView value1 = (ImageView) findViewById(R.id.sportsover_caloriestofood_value1);
        		ImageView value2 = (ImageView) findViewById(R.id.sportsover_caloriestofood_value2);
        		int[] arrImageId = new int[]{R.drawable.icon_food_coke,R.drawable.icon_food_shrimp,R.drawable.icon_food_profiterole,
        				R.drawable.icon_food_steak,R.drawable.icon_food_mileshake,R.drawable.icon_food_hotdog,R.drawable.icon_food_popcorn,
        				R.drawable.icon_food_pisa,R.drawable.icon_food_chichenhamburger,R.drawable.icon_food_nut,R.drawable.icon_food_chips,
        				R.drawable.icon_food_chocolate,R.drawable.icon_food_durk,R.drawable.icon_food_kfc,R.drawable.icon_food_quaileggs,
        				R.drawable.icon_food_dumpling,R.drawable.icon_food_ham,R.drawable.icon_food_egg,R.drawable.icon_food_beef,
        				R.drawable.icon_food_coffeecold,R.drawable.icon_food_chashaobao};
        		String[] titles = new String[]{"一杯可乐","一只炸虾","一个蛋挞","一客牛排","一杯奶昔","一个热狗","一盒鸡米花","一块披萨","一个巨无霸","一袋瓜子",
        				"一大份薯条","一袋mm花生巧克力","一份烧鸭","一桶全家桶","鹌鹑蛋","猪肉水饺","瘦火腿2片","鸡蛋1个","牛肉 100克","咖啡冻","叉烧包 一个"};
        		// One index shows a single food; otherwise the first two indices are shown side by
        		// side and joined in the caption.
        		if(arr.length == 1){
        			value1.setVisibility(View.VISIBLE);
        			value1.setImageResource(arrImageId[arr[0]]);
        			txtCaloriesToFood.setText("等于消耗食物:" + titles[arr[0]]);
        		} else {
        			value1.setVisibility(View.VISIBLE);
        			value2.setVisibility(View.VISIBLE);
        			value1.setImageResource(arrImageId[arr[0]]);
        			value2.setImageResource(arrImageId[arr[1]]);
        			txtCaloriesToFood.setText("等于消耗食物:" + titles[arr[0]] + "和" + titles[arr[1]]);
        		}
            }
        }
	}
	
	private int[] getImages(int energy){
    	// An identity table, so each returned value is simply the food index from 0 to 20.
    	int[] arrImageId = new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
    	int[] images ;
    	// Below 150 the energy falls into fixed bands that map to foods 14 to 20: 20–39 gives 14,
    	// and 140–149 gives 20.
    	if(energy < 40){
    		images = new int[]{arrImageId[14]};
    	} else if(energy < 60){
    		images = new int[]{arrImageId[15]};
    	} else if(energy < 80){
    		images = new int[]{arrImageId[16]};
    	} else if(energy < 100){
    		images = new int[]{arrImageId[17]};
    	} else if(energy < 120){
    		images = new int[]{arrImageId[18]};
    	} else if(energy < 140){
    		images = new int[]{arrImageId[19]};
    	} else if(energy < 150){
    		images = new int[]{arrImageId[20]};
    	} else {
    		int multiple = energy/50;
    		int remainder = energy % 50;
    		int newEnergy;
    		// Rounds to the nearest 50, with an exact remainder of 25 rounding down. For example,
    		// 174 gives 150, 175 gives 150 and 176 gives 200.
    		if(remainder != 0  && remainder > 25){
    			newEnergy = (multiple + 1) * 50;
    		}else {
    			newEnergy = multiple * 50;
    		}
    		// Calorie values for foods 0 to 13. An exact match returns that single food, e.g. 300
    		// gives food 3.
    		int[] arrCalories = new int[]{150,200,250,300,350,400,450,500,550,600,650,800,1000,1850};
    		int length = arrCalories.length;
    		for(int i = 0; i<length;i++){
    			if(arrCalories[i] == newEnergy){
    				return new int[]{arrImageId[i]};
    			}
    		}
    		// Large totals return fixed pairs: 3700 and above gives food 13 twice, and 2900 to
    		// 3650 gives foods 13 and 12.
    		if(newEnergy >= 3700){
    			return new int[]{arrImageId[13],arrImageId[13]};
    		} else if(newEnergy >= 2900){
    			return new int[]{arrImageId[13],arrImageId[12]};
    		} else {
    			int min = 10000;
    			int locationI = 0;
    			int locationJ = 0;
    			// Searches pairs whose first item is 550 or more for an exact sum, e.g. 700 = 550
    			// + 150 gives foods 7 and 0. Otherwise it keeps the first pair with the smallest
    			// difference, because ties do not replace an earlier pair.
    			for(int i = 7;i<length;i++){
    				for(int j = 0;j<length;j++){
    					if(arrCalories[i] + arrCalories[j] == newEnergy){
    	    				return new int[]{arrImageId[i],arrImageId[j]};
    	    			}
    					int value = Math.abs(newEnergy - arrCalories[i] - arrCalories[j]);
    					if(value < min){
    						min = value;
    						locationI = i;
    						locationJ = j;
    					}
    				}
    			}
    			return new int[]{arrImageId[locationI],arrImageId[locationJ]};
    		}
    	}
    	return images;
    }
}
