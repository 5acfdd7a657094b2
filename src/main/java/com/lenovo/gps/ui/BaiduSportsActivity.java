/*
 * Runs a live workout screen: text fields show distance, speed, energy, elapsed time and pace, and
 * a Baidu map shows the route as a stack of overlays. onCreate prepares the map manager shared
 * through the application object and binds to MainService. Once connected, the activity registers
 * mCallBack and, if a workout is already running, redraws it from the service's SportsData in
 * resumeSportsData. Later callbacks refresh the text and extend the route one segment at a time
 * through the shared fields gp1 (segment start) and gp2 (latest point). onDestroy undoes both the
 * binding and the callback registration.
 */
package com.lenovo.gps.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.BaiduTrackerOverlay;
import com.lenovo.gps.logic.CharacterAnimation;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.List;

public class BaiduSportsActivity extends MapActivity implements View.OnClickListener
{
	private TextView txtDistance; // 公里
	private TextView txtSpeed; // 速度 格数
	private TextView txtEnergy; // 卡路里
	private TextView txtCostTime; // 总时间
	private TextView txtStepSpeed;// 配速

	private MapController mMapController; // 地图控制器
	public MapView mMapView; // Baidu Map View
	private IMainService serviceInstance; // 数据服务
	private boolean isBinder = false;
	// Map zoom level
	private int zoomLevel = 16;
	// Map Geopoint
	private GeoPoint gp1;
	/**
	 * gp1 is the start of the next segment and gp2 its end. After each segment is drawn, gp1 is
	 * moved to gp2, so successive GPS updates join into one continuous line.
	 */
	private GeoPoint gp2;
	// Overlay
	private BaiduTrackerOverlay mEndOverlay;
	private ImageView mAnimationImageView;

	// Bind service
	ServiceConnection mainServiceConnection = new ServiceConnection()
	{
		// The binder returned by MainService must itself implement IMainService for this cast to
		// succeed. The callback is registered first, and then any workout already in progress is
		// replayed onto the map and text fields.
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			serviceInstance = ((IMainService) service);
			serviceInstance.RegisterCallBack(mCallBack);

			if (serviceInstance.getSportsIsRuning())
			{
				SportsData sportsData = serviceInstance.getRuningSportsData();
				resumeSportsData(sportsData);
			}
			isBinder = true;
		}

		public void onServiceDisconnected(ComponentName className)
		{
			serviceInstance.UnRegisterCallBack(mCallBack);
			isBinder = false;
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.baidusports);

		txtDistance = (TextView) this.findViewById(R.id.googlesports_txtdistance);
		txtSpeed = (TextView) this.findViewById(R.id.googlesports_txtspeed);
		txtEnergy = (TextView) this.findViewById(R.id.googlesports_txtenergy);
		txtCostTime = (TextView) this.findViewById(R.id.googlesports_txtcosttime);
		txtStepSpeed = (TextView) this.findViewById(R.id.googlesports_txtstepspeed);

		mAnimationImageView = (ImageView) findViewById(R.id.filpper_img_animation);

		CodoonApplication app = (CodoonApplication) this.getApplication();
		// The key is written before the first init, which reads it. A manager created by an
		// earlier activity keeps the key it was initialized with.
		app.mStrKey = "YOUR_BAIDU_MAP_KEY";
		// The manager is created and initialized only once per application and is reused by later
		// instances; start is called on every create, and onResume/onPause start and stop it
		// again.
		if (app.mBMapMan == null)
		{
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new CodoonApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setTraffic(true);
		// Any touch-down opens the full map screen in sports mode, passing the enum ordinal under
		// "showmode_string_key". Returning false leaves the event to the map view as well.
		mMapView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
                    Intent mapIntent = new Intent(BaiduSportsActivity.this, BaiDuMapActivity.class);
                    Bundle bundle = new Bundle();
        	        bundle.putInt("showmode_string_key", ShowMode.SPORTS.ordinal());
        	        mapIntent.putExtras(bundle);
                    startActivity(mapIntent);
				}
				return false;
			}
		});


		mMapController = mMapView.getController();
		// A failing setZoom is ignored, and the map keeps whatever zoom it already had.
		try
		{
			mMapController.setZoom(zoomLevel);
		}
		catch (Exception ex)
		{
		}

		// Bind service
		Intent intent = new Intent(this, MainService.class);
		// The binding is made on the application context, so onDestroy must unbind through that
		// same context.
		getApplicationContext().bindService(intent, mainServiceConnection, Context.BIND_AUTO_CREATE);
		getWindow().getDecorView().setFocusable(false);

		mMapView.setBuiltInZoomControls(false);
	}

	protected void onDestroy()
	{
		super.onDestroy();

		// The binding made in onCreate is always released. Clearing mCallBack stops any
		// later UI callbacks into this activity.
		{
			getApplicationContext().unbindService(mainServiceConnection);
			// serviceInstance is still null if the connection never completed.
			if (serviceInstance != null)
				serviceInstance.UnRegisterCallBack(mCallBack);
			mCallBack = null;
		}
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/**
	 * Time of the last elapsed-time refresh. Starting at 0 lets the first update through.
	 */
	private long preTime = 0;

	private IMainServiceCallBack mCallBack = new IMainServiceCallBack()
	{
		@Override
		public void UpdateTotalTime(String datetime)
		{
			// Limits label updates to one every 500 ms: calls at 0, 200 and 600 ms after a refresh
			// change the text only at 600.
			if ((System.currentTimeMillis() - preTime) >= 500)
			{
				txtCostTime.setText(datetime);
				preTime = System.currentTimeMillis();
			}
		}

		@Override
		public void ShowWord(String string)
		{
		}

		@Override
		public void ResumeSportsData(SportsData sportsData)
		{
			resumeSportsData(sportsData);
		}

		@Override
		public void UpdateGSensorInfo(GPSSender gps)
		{
			// "0.00" always shows two decimals: 3.456 becomes "3.46" and 0.5 becomes "0.50".
			DecimalFormat df = new DecimalFormat("0.00");

			txtDistance.setText(String.valueOf(df.format(gps.totalDistance)));
			txtSpeed.setText(String.valueOf(df.format(gps.betweenSpeed)));
			txtEnergy.setText(String.valueOf(gps.totalEnergy));

			// Pace is 60 / speed minutes, converted to milliseconds, treating speed as distance
			// per hour: a speed of 12 gives 60/12 = 5 minutes, or 300000 ms per unit. A speed of
			// zero would divide by zero, so a fixed zero pace is shown instead.
			if (gps.betweenSpeed > 0)
				txtStepSpeed.setText(DateTimeHelper.getStepSpeedTime((long) (60 / gps.betweenSpeed * (60 * 1000))));
			else
				txtStepSpeed.setText("0‘0“");

		}

		@Override
		public void UpdateGPSInforation(GPSSender gps)
		{
			DecimalFormat df = new DecimalFormat("0.00");

			txtDistance.setText(String.valueOf(df.format(gps.totalDistance)));
			txtSpeed.setText(String.valueOf(df.format(gps.betweenSpeed)));
			txtEnergy.setText(String.valueOf(gps.totalEnergy));

			if (gps.betweenSpeed > 0)
				txtStepSpeed.setText(DateTimeHelper.getStepSpeedTime((long) (60 / gps.betweenSpeed * (60 * 1000))));
			else
				txtStepSpeed.setText("0‘0“");

			// A start point begins a new track: the map is centred on it, every old overlay is
			// cleared, and a start marker is drawn with gp1 and gp2 both set to this point.
			if (gps.isStartPoint)
			{
				gp1 = getGeoByLocation(gps);
				gp2 = gp1;
				refreshMapView();
				gp1 = gp2;

				resetOverlay();

				setStartPoint();

				refreshMapView();
			}
			else
			{
				// pointflag comes from the new point, so it chooses the style of the segment that
				// ends here; a flag of 2 selects the dotted overlay and anything else a solid one.
				gp2 = getGeoByLocation(gps);
				if(gps.pointflag==2)
					setDottedRoute();
				else
					setRoute();
				
				refreshMapView();
				// Advancing gp1 makes the next update draw from this point.
				gp1 = gp2;
			}
		}

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> personJSONs)
		{

		}

		@Override
		public void NotifyTimesUp()
		{

		}

		@Override
		public void InitLocation(Location location)
		{
			// Clears the map and marks the first network fix. setNetPoint pairs it with whatever
			// gp2 currently holds.
			resetOverlay();
			gp1 = getGeoByLocation(location);

			setNetPoint();

			MapController myMC = mMapView.getController();

			myMC.setCenter(gp1);
			myMC.animateTo(gp1);
			try
			{
				myMC.setZoom(zoomLevel);
			}
			catch (Exception ex)
			{
			}
		}

		@Override
		public void LocationChange(Location location)
		{

		}

		public void InitGPS(GPSPoint gps)
		{

		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoints)
		{

		}

		@Override
		public void UpdateHeartRate(HeartRateData btheart)
		{

		}

		@Override
		public void onBluetoothConneted(String mac)
		{

		}

		@Override
		public void onBluetoothDisconnet()
		{

		}

		@Override
		public void onReceivedGPSSignal()
		{

		}

		@Override
		public void UpdateUI(int type)
		{
			
		}

	};

	/**
	 * Removes every overlay, including route, start and end markers. mEndOverlay keeps its old
	 * reference, so a later setEndImage removal finds nothing and simply adds the new marker.
	 */
	private void resetOverlay()
	{
		List<Overlay> mOverlays = mMapView.getOverlays();

		if (mOverlays != null)
			mOverlays.clear();
		mMapView.requestLayout();
	}

	/**
	 * Adds an overlay of type 7 built from the current gp1 and gp2.
	 */
	private void setNetPoint()
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, 7);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Called after gp2 has been set equal to gp1, so the marker sits on a single point.
	 */
	private void setStartPoint()
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, 1);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * The overloads taking explicit points leave gp1 and gp2 untouched; resumeSportsData uses them
	 * to replay stored segments.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, 1);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	private void setEndPoint()
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, 3);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, 3);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Keeps a single end marker: the previous one is removed before a new one is placed at gp2.
	 */
	private void setEndImage()
	{
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mEndOverlay != null && mOverlays != null){
			mOverlays.remove(mEndOverlay);
		}

		mEndOverlay = new BaiduTrackerOverlay(gp2, gp2, 4);
		if (mOverlays != null)
			mOverlays.add(mEndOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Moves the end marker to gp2, then adds a type-6 segment from gp1 to gp2.
	 */
	private void setDottedRoute(){
		setEndImage();
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, 6);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Same as setDottedRoute, but the segment uses overlay type 2.
	 */
	private void setRoute()
	{
		setEndImage();
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp1, gp2, 2);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Unlike the other helpers, this one requests no layout. During replay, the final segment's
	 * setRoute or setDottedRoute call requests it.
	 */
	private void setRoute(GeoPoint mgp1, GeoPoint mgp2)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, 2);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);
	}
	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, 6);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);
		mMapView.requestLayout();
	}

	/**
	 * Both mile-marker overloads place a type-5 overlay at one point and pass this activity. One
	 * also passes a stored mile record and the other a 1-based sequence number.
	 */
	private void setOneMilePoint(GeoPoint gp, GPSMilePoint milePoint)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp, 5,this,milePoint);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}
	
	private void setOneMilePoint(GeoPoint gp, int index)
	{
		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(gp, gp, 5,this,index);
		List<Overlay> mOverlays = mMapView.getOverlays();
		if (mOverlays != null)
			mOverlays.add(mOverlay);

		mMapView.requestLayout();
	}

	/**
	 * Centres on gp2 at once and then animates to it, reapplying the fixed zoom on every update.
	 */
	public void refreshMapView()
	{
		MapController myMC = mMapView.getController();

		myMC.setCenter(gp2);
		myMC.animateTo(gp2);
		try
		{
			myMC.setZoom(zoomLevel);
		}
		catch (Exception ex)
		{
		}

		mMapView.setTraffic(true);
	}

	/**
	 * Animates to the given point without setting the centre first, and also forces the map out of
	 * satellite mode.
	 */
	public void refreshMapView(GeoPoint mgp)
	{
		MapController myMC = mMapView.getController();

		myMC.animateTo(mgp);
		try
		{
			myMC.setZoom(zoomLevel);
		}
		catch (Exception ex)
		{
		}

		mMapView.setTraffic(true);
		mMapView.setSatellite(false);
	}

	/**
	 * GeoPoint takes integer microdegrees: a latitude of 39.9123456 becomes 39912345.6, which the
	 * cast truncates to 39912345. A null input returns null.
	 */
	private GeoPoint getGeoByLocation(GPSSender location)
	{
		GeoPoint gp = null;
		if (location != null)
		{
			try
			{
				double geoLatitude = location.latitude * 1e6;
				double geoLongitude = location.longitude * 1e6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return gp;
	}

	/**
	 * Same conversion for a platform Location.
	 */
	private GeoPoint getGeoByLocation(Location location)
	{
		GeoPoint gp = null;
		if (location != null)
		{
			try
			{
				double geoLatitude = location.getLatitude() * 1e6;
				double geoLongitude = location.getLongitude() * 1e6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return gp;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		CodoonApplication app = (CodoonApplication) this.getApplication();
		app.mBMapMan.start();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		CodoonApplication app = (CodoonApplication) this.getApplication();
		app.mBMapMan.stop();
	}

	/**
	 * Rebuilds the whole screen from stored data: text totals first, then every overlay is cleared
	 * and the route is redrawn point by point, followed by the mile markers.
	 */
	private void resumeSportsData(SportsData sportsData)
	{
		txtCostTime.setText(String.valueOf(DateTimeHelper.getTimeStringMin(sportsData.mGPSTotal.TotalTime)));
		txtDistance.setText(String.valueOf(new DecimalFormat("0.00").format(sportsData.mGPSTotal.TotalDistance)));
		txtSpeed.setText(String.valueOf(new DecimalFormat("0.00").format(sportsData.mGPSTotal.AverageSpeed)));
		txtEnergy.setText(String.valueOf(sportsData.mGPSTotal.TotalContEnergy));

		// Same pace formula as the live callbacks, using average speed: an average of 10 gives 6
		// minutes, or 360000 ms.
		if (sportsData.mGPSTotal.AverageSpeed > 0)
			txtStepSpeed.setText(DateTimeHelper.getStepSpeedTime((long) (60 / sportsData.mGPSTotal.AverageSpeed * (60 * 1000))));
		else
			txtStepSpeed.setText("0‘0“");

		GPSPoint gps = null;
		GeoPoint preGeoPoint = null;
		GeoPoint curGeoPoint = null;
		double geoLatitude = 0;
		double geoLongitude = 0;

		resetOverlay();

		if (sportsData.mGPSPoints != null)
		{
			for (int i = 0; i < sportsData.mGPSPoints.size(); i++)
			{
				gps = sportsData.mGPSPoints.get(i);

				geoLatitude = gps.latitude * 1E6;
				geoLongitude = gps.longitude * 1E6;
				curGeoPoint = new GeoPoint((int) geoLatitude, (int) geoLongitude);

				// The first point gets only a start marker. With a single point, no segment is
				// drawn and the map is not re-centred.
				if (i == 0)
				{
					setStartPoint(curGeoPoint, curGeoPoint);
					gp1 = curGeoPoint;
				}
				else if (i == (sportsData.mGPSPoints.size() - 1))
				{
					// Only the last segment goes through gp1/gp2, so it also moves the end marker
					// and re-centres the map. gp1 is left at the last point, ready for live
					// updates to continue the line.
					gp1 = preGeoPoint;
					gp2 = curGeoPoint;
					if(gps.pointflag==2)
						setDottedRoute();
					else
						setRoute();
					refreshMapView(curGeoPoint);
					gp1 = gp2;
				}
				else
				{
					// Middle segments use the explicit-point overloads, so gp1 and gp2 do not
					// change while replaying.
					if(gps.pointflag==2)
						setDottedRoute(preGeoPoint, curGeoPoint);
					else
						setRoute(preGeoPoint, curGeoPoint);
				}
				preGeoPoint = curGeoPoint;
			}

			List<GPSMilePoint> gpsMilePoints = sportsData.mGpsMilePoints;
			// Mile positions are computed from the track itself, while labels come from the stored
			// mile records when those exist.
			List<GPSLocation> milePoints = GEOHelper.calculate_miles_points(sportsData.mGPSPoints);
			for (int i = 0; i < milePoints.size(); i++)
			{
				if(gpsMilePoints != null){
					// With stored records, only positions that have a matching record get a
					// marker: 4 computed positions and 3 records give 3 markers.
					if(i <= gpsMilePoints.size()-1)
						setOneMilePoint(new GeoPoint((int)(milePoints.get(i).latitude*1e6),(int)(milePoints.get(i).longitude*1e6)),gpsMilePoints.get(i));										
				}else{
					// Without stored records, each position is numbered from 1.
					setOneMilePoint(new GeoPoint((int)(milePoints.get(i).latitude*1e6),(int)(milePoints.get(i).longitude*1e6)),i+1);
				}
				
			}
			
		}
	}
	
	@Override
	public void onClick(View v)
	{

	}
	
    /**
     * Each time the window gains focus, the shared animation singleton is re-bound to this image
     * view and restarted in its looping run animation.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus)
		{
	        CharacterAnimation.getInstance().init(mAnimationImageView);
	        mAnimationImageView.setVisibility(ImageView.VISIBLE);
	        CharacterAnimation.getInstance().play(CharacterAnimation.AnimationFactory.LoopRun, null);	    
		}
    }

}
