/*
 * Inflates the score watermark layout into itself and formats distance, pace and elapsed time into
 * its text views; a negative pace or time shows as "-".
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

class ScoreWatermarkView extends RelativeLayout {
	final ScoreWatermark owner;
	private TextView distanceText;
	private TextView distanceTitleText;
	private TextView speedText;
	private TextView timeText;
	
	public ScoreWatermarkView(ScoreWatermark owner, Context context) {
		super(context);
		this.owner = owner;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.custom_watermark_score, this, true);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        distanceTitleText = (TextView) this.findViewById(R.id.tv_distance_title);
        speedText = (TextView) findViewById(R.id.tv_speed);
        timeText = (TextView) findViewById(R.id.tv_time);
	}
	
	/**
	 * Two decimals in the default locale, so 5.234 shows as "5.23".
	 */
	public void setDistance(float distance, String title) {
        String distanceStr = String.format("%.2f", distance);
        distanceText.setText(distanceStr);
        distanceTitleText.setText(title);
	}

	/**
	 * Splits seconds into minutes and seconds, each zero-padded to two digits: 325 gives 5 and 25,
	 * shown as 05'25''. Minutes are not capped, so 3700 shows as 61'40''.
	 */
	public void setSpeed(long speed) {
		String speedStr = "-";
        if (speed >= 0) {
        	long speedMin = speed / 60;
            long speedSec = speed % 60;
            
            speedStr = String.format("%02d'%02d''", speedMin, speedSec);
        }
        speedText.setText(speedStr);
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds: 3725 gives 1 hour with 125 seconds left,
	 * which is 2 minutes and 5 seconds, shown as 01:02:05. Hours above 99 print with more digits.
	 */
	public void setTime(long time) {
		String timeStr = "-";
        if (time >= 0) {
        	long h = time / 3600;
            long m = (time % 3600) / 60;
            long s = (time % 3600) % 60;
            timeStr = String.format("%02d:%02d:%02d",
                    h, m, s);
        }
        timeText.setText(timeStr);
	}

}
