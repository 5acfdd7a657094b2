/*
 * Switches to the other camera on click, then matches the flash button to the camera view's new
 * index.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class SwitchCameraButtonListener implements View.OnClickListener {

  final WatermarkMainActivity activity;

  SwitchCameraButtonListener(WatermarkMainActivity a) {
    this.activity = a;
  }

  @Override
  public void onClick(View view) {
    activity.cameraView.switchCamera();
    
    // Index 1 is the front-facing value given to openCamera, and configuration forces flash off
    // for it, so the button is hidden and disabled. Index 0 shows the button again.
    if (activity.cameraView.getFlashModeIndex() == 1) {
      activity.flashButton.setVisibility(View.INVISIBLE);
      activity.flashButton.setEnabled(false);
    } else if (activity.cameraView.getFlashModeIndex() == 0) {
      activity.flashButton.setVisibility(View.VISIBLE);
      activity.flashButton.setEnabled(true);
    }
  }
}
