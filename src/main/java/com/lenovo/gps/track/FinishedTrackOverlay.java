/*
 * Shows one finished track on an AMap map. The constructor starts a background task on a
 * single-thread executor. That task reads the track's stored points from the database in time
 * order, turns them into Location objects in a shared list, and has TrackLocationtAnalysis process
 * them. drawLineOnMask and moveCameraOverTrack read that same list under its lock to draw the
 * route and its start and end markers, or to fit the camera. Calls made before the load finishes
 * find the list empty and return without drawing. reLoadLocationPoints runs the same loading task
 * again.
 */
package com.lenovo.gps.track;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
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
import com.lenovo.gps.utils.ITrackLocationtAnalysis;
import com.lenovo.gps.utils.LenovoGPSThreadFactory;
import com.lenovo.gps.utils.TrackLocationtAnalysis;
import com.lenovo.gps.views.LenovoGPSSpecialTrackView;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinishedTrackOverlay {

    private MarkerOptions mMarkerOptions;
    private Context mContext;
    private AMap mAMap;
    private MapView mMapView;
    /**
     * Shared by the loader thread and the drawing methods, and also the monitor they lock on; the
     * analysis object is built with this same list, so it sees each reload's contents.
     */
    private List<Location> mLocationList;
    private LocationPointDao mLocationPointDao;
    private long mTrackId;
    private TrackLocationtAnalysis mLocationPointAnalysis;
    private RelativeLayout mRelativeLayout;
    private LenovoGPSSpecialTrackView mLenovoGPSSpecialTrackView;

    /**
     * A single worker thread means repeated reloads run one after another, never at the same time.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor(new LenovoGPSThreadFactory(
            "TrackDetail"));
    private TrackThread mTrackThread;
    /**
     * Lets TrackThread.run skip the load once it has completed; reLoadLocationPoints resets it to
     * force a new load.
     */
    private boolean mThreadRunned = false;

    public FinishedTrackOverlay(Context context, AMap aMap, MapView mapView,
            ITrackLocationtAnalysis analysis, long trackId) {
        mTrackId = trackId;
        mAMap = aMap;
        mContext = context;
        mMapView = mapView;
        mLocationList = new ArrayList<Location>();
        mLocationPointDao = DataBaseHelper.getDaoSessionInstance(context).getLocationPointDao();
        mLocationPointAnalysis = new TrackLocationtAnalysis(mLocationList, analysis);
        mMarkerOptions = new MarkerOptions();
        aMap.addMarker(mMarkerOptions);
        mTrackThread = new TrackThread(this);
        // Loading begins as soon as the object is built, so the caller does not need to trigger
        // the first load.
        executor.execute(mTrackThread);
    }

    /**
     * Both view methods change the view's state and then invalidate it so the change shows on the
     * next draw; they do nothing while the view field is null.
     */
    public void clearMask() {
        if (mLenovoGPSSpecialTrackView != null) {
            mLenovoGPSSpecialTrackView.clear();
            mLenovoGPSSpecialTrackView.invalidate();
        }
    }

    public void displayKilometer(boolean display) {
        if (mLenovoGPSSpecialTrackView != null) {
            mLenovoGPSSpecialTrackView.setDrawKilometer(display);
            mLenovoGPSSpecialTrackView.invalidate();
        }
    }

    public void drawGroundOverly() {
    }

    /**
     * The database query runs outside the lock, so drawing is not blocked during the read. Only
     * the clear and refill happen under the lock, so readers see either the old list or the
     * complete new one.
     */
    private void reloadTrackData() {
        QueryBuilder<LocationPoint> qb = mLocationPointDao.queryBuilder();
        qb.where(LocationPointDao.Properties.TrackId.eq(mTrackId));
        Property[] orderBy = {
                LocationPointDao.Properties.Time
        };
        qb.orderAsc(orderBy);
        List<LocationPoint> locationPoints = qb.list();

        synchronized (mLocationList) {
            if (mLocationList != null)
                mLocationList.clear();
            for (LocationPoint locationPoint : locationPoints) {
                // The provider name is only a label; each stored field is copied across one by
                // one.
                Location location = new Location("GPS");
                location.setLatitude(locationPoint.getLatitude());
                location.setLongitude(locationPoint.getLongitude());
                location.setSpeed(locationPoint.getSpeed());
                location.setAltitude(locationPoint.getAltitude());
                location.setTime(locationPoint.getTime());
                float accuracy = locationPoint.getAccuracy();
                location.setAccuracy(accuracy);
                mLocationList.add(location);
            }
        }
    }

    /**
     * Pairs each point with the next one, for example in a 3-point list 0 with 1, then 1 with 2.
     * The last point is paired with itself and skipped because before == after. A point whose
     * accuracy equals -8880.0f is also skipped. Each other pair sets "color" in its extras to
     * colors[10] on the earlier point and 0 on the later one. A later pair can overwrite an
     * earlier one: point 1 first gets 0, then colors[10] as the start of the next pair.
     */
    private void markPauseSegments() {

        if (mAMap == null) {
            return;
        }
        if (mLocationList == null || mLocationList.size() == 0) {
            return;
        }
        int[] colors = {
                Color.parseColor("#06c840"),
                Color.parseColor("#2cd036"),
                Color.parseColor("#75df24"),
                Color.parseColor("#99e71b"),
                Color.parseColor("#8bed14"),
                Color.parseColor("#eef906"),
                Color.parseColor("#fee508"),
                Color.parseColor("#febb14"),
                Color.parseColor("#ffa819"),
                Color.parseColor("#ff8423"),
                Color.parseColor("#ff6d29")
        };

        float maxSpeed = mLocationPointAnalysis.getMaxSpeed();
        int size = mLocationList.size();
        for (int i = 0; i < size; i++) {
            Location before = mLocationList.get(i);
            Location after = mLocationList.get(i + 1 < mLocationList.size() - 1 ? i + 1
                    : mLocationList.size() - 1);
            int needs = (int) Math.abs(10 * (before.getSpeed() / maxSpeed));
            int pos = 0;
            if (needs >= colors.length) {
                pos = colors.length - 1;
            }
            int color = colors[10];
            if (before.getAccuracy() == -8880.0f || before == after) {
                continue;
            } else {
                Log.d("", "add new pause");
                // 分割线之后一个点
                Bundle extras = after.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putInt("color", 00000000);
                after.setExtras(extras);

                // 分割线之前一个点
                extras = before.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putInt("color", color);
                before.setExtras(extras);
                continue;
            }
        }
    }

    /**
     * The emptiness check is repeated inside the lock because the loader may clear the list
     * between the two checks. The segments come from getLatlngs while the lock is held, and
     * drawing happens after it is released. This relies on at least one segment, with non-empty
     * first and last segments.
     */
    public void drawLineOnMask() {
        if (mAMap == null) {
            return;
        }
        if (mLocationList == null || mLocationList.size() == 0) {
            return;
        }
        List<ArrayList<LatLng>> polylineList;
        synchronized (mLocationList) {
            if (mLocationList.size() == 0) {
                return;
            }
            polylineList = mLocationPointAnalysis.getLatlngs(mLocationList);
        }
        // Removes every earlier overlay, so repeated calls redraw the route instead of stacking
        // copies.
        mAMap.clear();
        int size = polylineList.size();

        ArrayList<LatLng> lastLocation = polylineList.get(size - 1);
        int latLngSize = lastLocation.size();

        drawStartMarker(polylineList.get(0).get(0));
        drawEndMarker(polylineList.get(size - 1).get(latLngSize - 1));
        // Each segment becomes its own polyline, so any gap between segments stays undrawn.
        for (ArrayList<LatLng> polyline : polylineList) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(polyline);
            polylineOptions.color(mContext.getResources().getColor(R.color.run_line_color));
            polylineOptions.width(16.0f);
            mAMap.addPolyline(polylineOptions);
        }

        // Fill and stroke use orange at alpha 39 of 255. Enabling the my-location layer also shows
        // the device position over the finished route.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(39, 235, 97, 0));
        myLocationStyle.radiusFillColor(Color.argb(39, 235, 97, 0));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.runningstart_location));
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);
        mAMap.postInvalidate();
    }

    /**
     * Added with a default icon that is then replaced by the start drawable; the anchor puts the
     * point near the bottom of the icon and slightly right of centre.
     */
    private void drawStartMarker(LatLng latLng) {
        Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .anchor(0.55f, 0.85f)
                .draggable(false));
        marker.showInfoWindow();
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.sporting_icon_start));
    }

    /**
     * Same approach as the start marker: added with a default icon, which is then replaced by the
     * final-point drawable.
     */
    private void drawEndMarker(LatLng latLng) {
        Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(420))
                .anchor(0.5f, 0.85f)
                .draggable(false));
        marker.showInfoWindow();
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.running_icon_final));
    }

    /**
     * Submitted to the executor as a Runnable rather than started as a thread, and the same
     * instance is reused for every reload.
     */
    class TrackThread extends Thread {

        FinishedTrackOverlay mFinishedTrackOverlay;

        private TrackThread(FinishedTrackOverlay finishedTrackOverlay) {
            mFinishedTrackOverlay = finishedTrackOverlay;
        }

        @Override
        public void run() {
            // Calls Thread.run on a thread created without a target, which does nothing.
            super.run();
            if (mThreadRunned == false) {
                reloadTrackData();
                mFinishedTrackOverlay.mLocationPointAnalysis.calculationWaypointsNormal();
                mThreadRunned = true;
            }
        }
    }

    /**
     * With 1 or 2 points, it centres on the last point at zoom 18, tilt 0 and bearing 30.
     * Otherwise it fits the analysis bounds with 0 padding, and does nothing while either corner
     * is still null.
     */
    public void moveCameraOverTrack(AMap.CancelableCallback callback) {
        if (mAMap == null) {
            return;
        }
        if (mLocationList == null || mLocationList.size() == 0) {
            return;
        }
        synchronized (mLocationList) {
            if (mLocationList.size() == 0) {
                return;
            }
            if (mLocationList.size() <= 2) {
                Location lastLocation = mLocationList.get(mLocationList.size() - 1);
                LatLng lastLatLng = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        lastLatLng, 18, 0, 30)));
            } else {
                LatLng northEast = mLocationPointAnalysis.getNorthEast();
                LatLng southWest = mLocationPointAnalysis.getSouthWest();
                if (northEast == null || southWest == null) {
                    return;
                }
                LatLngBounds bounds = LatLngBounds.builder().include(southWest).include(northEast)
                        .build();
                CameraUpdate camerUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mAMap.moveCamera(camerUpdate);
            }
        }
    }

    /**
     * Because the executor has one thread, this load runs only after any earlier load has
     * finished.
     */
    public void reLoadLocationPoints() {
        mThreadRunned = false;
        executor.execute(mTrackThread);
    }

    public void setMaskView(RelativeLayout maskView) {
        mRelativeLayout = maskView;
    }

    /**
     * Forwards the total time to the analysis object, which keeps it for its own calculations; the
     * null check guards that object.
     */
    public void setTotalTime(long totalTimeInMillis) {

        if (mLocationPointAnalysis != null) {
            mLocationPointAnalysis.setTotalTime(totalTimeInMillis);
        }
    }
}
