/*
 * Draws a recorded track on an AMap map and extends it as new location fixes arrive. The
 * constructor wraps a synchronized list of Location fixes in a TrackLocationtAnalysis and queues a
 * task on a single-thread executor that reloads every stored point from the database, analyses it
 * and then sets mIsComplete. addWaypoint appends live fixes and queues another analysis pass over
 * the whole list. The drawing and camera methods read that same list and the analysis results
 * (segments and bounds) on the caller's thread. saveWathermarket renders the track in two colours
 * into offscreen track views, saves each as an image and notifies the callback.
 */
package com.lenovo.gps.track;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.lenovo.gps.R;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint2;
import com.lenovo.gps.greendao.LocationPoint2Dao;
import com.lenovo.gps.utils.BitmapUtils;
import com.lenovo.gps.utils.ITrackLocationtAnalysis;
import com.lenovo.gps.utils.LenovoGPSThreadFactory;
import com.lenovo.gps.utils.TrackLocationtAnalysis;
import com.lenovo.gps.views.LenovoGPSTrackView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrowingTrackOverlay {
	public interface IGrowingTrackOverlayCallBack {
		/**
		 * 缩略图保存成功回调
		 */
		public void onSaveThumbImageCompleted();
	}

	/** Single-thread executor for loading and analysing the track */
	protected ExecutorService mExecService = Executors
			.newSingleThreadExecutor(new LenovoGPSThreadFactory("CurrentTrack"));

	/**
	 * Called once for each saved image from onDrawFinish; nothing is notified while it is null.
	 */
	IGrowingTrackOverlayCallBack mCallBack;

	private Context mContext;
	private AMap mAMap;
	/**
	 * 根据轨迹集合，绘制线条时，需要考虑重复点、连接线过多的问题。
	 */
	private TrackLocationtAnalysis mWaypointAnalysis;

	/**
	 * 存储所有轨迹定位数据
	 */
	private List<Location> mLoactionList;


	private LocationPoint2Dao mLocationPoint2Dao;
	
	/**
	 * Set on the executor thread once a full reload and analysis finishes, and cleared by
	 * reLoadWaypoints; volatile so other threads see the change.
	 */
	private volatile boolean mIsComplete = false;
	/**
	 * True only while TrackAnalysisThread is analysing; while it is set, addWaypoint drops
	 * incoming fixes and TrackThread skips its reload.
	 */
	private volatile boolean mIsAnalysis = false;
	private Location mLocation;

	private MapView mMapView;

	private MarkerOptions mMarkerOptions;

	private TrackAnalysisThread mAnalysisThread;

	TrackThread mTrackThread;

	/**
	 * The analysis holds the same list object, so it sees every later add and clear. The list
	 * stays empty until the queued reload runs on the executor.
	 */
	public GrowingTrackOverlay(Context context, AMap baiduMap, MapView mapView,
			ITrackLocationtAnalysis waypointAnalysis) {
		mAMap = baiduMap;
		mContext = context;
		mMapView = mapView;
		// The UI thread adds fixes while the executor reloads and copies the list.
		mLoactionList = Collections.synchronizedList(new ArrayList<Location>());
		mLocationPoint2Dao = DataBaseHelper.getDaoSessionInstance(mContext).getLocationPoint2Dao();
		mWaypointAnalysis = new TrackLocationtAnalysis(mLoactionList, waypointAnalysis);
		mMarkerOptions = new MarkerOptions();
		baiduMap.addMarker(mMarkerOptions);
		mAnalysisThread = new TrackAnalysisThread();
		mTrackThread = new TrackThread();
		mExecService.execute(mTrackThread);
	}

	/**
	 * 轨迹线程
	 * 
	 */
	private class TrackThread extends Thread {
		/**
		 * Runs as a task on the single executor thread, so it never overlaps an analysis pass
		 * queued there.
		 */
		@Override
		public void run() {
			super.run();
			// If an analysis pass is in progress, the reload is skipped entirely until
			// reLoadWaypoints queues this task again.
			if (!mIsAnalysis) {
				reloadTrackData();
				getWatpointAnalysis().calculationWaypointsNormal();
				mIsComplete = true;
			}
		}
	}

	/**
	 * 解析线程
	 * 
	 */
	private class TrackAnalysisThread extends Thread {
		@Override
		public void run() {
			Log.i("==wxm==", "=========TrackAnalysisThread===========");
			super.run();
			if (!mIsAnalysis && null != mWaypointAnalysis) {
				// The flag brackets the pass so that addWaypoint, running on another thread, stops
				// appending while the list is being analysed.
				mIsAnalysis = true;
				getWatpointAnalysis().calculationWaypointsNormal();
				mIsAnalysis = false;
			}
		}
	}
	
	/**
	 * 从数据库中重新装入数据
	 */

	private void reloadTrackData() {
		// Each stored point becomes a Location with only latitude, longitude, speed, altitude,
		// time and accuracy copied across.
		List<LocationPoint2> locationPointList = mLocationPoint2Dao.loadAll();
		if (mLoactionList != null) {
			// Clearing first stops repeated reloads from duplicating points; the constructor has
			// already set the list, so it is not null here.
			mLoactionList.clear();
		}

		for (LocationPoint2 locationpoint2 : locationPointList) {
			Location location = new Location("GPS");
			location.setLatitude(locationpoint2.getLatitude());
			location.setLongitude(locationpoint2.getLongitude());
			location.setSpeed(locationpoint2.getSpeed());
			location.setAltitude(locationpoint2.getAltitude());
			location.setTime(locationpoint2.getTime());
			float accuracy = locationpoint2.getAccuracy();
			location.setAccuracy(accuracy);
			mLoactionList.add(location);
		}
	}

	public void setCallBack(IGrowingTrackOverlayCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 新增轨迹点
	 * 
	 * @param location
	 */
	public void addWaypoint(Location location) {
		Log.i("==wxm==", "===111==addWaypoint");
		// A fix that arrives during an analysis pass is discarded, not queued for later.
		if (!mIsAnalysis) {
			mLoactionList.add(location);
			mLocation = location;
			Log.i("==wxm==", "===222==addWaypoint");
			// The same task object is queued each time, and each run re-analyses the full list.
			mExecService.execute(mAnalysisThread);
			Log.i("==wxm==", "===333==addWaypoint");
		}
	}

	/**
	 * Relies on getLatlngs returning at least one non-empty segment whenever the list has points,
	 * because the start marker takes element 0 of segment 0.
	 */
	public void drawLineOnMap() {
		if (mAMap == null || mLoactionList == null
				|| mLoactionList.size() == 0) {
			return;
		}
		// Removes every marker and polyline drawn earlier, so repeated redraws do not stack.
		mAMap.clear();
		List<ArrayList<LatLng>> latlngs = mWaypointAnalysis
				.getLatlngs(mLoactionList);
		drawStartMarker(latlngs.get(0).get(0));
		
		for (ArrayList<LatLng> ll : latlngs) {
			// One polyline per segment of the track
			PolylineOptions rectOptions = new PolylineOptions();
			rectOptions.addAll(ll);
			rectOptions.color(mContext.getResources().getColor(R.color.run_line_color));
			rectOptions.width(16);

			mAMap.addPolyline(rectOptions);
		}
		
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		// Alpha 39 of 255 makes the accuracy circle mostly transparent orange.
		myLocationStyle.strokeColor(Color.argb(39, 235, 97, 0));// 设置圆形的边框颜色  
		myLocationStyle.radiusFillColor(Color.argb(39, 235, 97, 0));// 设置圆形的填充颜色  
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.runningstart_location));// 设置小蓝点的图标 
		
		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.setMyLocationEnabled(true);
		
		mAMap.postInvalidate();
	}

	/**
	 * Anchor (0.55, 0.85) places a point near the icon's lower middle on the coordinate; the
	 * default azure icon is then replaced by the start drawable.
	 */
	public void drawStartMarker(LatLng mStartLatlng) {

		Marker marker = mAMap.addMarker(new MarkerOptions().position(mStartLatlng)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.anchor(0.55f, 0.85f).draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sporting_icon_start));
	}
	
	public void drawEndMarker(LatLng mEndlatlng) {

		Marker marker = mAMap.addMarker(new MarkerOptions().position(mEndlatlng)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.anchor(0.55f, 0.85f).draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.running_icon_final));
	}

	public TrackLocationtAnalysis getWatpointAnalysis() {
		return mWaypointAnalysis;
	}
	
	/**
	 * 移动镜头至轨迹，默认是中心点
	 */
	
	public void moveCameraOverTrack() {
		// With one or two fixes, the camera animates to the last fix at zoom 18. With more, it
		// fits the analysis bounds into a square of four fifths of the map width, for example 864
		// by 864 for a 1080-pixel map. It returns without moving if the bounds are not yet
		// computed.
		if (mLoactionList == null || mLoactionList.size() == 0) {
			return;
		}
		
		if (mLoactionList.size() <= 2) {
			Location location = mLoactionList.get(mLoactionList.size() - 1);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 18.0f, 0.0f, 30F)));
		} else {
			LatLng mNorthEast = mWaypointAnalysis.getNorthEast();
			LatLng mSouthWest = mWaypointAnalysis.getSouthWest();

			if (mNorthEast == null || mSouthWest == null)
				return;

			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngBounds(LatLngBounds.builder().include(mNorthEast)
							.include(mSouthWest).build(), mMapView.getWidth() * 4 / 5,
							mMapView.getWidth() * 4 / 5, 0);

			mAMap.moveCamera(cameraUpdate);
		}

	}
	
	/**
	 * 为了截图的美观，将镜头移至轨迹并略微缩小
	 */
	
	public void finaMoveCameraOverTrack() {
		// Unlike moveCameraOverTrack, the camera jumps without animation and the bounds fill the
		// full map width.
		if (mAMap == null || mLoactionList == null
				|| mLoactionList.size() == 0) {
			return;
		}
		
		if (mLoactionList.size() <= 2) {
			Location location = mLoactionList.get(mLoactionList.size() - 1);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 18.0f, 0.0f, 30F)));
		} else {
			LatLng mNorthEast = mWaypointAnalysis.getNorthEast();
			LatLng mSouthWest = mWaypointAnalysis.getSouthWest();

			if (mNorthEast == null || mSouthWest == null)
				return;

			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngBounds(LatLngBounds.builder().include(mNorthEast)
							.include(mSouthWest).build(), 
							mMapView.getWidth(), mMapView.getWidth(), 0);

			mAMap.moveCamera(cameraUpdate);
			/**---高德调整缩放地图，让轨迹居于中心两头间距合理*/
			float f = mAMap.getCameraPosition().zoom;
			// Zooming out by one tenth of a level, for example from 16.3 to 16.2, leaves a margin
			// around the track for the screenshot.
			mAMap.moveCamera(CameraUpdateFactory.zoomTo((float) (f - 0.1)));
		}
	}

	/**
	 * 重新加载轨迹点，在线程中重新处理轨迹点集合
	 */
	public void reLoadWaypoints() {
		// Cleared before queuing, so the flag reads false until this new reload has finished.
		mIsComplete = false;
		mExecService.execute(mTrackThread);
	}
	/**
	 * 生成缩略图，新增白色字体logo图--缩略图
	 * @param fname
	 */
	public void saveWathermarket(String fname) {

		// A dark version and a white version are saved; the white one gets ".white" appended, so
		// "track.png" also produces "track.png.white".
		int[] colors = new int[] { Color.parseColor("#191919"),
				Color.parseColor("#ffffff") };

		// 保存图标
		saveWathermarketWithColor(fname, colors[0]);
		saveWathermarketWithColor(fname + ".white", colors[1]);
	}

	public void saveWathermarketWithColor(String fname, int color) {
		// Saving is asynchronous: the view draws the list, and only its draw-finish callback
		// captures and writes the file.
		LenovoGPSTrackView lenovoGPSTrackView = new LenovoGPSTrackView(mContext,
				mAMap, mMapView);
		lenovoGPSTrackView.setLineWidth(14.0f);
		lenovoGPSTrackView.setLineColor(color);
		lenovoGPSTrackView.setmLocations(mLoactionList);

		// 绘制完成后回调保存图片
		lenovoGPSTrackView
				.setOndrawFinishCallback(new onDrawFinishCallBack(this, lenovoGPSTrackView, fname));
	}

	/**
	 * Captures the view region given by left and top, saves it under mFileName and then notifies
	 * the overlay's callback. This runs once per colour, so once per saveWathermarket call the
	 * callback fires twice.
	 */
	class onDrawFinishCallBack implements
			LenovoGPSTrackView.IDrawFinishCallback {
		LenovoGPSTrackView LenovoGPSTrackView;
		String mFileName;
		GrowingTrackOverlay mOverlay;

		public onDrawFinishCallBack(GrowingTrackOverlay overlay, LenovoGPSTrackView lv, String fileName) {
			LenovoGPSTrackView = lv;
			mFileName = fileName;
			mOverlay = overlay;
		}

		@Override
		public void onDrawFinish(int left, int top) {
			Log.d("", "testDrawLine width=" + left);
			Log.d("", "testDrawLine height=" + top);
			Log.d("", "LenovoGPSTrackView width=" + LenovoGPSTrackView.getWidth());
			Log.d("", "LenovoGPSTrackView height=" + LenovoGPSTrackView.getHeight());
			Log.d("", "mapView width=" + mOverlay.mMapView.getWidth());
			Log.d("", "mapView height=" + mOverlay.mMapView.getHeight());

			BitmapUtils.saveBitmap(
					BitmapUtils.captureView(LenovoGPSTrackView, left, top),
					mFileName);

			if (mCallBack != null)
				mCallBack.onSaveThumbImageCompleted();
		}
	}
}
