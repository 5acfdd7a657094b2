/*
 * Draws speed and altitude curves for a sports session, either live from a bound MainService or
 * from a stored track read through the two DAOs. onCreate reads the show mode from the launching
 * intent. In SPORTS mode it binds the service, and the connection registers a callback that feeds
 * each GPS update into the chart. In any other mode loadData reads stored points by ID. Both paths
 * convert speed to km/h and distance to km, keep the maximum speed and altitude in fields, show
 * them in the two text views and size the axis views from them.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.view.AltitudeCalibrationView;
import com.lenovo.gps.view.ColumnarCurveDiagramView;
import com.lenovo.gps.view.DistanceCalibrationView;
import com.lenovo.gps.view.SpeedCalibrationView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CurveDiagramActivity extends Activity implements IActivity,IActivityAction{

	private ColumnarCurveDiagramView mCurveDiagramView;
	private AltitudeCalibrationView mAltitudeCalibrationView;
	private SpeedCalibrationView mSpeedCalibrationView;
	private IMainService serviceInstance;	
	private TextView mMaxSpeedTextView;
	private TextView mMaxAltitudeTextView;
	private DistanceCalibrationView mDistanceCalibrationView;
	/**
	 * 屏幕显示数据模式
	 */
	private ShowMode mShowMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		this.setContentView(R.layout.curvediagram);
		mCurveDiagramView = (ColumnarCurveDiagramView)this.findViewById(R.id.curvediagram_view);
		mAltitudeCalibrationView = (AltitudeCalibrationView)this.findViewById(R.id.curvediagram_altitude_view);
		mSpeedCalibrationView = (SpeedCalibrationView)this.findViewById(R.id.curvediagram_speed_view);
		mMaxSpeedTextView = (TextView)this.findViewById(R.id.curvediagram_text_maxspeed);
		mMaxAltitudeTextView  = (TextView)this.findViewById(R.id.curvediagram_text_maxaltitude);
		mDistanceCalibrationView = (DistanceCalibrationView)this.findViewById(R.id.curvediagram_distance_view);
		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();	
		// The launching intent must carry extras, because the bundle is used without a null check;
		// the mode index decides between live and stored data.
		int index = bundle.getInt("showmode_string_key");
		this.mShowMode = ShowMode.getValue(index);
		if(ShowMode.SPORTS == this.mShowMode)
		{	
			Intent intentMainService = new Intent(this,
					MainService.class);
			// mBound records whether bindService succeeded, so the unbind in onDestroy or
			// RefreshData only runs for a binding that exists.
			mBound = getApplicationContext().bindService(intentMainService,
					mainServiceConnection, Context.BIND_AUTO_CREATE);			
		}
		else
		{			
			int appUseTrackerCount = bundle.getInt("appusetrackercount_string_key");
			this.loadData(appUseTrackerCount);
		}
		
		
		
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
	}

	@Override
	protected void onPause() {		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		
		// The callback is unregistered as well as the service being unbound, so the service stops
		// calling into this finished activity.
		if(mBound && this.mShowMode == ShowMode.SPORTS)
		{			
			getApplicationContext().unbindService(mainServiceConnection);
			mBound = false;
			if (serviceInstance != null) {				
				serviceInstance.UnRegisterCallBack(mCallBack);
			}
		}
	}
	
	private boolean isBinder=false;
	private boolean mBound = false;
    ServiceConnection mainServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {

			isBinder = true;
			// The cast requires the service to return a binder that implements IMainService, as a
			// local in-process bind does.
			serviceInstance = (IMainService) binder;
			// Unregistering first means a reconnect cannot leave the same callback registered
			// twice.
			serviceInstance.UnRegisterCallBack(mCallBack);
			serviceInstance.RegisterCallBack(mCallBack);
			//判断当前运动数据
			if (serviceInstance.getSportsIsRuning()) {

				// A session that is already running is replayed here, so its past points are drawn
				// before live updates arrive.
				SportsData data = serviceInstance.getRuningSportsData();
				resumeSportsData(data);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {			

			serviceInstance.UnRegisterCallBack(mCallBack);
			isBinder = false;
		}

	};
	
	private float mMaxRealSpeed = 0.0F;
	private float mMaxRealAltitude = 0.0F;
	private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		@Override
		public void UpdateTotalTime(String totalTimeStr) {	
			
		}

		/**
		 * 实时更新最大速度、最大海拔及曲线数据
		 */
		@Override
		public void UpdateGPSInforation(com.lenovo.gps.bean.GPSSender gs)
				{
			
			// The text views get the raw maxima, before the zero defaults below replace them.
			setViewValue(gs.maxbetweenSpeed,(float)gs.maxaltitude);
			// Zero maxima become 10 km/h and 700 so the axis scales never come out as zero.
			if(gs.maxbetweenSpeed == 0.0F)
			{
				gs.maxbetweenSpeed = 10.0F;
			}
			if(gs.maxaltitude == 0 )
			{
				gs.maxaltitude = 700;
			}
			mSpeedCalibrationView.setMaxSpeed(computeMax(gs.maxbetweenSpeed));
			// The altitude axis maximum is the maximum altitude times 10/7, rounded up; for
			// example 700 gives 1000.
			mAltitudeCalibrationView.setMaxAltitude(computeMax((float)(gs.maxaltitude*10.0/7.0)));
			// The sender's own maxima are rounded up to whole numbers before the chart receives
			// it; for altitude this value differs from the scaled axis maximum.
			gs.maxbetweenSpeed =  computeMax(gs.maxbetweenSpeed);
			gs.maxaltitude = computeMax((float)gs.maxaltitude);
			mCurveDiagramView.AddData(gs);			
				}

		@Override
		public void InitLocation(Location location) {
			
		}

		@Override
		public void LocationChange(Location location) {
			
		}

		@Override
		public void UpdateUI(int status) {
			
		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> gmlist) {
			
		}

		/**
		 * 恢复运动数据
		 */
		@Override
		public void ResumeSportsData(SportsData data) {
			
			resumeSportsData(data);

		}

		@Override
		public void ShowWord(String word) {
			
			
		}

		@Override
		public void UpdateHeartRate(HeartRateData data) {
			
		}

		
		@Override
		public void onBluetoothConneted(final String name)
		{
		}

		@Override
		public void onBluetoothDisconnet()
		{
			
		}

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> spList) {
			
		}

		@Override
		public void UpdateGSensorInfo(com.lenovo.gps.bean.GPSSender gs) {
			
		}

		@Override
		public void NotifyTimesUp() {
			
		}
		
		@Override
		public void onReceivedGPSSignal()
		{
		}
	};
	
	/**
	 * Rounds half up to a whole number, then adds one if the result fell below the input, which
	 * rounds a positive value up: 7.3 gives 7 then 8, 7.5 gives 8, 7.0 stays 7.
	 */
	private float computeMax(float s)
	{
		float maxSpeed;
		BigDecimal s1 = new BigDecimal(s);
		maxSpeed = s1.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		if(maxSpeed<s){
			maxSpeed =  maxSpeed + 1;
		}
		return maxSpeed;
	}
	
	/**
	 * Each maximum is rounded half up to two decimals before display, for example 12.3456 shows as
	 * 12.35; the BigDecimal is built from the exact binary value of the float.
	 */
	private void setViewValue(float maxSpeedValue,float maxAltitude)
	{
		BigDecimal speed = new BigDecimal(maxSpeedValue);
		float mSpeed = speed.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();		
		mMaxSpeedTextView.setText(String.valueOf(mSpeed));
		mMaxSpeedTextView.setTextColor(Color.parseColor("#85c21a"));
		
		BigDecimal altitudeBigDecimal = new BigDecimal(maxAltitude);
		float mAltitude = altitudeBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		mMaxAltitudeTextView.setText(String.valueOf(mAltitude));
		mMaxAltitudeTextView.setTextColor(Color.parseColor("#63a29d"));
	}
	
	/**
	 * 恢复运动中的数据
	 */
	private void resumeSportsData(SportsData data) {		

		// Stored point speeds are multiplied by 3.6 and distances divided by 1000, giving km/h and
		// km. The maxima fields are never reset here, so repeated calls can only raise them.
		List<GPSSender> gpsSenders = new ArrayList<GPSSender>();			
		for (int i = 0; i < data.mGPSPoints.size(); i++) {
			
			GPSSender gs = new GPSSender();
			gs.altitude = data.mGPSPoints.get(i).altitude;
			//km/h
			gs.betweenSpeed = data.mGPSPoints.get(i).topreviousspeed*3.6F;
			//km
			gs.totalDistance = data.mGPSPoints.get(i).tostartdistance/1000.0;
		
			if (data.mGPSPoints.get(i).altitude > mMaxRealAltitude) {
				mMaxRealAltitude = (float) data.mGPSPoints.get(i).altitude;
			}
			if (gs.betweenSpeed > mMaxRealSpeed) {
				mMaxRealSpeed = gs.betweenSpeed;
			}
				gs.maxbetweenSpeed =  computeMax(gs.maxbetweenSpeed);
				gs.maxaltitude = computeMax((float)gs.maxaltitude);
				gpsSenders.add(gs);
			}
		setViewValue(mMaxRealSpeed,mMaxRealAltitude);	
		// The 700 and 10 defaults are applied after setViewValue, so the text still shows zero
		// while the chart and axes use the defaults.
		if(mMaxRealAltitude == 0 )
		{
			mMaxRealAltitude = 700;
		}
		if(mMaxRealSpeed == 0.0F)
		{
			mMaxRealSpeed = 10.0F;
		}
		// SetData hands the whole rebuilt list to the chart in one call, together with the maxima
		// used for scaling.
		mCurveDiagramView.SetData(gpsSenders,mMaxRealAltitude,mMaxRealSpeed);
		mSpeedCalibrationView.setMaxSpeed(computeMax(mMaxRealSpeed));
		mAltitudeCalibrationView.setMaxAltitude(computeMax(mMaxRealAltitude * 10.0F/7.0F));
		
		}

	/**
	 * Unlike onDestroy, this unbinds whenever a binding exists, whatever the show mode.
	 */
	@Override
	public void RefreshData(Intent intent) {
		
		if(mBound)
		{			
			getApplicationContext().unbindService(mainServiceConnection);
			mBound = false;
			if (serviceInstance != null) {				
				serviceInstance.UnRegisterCallBack(mCallBack);
			}
		}

	}
	
	@Override
	public void setViewValue(Intent intent) {
		
		// The tracker ID falls back to 0 when the intent lacks it.
		if(intent != null)
		{
			int appUseTrackerCount = intent.getIntExtra("appusetrackercount_string_key", 0);
			this.loadData(appUseTrackerCount);
		}
		
	}

	@Override
	public void showProgress() {
		
	}
	
	/**
	 * The summary record and the detail points are read with the same ID. The maxima come from the
	 * summary, not from the points, and the loop sets them again with the same values on every
	 * point.
	 */
	private void loadData(int appUseTrackerCount)
	{
		
		GPSMainDAO gpsMainDAO = new GPSMainDAO(this);			
		GPSTotal gpsMain = gpsMainDAO.getByID(appUseTrackerCount);
		List<GPSPoint> list = new ArrayList<GPSPoint>();
		GPSDetailDAO gpsDetailDAO = new GPSDetailDAO(this);
		list = gpsDetailDAO.getById(appUseTrackerCount);
		
		String mSpeed = "";
		if(list!=null)
		{
			// Points are appended to the chart one by one. With a null or empty list the fields
			// keep their earlier values, which start at zero.
			for (int i = 0; i < list.size(); i++) {
				
				GPSSender gs = new GPSSender();
				gs.altitude = list.get(i).altitude;
				//km/h
				gs.betweenSpeed = list.get(i).topreviousspeed*3.6F;
				//km
				gs.totalDistance = list.get(i).tostartdistance/1000.0;		
				gs.maxaltitude = gpsMain.MaxAltitude;
				gs.maxbetweenSpeed = gpsMain.MaxToPreviousSpeed;
	
				mMaxRealSpeed = gs.maxbetweenSpeed;
				mMaxRealAltitude = (float)gs.maxaltitude;
					gs.maxbetweenSpeed =  computeMax(gs.maxbetweenSpeed);
					gs.maxaltitude = computeMax((float)gs.maxaltitude);
					mCurveDiagramView.AddData(gs);
					Log.v("--------", String.valueOf("begin"));
					Log.v("topreviousdistance",String.valueOf(list.get(i).topreviousdistance));
					Log.v("topreviouscosttime", String.valueOf(list.get(i).topreviouscostTime));
					Log.v("tostartcosttime", String.valueOf(list.get(i).tostartcostTime));
					Log.v("topreviousspeed", String.valueOf(list.get(i).topreviousspeed));
					Log.v("totaldistance", String.valueOf(list.get(i).tostartdistance));
					Log.v("--------", String.valueOf("end"));
					mSpeed = mSpeed +String.valueOf(gs.betweenSpeed) + ",";
				}		
			}

		
		// Unlike the live paths, no 10 or 700 default is applied here, so a zero maximum gives a
		// zero axis maximum.
		mSpeedCalibrationView.setMaxSpeed(computeMax(mMaxRealSpeed));
		mAltitudeCalibrationView.setMaxAltitude(computeMax(mMaxRealAltitude * 10.0F/7.0F));
		this.setViewValue(mMaxRealSpeed,mMaxRealAltitude);
	}
}
