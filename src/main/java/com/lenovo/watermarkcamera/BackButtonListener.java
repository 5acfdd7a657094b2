/*
 * Routes a click to the activity's back handling, which leaves a shown picture for the preview
 * instead of closing.
 */
package com.lenovo.watermarkcamera;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

  final WatermarkMainActivity activity;

  BackButtonListener(WatermarkMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
