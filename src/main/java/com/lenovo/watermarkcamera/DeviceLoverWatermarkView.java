/*
 * Inflates the device-lover watermark layout into itself and keeps the DistanceWatermarkPanel that
 * created it as owner; it shows no data.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;

class DeviceLoverWatermarkView extends RelativeLayout {

	final DistanceWatermarkPanel owner;

	public DeviceLoverWatermarkView(DistanceWatermarkPanel ow, Context context) {
		super(context);
		owner = ow;
		LayoutInflater.from(context).inflate(
				R.layout.custom_watermark_device_lover, this, true);
	}

}
