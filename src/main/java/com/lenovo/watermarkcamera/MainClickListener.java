/*
 * Opens the gallery through the main watermark activity whenever the bound view is clicked.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final WatermarkMainActivity activity;
	
	MainClickListener(WatermarkMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
    	activity.openGallery();
	}
}
