/*
 * Coordinates the four watermark pages of WatermarkMainActivity: it builds their overlays, keeps
 * the four selector buttons and the view pager in step, reverse-geocodes the last known location
 * for the map page, and drags watermarks around the active overlay. A watermark view's own touch
 * listener first calls setTouchedWatermark, and the overlay listener onWatermarkTouch then moves
 * that view until the gesture ends. A tap without movement on a TextView watermark opens
 * WatermarkTitle, and onChangeTitle applies the returned text and clears the touch state.
 * initWatermarkButtons and initWatermarks must run before selectWatermark or
 * setDefaultPositionWatermark, which use the fields they fill.
 */
package com.lenovo.watermarkcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.Track;

public class WatermarkControl implements GeocodeSearch.OnGeocodeSearchListener {
    private static final String TAG = "watermark";
    private Context mContext;
    private WatermarkMainActivity mWatermarkMainActivity = null;
    private WatermarkMap mWatermarkMap = null;
    private WatermarkScore mWatermarkScore = null;
    private WatermarkDeviceLover mWatermarkDeviceLover = null;
    private WatermarkCalorie mWatermarkCalorie = null;
    private Button mBtnWatermark1;
    private Button mBtnWatermark2;
    private Button mBtnWatermark3;
    private Button mBtnWatermark4;
    /**
     * Raw screen position of the last handled pointer event, used to compute per-move deltas; it
     * is -1 until the first ACTION_DOWN.
     */
    private int mLastX = -1;
    private int mLastY = -1;
    /**
     * Set once a drag passes 2 px in either axis; at ACTION_UP it separates a tap from a drag.
     */
    private boolean mWatermarkMoved = false;
    /**
     * Touch state shared with the watermark views' listeners: set by setTouchedWatermark, and
     * cleared at the end of a drag or in onChangeTitle.
     */
    private boolean mWatermarkTouched = false;
    private View mTouchedWatermark = null;
    /**
     * Size of the dragged view, cached at ACTION_DOWN and used to keep the view inside the
     * overlay.
     */
    private int mWatermarkWidth = 0;
    private int mWatermarkHeight = 0;
    private Track mTrack = null;

    /**
     * The activity and track are set only when the context is a WatermarkMainActivity. Otherwise
     * they stay null and the methods that use the activity cannot run.
     */
    public WatermarkControl(Context context) {
        mContext = context;
        if (context instanceof WatermarkMainActivity) {
            mWatermarkMainActivity = (WatermarkMainActivity) context;
            mTrack = mWatermarkMainActivity.getTrack();
        }
    }

    public Track getTrack() {
        return mTrack;
    }

    /**
     * Called from a watermark view's touch listener before the event reaches the overlay, so
     * onWatermarkTouch knows which view to move.
     */
    public void setTouchedWatermark(View touchedWatermark) {
        mWatermarkTouched = true;
        mTouchedWatermark = touchedWatermark;
    }

    /**
     * The map button starts activated to match page 0, and the activity receives the clicks as
     * their OnClickListener.
     */
    public void initWatermarkButtons() {
        mBtnWatermark1 = (Button) mWatermarkMainActivity.findViewById(R.id.btn_watermark_map);
        mBtnWatermark1.setOnClickListener(mWatermarkMainActivity);
        mBtnWatermark1.setActivated(true);

        mBtnWatermark2 = (Button) mWatermarkMainActivity.findViewById(R.id.btn_watermark_score);
        mBtnWatermark2.setOnClickListener(mWatermarkMainActivity);
        mBtnWatermark2.setActivated(false);

        mBtnWatermark3 = (Button) mWatermarkMainActivity.findViewById(R.id.btn_watermark_device_lover);
        mBtnWatermark3.setOnClickListener(mWatermarkMainActivity);
        mBtnWatermark3.setActivated(false);

        mBtnWatermark4 = (Button) mWatermarkMainActivity.findViewById(R.id.btn_watermark_calorie);
        mBtnWatermark4.setOnClickListener(mWatermarkMainActivity);
        mBtnWatermark4.setActivated(false);
    }

    /**
     * The array index equals the pager page: 0 map, 1 score, 2 device lover, 3 calorie. Each page
     * object is kept in a field for setDefaultPositionWatermark.
     */
    public RelativeLayout[] initWatermarks() {
        RelativeLayout[] layoutOverlays = new RelativeLayout[4];
        for (int idxPage = 0; idxPage < 4; idxPage++) {
            switch (idxPage) {
                case 0:
                    mWatermarkMap = new WatermarkMap(mContext, this);
                    layoutOverlays[idxPage] = mWatermarkMap.create();
                    break;
                case 1:
                    mWatermarkScore = new WatermarkScore(mContext, this);
                    layoutOverlays[idxPage] = mWatermarkScore.create();
                    break;
                case 2:
                    mWatermarkDeviceLover = new WatermarkDeviceLover(mContext, this);
                    layoutOverlays[idxPage] = mWatermarkDeviceLover.create();
                    break;
                case 3:
                    mWatermarkCalorie = new WatermarkCalorie(mContext, this);
                    layoutOverlays[idxPage] = mWatermarkCalorie.create();
                    break;
            }

            // The overlay listener handles drags for whichever child view registered itself
            // through setTouchedWatermark.
            layoutOverlays[idxPage].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onWatermarkTouch(v, event);
                }
            });
        }

        // The address lookup is asynchronous, and its result reaches the map page through
        // onRegeocodeSearched.
        if (mWatermarkMap != null) {
            getLocalAddress();
        }

        return layoutOverlays;
    }

    /**
     * Prefers the GPS provider's last fix and falls back to the network provider. With neither, no
     * query is sent and the map page keeps whatever address it had.
     */
    private void getLocalAddress() {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);

        LocationManager locManger = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location loc = locManger.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null) {
            loc = locManger.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (loc != null) {
            LatLonPoint latLonPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
            // Uses a search radius of 200 with the point marked as GPS coordinates. This object is
            // the listener, so the answer arrives in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Only reverse geocoding is requested here, so this callback has no work.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Acts only on result code 0 with a formatted address present, and only once the map page
        // exists.
        if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            if (mWatermarkMap == null) {
                return;
            }

            String localAddress;
            String province = result.getRegeocodeAddress().getProvince();
            String city = result.getRegeocodeAddress().getCity();
            String district = result.getRegeocodeAddress().getDistrict();

            // Joins the non-empty parts with dots and always includes the province. For example,
            // province "A", an empty city and district "C" give "A.C".
            localAddress = province;
            if (!city.isEmpty()) {
                localAddress = localAddress + "." + city;
            }

            if (!district.isEmpty()) {
                localAddress = localAddress + "." + district;
            }

            mWatermarkMap.setLocalAddress(localAddress);
        }
    }

    /**
     * Returning false while no watermark is registered lets the overlay ignore the gesture. Once a
     * view is registered, returning true keeps the following move and up events coming here.
     */
    private boolean onWatermarkTouch(View v, MotionEvent event) {
        if (!mWatermarkTouched || mTouchedWatermark == null) {
            return mWatermarkTouched;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                mWatermarkMoved = false;
                mWatermarkWidth = mTouchedWatermark.getWidth();
                mWatermarkHeight = mTouchedWatermark.getHeight();
                Log.i(TAG, "[onWatermarkTouch], watermarkWidth=" + mWatermarkWidth + ", watermarkHeight=" + mWatermarkHeight);
                break;

            case MotionEvent.ACTION_UP:
                if (!mWatermarkMoved) {
                    Log.i(TAG, "watermark clicked!");
                }
                // A tap on a TextView keeps the touch state so onChangeTitle can set the title
                // returned under request code 102. Any other release ends the gesture and clears
                // the state.
                if (!mWatermarkMoved && mTouchedWatermark instanceof TextView) {
                    Intent intent = new Intent(mContext, WatermarkTitle.class);
                    mWatermarkMainActivity.startActivityForResult(intent, 102);
                } else {
                    mWatermarkTouched = false;
                    mTouchedWatermark = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                // Moves of up to 2 px still move the view but do not count as a drag, so a
                // slightly shaky tap still opens the title editor.
                if (dx != 0 || dy != 0) {
                    if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
                        mWatermarkMoved = true;
                    }

                    int left = mTouchedWatermark.getLeft() + dx;
                    int top = mTouchedWatermark.getTop() + dy;

                    // Clamps the new position to the active overlay, lower bound first and upper
                    // bound second, so the upper bound wins when the view is larger than the
                    // overlay. Example: with an overlay 1080 wide and a view 300 wide, a left of
                    // 900 becomes 780.
                    if (left < 0) {
                        left = 0;
                    }

                    RelativeLayout activeOverlay = mWatermarkMainActivity.getActiveOverlay();

                    final int RELATIVELAYOUT_WIDTH = activeOverlay.getWidth();
                    final int RELATIVELAYOUT_HEIGHT = activeOverlay.getHeight();

                    if (left > (RELATIVELAYOUT_WIDTH - mWatermarkWidth)) {
                        left = RELATIVELAYOUT_WIDTH - mWatermarkWidth;
                    }

                    if (top < 0) {
                        top = 0;
                    }

                    if (top > (RELATIVELAYOUT_HEIGHT - mWatermarkHeight)) {
                        top = RELATIVELAYOUT_HEIGHT - mWatermarkHeight;
                    }

                    // The position is stored as margins, which assumes the view sits in a
                    // RelativeLayout, as create() in each page arranges.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTouchedWatermark.getLayoutParams();
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    mTouchedWatermark.setLayoutParams(layoutParams);

                    // Updated only after an actual move, so the next delta is measured from the
                    // last applied position.
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                }
                break;
        }

        return mWatermarkTouched;
    }

    /**
     * Button ids map to pages 0 to 3, and the analytics event is sent on every call. A click on
     * the page already shown stops there. Otherwise the matching button becomes the only activated
     * one, and a click also turns the pager; with fromClick false only the buttons change.
     */
    public void selectWatermark(int btnId, boolean fromClick) {
        switch (btnId) {
            case R.id.btn_watermark_map:
                Log.i(TAG, "watermark1 is selected");
                TrackerManager.getInstance(mContext).trackEvent("Sharing", "WatermarkPhoto_Track");

                if (fromClick && mWatermarkMainActivity.getViewPagerWatermarks().getCurrentItem() == 0) {
                    break;
                }

                mBtnWatermark1.setActivated(true);
                mBtnWatermark2.setActivated(false);
                mBtnWatermark3.setActivated(false);
                mBtnWatermark4.setActivated(false);

                if (fromClick) {
                    mWatermarkMainActivity.getViewPagerWatermarks().setCurrentItem(0);
                }
                break;

            case R.id.btn_watermark_score:
                Log.i(TAG, "watermark2 is selected");
                TrackerManager.getInstance(mContext).trackEvent("Sharing", "WatermarkPhoto_Speed");

                if (fromClick && mWatermarkMainActivity.getViewPagerWatermarks().getCurrentItem() == 1) {
                    break;
                }

                mBtnWatermark1.setActivated(false);
                mBtnWatermark2.setActivated(true);
                mBtnWatermark3.setActivated(false);
                mBtnWatermark4.setActivated(false);

                if (fromClick) {
                    mWatermarkMainActivity.getViewPagerWatermarks().setCurrentItem(1);
                }
                break;

            case R.id.btn_watermark_device_lover:
                Log.i(TAG, "watermark3 is selected");
                TrackerManager.getInstance(mContext).trackEvent("Sharing", "WatermarkPhoto_Equipment");

                if (fromClick && mWatermarkMainActivity.getViewPagerWatermarks().getCurrentItem() == 2) {
                    break;
                }

                mBtnWatermark1.setActivated(false);
                mBtnWatermark2.setActivated(false);
                mBtnWatermark3.setActivated(true);
                mBtnWatermark4.setActivated(false);

                if (fromClick) {
                    mWatermarkMainActivity.getViewPagerWatermarks().setCurrentItem(2);
                }
                break;

            case R.id.btn_watermark_calorie:
                Log.i(TAG, "watermark4 is selected");
                TrackerManager.getInstance(mContext).trackEvent("Sharing", "WatermarkPhoto_Fit");

                if (fromClick && mWatermarkMainActivity.getViewPagerWatermarks().getCurrentItem() == 3) {
                    break;
                }

                mBtnWatermark1.setActivated(false);
                mBtnWatermark2.setActivated(false);
                mBtnWatermark3.setActivated(false);
                mBtnWatermark4.setActivated(true);

                if (fromClick) {
                    mWatermarkMainActivity.getViewPagerWatermarks().setCurrentItem(3);
                }
                break;
        }
    }

    /**
     * Pages 0 to 3 as in initWatermarks; other values do nothing, and initWatermarks must have run
     * first.
     */
    public void setDefaultPositionWatermark(int whichPage) {
        switch (whichPage) {
            case 0:
                mWatermarkMap.setDefaultPosition();
                break;

            case 1:
                mWatermarkScore.setDefaultPosition();
                break;

            case 2:
                mWatermarkDeviceLover.setDefaultPosition();
                break;

            case 3:
                mWatermarkCalorie.setDefaultPosition();
                break;
        }
    }

    public void onClick(View v) {
        selectWatermark(v.getId(), true);
    }

    /**
     * Handles the WatermarkTitle result. The text comes from the "result" extra and is applied
     * only on RESULT_OK with a TextView still registered, while the touch state is cleared in
     * every case.
     */
    public void onChangeTitle(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && mWatermarkTouched && mTouchedWatermark != null && mTouchedWatermark instanceof TextView) {
            ((TextView) mTouchedWatermark).setText(data.getStringExtra("result"));
        }

        mWatermarkTouched = false;
        mTouchedWatermark = null;
    }
}
