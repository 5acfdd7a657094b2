/*
 * Forwards a click to the camera view's flash toggle, passing the clicked view so its icon can
 * follow the new flash mode.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class FlashButtonListener implements View.OnClickListener {

  final WatermarkMainActivity activity;

  FlashButtonListener(WatermarkMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.cameraView.toggleFlashMode(view);
  }
}
