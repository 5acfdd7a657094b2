/*
 * Drives the sports home screen: it shows the user's totals and latest recorded workout, picks
 * which start or continue buttons appear from the sports service and training-plan state, and
 * fetches a PM2.5 reading for the current city. onResume fills the views through initView and
 * setSportsState and registers a location listener, which onPause removes. A location fix, at most
 * once per three minutes, sends a reverse-geocode request; its city result feeds a weather
 * request, whose handler stores the reading in the static mPm25json. Once that field is set,
 * further lookups stop and later instances reuse it. Clicks lead to statistics, history, new
 * sports, training plans or the running session, and anonymous users get a login prompt instead.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.AirQualityJSON;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PM25JSON;
import com.lenovo.gps.bean.ProgramManifest;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsScheme;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.ProgramManifestDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GEOHttp;
import com.lenovo.gps.httplogic.ReportLocationHttp;
import com.lenovo.gps.httplogic.WeatherForecastHttp;
import com.lenovo.gps.logic.CharacterAnimation;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.NavigationView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implements IActivity so RefreshData can re-run either half of the onResume refresh on request.
 */
public class SportsHomeActivity extends Activity implements IActivity,View.OnClickListener
{
	private TextView mEnergyBurnTextView;
	private TextView mSportsCountTextView;
	private TextView mSportsTimeTextView;
	private TextView mSportsDistaceTextView;
	private RelativeLayout mNewSportsButton;
	private TextView mSportsStatisticButton;
	private RelativeLayout mSportsPlanbButton;
	private RelativeLayout mContinuePlanbButton;
	private RelativeLayout mComeBackSportsButton;
	private GPSLocation CurrentGPSLocation;
	private TextView mCityNameTextView;
	private LinearLayout mPMLinearLayout;
	private TextView mPM25ValueTextView;
	private TextView mPM10ValueTextView;
	private TextView mDescriptionTextView;
	private TextView mUpdateDateTextView;
	private ImageView mSportsTypeImageView;
	private TextView mLastSportsTextView;
	private TextView mLastSportsTimeView;
	private LinearLayout mshowhistoryLayout;
	private LinearLayout mPM25View;
	/**
	 * Created on the first PM2.5 tap and reused afterwards; a tap while it is showing closes it
	 * instead of reopening it.
	 */
	private PopupWindow mMenu;
	/**
	 * Inflated once in onCreate and never attached to the activity layout; it is the popup's
	 * content, and setPmValue fills its three text views.
	 */
	LinearLayout centerLayout;
	private TextView mPm25TextView;
	private TextView mPmValueTextView;
	private TextView mSuggestionTextView;
	private TextView mUpdateTimeTextView;
	private TextView mHideButton;
	private View mNoHistoryImageView;
	/**
	 * One-line PM2.5 summary shown on the home screen; while it is null or empty, tapping the
	 * PM2.5 area does nothing, so it also gates the popup.
	 */
	private String mPmValueString;
	private TextView mContinueTextView;
	/**
	 * Static, so a reading fetched once is shared by every instance in the process; while it is
	 * non-null, location fixes trigger no further lookups.
	 */
	public static PM25JSON mPm25json;
	
	/**
	 * Both are filled in onCreate, and initView registers the same listener with each, so network
	 * and GPS fixes reach one handler.
	 */
	private LocationManager mNetLocationManager;
	private LocationManager mGPSLocationManager;
	
	/**
	 * Index order must match GPSTotal.sportsType: 0 walking, 1 running, 2 cycling, 3 skiing, 4 skating.
	 */
	int sportsIconArray[] ={R.drawable.activities_icon_walking,
			R.drawable.activities_icon_running,
			R.drawable.activities_icon_cycling,R.drawable.activities_icon_skiing,R.drawable.activities_icon_skating};
	
	
	private final String  KEY_ISACTIVITYBUTTON_CLICK="key_isactivitybutton_click";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportshome);
		
		//今日统计信息：
		mEnergyBurnTextView=(TextView)findViewById(R.id.sportssetting_txt__eneryburn);
		mSportsCountTextView=(TextView)findViewById(R.id.sportssetting_txt_sportscount);
		mSportsTimeTextView=(TextView)findViewById(R.id.sportssetting_txt_sportstime);
		mSportsDistaceTextView=(TextView)findViewById(R.id.sportssetting_txt_sportsdistance);
		mNewSportsButton=(RelativeLayout)findViewById(R.id.sportshome_btn_newsports);
		mNewSportsButton.setOnClickListener(this);
		mSportsStatisticButton=(TextView)findViewById(R.id.sportshome_btn_Statistics);
		mSportsStatisticButton.setOnClickListener(this);
		mSportsPlanbButton=(RelativeLayout)findViewById(R.id.sportshome_btn_sportsplan);
		mSportsPlanbButton.setOnClickListener(this);
		mContinuePlanbButton=(RelativeLayout)findViewById(R.id.sportshome_btn_continueplan);
		mContinuePlanbButton.setOnClickListener(this);
		mComeBackSportsButton=(RelativeLayout)findViewById(R.id.sportshome_btn_comebacksports);
		mComeBackSportsButton.setOnClickListener(this);
		
		
		// Receives the latest latitude and longitude, but only while no PM2.5 reading is held.
		CurrentGPSLocation=new GPSLocation();
		mNetLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mGPSLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		
		//PM25
		mPMLinearLayout=(LinearLayout)findViewById(R.id.sportshome_lyt_pm);
		mPMLinearLayout.setOnClickListener(this);
		mPM25ValueTextView=(TextView)findViewById(R.id.pm25menu_txt_pm25value);
		mPM10ValueTextView=(TextView)findViewById(R.id.pm25menu_txt_pm10value);
		mDescriptionTextView=(TextView)findViewById(R.id.pm25menu_txt_description);
		mUpdateDateTextView=(TextView)findViewById(R.id.pm25menu_txt_updatetime);
		//last sports;
		mLastSportsTextView=(TextView)findViewById(R.id.sportshome_txt_lastsports);
		mLastSportsTimeView=(TextView)findViewById(R.id.sportshome_txt_lastsportstime);
		mSportsTypeImageView=(ImageView)findViewById(R.id.sportshome_img_sportstype);
		mHideButton=(TextView)findViewById(R.id.sportshome_btn_hide);
		mHideButton.setOnClickListener(this);
		mshowhistoryLayout=(LinearLayout)findViewById(R.id.sportshome_lyt_showshistory);
		mshowhistoryLayout.setOnClickListener(this);
		mPM25View=(LinearLayout)findViewById(R.id.sportshome_rel_pm25);
		mPM25View.setOnClickListener(this);
		centerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pm25menu, null);
		mPm25TextView=(TextView)findViewById(R.id.sportshome_txt_pm25);
		mPmValueTextView=(TextView)centerLayout.findViewById(R.id.pm25menu_txt_pmvalue);
		mSuggestionTextView=(TextView)centerLayout.findViewById(R.id.pm25menu_txt_suggestion);
		mUpdateTimeTextView=(TextView)centerLayout.findViewById(R.id.pm25menu_txt_updatetime);
		mNoHistoryImageView=(ImageView)findViewById(R.id.sportshome_img_nohistory);
		mContinueTextView=(TextView)findViewById(R.id.sportshome_txt_continue);
		
		// When offline at creation, the PM2.5 label shows the no-information text at once rather
		// than staying blank.
		if(!NetUtil.isNetEnable(SportsHomeActivity.this))
		{
			mPm25TextView.setText(getString(R.string.get_nothing_information));
		}
		// With no reading held in the process, the stored city name is cleared, so it only ever
		// holds a city that the geo handler has received.
		if(mPm25json==null)
		{
			ConfigManager.setStringValue(this, "cityname_config_key", "");
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume because onPause removes the location listener and totals may have
		// changed while the screen was hidden.
		initView();
		setSportsState();
	}
	
	//初始化界面
	void initView()
	{
		//初始化数据
		mEnergyBurnTextView.setText(String.valueOf(new BigDecimal(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getSportsHistory().totalEnergy).setScale(0, BigDecimal.ROUND_HALF_UP)));
		mSportsCountTextView.setText(String.valueOf(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getSportsHistory().sportsCount));
		mSportsTimeTextView.setText(String.valueOf(DateTimeHelper.getTotalTimeString(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getSportsHistory().sportsTime)));
		mSportsDistaceTextView.setText(String.valueOf(new BigDecimal(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getSportsHistory().sportsDistance).setScale(2, BigDecimal.ROUND_HALF_DOWN)));
		//get last sports;
		GPSTotal GPSTotal=new GPSMainDAO(this).getLatestOne(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id);
		if(GPSTotal!=null)
		{
			// sportsType (0 to 4) indexes both sportstype_array and sportsIconArray.
			String sportsType=this.getResources().getStringArray(R.array.sportstype_array)[GPSTotal.sportsType];
			BigDecimal disBigDecimal=new BigDecimal(GPSTotal.TotalDistance);
			// Rounded half-down to two places, then turned into a float for the format string
			// together with the type name and the h:m:s time.
			float distance=disBigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
			String useTime= DateTimeHelper.get_Hms_String(GPSTotal.TotalTime);
			String des=String.format(this.getResources().getString(R.string.sportshome_lastsports),sportsType,distance,useTime);
			mSportsTypeImageView.setVisibility(View.VISIBLE);
			mSportsTypeImageView.setImageResource(sportsIconArray[GPSTotal.sportsType]);
			mLastSportsTextView.setText(des);
			mLastSportsTimeView.setVisibility(View.VISIBLE);
			mLastSportsTimeView.setText(getString(R.string.lastest_sports_information)+DateTimeHelper.get_fullTime_String2(GPSTotal.StartDateTime));
			
			mshowhistoryLayout.setVisibility(View.VISIBLE);
			mNoHistoryImageView.setVisibility(View.GONE);
		}
		else
		{
			mSportsTypeImageView.setVisibility(View.GONE);
			mLastSportsTimeView.setVisibility(View.GONE);
			mNoHistoryImageView.setVisibility(View.VISIBLE);
			mshowhistoryLayout.setVisibility(View.GONE);
		}
		
		// Any exception while registering is swallowed, so the screen still shows without
		// location. The network provider is used only while connected, and both registrations use
		// a minimum distance of 0.
		try{
			//开启获取地理位置信息
			if (NetUtil.isNetEnable(this)&&mNetLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mNetLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,locationListener); 
			}
			if (mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mGPSLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000, 0, locationListener); 
			}
		}
		catch(Exception e)
		{
			
		}
	
		// A reading already held, possibly fetched by an earlier instance, is shown at once
		// without waiting for a location fix.
		if(mPm25json!=null)
		{
			mPmValueString=mPm25json.city_name+" PM2.5:  "+String.valueOf(mPm25json.pm)+getString(R.string.pm25_unit)+" "+mPm25json.suggestion;
			mPm25TextView.setText(mPmValueString);
		}
	}
	
	
	void setSportsState()
	{
		// Index 0, 1 and 2 load the girl, boy and dog voice and animation sets; any other value
		// loads nothing and leaves the earlier sets in place.
		switch(SportsHistoryManager.getInstance(this, UserData.GetInstance(this).GetUserBaseInfo().id).getSelectAnimation())
		{
		case 0:
			TextToSpeecher.getInstance(this).loadGirlVoice();
			CharacterAnimation.getInstance().loadGirlAnimations();
			break;
		case 1:
			TextToSpeecher.getInstance(this).loadBoyVioce();
			CharacterAnimation.getInstance().loadBoyAnimations();
			break;
		case 2:
			TextToSpeecher.getInstance(this).loadDogVioce();
			CharacterAnimation.getInstance().loadDogAnimations();
			break;
		default:
			break;
		}
		
		//当前sportsService在运动状态
		if( ((CodoonApplication)getApplicationContext()).getMainService()!=null&& ((CodoonApplication)getApplicationContext()).getMainService().getIsSportsRuning())
		{
			//只显示返回运动按钮
			mSportsPlanbButton.setVisibility(View.GONE);
			mContinuePlanbButton.setVisibility(View.GONE);
			mNewSportsButton.setVisibility(View.GONE);
			mComeBackSportsButton.setVisibility(View.VISIBLE);
			
			// The label depends on the scheme: a Normal session gets one text per sports type,
			// while a Program session gets a single text whatever its type.
			switch(UserData.GetInstance(getApplicationContext()).getSportsScheme())
			{
				case Normal:
					switch(UserData.GetInstance(getApplicationContext()).getSportsType())
					{
						//普通计划设置样式
						case Walk:
							if(mContinueTextView!=null)
							{
								mContinueTextView.setText(getString(R.string.sports_walk_runnging));
							}
							break;
						case Run:
							if(mContinueTextView!=null)
							{
								mContinueTextView.setText(getString(R.string.sports_run_running));
							}
							break;
						case Riding:
							if(mContinueTextView!=null)
							{
								mContinueTextView.setText(getString(R.string.sports_riding_running));
							}
							break;
						case Skiing:
							if(mContinueTextView!=null)
							{
								mContinueTextView.setText(getString(R.string.sports_skiing_running));
							}
							break;
						case Skating:
							if(mContinueTextView!=null)
							{
								mContinueTextView.setText(getString(R.string.sports_skating_running));
							}
							break;
						default:
							break;
					}
					break;
				case Program:
					if(mContinueTextView!=null)
					{
						mContinueTextView.setText(getString(R.string.sports_programe_running));
					}
					break;
				default:
					break;
			}
			
		}//当前不在运动状态
		else 
		{	
			//可能要继续上次的未完成的训练计划； 否则就显示训练计划按钮
			if(new ProgramManifestDAO(this).getInProcessProgram(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id)!=null)
			{
				mSportsPlanbButton.setVisibility(View.GONE);
				mContinuePlanbButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mSportsPlanbButton.setVisibility(View.VISIBLE);
				mContinuePlanbButton.setVisibility(View.GONE);
			}
			
			mComeBackSportsButton.setVisibility(View.GONE);
			mNewSportsButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void RefreshData(Intent intent) {
		// 判断主界面更新来源；是refresh还是  loadData；
		if(intent!=null&&intent.getExtras()!=null&&intent.getAction().equals(KeyConstants.Key_UpdateMainUI_MEG))
		{
			ArrayList<Integer> p=intent.getExtras().getIntegerArrayList(KeyConstants.key_UpdateUIPages);
			if(p.contains(NavigationView.AppModules.Sports.ordinal()))
			{
				boolean IsLoadData=intent.getExtras().getBoolean(KeyConstants.key_IsLoadData);
				if(IsLoadData)
				{
					initView();
				}
				else
				{
					setSportsState();
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.sportshome_rel_pm25:
		{
			// An empty summary, set when the weather service gave no data, keeps the popup closed.
			if(mPmValueString!=null&&mPmValueString.length()!=0)
			{
				if (mMenu == null)
				{
					mMenu = new PopupWindow(centerLayout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
				}
				else if (mMenu.isShowing())
				{
					// The break skips the re-show code below, so a second tap acts as a close.
					mMenu.dismiss();//关闭
					break;
				}
				setPmValue();
				// The label is blanked while the popup shows the same data; the dismiss listener
				// puts the summary back.
				mPm25TextView.setText("");
				mMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.pm25_menu_background));
				// A fixed width in pixels, applied on every show.
				mMenu.setWidth(350);
				mMenu.setAnimationStyle(R.style.MenuAnimationFade);
				mMenu.showAsDropDown(mPM25View);
				mMenu.setFocusable(true);
				mMenu.setOutsideTouchable(true);
				mMenu.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
						mPm25TextView.setText(mPmValueString);
					}
				});
			}
			break;
		}
		case R.id.sportshome_btn_Statistics:
		{
			// Statistics need a logged-in account; anonymous users get the login prompt instead.
			if (UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin())
			{
				showAnonymousAlert();
			}
			else
			{
				startActivity(new Intent(this,StatisticDataActivity.class));
			}
			break;
		}
		// Both the PM panel itself and the hide button collapse the panel; nothing in this class
		// shows it again.
		case R.id.sportshome_lyt_pm:
		case R.id.sportshome_btn_hide:
		{
			mPMLinearLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.sportshome_lyt_showshistory:
		{
			//历史界面
			if(MainActivity.getMaiActivity()!=null)
			{
				MainActivity.getMaiActivity().navigationView.setHistoryView();
				MainActivity.getMaiActivity().getActivityViewManager().SwitchViewInFrameLayout(this, SportsHistoryActivity.class, null);
			}
			break;
		}
		case R.id.sportshome_btn_newsports:
		{
			// The scheme is reset to Normal before a free session starts, undoing a Program scheme
			// left by startPlan.
			UserData.GetInstance(getApplicationContext()).setSportsScheme(SportsScheme.Normal);
			if(UserData.GetInstance(getApplicationContext()).getIsSupportGoogleMap())
			{
				Intent intent=new Intent(this,NewSportsActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent=new Intent(this,NewSportsActivity.class);
				startActivity(intent);
			}
			
			break;
		}
		case R.id.sportshome_btn_sportsplan:
		{
			startPlan();
			break;
		}
		case R.id.sportshome_btn_continueplan:
		{
			startPlan();
			break;
		}
		case R.id.sportshome_btn_comebacksports:
		{
			// The come-back button reopens the running session, passing the SPORTS show mode as an
			// ordinal under showmode_string_key.
			Intent intent=new Intent();
			Bundle bundle = new Bundle(); 
			bundle.putInt("showmode_string_key", ShowMode.SPORTS.ordinal());
			intent.putExtras(bundle); 
			intent.setClass(this,ViewFilpperActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;};
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override 
    protected void onPause() 
    { 
    	super.onPause();
    	// Pairs with the registrations in initView, so no fixes arrive while the screen is paused.
    	mNetLocationManager.removeUpdates(locationListener);
    	mGPSLocationManager.removeUpdates(locationListener);
    } 
	
	/**
	 * Time of the last lookup in milliseconds; static, so the throttle holds across instances.
	 */
	private static long currentDisTime=0;
    //GPS、基站位置信息
    private final LocationListener locationListener = new LocationListener() 
    {
        @Override
        public void onLocationChanged(Location location) 
        {
        	// Once a reading exists, fixes are ignored entirely, so the lookup chain runs at most
        	// until the first successful weather response.
        	if(mPm25json==null)
        	{
	        	CurrentGPSLocation.latitude=location.getLatitude();
	        	CurrentGPSLocation.longitude=location.getLongitude();
	        	
	        	//只有在联网的时候；才触发该事件(该位置信息也不一定准确)
				if(NetUtil.isNetEnable(SportsHomeActivity.this)&&System.currentTimeMillis()-currentDisTime>180000)
				{
					currentDisTime=System.currentTimeMillis();
					IHttpTask taskGEO=new GEOHttp(SportsHomeActivity.this);
					// The same "lat,lng" text feeds both the geocode latlng parameter and the
					// location report's JSON point.
					String locationString=location.getLatitude()+","+location.getLongitude();
					UrlParameter paraQ=new UrlParameter("latlng",locationString);
					UrlParameter paraHL=new UrlParameter("language","zh-CN");
					UrlParameter paraSensor=new UrlParameter("sensor","true");
					UrlParameterCollection urlParameterGeo=new UrlParameterCollection();
					urlParameterGeo.Add(paraQ);
					urlParameterGeo.Add(paraHL);
					urlParameterGeo.Add(paraSensor);
					taskGEO.AddParameters(urlParameterGeo);
					NetUtil.DoHttpTask(SportsHomeActivity.this, taskGEO, mGeoHander);
					
					
					// The location report's response is discarded; only the geocode reply drives
					// the PM2.5 lookup.
					IHttpTask taskReportLocation=new ReportLocationHttp(SportsHomeActivity.this);
				//  json数据
					UrlParameter paraPoint=new UrlParameter("param","{\"point\":\""+locationString+"\"}");
					UrlParameterCollection urlParameters=new UrlParameterCollection();
					urlParameters.Add(paraPoint);
					taskReportLocation.AddParameters(urlParameters);
					NetUtil.DoHttpTask(SportsHomeActivity.this, taskReportLocation, new IHttpHandler() {
						
						@Override
						public void Respose(Object obj) {}
					});
				}
        	}
        }
        @Override
        public void onProviderDisabled(String provider)
        {
            Log.w("onProviderDisabled","now provider disable");
        }
        @Override
        public void onProviderEnabled(String provider) 
        {
            Log.w("onProviderEnabled","now provider enable");
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.w("onStatusChanged","now provider status changed"+status);
        }
    };
    
    //GEO
    private IHttpHandler mGeoHander=new IHttpHandler()
    {
		@Override
		public void Respose(Object obj)
		{
			// Turns the geocode reply into a city name, stores it in config and, when it is
			// non-empty, requests the weather and PM2.5 data for that city.
			String cityString="";
			if(obj!=null)
			{
				cityString=obj.toString();
				if(cityString.length()==0)
				{
					// An empty city name returns early, leaving the stored city as it was and
					// sending no weather request.
					return;
				}
				ConfigManager.setStringValue(SportsHomeActivity.this, "cityname_config_key", cityString);
				Log.v("\"city name", cityString);
			}
			else
			{
				// A null reply clears the stored city; cityString stays empty, so no weather
				// request follows.
				ConfigManager.setStringValue(SportsHomeActivity.this, "cityname_config_key", "");
			}
			
			if(cityString.length()>0)
			{
				IHttpTask taskOffset=new WeatherForecastHttp(SportsHomeActivity.this);
				UrlParameter paralocation=new UrlParameter("param","{\"city_name\":\""+cityString+"\"}");
				UrlParameterCollection urlParameterLocation=new UrlParameterCollection();
				urlParameterLocation.Add(paralocation);
				taskOffset.AddParameters(urlParameterLocation);
				NetUtil.DoHttpTask(SportsHomeActivity.this, taskOffset, mWeatherForecastHander);
			}
		}
    };
    private IHttpHandler mWeatherForecastHander=new IHttpHandler()
    {
		@SuppressWarnings("unchecked")
		@Override
		public void Respose(Object obj)
		{
			// Anything that is not a ResponseJSON is ignored, so failed or odd replies leave the
			// current display alone.
			if(obj==null||!(obj instanceof ResponseJSON))
			{
				return;
			}
			ResponseJSON<PM25JSON> json=(ResponseJSON<PM25JSON>)obj;
			if(json.status.equals("OK"))
			{
				// Stored statically, which also stops later location fixes from sending new
				// lookups.
				mPm25json=json.data;
				mPmValueString=mPm25json.city_name+" PM2.5:  "+String.valueOf(mPm25json.pm)+getString(R.string.pm25_unit)+" "+mPm25json.suggestion;
				mPm25TextView.setText(mPmValueString);
				setPmValue();
			}
			else if(mPm25json==null)
			{
				// A failure replaces the display only when no earlier reading exists; the empty
				// summary also keeps the popup from opening.
				mPmValueString="";
				mPm25TextView.setText(getString(R.string.not_supply_pm25));
			}
		}
    	
    };
    private int count=0;
    
    //设置PM值
	private void setPmValue() 
	{
		if(mPm25json!=null)
		{
			// Fills the popup's views from the stored reading; it does nothing while no reading is
			// held.
			mPmValueTextView.setText(mPm25json.city_name+" PM2.5:  "+String.valueOf(mPm25json.pm)+getString(R.string.pm25_unit));
			mSuggestionTextView.setText(mPm25json.des+"   "+mPm25json.suggestion);
			// For a time written as yyyy-MM-ddTHH:mm:ss, the T becomes a space and the first five
			// characters are cut, giving MM-dd HH:mm:ss; the next step drops the last three
			// characters, leaving MM-dd HH:mm.
			String dateTimeString=mPm25json.update_time.replace("T", " ").substring(5);
			if(dateTimeString.length()>0)
			{
				dateTimeString=dateTimeString.substring(0,dateTimeString.length()-3);
			}
			mUpdateTimeTextView.setText(getString(R.string.pm25_updatetime)+" "+dateTimeString);
		}
	}
	
	
	private void startPlan()
	{
		// Training plans need a logged-in account; anonymous users only see the login prompt.
		if (UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin())
		{
			showAnonymousAlert();
		}
		else
		{
			// Scheme, mode and type are set to Program, Program and Run before either screen
			// opens, so the session that follows runs as a program.
			UserData.GetInstance(getApplicationContext()).setSportsScheme(SportsScheme.Program);
			ProgramManifestDAO programManifestDAO= new ProgramManifestDAO(this);
			ProgramManifest programItem=programManifestDAO.getInProcessProgram(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id);
			UserData.GetInstance(getApplicationContext()).setSportsMode(SportsMode.Program);
			UserData.GetInstance(getApplicationContext()).setSportsType(SportsType.Run);
			// With no unfinished program, the plan list opens; otherwise the unfinished program
			// opens directly by its id.
			if(programItem==null)
			{
				Intent intent=new Intent(this,ProgramManifestActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent=new Intent(this,NewProgramActivity.class);
				intent.putExtra("program_string_key", programItem.id);
				startActivity(intent);
			}
		}
	}
	private void setPMText(AirQualityJSON pmjson)
	{
	}
	
	
	/**
	 * Offers anonymous users a login; the positive button logs out to the welcome screen unless a
	 * sports session is running.
	 */
	private void showAnonymousAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.system_dialog_caption));
		builder.setPositiveButton(getString(R.string.login_immediately), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				//正在运动中
				if (((CodoonApplication) getApplicationContext()).getMainService() != null
						&& ((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning())
				{
					Toast.makeText(SportsHomeActivity.this,getString(R.string.cant_exit_before_notcomplete), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Finishes the main activity and starts the welcome screen with isLogout set,
					// as a new task.
					MainActivity.getMaiActivity().finish();
					Intent newIntent = new Intent(SportsHomeActivity.this, WelcomeActivity.class);
					WelcomeActivity.isLogout = true;
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SportsHomeActivity.this.startActivity(newIntent);
				}
				
			}
		});
		builder.setNegativeButton(getString(R.string.button_text_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
			
			}
		});
		builder.setMessage(getString(R.string.notlogin_message));
		Dialog mDialog = builder.create();
		// The dialog window is given the system-alert window type before it is shown.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
		return;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
