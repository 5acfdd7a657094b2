/*
 * Builds the score watermark overlay: a full-screen RelativeLayout with one horizontally centred
 * ScoreWatermarkView, filled with the track's distance, pace and total time. createLayout creates
 * scoreView and adds it before calling adjustPosition. adjustPosition reads that view's layout
 * params, so it needs createLayout to have run. Touches on the view start a drag through the
 * manager.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lenovo.gps.R;

public class ScoreWatermark extends WatermarkLayoutBase {
	
	/**
	 * Package-visible so ScoreWatermarkTouchListener can hand it to beginDrag; stays null until
	 * createLayout runs.
	 */
	ScoreWatermarkView scoreView = null;
	
	public ScoreWatermark(Context context, WatermarkManager manager) {
		super(context, manager);
	}

	@Override
	public RelativeLayout createLayout() {
		RelativeLayout baseLayout = new RelativeLayout(context);
    	baseLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    	scoreView = new ScoreWatermarkView(this, context);
    	LayoutParams layoutParams = new LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// -1 is RelativeLayout.TRUE, which enables the rule; because the view is centred,
    	// adjustPosition sets only the top margin.
    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
    	baseLayout.addView(scoreView, layoutParams);
    	
    	scoreView.setDistance(track.getDistance().floatValue() / 1000,
    			context.getString(R.string.text_distance_title));
    	scoreView.setSpeed(track.getSpeedPace());
    	scoreView.setTime(track.getTotalTime());
    	
    	scoreView.setOnTouchListener(new ScoreWatermarkTouchListener(this));
    	this.adjustPosition();
    	this.addLogo(baseLayout);
		
		return baseLayout;
	}

	@Override
	public void adjustPosition() {
		LayoutParams lp = (LayoutParams)scoreView.getLayoutParams();
		if (LayoutUtils.getScreenType() == 3) {
    		lp.topMargin = LayoutUtils.scaleHeight(context, 310);
    	} else if (LayoutUtils.getScreenType() == 7) {
    		lp.topMargin = LayoutUtils.scaleHeight(context, 640);
    	} else {
    		lp.topMargin = LayoutUtils.scaleHeight(context, 318);
    	}
		scoreView.setLayoutParams(lp);
	}

}
