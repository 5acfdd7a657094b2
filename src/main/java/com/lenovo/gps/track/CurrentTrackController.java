/*
 * Keeps the live run's track. Fixes arrive through addWaypoint, go into a shared list, and each
 * one queues a TrackAnalysisThread that reruns the PaceAnalyzer over that same list. A
 * TrackLoadThread, queued by the constructor and by restart, first refills the list from every
 * saved LocationPoint2 row. Both tasks share one single-thread executor, so they run one at a time
 * in queue order, and the analyzing flag makes new fixes be dropped while an analysis runs.
 * drawTrack, moveCamera and fitCamera read the list and the analyzer's results to paint and frame
 * the map.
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
import com.lenovo.gps.utils.NamedThreadFactory;
import com.lenovo.gps.utils.PaceAnalyzer;
import com.lenovo.gps.utils.TrackAnalysisListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CurrentTrackController {

	private List<Location> locations;
	PaceAnalyzer analyzer;
	private LocationPoint2Dao pointDao;
	private TrackAnalysisThread analysisThread;
	TrackLoadThread loadThread;
    /**
     * At most one worker thread and an unbounded queue, so load and analysis tasks run one after
     * another in the order they were queued.
     */
    protected ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("CurrentTrack"));
    private Location lastLocation;
	private MarkerOptions markerOptions;
	private Context context;
    TrackCallback listener;
	private AMap aMap;
	private MapView mapView;
	/**
	 * TrackLoadThread sets this to true once a reload and analysis finish; restart clears it
	 * before queuing another load.
	 */
	volatile boolean loading = false;
	/**
	 * TrackAnalysisThread sets this around analyze(); addWaypoint and TrackLoadThread both skip
	 * their work while it is true.
	 */
	volatile boolean analyzing = false;;
    
	public CurrentTrackController(Context applicationContext, AMap iAMap, MapView iAddMapView, TrackAnalysisListener listener) {
    	aMap=iAMap;
    	context=applicationContext;
    	mapView=iAddMapView;
		// The UI thread adds fixes while the worker reloads and copies the list.
		locations = Collections.synchronizedList(new ArrayList<Location>());
		pointDao = DataBaseHelper.getDaoSessionInstance(context).getLocationPoint2Dao();
		// The analyzer keeps this same list, so every add or clear done here is what its next
		// analyze() sees.
		analyzer = new PaceAnalyzer(locations, listener);
		markerOptions = new MarkerOptions();
		iAMap.addMarker(markerOptions);
		analysisThread = new TrackAnalysisThread(this,this);
		loadThread = new TrackLoadThread(this,this);
		// The first reload runs on the worker, so the constructor returns before the database is
		// read.
		executor.execute(loadThread);
    }
    
/*
 * 从数据库里加载当前跑步的路径点
 */
    final void loadPoints(){
    	// Reads all stored rows with no filter or ordering, then replaces the list contents, so
    	// repeated loads do not duplicate fixes.
    	List<LocationPoint2> savedPoints = pointDao.loadAll();
    	
    	if(locations!=null)
    	{
    		locations.clear();;
    	}
    	for(LocationPoint2  pt:savedPoints)
    	{
    		// Only these six fields are restored; any other Location data keeps its default.
    		Location l = new Location("GPS");
    		l.setLatitude(pt.getLatitude());
    		l.setLongitude(pt.getLongitude());
    		l.setSpeed(pt.getSpeed());
    		l.setAltitude(pt.getAltitude());
    		l.setTime(pt.getTime());
    		l.setAccuracy(pt.getAccuracy());
    		locations.add(l);
    	}
    }
    
/*
 * 画地图轨迹
 */
    public void drawTrack() {
		if (aMap == null || locations == null || locations.size() == 0) {
			return;
		}
		// Clearing first removes earlier polylines and markers, so each call redraws the whole
		// track instead of adding to it.
		aMap.clear();
		// The start marker below takes the first point of the first segment, so this relies on a
		// non-empty list giving at least one non-empty segment.
		List<ArrayList<LatLng>> latlngLists = analyzer.splitSegments(locations);
		
		//添加开始位置标志
		addStartMarker(latlngLists.get(0).get(0));
		
		for (ArrayList<LatLng> list : latlngLists) {
			PolylineOptions options = new PolylineOptions();
			options.addAll(list);
			options.color(context.getResources().getColor(R.color.run_line_color));
			options.width(16.0f);
			aMap.addPolyline(options);
		}
		MyLocationStyle lStyle=new MyLocationStyle();	
		lStyle.strokeColor(Color.argb(39, 235, 97, 0));
	    lStyle.radiusFillColor(Color.argb(39, 235, 97, 0));
		lStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.runningstart_location));
		aMap.setMyLocationStyle(lStyle);
		aMap.setMyLocationEnabled(true);
		aMap.invalidate();
	}
/*
 * 添加路径点
 */
	public void addWaypoint(Location location) {
		
		Log.i("==track==","===111==addWaypoint");
		// A fix that arrives while an analysis is in progress is dropped, not queued, so this path
		// does not change the list during an analysis.
		if(analyzing)
		{
			return;
		}
		locations.add(location);
		lastLocation = location;
		Log.i("==track==","===222==addWaypoint");
		// Each accepted fix queues the same task again, and every queued copy that starts after
		// the flag clears reruns the full analysis.
		executor.execute(analysisThread);
		Log.i("==track==","===333==addWaypoint");
		
	
	}
	
	/*
	 * 添加开始标志
	 */
	public void addStartMarker(LatLng p) {
		
		Marker marker = aMap.addMarker(new MarkerOptions().position(p)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).anchor(0.55f, 0.85f)
				.draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sporting_icon_start));
		
	}

	public void setListener(TrackCallback listener) {
		this.listener = listener;
		
	}
	
	public PaceAnalyzer getAnalyzer(){
		return analyzer;
	}
	
	/**
	 * 添加结束标志
	 */
	public void addEndMarker(LatLng p) {
		
		Marker marker = aMap.addMarker(new MarkerOptions().position(p)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).anchor(0.55f, 0.85f)
				.draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.running_icon_final));
		
	}

	/**
	 * 地图跟当前位置移动
	 */
	public void moveCamera() {
		
		if(locations!=null&&locations.size()!=0)
		{
			// One or two fixes give no useful span, so the camera centres on the latest fix at
			// zoom 18, tilt 0 and bearing 30.
			if(locations.size()<=2)
			{
				Location loc = locations.get(locations.size()-1);
				LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
				CameraPosition cp = new CameraPosition(latlng, 18, 0, 30);
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
			else
			{
				LatLng topRight =  analyzer.getEndLatLng();
				LatLng bottomLeft =  analyzer.getStartLatLng();
				if(topRight == null || bottomLeft == null){
					return;
				}
				// This value is used as both the width and the height of the fitting box. For
				// example, a 1080-pixel-wide view gives an 864 by 864 box with no extra padding.
				int padding=mapView.getWidth()*4/5;
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(topRight)
						.include(bottomLeft).build(),padding,padding,0);
				aMap.moveCamera(update);
			}
		}
	}
	
	public void fitCamera() {
		if(aMap!=null&&locations!=null&&locations.size()!=0)
		{
			if(locations.size()<=2)
			{
				Location loc = locations.get(locations.size()-1);
				LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
				CameraPosition cp = new CameraPosition(latlng, 18, 0, 30);
				// Same framing as moveCamera, but the camera jumps there without animation.
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
			else
			{
				LatLng topRight =  analyzer.getEndLatLng();
				LatLng bottomLeft =  analyzer.getStartLatLng();
				if(topRight == null || bottomLeft == null){
					return;
				}
				// The box uses the full view width, and the camera then zooms out 0.1 more, for
				// example from 15.3 to 15.2, to leave a margin around the track.
				int padding=mapView.getWidth();
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(topRight)
						.include(bottomLeft).build(),padding,padding,0);
				aMap.moveCamera(update);
				CameraPosition pstempDeatil = aMap.getCameraPosition();
				float zoom = pstempDeatil.zoom;
				float newZoom = (float) (zoom-0.1);
				aMap.moveCamera(CameraUpdateFactory.zoomTo(newZoom));
			}
		}
	}
	
	//async load thread.
	public void restart() {
		//start load thread, 
		loading = false;
		// loading stays false until this queued reload has finished.
		executor.execute(loadThread);
	}


}
