/*
 * Shows one finished track on the map. The constructor queues a DetailLoadThread on a
 * single-thread executor; it reads the points stored for trackId in time order into a plain list
 * and runs the PaceAnalyzer over them, and reload repeats that. The list also serves as the lock:
 * loadPoints fills it, and drawTrack and fitCamera read it, inside synchronized blocks. drawTrack
 * paints start and end markers and one polyline per segment, and fitCamera frames the track's
 * start and end points.
 */
package com.lenovo.gps.track;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.widget.RelativeLayout;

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
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.utils.NamedThreadFactory;
import com.lenovo.gps.utils.PaceAnalyzer;
import com.lenovo.gps.utils.TrackAnalysisListener;
import com.lenovo.gps.views.SpecialTrackView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackDetail {

	private long trackId;
	private LocationPointDao pointDao;
	private List<Location> locations;
	private Context context;
	private MapView mapView;
	private AMap aMap;
	private RelativeLayout layout;
	PaceAnalyzer analyzer;
	private MarkerOptions markerOptions;
    private DetailLoadThread loadThread;
    protected ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("TrackDetail"));
    /**
     * DetailLoadThread loads only while this is false; reload resets it to force a fresh read.
     */
    boolean loaded = false;
    
 
	public TrackDetail(Context applicationContext, AMap iAMap, MapView iAddMapView, TrackAnalysisListener listener, long iTrackId){
    	trackId=iTrackId;
    	aMap=iAMap;
    	context=applicationContext;
    	mapView=iAddMapView;
		locations = new ArrayList<Location>();
		pointDao = DataBaseHelper.getDaoSessionInstance(applicationContext).getLocationPointDao();
		// The analyzer holds this same list, so it analyses whatever loadPoints last put there.
		analyzer = new PaceAnalyzer(locations, listener);
		markerOptions = new MarkerOptions();
		iAMap.addMarker(markerOptions);
		loadThread = new DetailLoadThread(this,this);
		executor.execute(loadThread);
    }

	

	/**
	 * 添加开始标志
	 */
	private void addStartMarker(LatLng latlng) {
		Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).anchor(0.55f, 0.85f)
				.draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sporting_icon_start));
	}

	/**
	 * 添加结束标志
	 */
	private void addEndMarker(LatLng latlng) {
		Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.defaultMarker(420.0f)).anchor(0.5f, 0.85f)
				.draggable(false));
		marker.showInfoWindow();
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.running_icon_final));
	}

   /**
     * 从数据库加载路径点
     */
final void loadPoints(){
	QueryBuilder<LocationPoint> builder = pointDao.queryBuilder();
	// Only this track's points are read, oldest first, so the first and last entries are the start
	// and end of the run.
	builder.where(LocationPointDao.Properties.TrackId.eq(trackId));
	builder.orderAsc(LocationPointDao.Properties.Time);
	List<LocationPoint> points = builder.list();
	
	// Holding the list's lock while clearing and refilling keeps drawTrack and fitCamera from
	// reading a half-built list.
	synchronized (locations) {
	if(locations!=null)
	{
		locations.clear();;
	}
	for (LocationPoint pt : points) {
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
}

		/**
		 * 刷新视图
		 */
    public void refresh(){
    	// Does something only when an overlay view has been set; otherwise the call has no effect.
    	if(overlayView!=null)
    	{
    		overlayView.clearTrack();
    		overlayView.invalidate();
    	}
    }
    
	public void setTrackId(long currentTrackId)
	{
	  if(analyzer!=null)
	  {
		  analyzer.setStartTime(currentTrackId);
	  }
	}
	private SpecialTrackView overlayView;

	public void setLayout(RelativeLayout iLayout)
	{
		layout=iLayout;
	}
	
	
	public void fitCamera(com.amap.api.maps2d.CameraUpdate cameraUpdate) {
		synchronized (locations) {
			if(aMap!=null&&locations!=null&&locations.size()!=0)
			{
				// One or two points give no useful span, so the camera centres on the last point
				// at zoom 18, tilt 0 and bearing 30.
				if(locations.size()<=2)
				{
					Location loc = locations.get(locations.size()-1);
					LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
					CameraPosition cp = new CameraPosition(latlng, 18, 0, 30);
					aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
				}
				else
				{
					LatLng topRight =  analyzer.getEndLatLng();
					LatLng bottomLeft =  analyzer.getStartLatLng();
					if(topRight == null || bottomLeft == null){
						return;
					}
					// With zero padding the start and end points can sit right at the edge of the
					// view.
					int padding=0;
					CameraUpdate update = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(bottomLeft)
							.include(topRight).build(), padding);
					aMap.moveCamera(update);
				}
			}
		}
	}

	public void setDrawKilometer(boolean b) {
		if (overlayView != null) {
			overlayView.setDrawKilometer(b);
			overlayView.invalidate();
		}
	}


	/**
	 * 画地图轨迹
	 */
	public void drawTrack() {
		// Nothing is drawn until a load has put at least one point in the list.
		if (aMap == null || locations == null || locations.size() == 0) {
			return;
		}
		aMap.clear();
		List<ArrayList<LatLng>> latlngLists;
		// Segments are built under the lock; the drawing below uses this result, not the live
		// list.
		synchronized (locations) {
			latlngLists = analyzer.splitSegments(locations);
		}
		int listCounts = latlngLists.size();
		// Size of the last segment, used to pick its final point. For example, a last segment of 5
		// points puts the end marker at index 4.
		int endPointPosition = latlngLists.get(listCounts-1).size();
		
		//添加开始标志
		addStartMarker(latlngLists.get(0).get(0));
		//添加结束标志
		addEndMarker(latlngLists.get(listCounts-1).get(endPointPosition-1));
		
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
		// The my-location layer is styled here but not switched on.
		aMap.invalidate();
	}

	/**
	 * loaded must be cleared first; otherwise the queued DetailLoadThread would see the track as
	 * loaded and skip the reload.
	 */
	public void reload() {
    	loaded = false;
    	executor.execute(loadThread);
	}

}
