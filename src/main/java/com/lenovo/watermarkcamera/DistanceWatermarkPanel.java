/*
 * Builds a page holding two draggable watermarks, a DeviceLoverWatermarkView and a
 * DistanceWatermarkView, in a full-size RelativeLayout, then adds the base class logo. The
 * distance view is filled from the manager's track and a title string resource. Touching either
 * view passes it to WatermarkManager.beginDrag, so the page's own touch listener moves whichever
 * one was touched last. updatePosition sets both views' margins per LayoutUtils.screenType() and
 * needs createView to have added them first, as it reads their layout params.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;

public class DistanceWatermarkPanel extends WatermarkLayoutBase {

	public DistanceWatermarkPanel(Context context, WatermarkManager manager) {
		super(context, manager);
	}
	
	DeviceLoverWatermarkView deviceLoverView = null;
	DistanceWatermarkView distanceView = null;
	
	public RelativeLayout createView() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);

		deviceLoverView = new DeviceLoverWatermarkView(this, context);
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(deviceLoverView, lp0);
		
		deviceLoverView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				manager.beginDrag(deviceLoverView);
				return false;
			}}
		);
		
		distanceView = new DistanceWatermarkView(this, context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(distanceView, lp1);
		
		// Distance is divided by 1000 and shown with two decimals, e.g. 5234 becomes "5.23".
		distanceView.setDistance(track.getDistance() / 1000.0f, 
				context.getString(R.string.text_distance_title));
		
		distanceView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				manager.beginDrag(distanceView);
				return false;
			}}
		);
		
		updatePosition();
		addLogo(layout);
		return layout;
	}
	
	/**
	 * Called from createView and from WatermarkManager.refreshPanel(2), which puts dragged views
	 * back at these margins.
	 */
	public void updatePosition() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deviceLoverView.getLayoutParams();
		if (LayoutUtils.screenType() == 3) {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 255);
		} else if (LayoutUtils.screenType() == 7){
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 588);
		} else {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 16);
			lp.topMargin = LayoutUtils.dpToPxY(context, 270);
		}
		deviceLoverView.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams) distanceView.getLayoutParams();
		// On each screen type the distance view sits right of and below the device-lover view;
		// type 7 uses the largest offsets.
		if (LayoutUtils.screenType() == 3) {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 265);
			lp.topMargin = LayoutUtils.dpToPxY(context, 320);
		} else if (LayoutUtils.screenType() == 7){
			lp.leftMargin = LayoutUtils.dpToPxX(context, 460);
			lp.topMargin = LayoutUtils.dpToPxY(context, 645);
		} else {
			lp.leftMargin = LayoutUtils.dpToPxX(context, 270);
			lp.topMargin = LayoutUtils.dpToPxY(context, 327);
		}
		distanceView.setLayoutParams(lp);
	}

}
