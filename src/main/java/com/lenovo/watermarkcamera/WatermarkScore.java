/*
 * Builds a full-screen overlay with a horizontally centred score card that shows the track's
 * distance, a minutes-and-seconds value and the total duration. create() fills the card from the
 * inherited track data, sets its top offset by resolution code and returns the overlay. A touch on
 * the card reports it to the shared watermark control.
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

public class WatermarkScore extends WatermarkBase implements WatermarkInterface {
    private static final String TAG = "watermark";
    private WatermarkScoreView mWatermarkScoreView = null;
    
    public WatermarkScore(Context context, WatermarkControl watermarkControl) {
        super(context, watermarkControl);
    }

    @Override
    public RelativeLayout create() {
        RelativeLayout overlay = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lParent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lParent);

        mWatermarkScoreView = new WatermarkScoreView(mContext);
        RelativeLayout.LayoutParams lpTrack = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centring comes only from this rule. setDefaultPosition changes just the top margin, so
        // the card stays centred at any resolution code.
        lpTrack.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        overlay.addView(mWatermarkScoreView, lpTrack);
        
        // Divided by 1000 and shown with two decimals; for example, 12340 becomes "12.34".
        mWatermarkScoreView.setDistance(mTrack.getDistance()/1000.0F,
                mContext.getString(R.string.text_distance_title));
        mWatermarkScoreView.setSpeed(mTrack.getSpeedPace());
        mWatermarkScoreView.setTime(mTrack.getTotalTime());
        
        mWatermarkScoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWatermarkControl.setTouchedWatermark(mWatermarkScoreView);
                // Not consuming the event lets the rest of the touch handling proceed after the
                // touched card is recorded.
                return false;
            }
        });

        setDefaultPosition();
        drawLogo_TopRight(overlay);
        return overlay;
    }

    @Override
    public void setDefaultPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWatermarkScoreView.getLayoutParams();
        
        // Code 3 gets a top margin of 310, code 7 gets 640 and any other code gets 318, each
        // converted by the vertical dip helper.
        if (DensityUtil.getScreenResolution() == 3) {
            lp.topMargin = DensityUtil.dip2px_v(mContext, 310);
        }
        else
        if (DensityUtil.getScreenResolution() == 7) {
            lp.topMargin = DensityUtil.dip2px_v(mContext, 640);
        }
        else {
            lp.topMargin = DensityUtil.dip2px_v(mContext, 318);
        }
        
        mWatermarkScoreView.setLayoutParams(lp);
    }

    /**
     * Card view. As with the map card, only the one-argument constructor inflates the layout and
     * binds the text fields the setters write to.
     */
    private class WatermarkScoreView extends RelativeLayout {
        private TextView mTxtDistance;
        private TextView mTxtDistanceTitle;
        private TextView mTxtSpeed;
        private TextView mTxtTime;

        public WatermarkScoreView(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.custom_watermark_score, this, true);
            mTxtDistance = (TextView) findViewById(R.id.tv_distance);
            mTxtDistanceTitle = (TextView) findViewById(R.id.tv_distance_title);
            mTxtSpeed = (TextView) findViewById(R.id.tv_speed);
            mTxtTime = (TextView) findViewById(R.id.tv_time);
        }

        public WatermarkScoreView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WatermarkScoreView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setDistance(float distance, String strDistanceTitle) {
            String strDistance = String.format("%.2f", distance);
            mTxtDistance.setText(strDistance);
            mTxtDistanceTitle.setText(strDistanceTitle);
        }

        public void setSpeed(long totalSeconds) {
            String strSpeed = "-";
            // Negative input shows "-". Otherwise seconds split into minutes and seconds; for
            // example, 330 gives "05'30''". Minutes are not capped, so 6000 gives "100'00''".
            if (totalSeconds >= 0) {
                long minute = totalSeconds / 60;
                long second = totalSeconds % 60;
                strSpeed = String.format("%02d'%02d''", minute, second);
            }
            mTxtSpeed.setText(strSpeed);
        }
        
        public void setTime(long totalSeconds) {
            String strTime = "-";
            // Splits into hours, minutes and seconds; for example, 3725 gives "01:02:05". Hours do
            // not wrap at 24, so 90000 gives "25:00:00", and negative input shows "-".
            if (totalSeconds >= 0) {
                long hour = totalSeconds / 3600;
                long totalSeconds2 = totalSeconds % 3600;
                long minute = totalSeconds2 / 60;
                long second = totalSeconds2 % 60;
                strTime = String.format("%02d:%02d:%02d", hour, minute, second);
            }
            mTxtTime.setText(strTime);
        }
    }
}
