/*
 * Shows a recorded route, taken from the intent extra "object", on a Google map in street-view
 * mode and lets the user recommend that route to the server. onCreate walks the route points once,
 * tracking their bounding box and adding one TrackerOverlay per point, then centres the map on the
 * middle of the box. The recommend button posts the route id through RecommendHttp.
 * mRouteRecommendHander then closes the progress dialog and, on an "OK" status, hands the raised
 * count back with result code 1.
 */
package com.lenovo.gps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.bean.RoutePointJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.RecommendHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.TrackerOverlay;
import com.lenovo.gps.util.CommonDialog;

import java.util.List;

public class GoogleRouteDetailActivity extends MapActivity implements View.OnClickListener{

	public MapView mMapView;
	private Button mBtnRecommend;
	private Button mBtnReturnBack;
	private MapController mMapController;
	private List<RoutePointJSON> mRoutePoints;
	private RouteJSON mRouteJSON;
	private CommonDialog mCommonDialog;

	/**
	 * Zoom level, set to 16 here and applied again by refreshMapView and after the point loop.
	 */
	private int zoomLevel;
	/**
	 * Bounding box of the route in degrees, with x for longitude and y for latitude, used only to
	 * pick the map centre.
	 */
	private double min_x;
	private double max_x;
	private double min_y;
	private double max_y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googleroutedetail);

		mMapView = (MapView) findViewById(R.id.googleroutedetail_mapview);
		mMapController = mMapView.getController();

		zoomLevel = 16;
		mMapController.setZoom(zoomLevel);

		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
		
		mBtnRecommend = (Button) findViewById(R.id.googleroutedetail_btn_recommend);
		mBtnRecommend.setOnClickListener(this);

		mBtnReturnBack = (Button) findViewById(R.id.googleroutedetail_btn_returnback);
		mBtnReturnBack.setOnClickListener(this);

		// The launching intent must carry extras. A null RouteJSON skips the loop, and the map is
		// then centred on 0,0.
		mRouteJSON = (RouteJSON)getIntent().getExtras().getSerializable("object");
		mRoutePoints = mRouteJSON == null ? null : mRouteJSON.route_line; 
		GeoPoint preGeoPoint = null;
		
		if(mRoutePoints != null){
			for(int i=0;i<mRoutePoints.size();i++){
				RoutePointJSON point = mRoutePoints.get(i);

				// The minimums start at 0, which counts as unset, so the first point seeds them
				// before the comparisons.
				if (min_x == 0)
					min_x = point.longitude;

				if (min_y == 0)
					min_y = point.latitude;

				if (point.longitude < min_x) {
					min_x = point.longitude;
				}
				if (point.longitude > max_x) {
					max_x = point.longitude;
				}
				if (point.latitude < min_y) {
					min_y = point.latitude;
				}
				if (point.latitude > max_y) {
					max_y = point.latitude;
				}

				// Degrees become integer microdegrees with truncation: 116.3912757 gives
				// 116391275.7, stored as 116391275.
				double geoLatitude = point.latitude*1e6;
				double geoLongitude = point.longitude*1e6;
				GeoPoint curGeoPoint = new GeoPoint((int)geoLatitude, (int)geoLongitude);

				// The first point draws a start marker at itself, and the last draws the end
				// segment from its predecessor. Middle points draw a segment from the previous
				// point, dotted when their type is "RE". A two-point route has no middle segment.
				if(i==0)
				{
					setStartPoint(curGeoPoint, curGeoPoint);
				}
				else if(i==mRoutePoints.size()-1)
				{
					setEndPoint(preGeoPoint, curGeoPoint);
				}
				else{
					if(point.type.equals("RE")){
						setDottedRoute(preGeoPoint, curGeoPoint);
					}else{
						setRoute(preGeoPoint, curGeoPoint);
					}
					refreshMapView(curGeoPoint);
				}

				// Updated after drawing, because the next segment starts from this point.
				preGeoPoint = curGeoPoint;
			}						
		}

		// The centre is the box midpoint: longitudes 116.30 to 116.40 give 116.35, which is about
		// 116350000 microdegrees.
		Double lat_point = ((min_y + max_y) / 2) * 1e6;
		Double lng_point = ((min_x + max_x) / 2) * 1e6;    
		GeoPoint geoPoint = new GeoPoint(lat_point.intValue(),lng_point.intValue());
		mMapController.setZoom(zoomLevel);    
		mMapController.setCenter(geoPoint);
		mMapController.animateTo(geoPoint);

		mCommonDialog = new CommonDialog(this);
	}

	/**
	 * Each of the four helpers adds one TrackerOverlay between the two points to the map's overlay
	 * list, differing only in the mode number passed.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2){    
		int mode = 1;    

		TrackerOverlay mOverlay=new TrackerOverlay(mgp1, mgp2, mode);    
		List<Overlay> overlays = this.mMapView.getOverlays();    
		overlays.add(mOverlay); 
	}	

	private void setRoute(GeoPoint mgp1, GeoPoint mgp2){    
		int mode = 2;    

		TrackerOverlay mOverlay=new TrackerOverlay(mgp1, mgp2, mode);    
		List<Overlay> overlays = this.mMapView.getOverlays();    
		overlays.add(mOverlay); 
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2){  
		int mode = 3;    

		TrackerOverlay mOverlay=new TrackerOverlay(mgp1, mgp2, mode);    
		List<Overlay> overlays = this.mMapView.getOverlays();    
		overlays.add(mOverlay); 
	}

	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2){
		int mode = 6;    

		TrackerOverlay mOverlay=new TrackerOverlay(mgp1, mgp2, mode);    
		List<Overlay> overlays = this.mMapView.getOverlays();    
		overlays.add(mOverlay); 
	}

	/**
	 * Applies the zoom controls, the stored zoom and the street-view, non-satellite mode again for
	 * each middle point.
	 */
	public void refreshMapView(GeoPoint mgp){    		

		mMapView.displayZoomControls(true);
		MapController myMC = mMapView.getController();
		myMC.setZoom(zoomLevel);
		mMapView.setStreetView(true);
		mMapView.setSatellite(false);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.googleroutedetail_btn_returnback:
			finish();
			break;
		case R.id.googleroutedetail_btn_recommend:
			// Without a loaded route there is no id to send, so the click does nothing.
			if (mRouteJSON == null) {
				break;
			}
			mCommonDialog
					.openProgressDialog("正在处理中,请稍候...");

			IHttpTask taskRoute = new RecommendHttp(this);
			// Sends one "param" parameter holding a JSON object with route_id as a string, e.g.
			// {"route_id":"42"}.
			UrlParameter paralocation = new UrlParameter("param",
					"{\"route_id\":\"" + mRouteJSON.route_id + "\"}");
			UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
			urlParameterLocation.Add(paralocation);
			taskRoute.AddParameters(urlParameterLocation);

			NetUtil.DoHttpTask(this, taskRoute, mRouteRecommendHander);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the dialog on every reply, and a null or non-ResponseJSON result shows nothing more.
	 * On "OK", and only while a route is loaded, the count rises by one and is returned under
	 * "recommendcount" with result code 1; the success toast shows either way. Other statuses show
	 * the server's description.
	 */
	private IHttpHandler mRouteRecommendHander = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			ResponseJSON<String> routes = null;
			mCommonDialog.closeProgressDialog();
			if (object != null) {
				if (object instanceof ResponseJSON<?>) {
					routes = (ResponseJSON<String>) object;
					if (routes.status.equals("OK")) {
						if(mRouteJSON != null){
							mRouteJSON.recommend_count++;
							Intent intent = new Intent();
							intent.putExtra("recommendcount", mRouteJSON.recommend_count);
							GoogleRouteDetailActivity.this.setResult(1, intent);
						}
						
						Toast.makeText(GoogleRouteDetailActivity.this,"推荐成功!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GoogleRouteDetailActivity.this,
								routes.description, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

}
