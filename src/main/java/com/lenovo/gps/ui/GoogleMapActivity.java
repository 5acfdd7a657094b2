/*
 * Shows a workout route on a Google map and keeps it updated from a bound background service. In
 * sports mode onCreate binds MainService. onServiceConnected then registers mCallBack and, if a
 * workout is running, replays the stored track as start, segment, end and milestone overlays,
 * after which UpdateGPSInforation adds one segment per fix. The fields gp1 and gp2 hold the
 * current segment's endpoints and are shared by the drawing helpers, so each segment must be drawn
 * before gp1 is advanced to gp2. Every fix also widens a longitude/latitude bounding box that the
 * whole-route button uses to pick a center and zoom.
 */
package com.lenovo.gps.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.logic.GEOHelper;
import com.lenovo.gps.logic.GooglePersonsOverlay;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TrackerOverlay;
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
 * google地图页面
 */
public class GoogleMapActivity extends MapActivity
		implements IActivity, View.OnClickListener {
	private MyLocationOverlay myLocation;
	Drawable marker;
	/**
	 * Start of the segment the no-argument drawing helpers use; after each segment it is moved to
	 * gp2 so the next fix connects to the previous one.
	 */
	private GeoPoint gp1;
	/**
	 * Latest point: the end of the current segment, where setEndImage places the end marker and
	 * refreshMapView centers the map.
	 */
	private GeoPoint gp2;
	private TextView txtDistance;
	private TextView txtCostTime;
	private TextView txtSpeed;
	private TextView txtSpeedTitle;
	private View mGoalView;
	public MapView mMapView;
	// google地图生成手机信息气泡
	public View tooltipView;
	// 地图容器
	private LinearLayout mapContainer;
	// 地图控制器
	private MapController mMapController;
	// 终点坐标(实时变动的)
	private TrackerOverlay mEndOverlay;
	// 放大倍数
	private int zoomLevel = 0;
	// 周边人员图层
	private GooglePersonsOverlay mPersonOverlays;
	// 全景按钮
	private Button mZoomMapButton;
	private Button mNarrowMapButton;
	private ShowMode mShowMode;
	private IMainService serviceInstance;
	// 道路标志显示切换按钮
	private Button mShowRoadSignButton;
	// 道路标志层
	private List<TrackerOverlay> mRoadSignTrackerOverlays;

	// 飞语显示层
	private LinearLayout mShowWordLayout;
	// 飞语文本
	private TextView mSpeekWordTextView;
	// 快跑文本
	private TextView mFastSpeedTextView;
	// 慢走文本
	private TextView mSlowSpeedTextView;

	private boolean _run = false;
	/**
	 * Set from the bindService result and again on connection; onDestroy unbinds only when it is
	 * true.
	 */
	private boolean isBinder = false;

	private Location mLocation;

	// max,min坐标
	private double max_x = -Double.MAX_VALUE, max_y = -Double.MAX_VALUE, min_x = Double.MAX_VALUE,
			min_y = Double.MAX_VALUE;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemapview);
		// 地图容器
		mapContainer = (LinearLayout) findViewById(R.id.googlemapview_mapcontainer);
		// 全景按钮
		mZoomMapButton = (Button) findViewById(R.id.googlemapview_btn_zoommap);

		// Road-sign overlays are added to or removed from the map as one group by the road-sign
		// button.
		mRoadSignTrackerOverlays = new ArrayList<TrackerOverlay>();

		// 地图要如何创建，通过是否显示地图判断
		if (SportsHistoryManager.getInstance(getApplicationContext(),
				UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getIsShowMap()) {
			// The API key from resources is passed only when the user's history settings ask for
			// the map to be shown; the other branch builds the map without it and hides the
			// whole-route button.
			mZoomMapButton.setVisibility(View.VISIBLE);
			mMapView = new MapView(this,
					getResources().getString(R.string.google_map_apikey));
		} else {
			mZoomMapButton.setVisibility(View.INVISIBLE);
			mMapView = new MapView(this, "");
		}

		txtDistance = (TextView) findViewById(R.id.googlemapview_txtdistance);
		txtSpeed = (TextView) findViewById(R.id.googlemapview_txtspeed);
		txtCostTime = (TextView) findViewById(R.id.googlemapview_txtcosttime);
		txtSpeedTitle = (TextView) findViewById(R.id.googlemapview_speed_title);
		mGoalView = findViewById(R.id.googlemapview_goal);
		mNarrowMapButton = (Button) findViewById(R.id.googlemapview_btn_narrow);
		mNarrowMapButton.setOnClickListener(this);
		mShowRoadSignButton = (Button) findViewById(R.id.googlemapview_btn_showroadsign);
		mShowRoadSignButton.setOnClickListener(this);
		// 设置地图布局
		mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mMapView.setEnabled(true);
		mMapView.setClickable(true);
		// 加载地图到容器中
		mapContainer.addView(mMapView);
		// 地图控制器
		mMapController = mMapView.getController();
		// 显示街道图
		mMapView.setStreetView(true);
		// 不显示卫星信息图
		mMapView.setSatellite(false);
		// 不显示内置缩放按钮
		mMapView.setBuiltInZoomControls(false);
		// 是否支持缓存
		mMapView.setDrawingCacheEnabled(false);
		// 不总是使用缓存绘制
		mMapView.setAlwaysDrawnWithCacheEnabled(false);
		// 放大倍数设置
		zoomLevel = 16;
		// Zoom 16 is stored in zoomLevel and reapplied by every recenter, so a later fix replaces
		// any zoom chosen by SelfAdaptionMapView.
		mMapController.setZoom(zoomLevel);

		// 定位当前点
		myLocation = new MyLocationOverlay(this, mMapView);
		Intent mIntent = getIntent();
		// The launching intent must carry extras; a missing key reads as 0 through Bundle.getInt
		// before ShowMode.getValue maps it.
		mShowMode = ShowMode.getValue(mIntent.getExtras().getInt(
				"showmode_string_key"));
		// The walking icon is given 2x2 pixel bounds as its default size.
		marker = getResources().getDrawable(R.drawable.icon_walk_normal);
		// 设置默认范围大小
		marker.setBounds(0, 0, 2, 2);
		// 地图生成手机信息气泡
		tooltipView = super.getLayoutInflater().inflate(R.layout.maptooltip,
				null);
		// The tooltip bubble is attached with a null GeoPoint, aligned bottom-center, and starts
		// hidden; its clicks go to onClick, which matches only the two button ids.
		mMapView.addView(tooltipView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		tooltipView.setVisibility(View.GONE);
		tooltipView.setOnClickListener(this);

		mShowWordLayout = (LinearLayout) findViewById(R.id.googlemapview_lyt_showword);
		mSpeekWordTextView = (TextView) findViewById(R.id.googlemapview_text_speekword);
		mFastSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_fast);
		mSlowSpeedTextView = (TextView) findViewById(R.id.googlemapview_txt_slow);
		// Only sports mode binds the service and relabels the speed field as km/h; the road-sign
		// button is hidden in that mode.
		if (this.mShowMode == ShowMode.SPORTS) {
			Intent intent = new Intent(this, MainService.class);
			isBinder = this.getApplicationContext().bindService(intent,
					mainServiceConnection, Context.BIND_AUTO_CREATE);
			txtSpeedTitle.setText("时速(km/h)");
			// 取消是否显示道路标志的按钮
			mShowRoadSignButton.setVisibility(View.GONE);
		}
		// 全景按钮
		mZoomMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Exceptions from the fit are swallowed here, so a failure inside it does not
				// propagate out of the click.
				try {
					SelfAdaptionMapView();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// After the lifecycle call an end overlay is added from gp1 to gp2 and the connection is
		// released; the callback is unregistered only when the service actually connected and
		// serviceInstance was assigned.
		super.onDestroy();

		// 设置终点标记
		setEndPoint();
		_run = false;
		// Unbind only after a bind was made; isBinder is set when binding in onCreate.
		if (isBinder) {
			getApplicationContext().unbindService(mainServiceConnection);
			if (serviceInstance != null)
				serviceInstance.UnRegisterCallBack(mCallBack);
		}
	}

	/** 是否显示路由线 */
	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	/**
	 * 取得gps定位点
	 */
	private GeoPoint getGeoByLocation(GPSSender location) {
		// Degrees are scaled to microdegrees and truncated toward zero by the int cast, e.g.
		// latitude 39.9042 gives 39904200; a null location returns null, which callers pass
		// straight into the overlays.
		GeoPoint gp = null;
		try {
			if (location != null) {
				double geoLatitude = location.latitude * 1E6;
				double geoLongitude = location.longitude * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gp;
	}

	/**
	 * 取得gps定位点
	 */
	private GeoPoint getGeoByLocation(Location location) {
		// Same conversion as the GPSSender overload, reading the Location getters instead of
		// fields.
		GeoPoint gp = null;

		try {
			if (location != null) {
				double geoLatitude = location.getLatitude() * 1E6;
				double geoLongitude = location.getLongitude() * 1E6;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gp;
	}

	/**
	 * 设置起点坐标
	 */
	private void setStartPoint() {
		// Adds the device-location overlay together with a mode 1 marker on gp1..gp2; because
		// resetOverlay also removes myLocation, this call is what puts it back.
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(myLocation);
		overlays.add(mOverlay);
	}

	/**
	 * 设置网络定位的起点坐标
	 */
	private void setNetPoint() {
		// Same as setStartPoint but with mode 7; InitLocation uses it for the first network fix.
		int mode = 7;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(myLocation);
		overlays.add(mOverlay);
	}

	/**
	 * 设置起点坐标
	 * 
	 * @param mgp1
	 * @param mgp2
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
		// Explicit-point variant used during track replay; unlike the no-argument form it does not
		// add the device-location overlay.
		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置路由标记
	 */
	private void setRoute() {
		// Moves the single end marker to gp2 first, then adds a mode 2 segment from gp1 to gp2;
		// both steps read the shared fields, so gp2 must already hold the new point.
		int mode = 2;
		setEndImage();
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	/**
	 * 设置虚线路由标记
	 */
	private void setDottedRoute() {
		// Same as setRoute but with mode 6; callers pick it when a point's pointflag is 2, which
		// the replay code describes as a point containing a pause.
		int mode = 6;
		setEndImage();
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置路由标记
	 * 
	 * @param mgp1
	 * @param mgp2
	 */
	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		// Segment between two given points, used for inner points of a replayed track; it leaves
		// the end marker where it is.
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置按速度着色的路由标记
	 * 
	 * @param mgp1
	 * @param mgp2
	 */
	private void setColorRoute(GeoPoint mgp1, GeoPoint mgp2, float mMaxSpeed,
			float mMinSpeed, float mSpeed) {
		// Passes the speed range and this segment's speed to TrackerOverlay along with mode 2.
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode,
				mMaxSpeed, mMinSpeed, mSpeed);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}
	
	/**
	 * 设置虚线路由标记
	 * 
	 * @param mgp1
	 * @param mgp2
	 */
	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置终点坐标
	 */
	private void setEndPoint() {
		// Adds a new mode 3 overlay between gp1 and gp2 on each call; only resetOverlay removes
		// these.
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(gp1, gp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置当前终点图标
	 */
	private void setEndImage() {
		// Keeps at most one end marker on the map by removing the previous mEndOverlay before
		// adding a new mode 4 overlay whose two ends are both gp2. resetOverlay clears the list
		// without nulling mEndOverlay, so this remove may find nothing, which List.remove simply
		// reports as false.
		List<Overlay> overlays = mMapView.getOverlays();
		if (mEndOverlay != null) {
			overlays.remove(mEndOverlay);
		}
		// 自定义结束标记图标
		int mode = 4;
		mEndOverlay = new TrackerOverlay(gp2, gp2, mode);
		overlays.add(mEndOverlay);
	}

	/**
	 * 设置终点坐标
	 * 
	 * @param mgp1
	 * @param mgp2
	 */
	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * 设置里程碑标记
	 * 
	 * @param gp
	 * @param milePoint
	 */
	private TrackerOverlay setOneMilePoint(GeoPoint gp, GPSMilePoint milePoint) {
		// Milestone overlay built from the service's milestone record; this activity is handed to
		// the overlay, which is both added to the map and returned.
		int mode = 5;
		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this,
				milePoint);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
		return mOverlay;
	}

	/**
	 * 设置里程碑标记
	 * 
	 * @param gp
	 * @param index
	 */
	private TrackerOverlay setOneMilePoint(GeoPoint gp, int index) {
		// Numbered milestone overlay used when there are no milestone records; the replay loop
		// passes 1-based numbers.
		int mode = 5;
		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode, this, index);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
		return mOverlay;
	}

	/**
	 * 清除所有标记
	 */
	private void resetOverlay() {
		// Removes every overlay, including myLocation, the end marker, people and road-sign
		// layers; callers re-add what they need afterwards.
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.clear();
	}

	public void refreshMapView() {
		// 显示缩放控制按钮
		mMapView.displayZoomControls(true);
		// Centers on gp2 at once and also animates there, then reapplies zoomLevel, so a zoom the
		// user chose is reset on every fix.
		MapController myMC = mMapView.getController();
		myMC.setCenter(gp2);
		myMC.animateTo(gp2);

		myMC.setZoom(zoomLevel);// Zoom 1 is world view 放大倍数
		// 显示街道图
		mMapView.setStreetView(true);
	}

	public void refreshMapView(GeoPoint mgp) {
		// 显示缩放控制按钮
		mMapView.displayZoomControls(true);
		// Same as refreshMapView but for a given point, and it also forces the non-satellite view,
		// which undoes a satellite choice made through RefreshData.
		MapController myMC = mMapView.getController();
		myMC.setCenter(mgp);
		myMC.animateTo(mgp);

		myMC.setZoom(zoomLevel);// Zoom 1 is world view 放大倍数
		// 显示街道图
		mMapView.setStreetView(true);
		// 不显示卫星信息图
		mMapView.setSatellite(false);
	}

	/**
	 * <p>
	 * 按格式输出整数值
	 * </p>
	 * 
	 * @param double 表示一个数字
	 * @return String 经过格式化后的结果
	 */
	public String format(double num) {
		// The pattern has no fraction digits, so values round to whole numbers under
		// DecimalFormat's half-even rule: 2.5 gives 2, 3.5 gives 4, 3.7 gives 4.
		NumberFormat formatter = new DecimalFormat("###");
		String s = formatter.format(num);
		return s;
	}

	@Override
	public void RefreshData(Intent data) {
		// mapmode 0 selects the street map and any other value the satellite map; a missing key
		// reads as 0 and so gives the street map.
		int mode = data.getExtras().getInt("mapmode");
		if (mode == 0) {
			mMapView.setStreetView(true);
			mMapView.setSatellite(false);
		} else {
			mMapView.setStreetView(false);
			mMapView.setSatellite(true);
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// ///////////////////////状态同步函数/////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	ServiceConnection mainServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			// The callback is registered before the replay, so later updates from the service
			// reach mCallBack.
			isBinder = true;
			serviceInstance = (IMainService) service;
			serviceInstance.RegisterCallBack(mCallBack);
			// 如果用户正在运功中
			if (serviceInstance.getSportsIsRuning()) {
				SportsData sportsData = serviceInstance.getRuningSportsData();
				// Totals are restored first; distance and average speed are shown with two
				// decimals, e.g. 3.456 becomes 3.46.
				txtCostTime
						.setText(String.valueOf(DateTimeHelper
								.getTimeStringMin(sportsData.mGPSTotal.TotalTime)));
				txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
						.format(sportsData.mGPSTotal.TotalDistance)));
				txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
						.format(sportsData.mGPSTotal.AverageSpeed)));
				// The replay rebuilds the map from scratch, so the overlay list is cleared before
				// any point is drawn.
				GPSPoint gps;
				GeoPoint preGeoPoint = null;
				// 清除所有标记
				resetOverlay();

				// 处理轨迹点
				if (sportsData.mGPSPoints != null) {
					// For each stored point the bounding box is widened, then the point becomes a
					// GeoPoint: index 0 places the start marker, the last index draws through
					// gp1/gp2 so the end marker moves there and the map centers on it, and every
					// other index draws a segment from the previous point. One point draws only
					// the start marker; with two, index 1 takes the last-point branch.
					for (int i = 0; i < sportsData.mGPSPoints.size(); i++) {
						gps = sportsData.mGPSPoints.get(i);
						double lat = gps.latitude;
						double log = gps.longitude;

						// 判断最大最小的经纬度
						if (min_x == Double.MAX_VALUE) {
							min_x = log;
						}
						if (min_y == Double.MAX_VALUE) {
							min_y = lat;
						}

						// 判断x是否超出范围界
						if (log < min_x) {
							min_x = log;
						}
						if (log > max_x) {
							max_x = log;
						}

						// 判断y是否超出范围界
						if (lat < min_y) {
							min_y = lat;
						}
						if (lat > max_y) {
							max_y = lat;
						}

						double geoLatitude = gps.latitude * 1E6;
						double geoLongitude = gps.longitude * 1E6;
						GeoPoint curGeoPoint = new GeoPoint(
								(int) geoLatitude, (int) geoLongitude);
						// 第一个的时候
						if (i == 0) {
							setStartPoint(curGeoPoint, curGeoPoint);
							gp1 = curGeoPoint;
						}
						// 最后一个的时候
						else if (i == sportsData.mGPSPoints.size() - 1) {
							// Loading the shared fields before calling the no-argument helpers
							// lets setEndImage move the end marker; gp1 is then set to gp2 so the
							// next live fix continues from the last stored point.
							gp1 = preGeoPoint;
							gp2 = curGeoPoint;
							if (gps.pointflag == 2) {
								setDottedRoute();
							} else {
								setRoute();
							}
							refreshMapView(curGeoPoint);
							gp1 = gp2;
						} 
						// 含暂停的点
						else if (gps.pointflag == 2) {
							setDottedRoute(preGeoPoint,
									curGeoPoint);
						} else {
							setRoute(preGeoPoint,
									curGeoPoint);
						}
						preGeoPoint = curGeoPoint;
					}
					// 显示里程碑的数据
					List<GPSMilePoint> gpsMilePoints = sportsData.mGpsMilePoints;

					// Milestone positions are computed from the track. When milestone records
					// exist they are paired by index and positions beyond the record list are
					// skipped, e.g. 5 positions and 3 records draw 3 markers; without records
					// every position is numbered from 1.
					List<GPSLocation> milePoints = GEOHelper.calculate_miles_points(sportsData.mGPSPoints);

					// 如果里程碑点
					for (int i = 0; i < milePoints.size(); i++) {
						if (gpsMilePoints != null) {
							if (i <= (gpsMilePoints.size() - 1)) {
								setOneMilePoint(
										new GeoPoint((int) (milePoints.get(i).latitude * 1E6),
												(int) (milePoints.get(i).longitude * 1E6)),
										gpsMilePoints.get(i));
							}
						} else {
							setOneMilePoint(
									new GeoPoint((int) (milePoints.get(i).latitude * 1E6),
											(int) (milePoints.get(i).longitude * 1E6)),
									i + 1);
						}
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// serviceInstance was assigned in onServiceConnected before this can run, so the
			// unregister reaches the same service object.
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
	};

	private void ClearSurroundPerson() {
		// Removes the surrounding-people layer when one exists; the field itself keeps its value.
		if (mPersonOverlays != null) {
			mMapView.getOverlays().remove(mPersonOverlays);
		}
	}

	/**
	 * Service-to-activity callbacks; several are empty, the rest update text fields or draw on the
	 * map through the shared gp1/gp2 state.
	 */
	private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> personJSONs) {
		}

		@Override
		public void InitLocation(Location location) {
			// 清除所有标记
			resetOverlay();
			// On the first network fix the map is cleared, the network start marker and
			// device-location overlay are placed there, and the map centers on it at zoomLevel; a
			// null location gives a null gp1.
			gp1 = getGeoByLocation(location);
			setNetPoint();
			mMapView.displayZoomControls(true);
			MapController myMC = mMapView.getController();
			myMC.setCenter(gp1);
			myMC.animateTo(gp1);
			myMC.setZoom(zoomLevel);// Zoom 1 is world view 放大倍数
		}

		@Override
		public void LocationChange(Location location) {

		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoints) {
			// Each record's stored location is scaled to microdegrees and drawn with that record;
			// an empty list adds nothing.
			for (int i = 0; i < milePoints.size(); i++) {
				setOneMilePoint(
						new GeoPoint((int) (milePoints.get(i).gpsLocation.latitude * 1E6),
								(int) (milePoints.get(i).gpsLocation.longitude * 1E6)),
						milePoints.get(i));
			}
		}

		@Override
		public void UpdateGPSInforation(GPSSender gps) {
			// 更新距离和速度
			double lat;
			double log;
			txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gps.totalDistance)));
			txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gps.betweenSpeed)));
			Log.v("gps------------", String.valueOf(gps.isStartPoint));

			lat = gps.latitude;
			log = gps.longitude;

			// 判断最大最小的经纬度
			if (min_x == Double.MAX_VALUE) {
				min_x = log;
			}
			if (min_y == Double.MAX_VALUE) {
				min_y = lat;
			}

			// 判断x是否超出范围界
			if (log < min_x) {
				min_x = log;
			}
			if (log > max_x) {
				max_x = log;
			}

			// 判断y是否超出范围界
			if (lat < min_y) {
				min_y = lat;
			}
			if (lat > max_y) {
				max_y = lat;
			}

			// A start point begins a new track: gp1 and gp2 both become the fix, the map is
			// recentered, then cleared, and setStartPoint re-adds the device-location overlay with
			// a start marker before centering again.
			if (gps.isStartPoint) {
				gp1 = getGeoByLocation(gps);
				gp2 = gp1;
				refreshMapView();
				gp1 = gp2;
				resetOverlay();
				setStartPoint();
				refreshMapView();
			} else {
				// Otherwise gp2 takes the fix, a dashed or solid segment from gp1 is chosen by
				// pointflag, the end marker and map center follow gp2, and finally gp1 advances.
				gp2 = getGeoByLocation(gps);
				if(gps.pointflag==2){
					setDottedRoute();
				}else{
					setRoute();
				}
				refreshMapView();
				gp1 = gp2;
			}
		}

		// G-sensor updates change only the two numbers; no point is drawn and the bounding box is
		// untouched.
		@Override
		public void UpdateGSensorInfo(GPSSender gps) {
			// 更新距离和速度
			txtDistance.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gps.totalDistance)));
			txtSpeed.setText(String.valueOf(new DecimalFormat("0.00")
					.format(gps.betweenSpeed)));
		}

		@Override
		public void UpdateTotalTime(String datetime) {
			txtCostTime.setText(datetime);
		}

		@Override
		public void UpdateUI(int status) {

		}

		@Override
		public void ShowWord(String text) {
			// The message panel slides in, then an alpha animation from 1 to 1 runs for 3000 ms,
			// which changes nothing visible and acts as a three-second hold, after which the panel
			// is hidden.
			Animation animation = AnimationSetting.floatingleftIn();
			mShowWordLayout.setVisibility(View.VISIBLE);
			mShowWordLayout.startAnimation(animation);
			mSpeekWordTextView.setText(text);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {}
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				@Override
				public void onAnimationEnd(Animation arg0) {
					AlphaAnimation animation = new AlphaAnimation(1, 1);
					animation.setDuration(3000);
					mShowWordLayout.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {}
						@Override
						public void onAnimationRepeat(Animation arg0) {}
						@Override
						public void onAnimationEnd(Animation arg0) {
							mShowWordLayout.setVisibility(View.INVISIBLE);
						}
					});
				}
			});
		}

		@Override
		public void ResumeSportsData(SportsData sportsData) {

		}

		@Override
		public void UpdateHeartRate(HeartRateData heartRateData) {

		}

		@Override
		public void NotifyTimesUp() {
			// The goal banner is shown and its image is chosen from the user's sports mode: every
			// challenge mode shares one image, Program has its own, and all other modes get the
			// target image.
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
		public void onReceivedGPSSignal() {

		}

		@Override
		public void onBluetoothConneted(String deviceName) {

		}

		@Override
		public void onBluetoothDisconnet() {

		}
	};

	/**
	 * Any message, whatever it carries, runs the whole-route fit on the thread that created the
	 * handler, the main thread here because the field is set while the activity is constructed.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SelfAdaptionMapView();
		}
	};

	/**
	 * 全景地图自适应
	 */
	private void SelfAdaptionMapView() {
		// 没有有效坐标时不执行自适应操作
		if (min_y > max_y || min_x > max_x) {
			return;
		}
		try {
			Projection proj = mMapView.getProjection();
			com.google.android.maps.MapController mapController = mMapView
					.getController();

			// 中心点
			Double lat1 = ((min_y + max_y) / 2) * 1E6;
			// The center is the box midpoint in microdegrees, e.g. longitudes 116.30 and 116.40
			// give 116.35, stored as 116350000.
			Double lng1 = ((min_x + max_x) / 2) * 1E6;
			GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());

			// Starting from zoom 30 centered on the midpoint, the map zooms out one level at a
			// time until the top-left screen corner, read with fromPixels(0, 0), lies west of the
			// westmost point, then until it lies north of the northmost point. Because the view is
			// centered on the box, checking one corner stands in for both sides, and each loop
			// stops after 21 steps.
			mapController.setZoom(30);

			mapController.setCenter(geoPoint);

			int i = 0;
			GeoPoint geoFromPix = proj.fromPixels(0, 0);

			double pix_lng = (double) geoFromPix.getLongitudeE6() / 1E6;
			double pix_lat = (double) geoFromPix.getLatitudeE6() / 1E6;

			// 逐级缩小地图，直到左上角经度不大于最小经度
			while (min_x < pix_lng) {
				System.out.println("缩小地图1:" + min_x + "," + pix_lng);
				Log.v("缩小地图1:", "缩小地图1:" + min_x + "," + pix_lng);
				// Recentering before each zoom step keeps the box midpoint at the screen center
				// while the scale changes.
				mapController.setCenter(geoPoint);
				mapController.setZoom(mMapView.getZoomLevel() - 1);

				pix_lng = (double) mMapView.getProjection().fromPixels(0, 0)
						.getLongitudeE6() / 1E6;
				pix_lat = (double) mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1E6;

				// 最多尝试21次
				i++;
				if (i >= 21) {
					break;
				}
			}

			i = 0;
			// pix_lat carries over from the longitude pass, so this pass starts at whatever zoom
			// that pass ended on.
			while (max_y > pix_lat) {
				System.out.println("缩小地图2");
				Log.v("缩小地图2:", "缩小地图2:" + max_y + "," + pix_lat);
				mapController.setCenter(geoPoint);
				mapController.setZoom(mMapView.getZoomLevel() - 1);

				pix_lat = (double) mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1E6;

				i++;
				if (i >= 21) {
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The narrow button closes this screen and returns to the previous one.
		case R.id.googlemapview_btn_narrow:
			finish();
			break;
		case R.id.googlemapview_btn_showroadsign:
			List<Overlay> overlays = mMapView.getOverlays();
			// isShowRoadSign starts true, so the first press removes the road-sign overlays and
			// shows the hidden-state icon.
			if (isShowRoadSign) {
				isShowRoadSign = false;
				overlays.removeAll(mRoadSignTrackerOverlays);
				mShowRoadSignButton
						.setBackgroundResource(R.drawable.btn_roadsign_hide);
			} else {
				isShowRoadSign = true;
				overlays.addAll(mRoadSignTrackerOverlays);
				mShowRoadSignButton
						.setBackgroundResource(R.drawable.btn_roadsign_show);
			}
			mMapView.requestFocus();
			mMapView.refreshDrawableState();
			mMapView.requestFocus(View.FOCUS_BACKWARD);

			com.google.android.maps.MapController mapController = mMapView
					.getController();

			// The map recenters on the bounding-box midpoint only once min_y has left its
			// sentinel, meaning at least one point has been seen; the GeoPoint is built before
			// that check either way.
			Double lat = ((min_y + max_y) / 2) * 1E6;
			Double lng = ((min_x + max_x) / 2) * 1E6;
			GeoPoint geoPoint = new GeoPoint(lat.intValue(), lng.intValue());

			if (min_y != Double.MAX_VALUE) {
				mapController.setCenter(geoPoint);
			}
			break;
		}
	}

	/**
	 * Whether the road-sign overlays are currently on the map; only the road-sign button changes
	 * it.
	 */
	private boolean isShowRoadSign = true;
}
