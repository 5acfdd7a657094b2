/*
 * Builds a full-screen overlay that holds a movable map card for a camera watermark, showing a
 * track image, the track distance and an address line. create() builds the card from the inherited
 * context and track data, places it by screen-resolution code and returns the overlay.
 * setLocalAddress may be called before or after create(), because the address is kept in a field
 * and pushed to the card only once the card exists. A touch on the card reports it to the shared
 * watermark control.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

import java.io.File;

public class WatermarkMap extends WatermarkBase implements WatermarkInterface {
    private static final String TAG = "watermark";
    private WatermarkMapView mWatermarkMapView = null;
    /**
     * Holds the latest address text. It starts as the locating-notice string and create() copies
     * it into the card, so an address set before the card exists is not lost.
     */
    private String  mLocalAddress = null;
    
    public WatermarkMap(Context context, WatermarkControl watermarkControl) {
        super(context, watermarkControl);
        mLocalAddress = mContext.getString(R.string.text_locating_notice);
    }
    
    public void setLocalAddress(String localAddress) {
        Log.i(TAG, "[setLocalAddress] " + localAddress);
        mLocalAddress = localAddress;
        
        // The card is null until create() runs, so earlier calls only update the cached field.
        if (null != mWatermarkMapView) {
            mWatermarkMapView.setLocalAddress(mLocalAddress);
        }
    }

    @Override
    public RelativeLayout create() {
        RelativeLayout overlay = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lParent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lParent);

        mWatermarkMapView = new WatermarkMapView(mContext);
        RelativeLayout.LayoutParams lpTrack = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Adding the card here gives it RelativeLayout params. setDefaultPosition casts and edits
        // those params, so it must run after this line or it finds no params to change.
        overlay.addView(mWatermarkMapView, lpTrack);
        
        // Prefer the white variant of the track image when it exists
        String FilePath = mTrack.getWatermarkLocalPath() + ".white";
        File f = new File(FilePath);
        // When no file with the ".white" suffix exists, the plain path is used instead. If the
        // chosen file cannot be decoded, decodeFile returns null and the image view is left
        // without a bitmap.
        if (false == f.exists())
        {
            FilePath = mTrack.getWatermarkLocalPath();
        }
        mWatermarkMapView.setImage(BitmapFactory.decodeFile(FilePath));
        Log.i(TAG, "WatermarkLocalPath=" + FilePath);
        
        // The track distance is divided by 1000 and shown with two decimals; for example, 5230
        // becomes "5.23".
        mWatermarkMapView.setDistance(mTrack.getDistance()/1000.0F,
                mContext.getString(R.string.text_distance_title));
        mWatermarkMapView.setLocalAddress(mLocalAddress);

        mWatermarkMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so other touch handling still runs
                // after the control is told which card was touched.
                mWatermarkControl.setTouchedWatermark(mWatermarkMapView);
                return false;
            }
        });
        
        setDefaultPosition();
        drawLogo_TopRight(overlay);
        return overlay;
    }

    @Override
    public void setDefaultPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWatermarkMapView.getLayoutParams();
        
        // Margins depend on the resolution code: code 3 sits flush left with a top of 275, code 7
        // uses 12 and 610, and any other value uses 12 and 290. Each value goes through the
        // horizontal or vertical dip helper.
        if (DensityUtil.getScreenResolution() == 3) {
            lp.leftMargin = DensityUtil.dip2px_h(mContext, 0);
            lp.topMargin = DensityUtil.dip2px_v(mContext, 275);
        }
        else
        if (DensityUtil.getScreenResolution() == 7) {
            lp.leftMargin = DensityUtil.dip2px_h(mContext, 12);
            lp.topMargin = DensityUtil.dip2px_v(mContext, 610);
        }
        else {
            lp.leftMargin = DensityUtil.dip2px_h(mContext, 12);
            lp.topMargin = DensityUtil.dip2px_v(mContext, 290);
        }

        mWatermarkMapView.setLayoutParams(lp);
    }

    /**
     * Card view. Only the one-argument constructor inflates the layout and binds the child views;
     * the other constructors leave those fields null, so the setters need an instance made the
     * first way.
     */
    private class WatermarkMapView extends RelativeLayout {
        private ImageView   mImgMap;
        private TextView    mTxtDistance;
        private TextView    mTxtDistanceTitle;
        private TextView    mTxtLocalAddress;

        public WatermarkMapView(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.custom_watermark_map, this, true);
            mImgMap = (ImageView) findViewById(R.id.iv_map);
            mTxtDistance = (TextView) findViewById(R.id.tv_distance_map);
            mTxtDistanceTitle = (TextView) findViewById(R.id.tv_distance_map_title);
            mTxtLocalAddress = (TextView) findViewById(R.id.tv_local_address);
        }

        public WatermarkMapView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WatermarkMapView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setImage(Bitmap map) {
            mImgMap.setImageBitmap(map);
        }

        public void setImage(String path_map) {
            mImgMap.setImageDrawable(Drawable.createFromPath(path_map));
        }

        public void setDistance(float distance, String strDistanceTitle) {
            // Formats with the default locale, so the decimal separator can differ between
            // devices.
            String strDistance = String.format("%.2f", distance);
            mTxtDistance.setText(strDistance);
            mTxtDistanceTitle.setText(strDistanceTitle);
        }
        
        public void setLocalAddress(String strLocalAddress) {
            mTxtLocalAddress.setText(strLocalAddress);
        }
    }

}
