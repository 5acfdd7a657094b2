/*
 * Tells a tap on the camera preview from a drag. It keeps the last raw pointer position in the
 * activity's selectedIndex and lastSelectedIndex fields and sets busy once a move is seen.
 * ACTION_UP is forwarded to cameraView only when busy stayed false.
 */
package com.lenovo.watermarkcamera;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CameraPreviewTouchListener implements View.OnTouchListener {

	final WatermarkMainActivity activity;
	
	CameraPreviewTouchListener(WatermarkMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public boolean onTouch(View cameraPreview, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.selectedIndex = (int) event.getRawX();
			activity.lastSelectedIndex = (int) event.getRawY();
			activity.busy = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			{
				int dragX = (int) event.getRawX() - activity.selectedIndex;
				int dragY = (int) event.getRawY() - activity.lastSelectedIndex;

				if (!(dragX == 0 && dragY == 0)) {
					// The 2 px test is against the previous move, not the press, since the stored
					// position is updated after every nonzero step.
					if (Math.abs(dragX) > 2 || Math.abs(dragY) > 2) {
						activity.busy = true;
					}

					activity.selectedIndex = (int) event.getRawX();
					activity.lastSelectedIndex = (int) event.getRawY();
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if (!activity.busy) {
				Log.i("watermark", "mCameraPreview clicked!");
				activity.cameraView.onTouch(cameraPreview, event);
			}
			break;
		}
		return false;
	}

}
