/*
 * Inflates the distance watermark layout into itself; setDistance fills its number and title text
 * views together.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

class DistanceWatermarkView extends RelativeLayout {

	final DistanceWatermarkPanel owner;
	private TextView distanceText;
	private TextView titleText;

	public DistanceWatermarkView(DistanceWatermarkPanel ow, Context context) {
		super(context);
		owner = ow;
		LayoutInflater.from(context).inflate(R.layout.custom_watermark_distance,
				this, true);
		distanceText = (TextView) this.findViewById(R.id.tv_distance_map);
		titleText = (TextView) this.findViewById(R.id.tv_distance_map_title);
	}

	public void setDistance(float value, String text) {
		// The value is shown as given, rounded to two decimals in the default locale, e.g. 1.234
		// as "1.23".
		String s = String.format("%.2f", value);
		distanceText.setText(s);
		titleText.setText(text);
	}

}
