/*
 * Disables the shutter button, then asks the camera view to take a picture, setting the activity
 * state to 2 only when takePicture reports success.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	final WatermarkMainActivity activity;
	
	StartClickListener(WatermarkMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.takePhotoButton.setEnabled(false);
        if (activity.cameraView.takePicture())
            activity.state = 2;
	}
}
