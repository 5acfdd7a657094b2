/*
 * On click, records a sharing analytics event and saves the watermarked photo through the camera
 * view. When a Uri comes back, it disables the save button and opens the share dialog with that
 * Uri's path and the activity's track. A null Uri ends the click with only the event recorded, and
 * ShareDialog.onStop re-enables the save button.
 */
package com.lenovo.watermarkcamera;

import android.net.Uri;
import android.view.View;

import com.lenovo.gps.analytics.TrackerManager;

class SharePhotoClickListener implements View.OnClickListener {
    final WatermarkMainActivity activity;
	
    SharePhotoClickListener(WatermarkMainActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	TrackerManager.getInstance(activity.context).trackEvent("Sharing",
				"History_Share");
        Uri insertUri = activity.cameraView.saveWatermarkedPhoto();
        if (insertUri != null)
        {
        	activity.saveButton.setEnabled(false);
            ShareDialogHelper.showShareDialog(activity.context, insertUri.getPath(), null, activity.track);
        }
    }
}
