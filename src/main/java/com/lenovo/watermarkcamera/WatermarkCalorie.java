/*
 * Builds the calorie watermark page: create() makes a full-size overlay holding one draggable view
 * that shows the track's calories divided by 7.7 to two decimals, places it, and adds the logo
 * through drawLogo_TopRight. Touching the view registers it with the shared WatermarkControl,
 * whose overlay listener then does the dragging. setDefaultPosition resets its margins and must
 * run after create().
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

public class WatermarkCalorie extends WatermarkBase implements WatermarkInterface {
    private static final String TAG = "watermark";
    private WatermarkCalorieView mWatermarkCalorieView = null;

    public WatermarkCalorie(Context context, WatermarkControl watermarkControl) {
        super(context, watermarkControl);
    }

    @Override
    public RelativeLayout create() {
        RelativeLayout layoutOverlay = new RelativeLayout(mContext);
        layoutOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mWatermarkCalorieView = new WatermarkCalorieView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutOverlay.addView(mWatermarkCalorieView, layoutParams);
        // Example: getCalories() of 77 gives 10.0, shown as "10.00".
        mWatermarkCalorieView.setCalorie(mTrack.getCalories() / (float)7.7);
        // Returns false so the event is not consumed here and can go on to the overlay's listener,
        // which drags whichever view was registered.
        mWatermarkCalorieView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWatermarkControl.setTouchedWatermark(mWatermarkCalorieView);
                return false;
            }
        });

        // Must follow addView, since setDefaultPosition casts the view's layout params to
        // RelativeLayout.LayoutParams.
        setDefaultPosition();
        drawLogo_TopRight(layoutOverlay);
        return layoutOverlay;
    }

    @Override
    public void setDefaultPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWatermarkCalorieView.getLayoutParams();
        // The left margin is 16 dip in every branch. Only the top margin depends on the resolution
        // code: 3 and 7 are special-cased, and any other value uses 263.
        if (DensityUtil.getScreenResolution() == 3) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 245);
        } else if (DensityUtil.getScreenResolution() == 7) {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 579);
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px_h(mContext, 16);
            layoutParams.topMargin = DensityUtil.dip2px_v(mContext, 263);
        }
        mWatermarkCalorieView.setLayoutParams(layoutParams);
    }

    private class WatermarkCalorieView extends RelativeLayout {
        private TextView mTxtCalorie;

        public WatermarkCalorieView(Context context) {
            super(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(R.layout.custom_watermark_calorie, this, true);
            mTxtCalorie = (TextView) findViewById(R.id.tv_calorie);
        }

        /**
         * The attribute constructors skip inflation and leave mTxtCalorie null, so setCalorie
         * works only on views built with the one-argument constructor.
         */
        public WatermarkCalorieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WatermarkCalorieView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setCalorie(float calorie) {
            // Rounds to two decimals in the default locale, e.g. 3.456 becomes "3.46".
            String strCalorie = String.format("%.2f", calorie);
            mTxtCalorie.setText(strCalorie);
        }
    }
}
