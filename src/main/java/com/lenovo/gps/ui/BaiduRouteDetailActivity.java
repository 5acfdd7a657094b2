/*
 * Shows a recorded route, taken from the intent extra "object", on a Baidu map and lets the user
 * recommend that route to the server. onCreate starts the shared map manager, then walks the route
 * points once. In that pass it tracks their bounding box and adds one overlay per point, and at
 * the end it centres the map on the middle of the box. The recommend button posts the route id
 * through RecommendHttp. mRouteRecommendHander then closes the progress dialog and, on an "OK"
 * status, returns the raised count to the caller with result code 1.
 */
package com.lenovo.gps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.bean.RoutePointJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.RecommendHttp;
import com.lenovo.gps.logic.BaiduTrackerOverlay;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.util.CommonDialog;

import java.util.List;

public class BaiduRouteDetailActivity extends MapActivity implements View.OnClickListener {

	public MapView mMapView;
	private Button mBtnRecommend;
	private Button mBtnReturnBack;
	private MapController mMapController;
	private List<RoutePointJSON> mRoutePoints;

	private RouteJSON mRouteJSON;
	private CommonDialog mCommonDialog;

	/**
	 * Zoom level, set to 16 in onCreate and applied again by refreshMapView and after the point
	 * loop.
	 */
	private int zoomLevel;
	/**
	 * Bounding box of the route in degrees, with x for longitude and y for latitude. It is filled
	 * by the point loop in onCreate and used only to pick the map centre.
	 */
	private double min_x;
	private double max_x;
	private double min_y;
	private double max_y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baiduroutedetail);

		// The map manager is created and initialized with the key once, then started before
		// initMapActivity receives it. The one instance is kept on the application object.
		CodoonApplication appBaidu = (CodoonApplication) getApplication();
		appBaidu.mStrKey = "YOUR_BAIDU_MAP_KEY";
		if (appBaidu.mBMapMan == null) {
			appBaidu.mBMapMan = new BMapManager(getApplication());
			appBaidu.mBMapMan
					.init(appBaidu.mStrKey, new CodoonApplication.MyGeneralListener());
		}
		appBaidu.mBMapMan.start();
		super.initMapActivity(appBaidu.mBMapMan);

		mMapView = (MapView) findViewById(R.id.baiduroutedetail_mapview);
		mMapController = mMapView.getController();
		mMapView.setTraffic(true);

		zoomLevel = 16;
		mMapController.setZoom(zoomLevel);

		mBtnRecommend = (Button) findViewById(R.id.baiduroutedetail_btn_recommend);
		mBtnRecommend.setOnClickListener(this);

		mBtnReturnBack = (Button) findViewById(R.id.baiduroutedetail_btn_returnback);
		mBtnReturnBack.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		mRouteJSON = (RouteJSON) bundle.getSerializable("object");
		// A missing RouteJSON leaves mRoutePoints null, so the loop is skipped and the bounds stay
		// 0, which centres the map on 0,0.
		mRoutePoints = mRouteJSON == null ? null : mRouteJSON.route_line;

		GeoPoint preGeoPoint = null;
		if (mRoutePoints != null) {
			for (int i = 0; i < mRoutePoints.size(); i++) {
				RoutePointJSON point = mRoutePoints.get(i);

				// The minimum fields start at 0, so a zero value is treated as unset and replaced
				// by the current point. This seeds them from the first point before the
				// comparisons below run.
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
				// Converts degrees to the integer microdegrees that GeoPoint takes, and the cast
				// truncates: 39.9151237 becomes 39915123.7, stored as 39915123.
				double geoLatitude = point.latitude * 1e6;
				double geoLongitude = point.longitude * 1e6;
				GeoPoint curGeoPoint = new GeoPoint((int) geoLatitude,
						(int) geoLongitude);

				// Point 0 draws the start marker with both ends at itself, and the last point
				// draws the end segment from its predecessor. Every point in between draws a
				// segment from the previous point. A one-point route gets only the start marker,
				// and a two-point route gets no middle segment.
				if (i == 0) {
					setStartPoint(curGeoPoint, curGeoPoint);
				} else if (i == mRoutePoints.size() - 1) {
					setEndPoint(preGeoPoint, curGeoPoint);
				} else {
					// Only middle points are checked for "RE". The type of the first and last
					// point is never read here.
					if (point.type.equals("RE")) {
						setDottedRoute(preGeoPoint, curGeoPoint);
					} else {
						setRoute(preGeoPoint, curGeoPoint);
					}
					refreshMapView(curGeoPoint);
				}

				// Must be updated after drawing, because the next segment starts from this point.
				preGeoPoint = curGeoPoint;
			}
		}

		// The centre is the midpoint of the box: latitudes 39.90 to 39.92 give 39.91, which is
		// about 39910000 microdegrees.
		Double lat_point = ((min_y + max_y) / 2) * 1e6;
		Double lng_point = ((min_x + max_x) / 2) * 1e6;
		GeoPoint geoPoint = new GeoPoint(lat_point.intValue(),
				lng_point.intValue());
		mMapController.setZoom(zoomLevel);
		mMapController.setCenter(geoPoint);
		mMapController.animateTo(geoPoint);

		mCommonDialog = new CommonDialog(this);
	}

	/**
	 * Each of the four helpers adds one BaiduTrackerOverlay between the two points to the map's
	 * overlay list. They differ only in the mode number they pass.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 1;

		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = this.mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 2;

		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = this.mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;

		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = this.mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;

		BaiduTrackerOverlay mOverlay = new BaiduTrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = this.mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Runs for each middle point and applies the zoom controls, the stored zoom level and the
	 * traffic layer again.
	 */
	public void refreshMapView(GeoPoint mgp) {

		mMapView.displayZoomControls(true);
		MapController myMC = mMapView.getController();
		myMC.setZoom(zoomLevel);
		mMapView.setTraffic(true);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baiduroutedetail_btn_returnback:
			finish();
			break;
		case R.id.baiduroutedetail_btn_recommend:
			// Without a loaded route there is no id to send, so the click does nothing.
			if (mRouteJSON == null) {
				break;
			}
			mCommonDialog
					.openProgressDialog("正在处理中,请稍候...");

			IHttpTask taskRoute = new RecommendHttp(this);
			// The request carries a single "param" parameter whose value is a JSON object with
			// route_id as a string, e.g. {"route_id":"42"}.
			UrlParameter paralocation = new UrlParameter("param",
					"{\"route_id\":\"" + mRouteJSON.route_id + "\"}");
			UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
			urlParameterLocation.Add(paralocation);
			taskRoute.AddParameters(urlParameterLocation);

			// The reply arrives in mRouteRecommendHander, which also closes the progress dialog
			// opened above.
			NetUtil.DoHttpTask(this, taskRoute, mRouteRecommendHander);
			break;
		default:
			break;
		}

	}

	/**
	 * Closes the dialog on every reply, and a null or non-ResponseJSON result shows nothing
	 * further. On status "OK" the count is raised by one and stored under "recommendcount" with
	 * result code 1, so the caller sees it when this activity finishes. Any other status shows the
	 * server's description.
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
						mRouteJSON.recommend_count++;
						Intent intent = new Intent();
						intent.putExtra("recommendcount",
								mRouteJSON.recommend_count);
						BaiduRouteDetailActivity.this.setResult(1, intent);
						Toast.makeText(BaiduRouteDetailActivity.this, "推荐成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BaiduRouteDetailActivity.this,
								routes.description, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

}
