/*
 * Builds the device lover watermark page: create() makes a full-size overlay with two separately
 * draggable views, one that only inflates its layout and a distance view showing the track
 * distance divided by 1000 under a string-resource title. It then positions both and adds the logo
 * via drawLogo_TopRight. Each view registers itself with the shared WatermarkControl when touched,
 * and the overlay listener set by WatermarkControl does the moving. setDefaultPosition resets both
 * views and needs create() to have run.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

public class WatermarkDeviceLover extends WatermarkBase implements WatermarkInterface {
    private static final String TAG = "watermark";
    private WatermarkDeviceLoverView mWatermarkDeviceLoverView = null;
    private WatermarkDistanceView mWatermarkDistanceView = null;

    public WatermarkDeviceLover(Context context, WatermarkControl watermarkControl) {
        super(context, watermarkControl);
    }

    @Override
    public RelativeLayout create() {
        RelativeLayout layoutOverlay = new RelativeLayout(mContext);
        layoutOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mWatermarkDeviceLoverView = new WatermarkDeviceLoverView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutOverlay.addView(mWatermarkDeviceLoverView, layoutParams);
        // Returning false leaves the event unconsumed so it can reach the overlay listener that
        // drags the registered view; the distance view below does the same.
        mWatermarkDeviceLoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWatermarkControl.setTouchedWatermark(mWatermarkDeviceLoverView);
                return false;
            }
        });

        mWatermarkDistanceView = new WatermarkDistanceView(mContext);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutOverlay.addView(mWatermarkDistanceView, layoutParams2);
        String distanceTitle = mContext.getString(R.string.text_distance_title);
        // Example: a distance of 5230 gives 5.23, shown as "5.23".
        mWatermarkDistanceView.setDistance(mTrack.getDistance() / (float) 1000, distanceTitle);
        mWatermarkDistanceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWatermarkControl.setTouchedWatermark(mWatermarkDistanceView);
                return false;
            }
        });

        // Runs after both addView calls because setDefaultPosition reads and casts each view's
        // layout params.
        setDefaultPosition();
        drawLogo_TopRight(layoutOverlay);
        return layoutOverlay;
    }

    @Override
    public void setDefaultPosition() {
        // Margins are chosen per resolution code from DensityUtil, with 3 and 7 special-cased and
        // every other value sharing the last branch. This view always sits 16 dip from the left.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWatermarkDeviceLoverView.getLayoutParams();
        if (DensityUtil.getScreenResolution() == 3) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 255);
        } else if (DensityUtil.getScreenResolution() == 7) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 588);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 270);
        }
        mWatermarkDeviceLoverView.setLayoutParams(layoutParams);

        // The same layoutParams variable is reused for the distance view, which gets its own
        // margins in each branch.
        layoutParams = (RelativeLayout.LayoutParams) mWatermarkDistanceView.getLayoutParams();
        if (DensityUtil.getScreenResolution() == 3) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 265);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 320);
        } else if (DensityUtil.getScreenResolution() == 7) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 460);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 645);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 270);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 327);
        }
        mWatermarkDistanceView.setLayoutParams(layoutParams);
    }

    /**
     * Shows only the inflated layout and keeps no references to its children, so it has no
     * setters.
     */
    private class WatermarkDeviceLoverView extends RelativeLayout {

        public WatermarkDeviceLoverView(Context context) {
            super(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(R.layout.custom_watermark_device_lover, this, true);
        }

        /**
         * These constructors do not inflate the layout, so a view built with them has no content.
         */
        public WatermarkDeviceLoverView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WatermarkDeviceLoverView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }

    private class WatermarkDistanceView extends RelativeLayout {
        private TextView mTxtDistance;
        private TextView mTxtDistanceTitle;

        public WatermarkDistanceView(Context context) {
            super(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(R.layout.custom_watermark_distance, this, true);
            mTxtDistance = (TextView) findViewById(R.id.tv_distance_map);
            mTxtDistanceTitle = (TextView) findViewById(R.id.tv_distance_map_title);
        }

        /**
         * The attribute constructors skip inflation and leave both text views null, so setDistance
         * works only on views built with the one-argument constructor.
         */
        public WatermarkDistanceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WatermarkDistanceView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setDistance(float distance, String strDistanceTitle) {
            // Formats to two decimals in the default locale; the title is set exactly as given.
            String strDistance = String.format("%.2f", distance);
            mTxtDistance.setText(strDistance);
            mTxtDistanceTitle.setText(strDistanceTitle);
        }
    }
}
