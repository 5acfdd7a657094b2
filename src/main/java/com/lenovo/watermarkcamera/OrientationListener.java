/*
 * Forwards each orientation reading, in degrees, unchanged to the main activity's camera view,
 * including OrientationEventListener.ORIENTATION_UNKNOWN when the sensor reports no angle.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
	final WatermarkMainActivity activity;

	public OrientationListener(WatermarkMainActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int i) {
		activity.cameraView.updateRotation(i);
	}
}
