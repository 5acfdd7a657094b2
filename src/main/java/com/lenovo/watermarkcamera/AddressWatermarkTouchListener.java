/*
 * Starts a drag of the address watermark's map view through its owner's manager on every touch
 * event.
 */
package com.lenovo.watermarkcamera;

import android.view.MotionEvent;
import android.view.View;

class AddressWatermarkTouchListener implements View.OnTouchListener {
	final AddressWatermark owner;
	
	AddressWatermarkTouchListener(AddressWatermark owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		owner.manager.beginDrag(owner.mapView);
		// Returning false leaves the event unconsumed, so the view's other touch handling still
		// runs.
		return false;
	}

}
