/*
 * Inflates the calorie watermark layout into itself and shows a number in its tv_calorie text
 * view; owner keeps the panel that created it.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;

class CalorieWatermarkView extends RelativeLayout {

	final CalorieWatermarkPanel owner;
	private TextView calorieText;

	public CalorieWatermarkView(CalorieWatermarkPanel ow, Context context) {
		super(context);
		owner = ow;
		LayoutInflater.from(context).inflate(R.layout.custom_watermark_calorie,
				this, true);
		calorieText = (TextView) this.findViewById(R.id.tv_calorie);
	}

	public void setCalorie(float value) {
		// Two decimals in the default locale, so 3.456 shows as "3.46".
		String text = String.format("%.2f", value);
		calorieText.setText(text);
	}

}
