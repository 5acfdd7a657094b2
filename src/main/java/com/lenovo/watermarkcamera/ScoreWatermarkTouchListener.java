/*
 * Starts a drag of the score view through the owner's manager on each touch, returning false so
 * the event stays unconsumed.
 */
package com.lenovo.watermarkcamera;

import android.view.MotionEvent;
import android.view.View;

class ScoreWatermarkTouchListener implements View.OnTouchListener {
	final ScoreWatermark owner;
	
	ScoreWatermarkTouchListener(ScoreWatermark owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		owner.manager.beginDrag(owner.scoreView);
		return false;
	}

}
