/*
 * A map screen that follows the user's position and, when runner search is switched on, shows
 * nearby runners as markers. Network and GPS fixes feed one listener. It subtracts a stored
 * offset, moves the user's marker, and at most once per interval sends the corrected point in a
 * nearby-person request. The request's handler replaces the runners overlay. Location updates and
 * the new-message receiver are registered in onResume and removed in onPause, so the two must stay
 * paired.
 */
package com.lenovo.gps.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SurroundPersonHttp;
import com.lenovo.gps.logic.FileManager;
import com.lenovo.gps.logic.GooglePersonsOverlay;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TrackerOverlay;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.MessageService;

import java.util.List;

public class GoogleSearchActivity extends MapActivity implements View.OnClickListener,IActivity
{
	// 地图显示
	public MapView mMapView;

	// 图片
	Drawable marker;

	// 当前位置浮标
	TrackerOverlay mMyOverlay;

	/**
	 * Controller of mMapView, used for zoom, centering and animation.
	 */
	private MapController mMapController;

	// 缩放级别
	private int zoomLevel;

	/**
	 * Last corrected position of the user; stays null until the first fix, which the find-me
	 * button relies on.
	 */
	GeoPoint mGP;

	// 定位
	private LocationManager mNetLocationManager;
	/**
	 * Both location fields hold the same system service; they differ only in the provider each one
	 * registers.
	 */
	private LocationManager mGPSLocationManager;

	// 回到我的位置
	private ImageView mFindMeImageView;

	// 查找附近跑友的时间间隔
	private int searchIntervalTime = 60 * 1000;
	// 上次的时间
	private long currentTime = 0;

	// 附近的跑友的浮标
	private GooglePersonsOverlay mPersonOverlays;

	/**
	 * Tooltip attached to the map at bottom-center; it starts hidden and is hidden again whenever
	 * runner focus is lost or the runners are redrawn.
	 */
	public View tooltipView;

	private AnimationDrawable frameAnimation;

	private ImageView mMessageImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.googlesearch);

		mMapView = (MapView) findViewById(R.id.googlesearch_mapview);
		mMapController = mMapView.getController();

		mFindMeImageView = (ImageView) this
				.findViewById(R.id.googlesearch_img_findme);
		mFindMeImageView.setOnClickListener(this);
		
		mMessageImageView = (ImageView) this
		.findViewById(R.id.googlesearch_img_newmessage);
		mMessageImageView.setOnClickListener(this);
		// Relies on the message icon's drawable being an AnimationDrawable; any other drawable
		// makes this cast throw.
		frameAnimation = (AnimationDrawable) mMessageImageView.getDrawable();

		// 设置地图显示模式
		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDrawingCacheEnabled(false);
		mMapView.setAlwaysDrawnWithCacheEnabled(false);

		zoomLevel = 16;
		mMapController.setZoom(zoomLevel);

		// 其他用户浮标的图片
		marker = getResources().getDrawable(R.drawable.icon_walk_normal);
		// Gives the shared runner marker 2x2 pixel bounds before it is handed to the runners
		// overlay.
		marker.setBounds( 0, 0, 2, 2 );
		// tip
		tooltipView = super.getLayoutInflater().inflate(R.layout.maptooltip,
				null);
		mMapView.addView(tooltipView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		tooltipView.setVisibility(View.GONE);
		
		//定位服务
		mNetLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mGPSLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	}

	protected void onResume()
	{
		super.onResume();

		// Network updates are requested with no minimum time or distance, and GPS with a 5000 ms
		// minimum time. Both go to the same listener.
		if (mNetLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
		{
			mNetLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		if( mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			mGPSLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
		}
		
		registerReceiveMsg();

	}
	
	private void registerReceiveMsg()
	{
		// Catches a message flagged while this screen was not listening. The flag is cleared so
		// the same message starts the animation only once.
		if(MessageService.mIsExsitNewMsg)
		{
			frameAnimation.start();
			MessageService.mIsExsitNewMsg = false;
		}
		IntentFilter mFilter = new IntentFilter("com.lenovo.gps.service.NEW_MSG_ACTION");
		registerReceiver(mReceiver,mFilter);
	}

	protected void onPause()
	{
		super.onPause();

		// Undoes every registration made in onResume. The receiver is registered on each resume,
		// so unregistering here keeps the two calls balanced.
		mNetLocationManager.removeUpdates(locationListener);
		mGPSLocationManager.removeUpdates(locationListener);
		unregisterReceiver(this.mReceiver);
	}

	/**
	 * 位置改变的监听处理
	 */
	private final LocationListener locationListener = new LocationListener()
	{

		@Override
		public void onLocationChanged(Location location)
		{
			// Built on every fix but sent only when runner search is on and the interval has
			// passed.
			IHttpTask taskSurroundPerson = new SurroundPersonHttp(GoogleSearchActivity.this);
			
			//判断偏移值是否已经计算过，如果没有则根据当前位置从文件获取
			if(UserData.GetInstance(getApplicationContext()).getDisLocation() == null) 
			{
				GPSLocation g = new GPSLocation();
				g.latitude = location.getLatitude();
				g.longitude = location.getLongitude();
				// The offset is looked up from the file once, using the first raw fix, and reused
				// for later fixes.
				UserData.GetInstance(getApplicationContext()).setDisLocation(FileManager.getInstance(getApplicationContext()).getDisLocationByFile(g));
				
				
			}
			//减去偏移值
			double newLatitude = location.getLatitude() - UserData.GetInstance(getApplicationContext()).getDisLocation().latitude;
			// Corrected point = raw minus offset, e.g. raw latitude 39.905 with offset 0.001 gives
			// 39.904.
			double newLongitude = location.getLongitude() - UserData.GetInstance(getApplicationContext()).getDisLocation().longitude;
			//设置我的位置
			GPSLocation gpsLocation = new GPSLocation();
			gpsLocation.latitude = newLatitude;
			gpsLocation.longitude = newLongitude;
			setMyLocation(gpsLocation);
			
			if(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsSearchByRunner())
			{
				// currentTime starts at 0, so the first fix always passes; after that at most one
				// request goes out per 60000 ms.
				if(System.currentTimeMillis() - currentTime < searchIntervalTime)
				{
					return;
				}
				currentTime = System.currentTimeMillis();
				
				//不支持谷歌地图时，坐标标记为百度坐标
				int isBaidu = 0;
				if(!UserData.GetInstance(getApplicationContext()).getIsSupportGoogleMap())
				{
					isBaidu = 1;
				}
				// Builds a JSON string by hand, e.g. {"point":"39.904,116.39","is_baidu":0};
				// is_baidu is 1 only when the device lacks Google map support.
				UrlParameter paraDate = new UrlParameter("param", "{\"point\":\"" + String.valueOf(newLatitude)+","+String.valueOf(newLongitude)+ "\",\"is_baidu\":"+isBaidu +"}");
				
				UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
				urlParameterLocation.Add(paraDate);
				
				taskSurroundPerson.AddParameters(urlParameterLocation);
				NetUtil.DoHttpTask(GoogleSearchActivity.this, taskSurroundPerson, mSurroundPersonHandler);
			}
			

		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

	};

	private IHttpHandler mSurroundPersonHandler = new IHttpHandler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void Respose(Object object)
		{
			// Ignores null and non-ResponseJSON replies. Only a status of "OK" with non-null data
			// redraws the runners; other replies leave the old markers in place.
			if (object != null && object instanceof ResponseJSON)
			{
				ResponseJSON<List<SurroundPersonJSON>> surroundPersons = (ResponseJSON<List<SurroundPersonJSON>>) object;

				if ("OK".equals(surroundPersons.status) && surroundPersons.data != null)
				{
					DisplaySurroundPerson(surroundPersons.data);
				}
			}

		}

	};

	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	private void setMyLocation(GPSLocation gpsLocation)
	{
		
		List<Overlay> overlays = mMapView.getOverlays();
		// Removes the previous marker first so that only one user marker stays on the map.
		if (mMyOverlay != null)
		{
			overlays.remove(mMyOverlay);
		}

		mGP = getGeoByLocation(gpsLocation);
		mMyOverlay = new TrackerOverlay(mGP, mGP, 1);
		overlays.add(mMyOverlay);
		mMapController.setCenter(mGP);
		// setCenter jumps to the point at once; animateTo then also scrolls there.
		mMapController.animateTo(mGP);
	}

	private void DisplaySurroundPerson(List<SurroundPersonJSON> surroundPersons)
	{
		// Drops the old runners overlay and tooltip before the new list is added, so repeated
		// responses do not stack overlays.
		ClearSurroundPerson();
		
		mPersonOverlays = new GooglePersonsOverlay(marker, this, surroundPersons);
		
		mPersonOverlays
				.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener()
				{
					public void onFocusChanged(ItemizedOverlay overlay,
							OverlayItem newFocus)
					{
						// A null focus means no runner is selected. The tooltip is hidden, and
						// tapIndex is reset to -1 so no item counts as tapped.
						if (null == newFocus)
						{
							tooltipView.setVisibility(View.GONE);
							mPersonOverlays.tapIndex = -1;
							mPersonOverlays.setNoMarkSelect();
						}
					}
				});
		mMapView.getOverlays().add(mPersonOverlays);
		// Forces a redraw so the new markers appear at once.
		mMapView.invalidate();
	}

	private void ClearSurroundPerson()
	{
		if (null != tooltipView)
		{
			tooltipView.setVisibility(View.GONE);
		}

		if (null != mPersonOverlays)
		{
			mMapView.getOverlays().remove(mPersonOverlays);
		}
	}

	private GeoPoint getGeoByLocation(GPSLocation location)
	{
		GeoPoint retGeoNow = null;
		try
		{
			if (null != location)
			{
				// Converts degrees to the integer micro-degrees GeoPoint expects. For example,
				// 39.9042 becomes 39904200; the cast truncates any fraction toward zero.
				double geoLatitude = location.latitude * 1E6;
				double geoLongitude = location.longitude * 1E6;
				retGeoNow = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns null when the location is null.
		return retGeoNow;
	}

	@Override
	public void RefreshData(Intent intent)
	{
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.googlesearch_img_findme:
			// Does nothing until the first fix has set mGP.
			if (null != mGP)
			{
				mMapController.setCenter(mGP);
				mMapController.animateTo(mGP);
			}
			break;
		case R.id.googlesearch_img_newmessage:
			frameAnimation.stop();
			frameAnimation.run();
			frameAnimation.stop();
			// Opens the message screen; the showback extra is set to true.
			Intent intent = new Intent(this,MessageActivity.class);
			intent.putExtra("showback", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Checks the action again even though the filter admits only this one; a match
			// restarts the icon animation.
			if(intent.getAction().equals("com.lenovo.gps.service.NEW_MSG_ACTION"))
			{
				frameAnimation.start();				
			}
		}
	};
}
