/*
 * Shows a list of running routes for one city, either recommended ("hot") or nearby ("new"),
 * loaded page by page through RouteRecommendHttp. The city comes from the stored config value.
 * When that value is missing or unusable, onResume starts network and GPS updates, each fix is
 * reverse-geocoded through GEOHttp, and mGeoHander stores the city and calls getCityRoutes. A
 * one-second timer started in onCreate gives up after 20 ticks, stops location updates and falls
 * back to a default city through mHandler. currentPage is shared state: getCityRoutes resets it to
 * 1, the more button requests it, and mRouteRecommendHander replaces or appends rows and advances
 * it.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.RouteListViewAdapter;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GEOHttp;
import com.lenovo.gps.httplogic.RouteRecommendHttp;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


public class RouteRecommendActivity extends Activity
implements
View.OnClickListener,
AdapterView.OnItemClickListener

{
	private LocationManager mNetLocationManager;
	private LocationManager mGPSLocationManager;
	private LinearLayout mCityButton;
	private TextView mCityTextView;
	private Button mReturnBackButton;
	private CommonDialog mCommonDialog;
	private RadioGroup mRadioGroup;
	private ListView mRouteListView;
	private View mNoneRouteView;
	private RouteListViewAdapter mRouteListViewAdapter;
	private String mCity_Name;

	public enum RouteType {
		Recommend, Nearby
	}

	private RouteType mRouteType = RouteType.Recommend;

	private List<RouteJSON> mRoutes = new ArrayList<RouteJSON>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routerecommend);
		mCity_Name = ConfigManager.getStringValue(this,
				"cityname_config_key");
		// The suffix is removed only when it is not the first character; indexOf > 0 leaves a name
		// that starts with it unchanged.
		if (mCity_Name.indexOf("市") > 0) {
			mCity_Name = mCity_Name.replace("市", "").trim();
		}		

		// Both managers come from the same LOCATION_SERVICE lookup, and the same listener is
		// registered with each provider.
		mNetLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		mGPSLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		mCityButton = (LinearLayout) this
				.findViewById(R.id.routerecommend_btn_city);
		mCityButton.setOnClickListener(this);
		mCityTextView = (TextView) this
				.findViewById(R.id.routerecommend_txt_city);

		mReturnBackButton = (Button) findViewById(R.id.routerecommend_btn_returnback);
		mReturnBackButton.setOnClickListener(this);

		mRouteListView = (ListView) this.findViewById(R.id.routerecommend_lst);
		mNoneRouteView = this.findViewById(R.id.routerecommend_noneroute);
		mNoneRouteView.setVisibility(View.GONE);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The footer holding the more button is added before setAdapter, which older Android
		// versions require for footer views.
		foot = inflater.inflate(R.layout.listviewfoot, null, false);
		mRouteListView.addFooterView(foot);

		moreButton = (Button) foot.findViewById(R.id.listviewfoot_btn_more);
		moreButton.setOnClickListener(this);
		mRouteListView.setVisibility(View.GONE);
		mRouteListViewAdapter = new RouteListViewAdapter(this);
		mRouteListViewAdapter.setRouteList(mRoutes);
		mRouteListView.setAdapter(mRouteListViewAdapter);

		mRadioGroup = (RadioGroup) this
				.findViewById(R.id.routerecommend_radiogroup);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Any other id leaves mRouteType as it was, but the list is still reloaded
						// from page 1.
						switch (checkedId) {
						case R.id.routerecommend_radio_recommend:
							mRouteType = RouteType.Recommend;
							break;
						case R.id.routerecommend_radio_nearby:
							mRouteType = RouteType.Nearby;
							break;
						default:
							break;
						}
						getCityRoutes(mCity_Name, mRouteType);
					}

				});

		mCommonDialog = new CommonDialog(this);
		// A usable stored city loads at once; otherwise onResume starts locating and the list
		// waits for the geocode result or the timer fallback.
		if (this.getIsEffectiveCity()) {
			mCityTextView.setText(mCity_Name);
			getCityRoutes(mCity_Name, mRouteType);
		}

		mRouteListView.setOnItemClickListener(this);

		// The timer starts whether or not the city is known; at 20 ticks it substitutes the
		// default only if the city is still unusable.
		StartTimer();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Location is requested only while no usable city is known: the network provider with no
		// minimum interval, GPS at most every 5000 ms.
		if (!this.getIsEffectiveCity()) {
			mCommonDialog.openProgressDialog("正在获取位置信息...");
			if (mNetLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mNetLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						0L, 0, locationListener);
			}
			if (mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mGPSLocationManager
				.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						5000L, 0,
						locationListener);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed from both managers so no updates arrive in the background;
		// onResume registers it again if the city is still unknown.
		mNetLocationManager.removeUpdates(locationListener);
		mGPSLocationManager.removeUpdates(locationListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and dropping pending message 0 keeps the fallback reload from
		// reaching a destroyed activity.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		mTimerTask = null;
		mHandler.removeMessages(0);
	}

	/**
	 * True only for a non-null, non-empty name that differs from the sentinel the listener and
	 * mGeoHander store when locating fails.
	 */
	boolean getIsEffectiveCity() {
		if (mCity_Name != null
				&& !mCity_Name.equals("未知地")
				&& !mCity_Name.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts a fresh load: hides the list, resets currentPage to 1 and shows or relabels the
	 * progress dialog. For Recommend the param is {"location":"<encoded
	 * city>","route_type":"hot","page":1}.
	 */
	private void getCityRoutes(String cityname, RouteType routeType) {
		mRouteListView.setVisibility(View.GONE);

		currentPage = 1;
		String route;
		
		if (routeType == RouteType.Recommend) {
			route = "hot";
			if (!mCommonDialog.isShowing())
				mCommonDialog.openProgressDialog("正在获取跑者推荐路线...");
			else
				mCommonDialog.setProgressDialogMessage("正在获取跑者推荐路线...");

		} else {
			route = "new";
			if (!mCommonDialog.isShowing())
				mCommonDialog.openProgressDialog("正在获取附近路线...");
			else
				mCommonDialog.setProgressDialogMessage("正在获取附近路线...");

		}
		try {
			// If encoding throws, the raw city name goes into the param unchanged.
			cityname = URLEncoder.encode(cityname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UrlParameter paralocation = new UrlParameter("param",
				"{\"location\":\"" + cityname + "\",\"route_type\":\""
						+ route + "\",\"page\":" + currentPage + "}");
		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paralocation);
		IHttpTask taskRoute = new RouteRecommendHttp(this);
		taskRoute.AddParameters(urlParameterLocation);
		NetUtil.DoHttpTask(this, taskRoute, mRouteRecommendHander);

	}

	private final LocationListener locationListener = new LocationListener() {

		
		// Each fix sends a reverse-geocode request only while the city is still unusable, so once
		// mGeoHander sets a valid name, later fixes do nothing; without a network the sentinel is
		// stored instead.
		public void onLocationChanged(Location location) {			
			if (NetUtil.isNetEnable(RouteRecommendActivity.this)
					&& (!getIsEffectiveCity())) {
				IHttpTask taskGEO = new GEOHttp(
						RouteRecommendActivity.this);
				// The query is "latitude,longitude", for example "39.9,116.4".
				String locationString = location.getLatitude() + ","
						+ location.getLongitude();
				UrlParameter paraQ = new UrlParameter("q", locationString);
				UrlParameter paraOutPut = new UrlParameter("output", "xml");
				UrlParameter paraOE = new UrlParameter("oe", "utf8");
				UrlParameter paraHL = new UrlParameter("hl", "zh-CN");
				UrlParameter paraSensor = new UrlParameter("sensor", "true");
				UrlParameter paraKey = new UrlParameter("key",
						"YOUR_GOOGLE_MAPS_API_KEY");
				UrlParameterCollection urlParameterGeo = new UrlParameterCollection();
				urlParameterGeo.Add(paraQ);
				urlParameterGeo.Add(paraOutPut);
				urlParameterGeo.Add(paraOE);
				urlParameterGeo.Add(paraHL);
				urlParameterGeo.Add(paraSensor);
				urlParameterGeo.Add(paraKey);
				taskGEO.AddParameters(urlParameterGeo);
				NetUtil.DoHttpTask(RouteRecommendActivity.this, taskGEO,
						mGeoHander);
			}else if (!getIsEffectiveCity()) {
				ConfigManager.setStringValue(RouteRecommendActivity.this,
						"cityname_config_key",
						"未知地");
			}
		}

		
		public void onProviderDisabled(String provider) {
			Log.w("onProviderDisabled", "now provider disable");
		}

		
		public void onProviderEnabled(String provider) {
			Log.w("onProviderEnabled", "now provider enable");
		}

		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.w("onStatusChanged", "now provider status changed" + status);
		}

	};

	private IHttpHandler mGeoHander = new IHttpHandler() {

		// A non-empty response is stored unchanged in config, and the suffix-stripped copy is
		// shown and queried. An empty string is ignored, and null stores the sentinel.
		@Override
		public void Respose(Object object) {
			if (object != null) {
				String cityString = object.toString();
				if (cityString.length() != 0) {
					ConfigManager.setStringValue(RouteRecommendActivity.this,
							"cityname_config_key", cityString);
					mCity_Name = cityString;
					if (mCity_Name.indexOf("市")>0)
					{
						mCity_Name = mCity_Name.replace("市", "").trim();
					}
					mCityTextView.setText(mCity_Name);
					getCityRoutes(mCity_Name, mRouteType);
				}
			} else {
				ConfigManager.setStringValue(RouteRecommendActivity.this,
						"cityname_config_key",
						"未知地");
			}
		}
	};

	private IHttpHandler mRouteRecommendHander = new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			// The dialog is closed first, whatever the response.
			mCommonDialog.closeProgressDialog();
			if (object != null && object instanceof ResponseJSON) {
				ResponseJSON<List<RouteJSON>> routes = (ResponseJSON<List<RouteJSON>>) object;
				// Page 1 replaces the rows and later pages append. currentPage advances only when
				// the page held items, so after an empty page the next more press asks for the
				// same page.
				if (routes.status.equals("OK")) {
					if (currentPage == 1) {
						mRoutes.clear();
						mRoutes.addAll(routes.data);
					} else {
						mRoutes.addAll(routes.data);
					}

					mRouteListViewAdapter.notifyDataSetChanged();
					if (routes.data != null && routes.data.size() > 0) {
						currentPage++;
					}
				}
			}

			// Visibility follows the accumulated list, so a failed later page keeps the earlier
			// rows visible.
			if (mRoutes.size() > 0) {
				mRouteListView.setVisibility(View.VISIBLE);
				mNoneRouteView.setVisibility(View.GONE);
			} else {
				mRouteListView.setVisibility(View.GONE);
				mNoneRouteView.setVisibility(View.VISIBLE);
			}
			// Restores the footer label that onClick switched to its loading text.
			moreButton.setText("更多...");

		}
	};

	/**
	 * This handler is created with the activity on the main thread, so the timer's fallback reload
	 * runs the UI work there and not on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			mCityTextView.setText(mCity_Name);
			getCityRoutes(mCity_Name, mRouteType);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listviewfoot_btn_more:
			// Requests currentPage, which the handler has already advanced past the last non-empty
			// page. The param has the same format as in getCityRoutes, without resetting the page.
			moreButton.setText("正在加载...");
			IHttpTask taskRoute = new RouteRecommendHttp(this);
			String cityname = null;
			try {
				cityname = URLEncoder.encode(mCity_Name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			UrlParameter paralocation = new UrlParameter("param",
					"{\"location\":\""
							+ cityname
							+ "\",\"route_type\""
							+ ":\""
							+ (mRouteType == RouteType.Recommend ? "hot"
									: "new") + "\",\"page\"" + ":"
									+ currentPage + "}");
			UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
			urlParameterLocation.Add(paralocation);
			taskRoute.AddParameters(urlParameterLocation);
			NetUtil.DoHttpTask(this, taskRoute, mRouteRecommendHander);
			break;
		case R.id.routerecommend_btn_returnback:
			finish();
			break;
		case R.id.routerecommend_btn_city:
			// Request code 0 is matched in onActivityResult.
			startActivityForResult(new Intent(this, SelectCityActivity.class),
					0);
			break;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing the picker through its back button gives a canceled result with no data, so
		// nothing changes.
		if (data == null) {
			return;
		}
		// The picker's city arrives with request and result code 0 in the "cityname" extra; a null
		// name is ignored.
		if (requestCode == 0 && resultCode == 0) {
			mCity_Name = data.getStringExtra("cityname");
			if (mCity_Name != null) {
				mCityTextView.setText(mCity_Name);
				getCityRoutes(mCity_Name, mRouteType);
			}
		}

		// The detail screen returns an updated recommend count, which is written into the route
		// last tapped and redrawn.
		if (requestCode == 1 && resultCode == 1) {
			int recommendcount = data.getIntExtra(
					"recommendcount", 0);
			if (mRouteJSON != null)
				mRouteJSON.recommend_count = recommendcount;
			mRouteListViewAdapter.notifyDataSetChanged();
		}

	}

	RouteJSON mRouteJSON;
	Button moreButton;
	View foot;
	private int currentPage = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Kept so onActivityResult can update this route's recommend count when the detail screen
		// returns.
		mRouteJSON = mRoutes.get(pos);

		Intent intent = null;

		// The detail screen depends on whether the user data reports Google Maps support; both get
		// the route as the serializable extra "object".
		if (UserData.GetInstance(this).getIsSupportGoogleMap())
		{
			intent = new Intent(this, GoogleRouteDetailActivity.class);
		}
		else
		{
			intent = new Intent(this, BaiduRouteDetailActivity.class);
		}
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("object", mRouteJSON);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing if a timer already exists. Otherwise the task runs once a second after a
	 * one-second delay, and time counts the ticks.
	 */
	public void StartTimer() {
		if (mTimer == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, not the main thread.
					time++;
					// After 20 seconds stop locating and fall back to Beijing if no city is known
					if (time >= 20) {
						if (mTimerTask != null)
							while (!mTimerTask.cancel())
								;

						if (mTimer != null)
							mTimer.cancel();

						mTimerTask = null;
						mTimer = null;

						mCommonDialog.closeProgressDialog();
						mNetLocationManager.removeUpdates(locationListener);
						mGPSLocationManager.removeUpdates(locationListener);

						// The default city is assigned here, and the reload is handed to mHandler
						// as message 0.
						if (!getIsEffectiveCity()) {
							mCity_Name = "北京";
							mHandler.sendEmptyMessage(0);
						}
					}

				}

			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}

	Timer mTimer = null;
	TimerTask mTimerTask = null;
	private long currentDisTime;
	/**
	 * Tick counter: it reaches 20 about 20 seconds after StartTimer.
	 */
	private int time;

}
