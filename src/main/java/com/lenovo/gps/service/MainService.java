/*
 * Runs a workout as an Android service: it listens to GPS and network location, turns each
 * accepted GPS fix into a track point with distance, speed and per-minute energy, keeps a
 * one-second clock, and reports to registered callbacks through a main-thread Handler. Activities
 * drive it through MainServiceBinder (start, resume, pause, restart, stop, save, delete). onStart
 * chooses resume or start depending on whether the database holds an unfinished record;
 * RestParameters or LoadParameters sets the shared state, StartGPS registers listeners, and the
 * clock starts on the first fix or at once on resume. Each tick posts DoBackground, which plays
 * program prompts, checks goals and autosaves; saveSports appends only rows added since the last
 * save.
 */
package com.lenovo.gps.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRate;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.PreviousLocation;
import com.lenovo.gps.bean.ProgramDetailItemJSON;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramManifest;
import com.lenovo.gps.bean.ProgramWeek;
import com.lenovo.gps.bean.RandomPlayItem;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsScheme;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.HeartRateDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.dao.ProgramDetailDAO;
import com.lenovo.gps.dao.ProgramManifestDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.ReportLocationHttp;
import com.lenovo.gps.logic.CharacterAnimation;
import com.lenovo.gps.logic.CharacterAnimation.AnimationFactory;
import com.lenovo.gps.logic.EnergyControler;
import com.lenovo.gps.logic.FileManager;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.SportsNotifcationManager;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.TextToSpeecher.SoundFactory;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.ui.CodoonApplication;
import com.lenovo.gps.ui.ScreenBroadcastReceiver;
import com.lenovo.gps.ui.WelcomeActivity;
import com.cydarix.nordicbleapp.SamsungBleManager;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * 主服务
 */
public class MainService extends Service{

	/** 与Activity交互的Binder */
	private MainServiceBinder mBinder = new MainServiceBinder();

	/** CallBack集合 */
	private List<IMainServiceCallBack> mIMainServiceCallBack = new ArrayList<IMainServiceCallBack>();

	/** 更新主Activity的ui时间 */
	private final int UpdateTime = 101;

	/** 运动结束闹铃声响 */
	private final int TimesUp = 102;

	/** 定位发生改变 */
	private final int LocationChange = 103;

	/** 初始化Tracker */
	private final int InitTracker = 104;

	/** 初始化定位 */
	private final int InitLocation = 105;

	/** 每英里增加点 */
	private final int AddMileIcon = 106;

	/** 测试定位 */
	private final int TestLocation = 107;

	/** 语音播放准备声音 */
	private final int Preparation = 110;

	/** 语音开始走动模式播放 跑步等 */
	private final int First = 111;

	/** 显示文字 */
	private final int ShowWord = 112;

	/** 后台任务 */
	private final int DoBackground = 113;

	/** gsensor改变 */
	private final int GSENSORCHANGE = 114;
	/** 播放欢迎语句 */
	private final int Welcome = 109;

	/** 唤醒运动数据 */
	private final int RESUMEDATA = 115;

	/** 更新心速 */
	private final int UPDDATEHEARTRATE = 116;

	/** Gsensor下的距离 */
	private double mGSensorDistance = 0;

	/** 记运动开始时的Gsensor距离 */
	private double mGSensorInitDisatnce = 0;

	/** 记运动开始时的能量 */
	private float mGSensorInitEnergy = 0;

	/** 总共运动时间 毫秒 */
	private int mTotalCostTime = 0;

	/** 总共运动距离 Metre（米） */
	private double mTotalDistance = 0;

	/** 附加对点对点的定时间的上一定位和上一运动时间 */
	private PreviousLocation mPreviousLocation = new PreviousLocation();

	/** 5分钟 */
	private final int mTenMinuteHalf = 300000;

	/** 1分钟 */
	private final int mTenMinute = 1000 * 60;

	/** 运动开始时间 */
	private long mStartDataTime;

	/** 运动信息 */
	private GPSTotal mGPSTotalInformation;

	/** 运动点信息 */
	private List<GPSPoint> mPoints = new ArrayList<GPSPoint>();

	/** 能量信息 */
	private List<GPSEnergy> mEnergys = new ArrayList<GPSEnergy>();

	/** 英里信息 */
	private List<GPSMilePoint> mGpsMilePoints = new ArrayList<GPSMilePoint>();

	/** 记录用了多长时间走完一英里 */
	private List<GPSMilePoint> mAllMilePoints = new ArrayList<GPSMilePoint>();

	/** GPS点最后保存的索引，主要用于速跑过程中运动太长未关闭程序而设定的	*/
	private int mLastPointSaveIndex;

	/** 能量最后保存的索引，主要用于速跑过程中运动太长未关闭程序而设定的	*/
	private int mLastEnergySaveIndex;

	/** 里程点最后保存的索引，主要用于速跑过程中运动太长未关闭程序而设定的	*/
	private int mLastMileTimeIndex;

	/** 运动信息保存 */
	GPSSender spGpsSender;

	/** 总共能量 */
	private float mTotalEnergy;

	/** 容器索引，每一分钟分钟就增加一个容器 */
	private int mContainerIndex;

	/** 加入到数据是总共数量 */
	private int mInsertEnergyToDBCount;

	/** 最高海拔 */
	private double mMaxAltitude;

	/** 最高速度 */
	private float mMaxToPreviousSpeed;

	/** 唤醒前的总距离 */
	private double mPreTotalDistance;

	/** 唤醒前的总时间 */
	private int mPreTotalCostTime;

	/**
	 * Base added to each segment length to give a point's tostartdistance; both RestParameters and
	 * LoadParameters reset it to zero.
	 */
	private double mMailTotalDistance;

	/** 默认开的定位是 Gps定位 */
	LocationManager mGPSLocationManager;

	/** 网络定位服务 */
	LocationManager mNetLocationManager;

	/** GPS定位回调 */
	LocationListener listener;

	/** 网络定位回调 */
	LocationListener netListener;

	/**
	 * Lifetime history snapshot taken at start or resume; on resume the resumed record's totals
	 * are taken off it, and saveSports adds the current totals onto it without changing it.
	 */
	private SportsHistory mSportsHistory;

	/** 网络状态监听 */
	public NetUtil netReceiver = new NetUtil();

	/**
	 * Set by either location listener; getIsReceivedGPSSignal also reports true once any point is
	 * held.
	 */
	private boolean isReceivedGPSSignal;

	/**
	 * Registered for screen on/off in onCreate and unregistered in onDestroy.
	 */
	private ScreenBroadcastReceiver mScreenBroadcastReceiver = new ScreenBroadcastReceiver();

	/** 网络定位得到的初始位置 */
	private Location mInitLocation = null;

	/**
	 * Hands every client the same binder, so all bound activities share one callback list and one
	 * workout state; the null check recreates it only if the field has been cleared.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		if(mBinder==null){
			mBinder = new MainServiceBinder();
		}
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The wake lock is taken only when power saving is off. onDestroy releases it whenever it
		// is held, whatever the setting is by then.
		if(!SportsHistoryManager.getInstance(getApplicationContext(),UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsSavePower()){
			pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,MainService.class.getName());
			wakeLock.acquire();
		}
		// Both fields fetch the same LOCATION_SERVICE; the GPS listener is registered through the
		// first and the network listener through the second.
		mGPSLocationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mNetLocationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//网络状况监听
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		//屏幕状态监听
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// The filter's constructor already adds ACTION_SCREEN_OFF, so adding it again changes
		// nothing; ACTION_SCREEN_ON is the action this adds.
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenBroadcastReceiver, intentFilter);

		((CodoonApplication)getApplicationContext()).setMainService(this);
	}

	public static void StartAsync(){

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		GPSMainDAO mGPSMainDB = new GPSMainDAO(this);
		GPSTotal gpsTotal = mGPSMainDB.getNotComplete(UserData.GetInstance(this).GetUserBaseInfo().id);
		if(gpsTotal!=null){
			mBinder.ResumeSports();
		}else{
			mBinder.StartSports();
		}
	}

	/**
	 * Held only when power saving was off at onCreate; released in onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;
    PowerManager pm=null;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!SportsHistoryManager.getInstance(getApplicationContext(),UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsSavePower()){
			if(wakeLock!=null){
				wakeLock.release();
				wakeLock=null;
			}
			if(pm!=null){
				pm=null;
			}
		}
		if(wakeLock!=null){
			wakeLock.release();
			wakeLock=null;
		}
		mXIAOMITimeHandler.removeCallbacks(mXIAOMIRunnable); 
		unregisterReceiver(netReceiver);
		unregisterReceiver(mScreenBroadcastReceiver); 
		cancelTimerSchedue();
	}

	/**
	 * Builds fresh GPS and network listeners, overwriting the fields, and registers them. GPS
	 * updates are requested at most every 5000 ms and 5 m; network updates, only when
	 * isOpenNetLocation is true and that provider is enabled, have no time or distance limit.
	 */
	private void StartGPS(boolean isOpenNetLocation){
		listener=new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				// The first GPS fix stops network updates; network fixes never reach
				// UpdateLocation, so from here on GPS is the only source of track points.
				isReceivedGPSSignal = true;
				if(mNetLocationManager!=null){
					mNetLocationManager.removeUpdates(netListener);
				}
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.onReceivedGPSSignal();
					}
				}
				// While paused the signal is still reported to callbacks but the fix is dropped,
				// so no point, distance or energy is recorded.
				if(!isPauseSports)
					UpdateLocation(location);
			}
		};
		//网络定位
		netListener=new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				isReceivedGPSSignal = true;
				// mInitLocation and location are the same object, so the shifts applied below
				// change mInitLocation as well; the shifted fix is then posted as InitLocation for
				// the callbacks.
				mInitLocation = location;
				// Google-map branch: the area's coordinate offset is read from a local file
				// through FileManager and subtracted from the raw fix; if no offset is found the
				// fix is posted unchanged.
				if(UserData.GetInstance(MainService.this).getIsSupportGoogleMap()){//海外版
					GPSLocation mGPSLocation = new GPSLocation();
					mGPSLocation.latitude = mInitLocation.getLatitude();
					mGPSLocation.longitude = mInitLocation.getLongitude();
					readDisLocationByLocal(mGPSLocation);
					if(UserData.GetInstance(MainService.this).getDisLocation() != null){
						location.setLatitude(location.getLatitude()-UserData.GetInstance(MainService.this).getDisLocation().latitude);
						location.setLongitude(location.getLongitude()-UserData.GetInstance(MainService.this).getDisLocation().longitude);
					}
					Message message = mTimeHandler.obtainMessage();
					message.what = InitLocation;
					message.obj = location;
					mTimeHandler.sendMessage(message);
				}else{
					// Baidu branch: degrees are scaled by 1E6 and truncated to int for GeoPoint,
					// e.g. 39.9 becomes 39900000, converted from WGS84 and divided back, so
					// precision is six decimal places.
					Double geoLatitude = mInitLocation.getLatitude()*1E6;
					Double geoLongitude = mInitLocation.getLongitude()*1E6;
					GeoPoint ggPoint = new GeoPoint(geoLatitude.intValue(),geoLongitude.intValue());
					// 将google地图、soso地图、aliyun地图、mapabc地图和amap地图
					// 所用坐标转换成百度地图
					GeoPoint bdPoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(ggPoint));
					location.setLatitude(bdPoint.getLatitudeE6()/1E6);
					location.setLongitude(bdPoint.getLongitudeE6()/1E6);
					Message message = mTimeHandler.obtainMessage();
					message.what = InitLocation;
					message.obj = location;
					mTimeHandler.sendMessage(message);
				}
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.onReceivedGPSSignal();
					}
				}
			}
		};

		//判断GPS定位提供者是否开启
		boolean gpsTest=mGPSLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		//注册监听函数
		if(isOpenNetLocation){
			if(mNetLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)){
				mNetLocationManager.requestLocationUpdates(
						android.location.LocationManager.NETWORK_PROVIDER, 0, 0, netListener);
			}
		}
		// GPS is registered only if the provider is enabled right now; if it is off, no GPS fixes
		// arrive until the five-minute re-registration in TimeExecutor finds it enabled.
		if(gpsTest){
			mGPSLocationManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 5000, (float) 5.0, listener);
		}
	}

	/**
	 * Looks up the coordinate offset for the area around the given point through FileManager and
	 * stores it in UserData; callers read it back with getDisLocation and handle a null result.
	 */
	private void readDisLocationByLocal(GPSLocation mGPSLocation){
		GPSLocation mDisLocation = FileManager.getInstance(this).getDisLocationByFile(mGPSLocation);
		UserData.GetInstance(this).setDisLocation(mDisLocation);
	}

	/**
	 * 开始运动参数初始化
	 * */
	private void RestParameters(){
		// Resets per-workout state for a new record: the id comes from the application's
		// AppUseTrackerCount, totals and save indexes go to zero and lists are cleared, and with
		// currentLoaction null the first accepted fix becomes the start point.
		mStartDataTime = System.currentTimeMillis();
		mGPSTotalInformation = new GPSTotal();
		//获得总运动id
		mGPSTotalInformation.id = ((CodoonApplication)getApplicationContext()).AppUseTrackerCount;
		//获得用户id
		mGPSTotalInformation.userid = UserData.GetInstance(this).GetUserBaseInfo().id;
		//获得运动类型
		mGPSTotalInformation.sportsType = UserData.GetInstance(this).getSportsType().ordinal();
		//获得运动模式
		mGPSTotalInformation.sportsMode = UserData.GetInstance(this).getSportsMode().ordinal();
		//运动位置数量
		mGPSTotalInformation.LocationCount = 0;
		//挑战模式成功
		mGPSTotalInformation.isChallengeSuccess = 0;

		mTotalCostTime = 0;
		mTotalDistance = 0;

		// The pre-resume totals are zero for a new workout; LoadParameters fills them from the
		// stored record.
		mPreTotalCostTime = 0;
		mPreTotalDistance = 0;

		mTotalEnergy = 0;
		mInsertEnergyToDBCount = 0;
		mContainerIndex = 0;
		mPreviousLocation.currentLoaction  = null;
		mPreviousLocation.currentTime = 0;
		mMaxAltitude = 0;
		mMaxToPreviousSpeed =  0;
		mGSensorDistance = 0;
		// Lists are cleared in place, so any GPSSender built earlier, whose energys field points
		// to mEnergys, sees the cleared list.
		mEnergys.clear();
		mPoints.clear();
		mGpsMilePoints.clear();
		mAllMilePoints.clear();
		mLastPointSaveIndex = 0;
		mLastEnergySaveIndex = 0;
		mMailTotalDistance = 0;
		mLastMileTimeIndex = 0;

		// Zeroing SoundIntervalTime and isTimerBegin makes program prompts count from the new
		// start and lets the first fix start the clock again.
		SoundIntervalTime = 0;
		isTimerBegin = false;
		mInitLocation = null;
		spGpsSender = new GPSSender();
		isReceivedGPSSignal = false;
		UserBaseInfo userinfo = UserData.GetInstance(this).GetUserBaseInfo();
		SportsHistoryManager mSportsHistoryManager = SportsHistoryManager.getInstance(this, userinfo.id);
		mSportsHistory = mSportsHistoryManager.getSportsHistory();

		//如果当前是方案运动，那么创建一个随机播放的集合
		if(UserData.GetInstance(this).getSportsScheme()==SportsScheme.Program){
			Gson gson = new Gson();
			ProgramItem todayProgram = UserData.GetInstance(this).getTodaySportsProgram();
			Type t = new TypeToken<List<ProgramDetailItemJSON>>(){}.getType();
			mProgramDetailItemList = gson.fromJson(todayProgram.json, t);
			Log.d("-----des-----",todayProgram.description);
			Log.d("-----day-----",String.valueOf(todayProgram.day));
			Log.d("-----week-----",String.valueOf(todayProgram.week));
			Log.d("-----gson-----",todayProgram.json);
			Log.d("-----isover-----",String.valueOf(todayProgram.isOver));
			Log.d("-------------mProgramDetailItemList------",mProgramDetailItemList==null?"null":"not null");
			int time=0;
			for(ProgramDetailItemJSON item: mProgramDetailItemList){
				time+=item.d;
			}
			mRandomPlayItems.clear();
			List<Integer> mRandoms = new ArrayList<Integer>();
			

			Random ran = new Random();
			while(true){
				// nextInt(time-1) yields 0 to time-2 and values of 0 or 1 are rejected, so three
				// distinct picks exist only when the plan is at least 6 minutes long; nextInt
				// throws IllegalArgumentException when time is 1 or less.
				int rm = ran.nextInt(time-1);
				if(!mRandoms.contains(rm)&& rm >1){
					mRandoms.add(rm);
					//获得时间
					int second = rm*1000*60 + 30000;
					//为时间找出随机的内容
					switch(mRandoms.size()){
					case 1:
						mRandomPlayItems.put(second, new RandomPlayItem(AnimationFactory.SpeedUp_Run, SoundFactory.Speed_Up));
						break;
					case 2:
						mRandomPlayItems.put(second, new RandomPlayItem(AnimationFactory.Encourage,SoundFactory.Fighting));
						break;
					case 3:
						mRandomPlayItems.put(second, new RandomPlayItem(AnimationFactory.Encourage,SoundFactory.Ironically));
						break;
					}

					//达到三个数，中断
					if(mRandoms.size()>=3){
						// stage_des is built once all three times are chosen, from today's week
						// and day numbers; program_name falls back to an empty string when no
						// manifest is found for this user and program.
						mGPSTotalInformation.stage_des = "第"+ProgramWeek.convertNumToChina(todayProgram.week)+"周"+"第"+ProgramWeek.convertNumToChina(todayProgram.day)+"天";
						ProgramManifestDAO manifestDAO = new ProgramManifestDAO(this);
						ProgramManifest manifest = manifestDAO.getByID(todayProgram.userid, todayProgram.id);
						if(manifest!=null){
							mGPSTotalInformation.program_name = manifest.name;
						}else{
							mGPSTotalInformation.program_name = "";
						}
						break;
					}
				}
			}
		}else{
			mGPSTotalInformation.stage_des = "";
		}

		// Old listeners are removed before StartGPS overwrites the fields, otherwise a listener
		// from the previous workout would keep feeding UpdateLocation.
		isResumeSports = false;
		isPauseSports  = false;

		if( mGPSLocationManager!=null && listener!=null){
			mGPSLocationManager.removeUpdates(listener);
		}

		if( netListener!=null && mNetLocationManager!=null){
			mNetLocationManager.removeUpdates(netListener);
		}
	}

	/**
	 * 运动暂停唤醒时的参数装载
	 * */
	private void LoadParameters(){
		// Rebuilds in-memory state from the unfinished record so the workout continues from the
		// last save; getNotComplete must return a record here, which onStart checks before calling
		// ResumeSports.
		GPSTotal gpsTotal = new GPSMainDAO(this).getNotComplete(UserData.GetInstance(this).GetUserBaseInfo().id);
		((CodoonApplication)getApplicationContext()).AppUseTrackerCount = gpsTotal.id;

		mGPSTotalInformation = gpsTotal;

		GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);
		List<GPSPoint> gpsPoints = gpsDetailDB.getById(gpsTotal.id);

		GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(this);
		List<GPSEnergy> gpsEnergs = gpsEnergyDB.getById(gpsTotal.id);

		MileUseTimeDAO mileUseTimeDB = new MileUseTimeDAO(this);
		List<GPSMilePoint> gpsMilePoints = mileUseTimeDB.getById(gpsTotal.id);

		UserData.GetInstance(this).setSportsType(SportsType.getValue(gpsTotal.sportsType));
		UserData.GetInstance(this).setSportsMode(SportsMode.getValue(gpsTotal.sportsMode));

		mStartDataTime = gpsTotal.StartDateTime;
		mTotalCostTime = gpsTotal.TotalTime;
		// TotalDistance is stored in kilometres and the in-memory total is metres, e.g. 2.35
		// becomes 2350.0.
		mTotalDistance = gpsTotal.TotalDistance*1000;
		Log.i("----------------mTotalDistance--------",String.valueOf(mTotalDistance));
		mPreTotalCostTime = gpsTotal.TotalTime;
		mPreTotalDistance = gpsTotal.TotalDistance*1000;
		mTotalEnergy = gpsTotal.TotalContEnergy;

		mMaxAltitude = gpsTotal.MaxAltitude;
		// The record keeps top speed in km/h while mMaxToPreviousSpeed is in m/s, hence the
		// division by 3.6; UpdateLocation multiplies by 3.6 again when storing it.
		mMaxToPreviousSpeed =gpsTotal.MaxToPreviousSpeed/3.6f;
		mInsertEnergyToDBCount = 0;
		mContainerIndex = 0;
		mGSensorDistance = 0;

		mLastEnergySaveIndex = 0;
		// Loaded lists replace the in-memory ones and each save index starts at the list size, so
		// saveSports writes only rows added after the resume, plus the last energy container,
		// which it rewrites.
		if(gpsEnergs!=null && gpsEnergs.size()>0){
			mEnergys = gpsEnergs;
			mLastEnergySaveIndex = gpsEnergs.size();
		}

		mLastPointSaveIndex = 0;
		if(gpsPoints!=null && gpsPoints.size()>0){
			mPoints = gpsPoints;
			mLastPointSaveIndex = gpsPoints.size();
			// The last stored point becomes the previous fix with its time set to the total so
			// far, so the next GPS fix is measured against it rather than being taken as a new
			// start point; its coordinates are the shifted ones from the database.
			GPSPoint point = gpsPoints.get( gpsPoints.size()-1);
			Location mPrevLocation = new Location(android.location.LocationManager.GPS_PROVIDER);
			mPrevLocation.setAltitude(point.altitude);
			mPrevLocation.setSpeed(point.topreviousspeed);
			mPrevLocation.setLatitude(point.latitude);
			mPrevLocation.setLongitude(point.longitude);
			mPreviousLocation.currentLoaction = mPrevLocation;
			mPreviousLocation.currentTime = mTotalCostTime;
		}

		mLastMileTimeIndex = 0;
		if(gpsMilePoints!=null && gpsMilePoints.size()>0){
			mGpsMilePoints = gpsMilePoints;
			Gson gson = new Gson();
			Type t = new TypeToken<GPSLocation>(){}.getType();
			// Kilometre points keep their location as JSON in atLocation; parsing it back restores
			// gpsLocation, which saveSports serialises again.
			for(GPSMilePoint point:mGpsMilePoints){
				point.gpsLocation = gson.fromJson(point.atLocation, t);
			}
			mLastMileTimeIndex = gpsMilePoints.size();
		}

		// One placeholder per whole kilometre done stops speechOneMile from announcing those
		// again; only the last carries a totalUseTime, so the next split is measured from the time
		// at resume. For 3.4 km three entries are added and the third holds mTotalCostTime.
		int milecount = (int) gpsTotal.TotalDistance;
		for(int i=0; i<milecount; i++){
			GPSMilePoint gpsMilePoint = new GPSMilePoint();
			if(i==milecount-1)
				gpsMilePoint.totalUseTime = mTotalCostTime;
			mAllMilePoints.add(gpsMilePoint);
		}

		mMailTotalDistance = 0;
		SoundIntervalTime = 0;
		isTimerBegin = false;
		mInitLocation = null;
		spGpsSender = new GPSSender();
		isReceivedGPSSignal = false;
		//取得用户自己的信息
		UserBaseInfo userinfo = UserData.GetInstance(this).GetUserBaseInfo();

		//历史管理类
		SportsHistoryManager mSportsHistoryManager = SportsHistoryManager.getInstance(this, userinfo.id);
		mSportsHistory = mSportsHistoryManager.getSportsHistory();
		// The stored history already includes this record's totals from its last save, so they are
		// taken off the snapshot here; saveSports adds the full totals back, which keeps the
		// record from being counted twice. Energy is floored at zero.
		mSportsHistory.sportsCount--;
		mSportsHistory.sportsDistance -= mGPSTotalInformation.TotalDistance;
		mSportsHistory.sportsTime -= mGPSTotalInformation.TotalTime;
		mSportsHistory.totalEnergy -= mTotalEnergy;
		if(mSportsHistory.totalEnergy<0)
			mSportsHistory.totalEnergy = 0;
		SportsData sd = new SportsData();
		sd.mGPSTotal = mGPSTotalInformation;
		sd.mGPSEnergys = mEnergys;
		sd.mGPSPoints = mPoints;
		sd.mGpsMilePoints = mGpsMilePoints;

		// The reloaded data goes out as RESUMEDATA through the Handler, so callbacks receive it
		// after this method returns.
		Message message = mTimeHandler.obtainMessage();
		message.what = RESUMEDATA;
		message.obj = sd;
		mTimeHandler.sendMessage(message);

		// isResumeSports stays set until UpdateLocation accepts its first fix.
		isResumeSports = true;
		isPauseSports = false;

		if( mGPSLocationManager!=null && listener!=null){
			mGPSLocationManager.removeUpdates(listener);
		}

		if( netListener!=null && mNetLocationManager!=null){
			mNetLocationManager.removeUpdates(netListener);
		}
	}

	/** 小米手机自动计时器 */
	private Handler mXIAOMITimeHandler = new Handler();
	/**
	 * Handler-based tick: runs TimeExecutor and reposts itself one second later until
	 * removeCallbacks is called in cancelTimerSchedue or onDestroy. The next post is made after
	 * TimeExecutor returns, so each period is one second plus that call's time, while
	 * mTotalCostTime still grows by exactly 1000.
	 */
	private  Runnable mXIAOMIRunnable  =  new  Runnable() {
		@Override
		public void run() {
			TimeExecutor();
			mXIAOMITimeHandler.postDelayed(mXIAOMIRunnable, 1000);
		}
	};

	/** 定时器广播 */
	public BroadcastReceiver timereceiver = new BroadcastReceiver() {
		// Runs one tick per timer broadcast; the filter registered in StartTimerSchedue lists only
		// this action, and the check here compares it again.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lenovo.gps.service.timer")){
				TimeExecutor();
			}
		}
	};

	/**
	 * 开始定时器
	 * */
	private void StartTimerSchedue(){
		// Chooses the tick source: a one-second Handler loop on Xiaomi devices or when power
		// saving is on, otherwise a repeating wake-up alarm every 1000 ms starting now. Only the
		// alarm path sets isTimerBegin and isTimerRuning.
		String Manufacturer = Build.MANUFACTURER;
		if(Manufacturer!=null && Manufacturer.toLowerCase().equals("xiaomi")){
			mXIAOMITimeHandler.postDelayed(mXIAOMIRunnable, 1000);
		}else{
			if(SportsHistoryManager.getInstance(getApplicationContext(),UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsSavePower()){
				mXIAOMITimeHandler.postDelayed(mXIAOMIRunnable, 1000);
			}else{
				isTimerBegin = true;
				isTimerRuning = true;
				IntentFilter mIntentFilter = new IntentFilter();
				mIntentFilter.addAction("com.lenovo.gps.service.timer");
				registerReceiver(timereceiver, mIntentFilter);
				
				// cancelTimerSchedue builds an equal PendingIntent (same component, action
				// alarm.repeating and request code 0), which is what lets AlarmManager.cancel
				// match this alarm.
				Intent intent = new Intent(this,alarmreceiver.class);
				intent.setAction("alarm.repeating");
				PendingIntent sender = PendingIntent.getBroadcast(this, 0,
				intent, 0);
				AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000, sender);
			}
		}
	}
	
	/**
	 * 取消定时器
	 * */
	private void cancelTimerSchedue(){
		Intent intent = new Intent(this,alarmreceiver.class);
		intent.setAction("alarm.repeating");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0,
		intent, 0);
		AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the flag guards it; both tick sources are stopped because which one runs
		// depends on device and settings.
		if(isTimerRuning){
			unregisterReceiver(timereceiver); 
			isTimerRuning = false;
		}
		mXIAOMITimeHandler.removeCallbacks(mXIAOMIRunnable); 
	}

	/**
	 * True while timereceiver is registered, so cancelTimerSchedue unregisters it at most once.
	 */
	private boolean isTimerRuning = false;

	/**
	 * 定时器行为
	 * */
	void TimeExecutor(){
		((CodoonApplication)getApplicationContext()).setMainService(this);
		// One clock tick. While paused the elapsed time is only re-sent to the UI, so time stands
		// still; otherwise it advances by 1000 ms and drives the background work, heart-rate
		// updates and the idle auto-pause counter.
		if(isPauseSports){
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(mTotalCostTime);
			Message message = mTimeHandler.obtainMessage();
			message.what = UpdateTime;
			SimpleDateFormat  mSimpleDateFormat =new  SimpleDateFormat("HH:mm:ss");
			// Elapsed milliseconds are formatted as a time of day; getTimeZone returns GMT for an
			// ID it does not recognise, such as "London", so there is no offset and 3723000 ms
			// shows as 01:02:03. Totals of 24 hours or more wrap around.
			mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("London"));
			message.obj = mSimpleDateFormat.format(mCalendar.getTime());
			mTimeHandler.sendMessage(message);
		}else{
			//每5分钟重新注册一次GPS定位
			if(mTotalCostTime%mTenMinuteHalf==0&&mTotalCostTime>0){
				if(	mGPSLocationManager==null){
					mGPSLocationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
				}else{
					mGPSLocationManager.removeUpdates(listener);
				}
				boolean gpsTest=mGPSLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
				//注册监听函数
				if(gpsTest){
					mGPSLocationManager.requestLocationUpdates(
							android.location.LocationManager.GPS_PROVIDER, 5000, (float) 5.0, listener);
				}
			}
			// mTotalCostTime counts ticks, not wall time, so late or missed ticks are not made up;
			// SoundIntervalTime advances with it for program prompts.
			mTotalCostTime+=1000;
			SoundIntervalTime+=1000;
			mGPSTotalInformation.TotalTime = mTotalCostTime;
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(mTotalCostTime);
			Message message = mTimeHandler.obtainMessage();
			message.what = UpdateTime;
			SimpleDateFormat  mSimpleDateFormat =new  SimpleDateFormat("HH:mm:ss");
			mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("London"));
			message.obj = mSimpleDateFormat.format(mCalendar.getTime());
			mTimeHandler.sendMessage(message);
			// DoBackground is posted rather than called, so DoBackgroundThings runs on the
			// Handler's thread after the UpdateTime message.
			message = mTimeHandler.obtainMessage();
			message.what = DoBackground;
			mTimeHandler.sendMessage(message);

			// A heart-rate update is posted each tick only once readings exist.
			if(mHeartRateData.heartRates!=null && mHeartRateData.heartRates.size()>0){
				message = mTimeHandler.obtainMessage();
				message.what = UPDDATEHEARTRATE;
				mTimeHandler.sendMessage(message);
			}

			// With idle counting on, 30 ticks (about 30 seconds of clock time) lead to an
			// auto-pause if the user enabled it, with UpdateUI(0) sent to callbacks; either way
			// counting stops and isPauseByGsensor is set. PauseSports resets the counter.
			if(isBeginSleep){
				sleepTimeCounter++;
				if(sleepTimeCounter==30){
					//自动暂停
					SportsHistoryManager historyManager = SportsHistoryManager.getInstance(this, UserData.GetInstance(this).GetUserBaseInfo().id);
					boolean isAutoSports = historyManager.getIsAutoPauseSports();
					if(isAutoSports){
						mBinder.PauseSports();
						if(mIMainServiceCallBack!=null){
							for(IMainServiceCallBack callbak : mIMainServiceCallBack){
								callbak.UpdateUI(0);
							}
						}
					}
					isBeginSleep = false;
					isPauseByGsensor = true;
				}
			}
		}
	}

	/**
	 * 位置信息改变方法
	 * @param location 新位置信息
	 * */
	private void UpdateLocation(Location location){
		// Turns one GPS fix into a stored track point and updated totals; a fix with either
		// coordinate exactly 0.0 is ignored. The point is shifted into map coordinates, checked
		// for plausible speed against the previous fix, its energy spread into one-minute
		// containers, then totals, UI message, kilometre flags and announcements are updated
		// before the fix becomes the previous one.
		if (location.getLatitude() != 0.0 &&
				location.getLongitude() != 0.0 )
		{
			GPSPoint gps = new GPSPoint();
			gps.id = ((CodoonApplication)getApplicationContext()).AppUseTrackerCount;
			// Google-map mode: stored points are raw coordinates minus the area offset, loaded
			// once if missing; without an offset they are stored as received.
			if(UserData.GetInstance(this).getIsSupportGoogleMap()){
				if(UserData.GetInstance(this).getDisLocation() == null){
					GPSLocation mGPSLocation = new GPSLocation();
					mGPSLocation.latitude = location.getLatitude();
					mGPSLocation.longitude = location.getLongitude();
					readDisLocationByLocal(mGPSLocation);
				}
				if(UserData.GetInstance(this).getDisLocation() != null){
					gps.latitude =location.getLatitude()-UserData.GetInstance(this).getDisLocation().latitude;
					gps.longitude = location.getLongitude()-UserData.GetInstance(this).getDisLocation().longitude;
				}else{
					gps.latitude = location.getLatitude();
					gps.longitude = location.getLongitude();	
				} 
			}else{
				// Baidu mode converts the fix; the first time, raw minus converted is kept as the
				// offset, which the resume distance check and saveSports then use.
				Double geoLatitude = location.getLatitude()*1E6;
				Double geoLongitude = location.getLongitude()*1E6;
				GeoPoint ggPoint = new GeoPoint(geoLatitude.intValue(),geoLongitude.intValue());
				// 将google地图、soso地图、aliyun地图、mapabc地图和amap地图
				// 所用坐标转换成百度地图
				GeoPoint bdPoint = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(ggPoint));
				gps.latitude = bdPoint.getLatitudeE6()/1E6;
				gps.longitude = bdPoint.getLongitudeE6()/1E6;

				if(UserData.GetInstance(this).getDisLocation() == null){
					GPSLocation mGPSLocation = new GPSLocation();
					mGPSLocation.latitude = location.getLatitude() - gps.latitude;
					mGPSLocation.longitude = location.getLongitude() - gps.longitude;
					UserData.GetInstance(this).setDisLocation(mGPSLocation);
				}
			}
			gps.altitude = location.getAltitude();
			if(gps.altitude>mMaxAltitude)
				mMaxAltitude = gps.altitude;

			//实时的数据
			GPSSender nowPoint = new GPSSender();

			nowPoint.id = ((CodoonApplication)getApplicationContext()).AppUseTrackerCount;
			nowPoint.latitude = gps.latitude;
			nowPoint.longitude = gps.longitude;
			nowPoint.altitude = location.getAltitude();

			// No previous fix means this is the start point: its segment values are zero, the
			// preparation and first prompts are queued at 5 s and 7 s, and the clock starts unless
			// isTimerBegin is set, so elapsed time begins with the first fix.
			if(mPreviousLocation.currentLoaction==null){
				nowPoint.isStartPoint = true;
				gps.topreviouscostTime = 0;
				gps.topreviousdistance = 0;
				gps.topreviousspeed = 0;
				gps.topreviousenergy = 0;

				Message message = mTimeHandler.obtainMessage();
				message.what = Preparation;
				mTimeHandler.sendMessageDelayed(message, 5000);

				message = mTimeHandler.obtainMessage();
				message.what = First;
				mTimeHandler.sendMessageDelayed(message, 7000);


				if(!isTimerBegin){
					StartTimerSchedue();
				}

			}else {
				nowPoint.isStartPoint = false;

				float mTwoPointDistance;
				float[] result = new float[1];
				// Points loaded on resume hold shifted display coordinates, so the offset is added
				// back to compare them with this raw fix. Without a known offset the points are
				// compared as they are.
				if(isResumeSports && UserData.GetInstance(this).getDisLocation()!=null){//恢复暂停后的运动
					Location.distanceBetween(mPreviousLocation.currentLoaction.getLatitude()+UserData.GetInstance(this).getDisLocation().latitude,
							mPreviousLocation.currentLoaction.getLongitude()+UserData.GetInstance(this).getDisLocation().longitude,
							location.getLatitude(), location.getLongitude(), result);
				}else{
					Location.distanceBetween(mPreviousLocation.currentLoaction.getLatitude(),
							mPreviousLocation.currentLoaction.getLongitude(),
							location.getLatitude(), location.getLongitude(), result);
				}
				// Metres over clock milliseconds scaled by 3600 gives km/h: 50 m over 10000 ms is
				// 50 / (10000/3600) = 18 km/h. With no tick since the previous fix the divisor is
				// zero, and a positive distance gives infinity, which the next check rejects.
				mTwoPointDistance = result[0];
				float mCurrentSpeed = mTwoPointDistance *1.0f/ ((mTotalCostTime - mPreviousLocation.currentTime)*1.0f/3600);//米每小时
				// Fixes implying more than 500 km/h are dropped without updating the previous fix,
				// so the next fix is measured against the same older point.
				if(mCurrentSpeed>500*1){//速度过快
					//点没有加入
					return;
				}
				float mBetweenSpeed = mTwoPointDistance *1.0f/ ((mTotalCostTime - mPreviousLocation.currentTime)*1.0f/3600);//米每小时
				boolean iseffectSpeed = true;
				//判断当前运动速度
				SportsType mSportsType = UserData.GetInstance(this).getSportsType();
				// Per-type ceilings in km/h: above 12 for walking, 25 for running, or 70 for
				// riding, skiing and skating the fix is dropped; other types have no ceiling here.
				switch(mSportsType){
				case Walk:
					if (mBetweenSpeed > 12.0) iseffectSpeed = false;
					break;
				case Run:
					if (mBetweenSpeed > 25.0) iseffectSpeed = false;
					break;
				case Riding:
				case Skiing:
				case Skating:
					if (mBetweenSpeed >70.0) iseffectSpeed = false;
					break;
				}
				// After a gap of more than one minute (mTenMinute is 60000 ms) any speed up to 100
				// km/h is accepted, so a long loss of signal is not rejected by the per-type
				// limit.
				if (mTotalCostTime - mPreviousLocation.currentTime > mTenMinute
						&& mBetweenSpeed <= 100) iseffectSpeed = true;
				if (!iseffectSpeed) return;

				// An accepted fix ends the resume state; after ReStartSports this point gets
				// pointflag 2 as the first point after a pause.
				isResumeSports = false;
				if(isReStartSports){
					gps.pointflag = 2;
					isReStartSports = false;
				}

				// topreviousspeed is stored in m/s, the km/h value divided by 3.6, e.g. 18 km/h
				// becomes 5 m/s.
				gps.topreviouscostTime = mTotalCostTime - mPreviousLocation.currentTime;
				gps.topreviousdistance = mTwoPointDistance;
				gps.topreviousspeed = mCurrentSpeed/3.6f;
				nowPoint.betweenSpeed = mCurrentSpeed;

				gps.tostartdistance = mMailTotalDistance+mTwoPointDistance;

				//计算GPS距离
				if(gps.pointflag != 2)
					mTotalDistance += mTwoPointDistance;
				if(gps.pointflag == 2){
					gps.topreviousenergy = 0;
				}else{
					// Energy for the segment from the sports type, body weight, duration in hours
					// (10000 ms is about 0.00278 h) and speed in km/h; a negative result is
					// clamped to zero below.
					gps.topreviousenergy = EnergyControler.Compute(UserData.GetInstance(this).getSportsType(),//运动类型
							UserData.GetInstance(this).GetUserBaseInfo().weight,//体重
							gps.topreviouscostTime*1.0f/3600000,//多少小时
							mCurrentSpeed//公里每小时
							);
				}

				if(gps.topreviousenergy<0){
					gps.topreviousenergy=0;
				}
			}
			gps.tostartcostTime = mTotalCostTime;

			if(mMaxToPreviousSpeed<gps.topreviousspeed)
				mMaxToPreviousSpeed = gps.topreviousspeed;

			mTotalEnergy += gps.topreviousenergy;

			//计算当前总共需要多少容器
			mContainerIndex = (mTotalCostTime/mTenMinute)+1;
			//计算上一次有多少容器
			int mPreContainerIndex = (mPreviousLocation.currentTime/mTenMinute)+1;
			mPreContainerIndex = mEnergys.size();
			float mTempTotalEnergy = gps.topreviousenergy;
			// Example: previous fix at 50000 ms, this one at 130000 ms with 8 energy units and one
			// container. Three containers are needed, two are added, the average is 8/80000 per
			// ms, container 0 gets (60000-50000) × average = 1, the next a full minute's 6, and
			// the last takes the remaining 1.
			if(mContainerIndex>mPreContainerIndex){//如果当前容器大于上时间的容器，表示添加了容器
				int mTempContainerIndex = mContainerIndex-mPreContainerIndex;//值变为插入容器数量
				int mTempCostTime = mTotalCostTime - mPreviousLocation.currentTime;
				// A zero interval is treated as one second so the average has a non-zero divisor.
				if(mTempCostTime == 0)
					mTempCostTime = 1000;
				float mAverageEnergy = mTempTotalEnergy/mTempCostTime;
				if(mAverageEnergy<0) mAverageEnergy = 0;
				for(int i = 1; i<=mTempContainerIndex;i++){
					GPSEnergy gEnergy = new GPSEnergy();
					gEnergy.id = ((CodoonApplication)getApplicationContext()).AppUseTrackerCount;
					gEnergy.containerIndex = mPreContainerIndex+i;
					gEnergy.energy = 0;
					mEnergys.add(gEnergy);
				}

				int mPreAddContainerCount = mEnergys.size();
				int mPreContainerIndexIndex = mPreAddContainerCount-mTempContainerIndex;

				//需要计算两点之间运动的实时能量
				if(mPreContainerIndex == 0){
					mPreContainerIndex = 1;
				}
				float mFirstAddEnergy = (mPreContainerIndex*mTenMinute-mPreviousLocation.currentTime)*mAverageEnergy;
				if(mFirstAddEnergy<0){
					mFirstAddEnergy = 0;
				}
				mEnergys.get(mPreContainerIndex-1).energy+=mFirstAddEnergy;
				mTempTotalEnergy = mTempTotalEnergy-mFirstAddEnergy;
				if(mTempTotalEnergy> 0){
					for(int i = mPreContainerIndexIndex;i<mPreAddContainerCount;i++){
						if(mTempTotalEnergy<=0){
							break;
						}
						// The last new container takes whatever remains instead of a full minute's
						// share.
						if(i==mPreAddContainerCount-1){
							mEnergys.get(i).energy = mTempTotalEnergy;
							break;
						}else{
							mEnergys.get(i).energy = mAverageEnergy*mTenMinute;
						}
						mTempTotalEnergy = mTempTotalEnergy-mAverageEnergy*mTenMinute;

					}
				}
			}else{//否则只为最后一个容器添加能量
				// Still within the current minute: the whole segment energy goes into the last
				// container.
				mEnergys.get(mEnergys.size()-1).energy+=mTempTotalEnergy;
			}

			//设置运动总距离
			BigDecimal distance = new BigDecimal(mTotalDistance/1000);
			double mDistance = distance.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			//设置速度
			float AverageSpeed = 0;
			if(mTotalCostTime == 0)
				AverageSpeed = 0;
			else{
				// Average speed in km/h from the rounded km and elapsed ms: 1.23 km over 600000 ms
				// gives 1.23 / 600000 × 3600000 = 7.38.
				BigDecimal speBigDecimal = new BigDecimal(mDistance/mTotalCostTime*1000*3600);
				AverageSpeed = speBigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			}
			//设置能量
			BigDecimal ebd = new BigDecimal(mTotalEnergy);
			// mTotalEnergy itself is rounded to one decimal on each accepted fix, so later
			// additions build on the rounded value.
			mTotalEnergy = ebd.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();

			mGPSTotalInformation.TotalContEnergy = mTotalEnergy;
			mGPSTotalInformation.AverageSpeed = AverageSpeed;
			mGPSTotalInformation.TotalDistance = mDistance;
			mPoints.add(gps);
			mGPSTotalInformation.LocationCount++;
			mGPSTotalInformation.MaxToPreviousSpeed = mMaxToPreviousSpeed*3.6f;
			mGPSTotalInformation.MaxAltitude = mMaxAltitude;

			nowPoint.pointflag = gps.pointflag;
			nowPoint.averageSpeed = AverageSpeed;
			nowPoint.totalEnergy = mTotalEnergy;
			nowPoint.totalDistance = mDistance;
			nowPoint.maxaltitude = mMaxAltitude;
			nowPoint.maxbetweenSpeed = mMaxToPreviousSpeed*3.6f;
			nowPoint.startTime = mStartDataTime;
			// energys is the live mEnergys list, so receivers see later changes to it.
			nowPoint.energys = mEnergys;

			//更新地图
			Message message = new Message();
			message.what = LocationChange;
			message.obj = nowPoint;
			mTimeHandler.sendMessage(message);

			// Kilometre flags: when total minus mGSensorDistance holds more whole kilometres than
			// there are flags, GEOHelper works out new flag points from the track, e.g. 2300 m
			// with one flag adds the second; they go to the UI and are appended for saving.
			if(((mTotalDistance - mGSensorDistance) >= 1000 && mGpsMilePoints.size()==0) ||
					(int)((mTotalDistance - mGSensorDistance)/1000)>mGpsMilePoints.size()){
				//英里插旗
				List<GPSMilePoint> newMarks = GEOHelper.dynamicCal_miles_points(((CodoonApplication)getApplicationContext()).AppUseTrackerCount,
						mPoints,mGpsMilePoints);
				message = mTimeHandler.obtainMessage();
				message.what = AddMileIcon;
				message.obj = newMarks;
				mTimeHandler.sendMessage(message);
				mGpsMilePoints.addAll(newMarks);
			}

			speechOneMile();

			// The previous fix is updated only for accepted points and keeps the raw location, not
			// the shifted one, so the next distance is computed between raw coordinates.
			mPreviousLocation.currentLoaction = location;
			mPreviousLocation.currentGPSInformation =gps;
			mPreviousLocation.currentTime = mTotalCostTime;
			// Requests a garbage collection after each accepted fix; the VM may ignore the
			// request.
			System.gc();
		}
	}

	/**
	 * 获得卫星数量
	 * @return 当前卫星数量
	 * */
	private int getSatelliteCount(){
		// Counts the satellites in the latest GPS status by walking its iterator; the loop stops
		// after getMaxSatellites plus one items.
		int i = 0;
		// 当前包含GPS状态的实例
		GpsStatus gpsStatus = mGPSLocationManager
				.getGpsStatus(null);
		// 获取卫星颗数的默认最大值
		int maxSatellites = gpsStatus.getMaxSatellites();
		Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
		while (iters.hasNext() && i <= maxSatellites) {
			iters.next();
			i++;
		}
		return i;
	}

	/**
	 * 保存运动记录
	 * @param mManualSave 运行记录保存方式，true表示手动保存，false表示自动保存
	 * */
	private void  saveSports(boolean mManualSave){

		// Writes the current workout: the main record is deleted and inserted again with fresh
		// totals, while points, kilometre points and energy containers are appended from their
		// last saved index, so repeated autosaves add only new rows; heart rates and the lifetime
		// history follow. Nothing happens before a record exists.
		if(mGPSTotalInformation == null)
			return ;

		// Saving goes ahead for walking, running or riding with a positive rounded distance; any
		// other case needs more than one recorded location, otherwise the method returns without
		// writing.
		if(!((UserData.GetInstance(this).getSportsType()==SportsType.Walk||
				UserData.GetInstance(this).getSportsType()==SportsType.Run||
				UserData.GetInstance(this).getSportsType()==SportsType.Riding) && mBinder!=null && mBinder.getTotalDistance()	>0)
		){
			if(mGPSTotalInformation.LocationCount>1){

			}else{
				return;
			}
		}

		//保存到总运动表
		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		gpsMainDB.deleteByID(mGPSTotalInformation.id);
		Log.i("--------(mGPSTotalInformation.id-----",String.valueOf(mGPSTotalInformation.id));
		if(mManualSave){
			mGPSTotalInformation.isAutoSave = 0;
		}else{
			mGPSTotalInformation.isAutoSave = 1;
		}
		mGPSTotalInformation.TotalTime = mTotalCostTime;
		mGPSTotalInformation.StartDateTime = mStartDataTime;
		mGPSTotalInformation.EndDateTime = System.currentTimeMillis();

		if(UserData.GetInstance(this).getSportsScheme() == SportsScheme.Normal){
			mGPSTotalInformation.sportsModeText = UserData.GetInstance(this).getSportsModeText();
		}else{
			mGPSTotalInformation.sportsModeText = "运动计划";
		}

		// goal_value holds the target for the mode: minutes for a timed target (getSportsTime is
		// in ms), the set distance for a distance target, and for challenges the user's best from
		// the snapshot, distances formatted to two decimals with a US locale so Float.valueOf
		// always sees a dot.
		switch(UserData.GetInstance(this).getSportsMode()){
		case Target_Time:
			mGPSTotalInformation.goal_value = UserData.GetInstance(this).getSportsTime()/1000/60;
			break;
		case Target_Distance:
			mGPSTotalInformation.goal_value = UserData.GetInstance(this).getSportsDistance();
			break;
		case Challenge_Walk_Distance:
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mGPSTotalInformation.goal_value = Float.valueOf(df.format(mSportsHistory.walkDistance));
			break;
		case Challenge_Walk_Time:
			mGPSTotalInformation.goal_value = mSportsHistory.walkTime;
			break;
		case Challenge_Run_Distance:
			DecimalFormat df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mGPSTotalInformation.goal_value = Float.valueOf(df2.format(mSportsHistory.runDistance));
			break;
		case Challenge_Run_Time:
			mGPSTotalInformation.goal_value = mSportsHistory.runTime;
			break;
		case Challenge_Riding_Distance:
			DecimalFormat df3 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mGPSTotalInformation.goal_value = Float.valueOf(df3.format(mSportsHistory.ridingDistance));
			break;
		case Challenge_Riding_Time:
			mGPSTotalInformation.goal_value = mSportsHistory.ridingTime;
			break;
		case Challenge_Skiing_Distance:
			DecimalFormat df4 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mGPSTotalInformation.goal_value = Float.valueOf(df4.format(mSportsHistory.SkiingDistance));
			break;
		case Challenge_Skiing_Time:
			mGPSTotalInformation.goal_value = mSportsHistory.SkiingTime;
			break;
		case Challenge_Skating_Distance:
			DecimalFormat df5 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			mGPSTotalInformation.goal_value = Float.valueOf(df5.format(mSportsHistory.SkatingDistance));
			break;
		case Challenge_Skating_Time:
			mGPSTotalInformation.goal_value = mSportsHistory.SkatingTime;
			break;
		}

		// The coordinate offset for the stored points is saved with the record as "lat,lng", or
		// "0,0" when none is known.
		if(UserData.GetInstance(this).getDisLocation()!=null){
			mGPSTotalInformation.disLocation = UserData.GetInstance(this).getDisLocation().latitude+","+UserData.GetInstance(this).getDisLocation().longitude;
		}else{
			mGPSTotalInformation.disLocation = "0,0";
		}

		gpsMainDB.Insert(mGPSTotalInformation);

		//保存运动点
		GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);
		gpsDetailDB.open();
		gpsDetailDB.beginTransaction();
		// Points go in one transaction from mLastPointSaveIndex; the index moves past each
		// inserted row, so the next save starts after it.
		int ti=mLastPointSaveIndex;
		for(int i=ti; i<mPoints.size(); i++){
			gpsDetailDB.Insert(mPoints.get(i));
			mLastPointSaveIndex = i+1;
		}
		gpsDetailDB.setTransactionSuccessful();
		gpsDetailDB.endTransaction();
		gpsDetailDB.close();

		//保存里程点
		MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(this);
		mileUseTimeDAO.open();
		mileUseTimeDAO.beginTransaction();
		int tm=mLastMileTimeIndex;
		for(int i=tm; i<mGpsMilePoints.size(); i++){
			GPSMilePoint mPoint = mGpsMilePoints.get(i);
			// Each kilometre point takes the record id and its location serialised to JSON before
			// insert.
			mPoint.id = mGPSTotalInformation.id;
			Gson gson = new Gson();
			Type classtype = new TypeToken<GPSLocation>(){}.getType();
			mPoint.atLocation = gson.toJson(mPoint.gpsLocation,classtype);
			mileUseTimeDAO.Insert(mPoint);
			mLastMileTimeIndex = i+1;
		}
		mileUseTimeDAO.setTransactionSuccessful();
		mileUseTimeDAO.endTransaction();
		mileUseTimeDAO.close();

		//保存能量
		GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(this);
		gpsEnergyDB.open();
		gpsEnergyDB.beginTransaction();
		int te=mLastEnergySaveIndex;
		//如果有剩余要补上
		if(mLastEnergySaveIndex>0){
			gpsEnergyDB.delete(mEnergys.get(mLastEnergySaveIndex-1));
			gpsEnergyDB.Insert(mEnergys.get(mLastEnergySaveIndex-1));
		}

		for(int i=te; i<mEnergys.size(); i++){
			gpsEnergyDB.Insert(mEnergys.get(i));
			mLastEnergySaveIndex = i+1;
		}
		gpsEnergyDB.setTransactionSuccessful();
		gpsEnergyDB.endTransaction();
		gpsEnergyDB.close();

		//保存心率
		if(mHeartRateData.heartRates!=null){
			HeartRateDAO heartRateDAO = new HeartRateDAO(this);
			if(mManualSave){
				heartRateDAO.open();
				heartRateDAO.beginTransaction();
				for(int i = 0;i<mHeartRateData.heartRates.size();i++){
					HeartRate heartRate = mHeartRateData.heartRates.get(i);
					heartRateDAO.Insert(heartRate);
				}
				heartRateDAO.setTransactionSuccessful();
				heartRateDAO.endTransaction();
				heartRateDAO.close();
			}else  if(mHeartRateData.heartRates.size()>200){
				List<HeartRate> hRates = new ArrayList<HeartRate>();
				int total = mHeartRateData.heartRates.size() -200 ;
				heartRateDAO.open();
				heartRateDAO.beginTransaction();
				for(int i = 0;i<total;i++){
					HeartRate heartRate = mHeartRateData.heartRates.get(i);
					heartRateDAO.Insert(heartRate);
					hRates.add(heartRate);
				}
				heartRateDAO.setTransactionSuccessful();
				heartRateDAO.endTransaction();
				heartRateDAO.close();
				for(HeartRate hr:hRates){
					mHeartRateData.heartRates.remove(hr);
				}
				hRates.clear();
			}
		}

		//写入历史信息
		SportsHistoryManager historyManager = SportsHistoryManager.getInstance(this, UserData.GetInstance(this).GetUserBaseInfo().id);
		SportsHistory tempSportsHistory = historyManager.getSportsHistory();
		SportsHistory resultSportsHistory = new SportsHistory();
		resultSportsHistory.isAutoUplaod = mSportsHistory.isAutoUplaod;
		resultSportsHistory.isCompleteUserInfo = mSportsHistory.isCompleteUserInfo;
		resultSportsHistory.isSearchByRunner = mSportsHistory.isSearchByRunner;
		resultSportsHistory.isMaleSelectAnimation = tempSportsHistory.isMaleSelectAnimation;
		resultSportsHistory.isVoicePrompt = tempSportsHistory.isVoicePrompt;
		resultSportsHistory.isShowMap = mSportsHistory.isShowMap;
		resultSportsHistory.sportsType = mSportsHistory.sportsType;
		resultSportsHistory.isSetAvatar = mSportsHistory.isSetAvatar;
		resultSportsHistory.userID = mSportsHistory.userID;
		resultSportsHistory.versionCode = mSportsHistory.versionCode;
		resultSportsHistory.isAutoPause = tempSportsHistory.isAutoPause;
		resultSportsHistory.sportsCount = mSportsHistory.sportsCount+1;
		resultSportsHistory.sportsDistance = mSportsHistory.sportsDistance+(float)mGPSTotalInformation.TotalDistance;
		resultSportsHistory.sportsTime = mSportsHistory.sportsTime+mGPSTotalInformation.TotalTime;
		resultSportsHistory.totalEnergy = mSportsHistory.totalEnergy+mTotalEnergy;
		resultSportsHistory.walkDistance = mSportsHistory.walkDistance;
		resultSportsHistory.walkTime = mSportsHistory.walkTime;
		resultSportsHistory.runDistance = mSportsHistory.runDistance;
		resultSportsHistory.runTime = mSportsHistory.runTime;
		resultSportsHistory.ridingDistance = mSportsHistory.ridingDistance;
		resultSportsHistory.ridingTime = mSportsHistory.ridingTime;
		resultSportsHistory.SkiingDistance=mSportsHistory.SkiingDistance;
		resultSportsHistory.SkiingTime=mSportsHistory.SkiingTime;
		resultSportsHistory.SkatingDistance=mSportsHistory.SkatingDistance;
		resultSportsHistory.SkatingTime=mSportsHistory.SkatingTime;
		// Personal bests per sports type: distance is compared in km, time is kept in minutes and
		// compared in ms; e.g. a best of 30 minutes becomes 31 when TotalTime is 1900000 ms.
		switch(UserData.GetInstance(this).getSportsType()){
		case Walk:
			if(mGPSTotalInformation.TotalDistance>mSportsHistory.walkDistance){
				resultSportsHistory.walkDistance = (float) mGPSTotalInformation.TotalDistance;
			}
			if(mGPSTotalInformation.TotalTime>mSportsHistory.walkTime*1000L*60L){
				resultSportsHistory.walkTime =(mGPSTotalInformation.TotalTime/1000/60);
			}
			break;
		case Run:
			if(mGPSTotalInformation.TotalDistance>mSportsHistory.runDistance){
				resultSportsHistory.runDistance = (float) mGPSTotalInformation.TotalDistance;
			}
			if(mGPSTotalInformation.TotalTime>mSportsHistory.runTime*1000L*60L){
				resultSportsHistory.runTime = (mGPSTotalInformation.TotalTime/1000/60);
			}
			break;
		case Riding:
			if(mGPSTotalInformation.TotalDistance>mSportsHistory.ridingDistance){
				resultSportsHistory.ridingDistance = (float) mGPSTotalInformation.TotalDistance;
			}
			if(mGPSTotalInformation.TotalTime>mSportsHistory.ridingTime*1000L*60L){
				resultSportsHistory.ridingTime = (mGPSTotalInformation.TotalTime/1000/60);
			}
			break;
		case Skiing:
			if(mGPSTotalInformation.TotalDistance>mSportsHistory.SkiingDistance){
				resultSportsHistory.SkiingDistance=(float) mGPSTotalInformation.TotalDistance;
			}
			if(mGPSTotalInformation.TotalTime>mSportsHistory.SkiingTime*1000L*60L){
				resultSportsHistory.SkiingTime = (mGPSTotalInformation.TotalTime/1000/60);
			}
			break;
		case Skating:
			if(mGPSTotalInformation.TotalDistance>mSportsHistory.SkatingDistance){
				resultSportsHistory.SkatingDistance=(float) mGPSTotalInformation.TotalDistance;
			}
			if(mGPSTotalInformation.TotalTime>mSportsHistory.SkatingTime*1000L*60L){
				resultSportsHistory.SkatingTime = (mGPSTotalInformation.TotalTime/1000/60);
			}
			break;
		}
		// The snapshot itself is not changed, so each autosave writes the same base plus the
		// current totals and repeated saves do not add the workout twice.
		SportsHistoryManager.getInstance(this, mSportsHistory.userID).setSportsHistory(resultSportsHistory);
	}

	/**
	 * 得到历史记录
	 * @return 当前SportsHistory记录
	 * */
	public SportsHistory getCurrentHistory(){
		// Returns the snapshot (reduced by the resumed record after a resume), not the history as
		// last saved.
		return mSportsHistory;
	}

	/**
	 * 每一秒处理以下任务
	 * 1 运动方案的语音播报
	 * 2 运动方案的随机播报
	 * 3 判断是否达到了目标
	 * 4 发送一次计时器信息到用户界面
	 * 5 定时保存运动数据
	 * */
	private void DoBackgroundThings(){

		// Program prompts: when the time since the last prompt equals the current step's length in
		// minutes, e.g. d = 5 at 300000 ms, the next step is announced and removed. With no steps
		// left, today's program is marked over; if all its days are done, its in-process flag,
		// completion count and day flags are updated and the final sound sequence plays.
		if(SoundIntervalTime==NextPlaySoundTime*1000*60&&UserData.GetInstance(this).getSportsScheme() == SportsScheme.Program){
			if(mProgramDetailItemList.size()>0){
				NextPlaySoundTime = mProgramDetailItemList.get(0).d;
				SoundIntervalTime = 0;
				TextToSpeecher.getInstance(this).speechNextProgram(mProgramDetailItemList.get(0),mProgramDetailItemList.size());
				CharacterAnimation.getInstance().play(AnimationFactory.Encourage,AnimationFactory.LoopRun);
				mProgramDetailItemList.remove(0);
			}else{
				NextPlaySoundTime = 0;
				String userid = UserData.GetInstance(this).GetUserBaseInfo().id;
				ProgramDetailDAO mDao = new ProgramDetailDAO(this);

				ProgramItem programitem = UserData.GetInstance(this).getTodaySportsProgram();
				programitem.userid = userid;
				programitem.isOver = 1;
				mDao.setTodayOver(programitem);
				List<SoundFactory> mSoundFactories = new ArrayList<SoundFactory>();
				if(mDao.isAllOver(userid, programitem.id)){
					//更新是否在运动计划中状态为否
					new ProgramManifestDAO(this).updateIsInProcess(userid, programitem.id, 0);
					//完成计数加一
					new ProgramManifestDAO(this).updateCompleteCountPlus(userid, programitem.id);
					//计划中的所有日子的完成设为否
					mDao.setAllDayInit(userid, programitem.id);
					mSoundFactories.add(SoundFactory.Completed_All_Goals);
				}else{
					mSoundFactories.add(SoundFactory.Completed_Goals);
				}

				mSoundFactories.add(SoundFactory.Yeah);
				TextToSpeecher.getInstance(this).playSequenceSound(mSoundFactories);
				CharacterAnimation.getInstance().play(AnimationFactory.Victory_Over,null);
			}
		}

		//在该随机集合中获取随机
		if(UserData.GetInstance(this).getSportsScheme() == SportsScheme.Program){
			// Random prompts fire only at the exact elapsed time chosen in RestParameters.
			RandomPlayItem mRandomPlayItem = mRandomPlayItems.get(mTotalCostTime);
			if(mRandomPlayItem !=null){
				TextToSpeecher.getInstance(this).playSound(mRandomPlayItem.soundFactory);
				CharacterAnimation.getInstance().play(mRandomPlayItem.animationFactory,AnimationFactory.LoopRun);
			}
		}

		//判断是否触碰目标距离
		//设置总的距离
		BigDecimal distance = new BigDecimal(mTotalDistance/1000);
		// The goal check gets elapsed ms and km rounded half-down to two places; when
		// SportsNotifcationManager reports the goal reached, the record is marked successful,
		// TimesUp goes to callbacks, the notification is closed and the sports-over sound plays.
		float mDistance = distance.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
		if(SportsNotifcationManager.GetInstance().isNotifcation(this,mTotalCostTime,mDistance)){
			mGPSTotalInformation.isChallengeSuccess = 1;
			mTimeHandler.sendEmptyMessage(TimesUp);
			SportsNotifcationManager.GetInstance().closeNotification();

			TextToSpeecher.getInstance(this).playSound(TextToSpeecher.SoundFactory.SportsOver);

		}

		//主界面跟新时间
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(mTotalCostTime);
		Message message = mTimeHandler.obtainMessage();
		message.what = UpdateTime;
		SimpleDateFormat  mSimpleDateFormat =new  SimpleDateFormat("HH:mm:ss");
		mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("London"));
		message.obj = mSimpleDateFormat.format(mCalendar.getTime());
		Log.v("-------------current time--------------", String.valueOf(mSimpleDateFormat.format(mTotalCostTime)));
		mTimeHandler.sendMessage(message);

		// Autosave runs on every whole minute of clock time, and on every tick while exactly two
		// locations are recorded.
		if(mTotalCostTime%60000 ==0 || mGPSTotalInformation.LocationCount==2)
			saveSports(false);
	}

	public boolean getIsSportsRuning(){
		return isSportsRuning;
	}

	/**
	 * Reports the flag set by PauseSports and cleared by ReStartSports, RestParameters or
	 * LoadParameters.
	 */
	public boolean getIsSportsPaused(){
		return isPauseSports;
	}

	/**
	 * Binder类
	 * 获取运动当前状况信息和界面传来的信息
	 * View与Service交互
	 */
	private class MainServiceBinder extends Binder implements IMainService{

		@Override
		public void RegisterCallBack(IMainServiceCallBack callback) {
			// Callbacks are kept in a plain list with no duplicate check; one registered twice
			// gets each message twice, and each remove takes out one entry.
			mIMainServiceCallBack.add(callback);
		}

		@Override
		public void UnRegisterCallBack(IMainServiceCallBack callback) {
			mIMainServiceCallBack.remove(callback);
		}

		/**
		 * Order of steps: the service goes foreground, state is reset (which also removes old
		 * listeners), listeners are registered with network location on, and the welcome prompt is
		 * queued 500 ms later; the clock itself starts with the first GPS fix.
		 */
		@Override
		public void StartSports() {
			//新建立运动
			showNotifiaction();
			RestParameters();
			StartGPS(true);
			//延时0.5秒开始语音播放
			Message message = mTimeHandler.obtainMessage();
			message.what = Welcome;
			mTimeHandler.sendMessageDelayed(message, 500);
			setSportsIsRuning(true);
		}

		/**
		 * Reloads the unfinished record and starts the clock at once, unlike StartSports; network
		 * location is opened only if the record has no locations yet.
		 */
		@Override
		public void ResumeSports() {
			//重新唤醒运动
			setSportsIsRuning(true);
			showNotifiaction();
			LoadParameters();
			if(mGPSTotalInformation.LocationCount == 0){
				StartGPS(true);
			}else{
				StartGPS(false);
			}

			StartTimerSchedue();

			// For walking or running with no GPS locations yet, the workout is treated as G-sensor
			// based and its starting distance and energy are kept as the baseline.
			if(UserData.GetInstance(MainService.this).getSportsType() == SportsType.Walk || 
					UserData.GetInstance(MainService.this).getSportsType()==SportsType.Run){
				if(mGPSTotalInformation.LocationCount==0){
					mGSensorInitDisatnce = mTotalDistance;
					mGSensorInitEnergy = mGPSTotalInformation.TotalContEnergy;
					isGSensorSports = true;
				}else{
					isGSensorSports = false;
				}
			}
		}

		@Override
		public void SaveSportsRecord(boolean mManualSave) {
			saveSports(mManualSave);
		}

		/**
		 * Removes the record and its points, energy, photos and kilometre points by id; any
		 * exception returns false, possibly after some tables were already cleared.
		 */
		@Override
		public boolean DeleteSportsRecord() {
			boolean mSucess = false;
			try{
				//删除总运动记录
				GPSMainDAO gpsMainDB = new GPSMainDAO(MainService.this);
				gpsMainDB.deleteByID(mGPSTotalInformation.id);

				//删除运动点
				GPSDetailDAO gpsDetailDB = new GPSDetailDAO(MainService.this);
				gpsDetailDB.deleteById(mGPSTotalInformation.id);

				//删除能量
				GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(MainService.this);
				gpsEnergyDB.deleteById(mGPSTotalInformation.id);

				//删除图片
				GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(MainService.this);
				gpsPhotoDAO.deleteByID(mGPSTotalInformation.id);

				//删除里程点
				MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(MainService.this);
				mileUseTimeDAO.deleteById(mGPSTotalInformation.id);
				mSucess = true;
			}catch (Exception e) {
				mSucess=false;
			}
			return mSucess;
		}

		/**
		 * Marks the last stored point with pointflag 1 as a segment end and sets the pause flag;
		 * ticks keep coming but TimeExecutor stops adding time and the GPS listener stops passing
		 * fixes to UpdateLocation.
		 */
		@Override
		public void PauseSports() {
			if(mGPSTotalInformation!=null)
				mGPSTotalInformation.EndDateTime = System.currentTimeMillis();
			if(mPreviousLocation!=null && mPreviousLocation.currentGPSInformation!=null)
				mPreviousLocation.currentGPSInformation.pointflag = 1;
			isPauseSports = true;
			sleepTimeCounter = 0;
		}

		/**
		 * Clears the pause; the next accepted fix gets pointflag 2, so the distance across the
		 * pause is not counted.
		 */
		@Override
		public void ReStartSports() {
			isPauseSports = false;
			isReStartSports = true;
			setSportsIsRuning(true);
		}

		@Override
		public Location getCurrentLocation() {
			return mPreviousLocation.currentLoaction;
		}

		/**
		 * Needs a started or resumed workout, since mGPSTotalInformation is null before that.
		 */
		@Override
		public int getLocationCount() {
			return mGPSTotalInformation.LocationCount;
		}	

		/**
		 * If any fix was accepted, the last raw location is sent to the server as
		 * {"point":"lat,lng"} with the response ignored; then the clock, location listeners and
		 * Bluetooth manager are stopped and the service leaves the foreground, removing its
		 * notification. The record is not saved here.
		 */
		@Override
		public void StopSports() {
			if(mPreviousLocation!=null&&mPreviousLocation.currentLoaction!=null){
				IHttpTask taskReportLocation = new ReportLocationHttp(MainService.this);
				//发送GPS位置到服务器
				UrlParameter paraPoint = new UrlParameter("param", "{\"point\":\""+
						mPreviousLocation.currentLoaction.getLatitude()+","+
						mPreviousLocation.currentLoaction.getLongitude()+
						"\"}");
				UrlParameterCollection urlParameters = new UrlParameterCollection();
				urlParameters.Add(paraPoint);
				taskReportLocation.AddParameters(urlParameters);
				NetUtil.DoHttpTask(MainService.this, taskReportLocation,
						new IHttpHandler() {
					@Override
					public void Respose(Object object) {
					}
				}
				);
			}

			//退出服务时，关闭计时器
			cancelTimerSchedue();

			//退出服务，GPS定位释放
			if( mGPSLocationManager!=null && listener!=null)
			{
				mGPSLocationManager.removeUpdates(listener);
			} 

			if(mSamsungBleManager!=null){
				mSamsungBleManager.stop();
			}

			if( netListener!=null && mNetLocationManager!=null)
			{
				mNetLocationManager.removeUpdates(netListener);
			} 
			stopForeground(true); 
		}

		/**
		 * Normal workouts with more than one location end with the relax prompt; program workouts
		 * stop any speech and play the failure prompt and animation when today's program is not
		 * marked over and more than one location was recorded.
		 */
		@Override
		public void PlayCompleteSound() {
			if(UserData.GetInstance(MainService.this).getSportsScheme() ==SportsScheme.Normal &&
					mGPSTotalInformation!=null && mGPSTotalInformation.LocationCount>1){
				TextToSpeecher.getInstance(MainService.this).stopSound();
				TextToSpeecher.getInstance(MainService.this).playSound(TextToSpeecher.SoundFactory.Exercise_To_Relax);
			}

			//如果是方案运动 并且 方案运动没有被完成
			if(UserData.GetInstance(MainService.this).getSportsScheme() == SportsScheme.Program){
				TextToSpeecher.getInstance(MainService.this).stopSound();
				if(UserData.GetInstance(MainService.this).getTodaySportsProgram().isOver ==0  && mGPSTotalInformation!=null && mGPSTotalInformation.LocationCount>1){
					TextToSpeecher.getInstance(MainService.this).playSound(TextToSpeecher.SoundFactory.Failure_Over);
					CharacterAnimation.getInstance().play(AnimationFactory.Failure_Over,null);
				}
			}
		}

		@Override
		public boolean getIsRestart() {
			return isReStartSports;
		}

		@Override
		public void setSportsIsRuning(boolean IsRuning) {
			isSportsRuning = IsRuning;
		}

		@Override
		public boolean getSportsIsRuning() {
			return isSportsRuning;
		}

		/**
		 * Returns the live objects, not copies, so the caller sees later updates.
		 */
		@Override
		public SportsData getRuningSportsData() {
			SportsData mSportsData = new SportsData();
			mSportsData.mGPSTotal = mGPSTotalInformation;
			mSportsData.mGPSEnergys = mEnergys;
			mSportsData.mGPSPoints = mPoints;
			mSportsData.mGpsMilePoints = mGpsMilePoints;
			return mSportsData;
		}

		/**
		 * Kilometres rounded half-down to two places, the same rounding UpdateLocation uses;
		 * saveSports checks this value is above zero.
		 */
		@Override
		public double getTotalDistance() {
			BigDecimal distance = new BigDecimal(mTotalDistance/1000);
			double mDistance = distance.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			return mDistance;
		}

		@Override
		public void connetBluetooth() {
			if(mSamsungBleManager!=null){
				mSamsungBleManager.startDiscovery();
			}
		}

		@Override
		public boolean isBluetoothEnable() {
			return SamsungBleManager.isSupportDevice(MainService.this);
		}

		@Override
		public boolean isBluetoothConneted() {
			return isBuletoothConneted;
		}

		@Override
		public String getBluetoothName() {
			if(mDevice!=null){
				return mDevice.getName();
			}
			return "";
		}

		/**
		 * Reports a signal once any listener has fired or any point is held, including points
		 * loaded on resume.
		 */
		@Override
		public boolean getIsReceivedGPSSignal() {
			if(mPoints!=null&&mPoints.size()>0){
				isReceivedGPSSignal = true;
			}
			return isReceivedGPSSignal;
		}
		
		@Override
		public void stopBluetooth() {
			if(mSamsungBleManager!=null){
				mSamsungBleManager.stop();
			}
		}
	}

	/** 暂停标签 */
	private boolean isPauseSports = false;

	/** 重新标签 */
	private boolean isReStartSports = false;

	/** 运动方案的数据 */
	private List<ProgramDetailItemJSON> mProgramDetailItemList = new ArrayList<ProgramDetailItemJSON> ();

	/** 音乐播放间隔 */
	private long SoundIntervalTime = 0;	

	/**这次播放要从多少时间开始*/
	private int NextPlaySoundTime = 0;

	/** 是否运动中 */
	private boolean isSportsRuning=false;

	/** 是否GSensor运动 */
	private boolean isGSensorSports = true;

	/** 空闲时间计数器 */
	private int sleepTimeCounter=0;

	/** 是否开始sleep计数器 */
	private boolean isBeginSleep=false;

	/** 是否因为空闲被停掉 */
	private boolean isPauseByGsensor=false;

	/** 是否定时器开始标签 */
	private boolean isTimerBegin=false;	

	/** 是否恢复运动 */
	private boolean isResumeSports = false;

	/** 是否绑定了gsensor服务 */
	private boolean isBindGSensorService = false;

	/**
	 * Prompts keyed by elapsed milliseconds; filled by RestParameters for programs and looked up
	 * by exact mTotalCostTime in DoBackgroundThings.
	 */
	private Map<Integer,RandomPlayItem> mRandomPlayItems = new HashMap<Integer,RandomPlayItem>();

	/**
	 * 弹出通知
	 * */
	private void showNotifiaction() {
		// 定义一个notification
		Notification notification = new Notification(R.drawable.icon, null,
				System.currentTimeMillis());
		// 定义notification的点击动作
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;
		// 定义Activity跳转 必须是Welcome
		Intent pedometerIntent = new Intent(Intent.ACTION_MAIN);
		// The launcher-style intent opens WelcomeActivity; FLAG_UPDATE_CURRENT makes an existing
		// matching PendingIntent take this intent's extras.
		pedometerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		pedometerIntent.setClass(this, WelcomeActivity.class);
		PendingIntent contentIntent =PendingIntent.getActivity(this,0, pedometerIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "乐疯跑", "正在运行", contentIntent);
		// Foreground state makes the system far less likely to stop the service during a workout;
		// stopForeground(true) in StopSports ends it and removes the notification.
		startForeground(19172439, notification);	
	 }

	/**
	 * 运动时候播报英里
	 * */
	private void speechOneMile(){

		// Normal workouts only: when the whole kilometres done exceed the entries in
		// mAllMilePoints, a split is recorded with its time since the previous entry, e.g. entries
		// ending at 640000 ms and 3010 m at 1000000 ms give a 360000 ms split, and the km count
		// with elapsed minutes (16) is spoken.
		if(UserData.GetInstance(this).getSportsScheme()==SportsScheme.Normal){
			if( (int)(mTotalDistance/1000) >mAllMilePoints.size()){
				GPSMilePoint point = new GPSMilePoint();
				point.totalUseTime = mTotalCostTime;
				if(mAllMilePoints.size()>0)
					point.useTime = mTotalCostTime-mAllMilePoints.get(mAllMilePoints.size()-1).totalUseTime;
				else
					point.useTime = mTotalCostTime;
				mAllMilePoints.add(point);

				//每小时跑多少千米
				float aspeed = 1/(point.useTime*1.0f/3600000);

				CharacterAnimation.getInstance().play(AnimationFactory.Encourage,AnimationFactory.LoopRun);
				TextToSpeecher.getInstance(this).speechOneMile((int) (mTotalDistance/1000), mTotalCostTime/60000);
			}
		}
	}

	/** 蓝牙设备 */
	private BluetoothDevice mDevice;

	/**
	 * Null-checked before each use, so the Bluetooth binder calls do nothing while it is unset.
	 */
	private SamsungBleManager mSamsungBleManager;

	/**
	 * TimeExecutor posts UPDDATEHEARTRATE while it holds readings, and saveSports writes them out.
	 */
	private HeartRateData mHeartRateData = new HeartRateData();

	/**
	 * Returned by isBluetoothConneted on the binder.
	 */
	private boolean isBuletoothConneted=false;

	/**
	 * Built with the no-argument Handler constructor while the service object is created, so it is
	 * bound to that thread's looper, the main thread for a service; messages posted by the
	 * listeners, the clock and the background work are handled there, which is where callbacks
	 * run.
	 */
	private Handler mTimeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Log.v("-----mIMainServiceCallBack---------", String.valueOf(msg.what));
			// Each case forwards its payload to every registered callback; Welcome, Preparation
			// and First play sounds and animations instead, and DoBackground runs the per-second
			// work.
			switch(msg.what){
			case UPDDATEHEARTRATE:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.UpdateHeartRate(mHeartRateData);
					}
				}
				break;
			case RESUMEDATA:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.ResumeSportsData((SportsData)msg.obj);
					}
					Log.v("GPS","come on.........");
				}
				break;
			case UpdateTime:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.UpdateTotalTime((String)msg.obj);
					}
				}
				break;
			case TimesUp:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.NotifyTimesUp();
					}				
				}
				break;
			case LocationChange:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.UpdateGPSInforation((GPSSender)msg.obj);
					}
					Log.v("GPS","come on.........");
				}
				break;	
			case GSENSORCHANGE:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.UpdateGSensorInfo((GPSSender)msg.obj);
					}
					Log.v("GPS","come on.........");
				}
				break;	
			case InitTracker:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
					}
				}
				break;
			case InitLocation:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.InitLocation((Location)msg.obj);
					}
				}
				break;
			case AddMileIcon:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.AddMilePoint((List<GPSMilePoint>)msg.obj);
					}
				}
				break;

			case TestLocation:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.LocationChange((Location)msg.obj);
					}
				}
				break;	
			case Welcome:
				TextToSpeecher.getInstance(MainService.this).playSound(TextToSpeecher.SoundFactory.Welcome);
				if(UserData.GetInstance(MainService.this).getSportsScheme()==SportsScheme.Program){
					CharacterAnimation.getInstance().play(AnimationFactory.Welcome,null);//设置动画
				}else{
					CharacterAnimation.getInstance().play(AnimationFactory.Welcome,AnimationFactory.LoopRun);//设置动画
				}
				break;
			// Program and normal workouts show the same preparation animation and differ only in
			// the sound played.
			case Preparation:
				if(UserData.GetInstance(MainService.this).getSportsScheme()==SportsScheme.Program){
					TextToSpeecher.getInstance(MainService.this).playSound(TextToSpeecher.SoundFactory.Preparation);
					CharacterAnimation.getInstance().play(AnimationFactory.Preparation,AnimationFactory.LoopRun);//设置动画
				}else{
					TextToSpeecher.getInstance(MainService.this).playSound(TextToSpeecher.SoundFactory.Start);
					CharacterAnimation.getInstance().play(AnimationFactory.Preparation,AnimationFactory.LoopRun);//设置动画
				}
				break;
			case First:
				// Announces the program's first step and starts the interval count from its d
				// minutes; DoBackgroundThings announces the remaining steps.
				if(mProgramDetailItemList.size()>0 && UserData.GetInstance(MainService.this).getSportsScheme() == SportsScheme.Program){
					NextPlaySoundTime = mProgramDetailItemList.get(0).d;
					TextToSpeecher.getInstance(MainService.this).speechStartProgram(mProgramDetailItemList.get(0));//播放说明
					mProgramDetailItemList.remove(0);
				}
				break;
			case ShowWord:
				if(mIMainServiceCallBack!=null){
					for(IMainServiceCallBack callbak : mIMainServiceCallBack){
						callbak.ShowWord((String)msg.obj);
					}
				}
				break;	
			case DoBackground:
				DoBackgroundThings();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 唤醒前的总时间等字段在LoadParameters中装载 */
}
