/*
 * Builds the address watermark overlay: a full-screen RelativeLayout holding one MapWatermarkView,
 * filled from the inherited track (map image, distance) and from an address string that may arrive
 * before or after the layout exists. createLayout must run first, since it creates mapView and
 * adds it to the layout. adjustPosition and setLocalAddress then work on that view, and touches on
 * it start a drag through the manager.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lenovo.gps.R;

import java.io.File;

public class AddressWatermark extends WatermarkLayoutBase {
	
	/**
	 * Package-visible so AddressWatermarkTouchListener can hand it to beginDrag; stays null until
	 * createLayout runs.
	 */
	MapWatermarkView mapView = null;
	/**
	 * Holds the locating notice from resources until setLocalAddress supplies a real address.
	 */
	private String localAddress = null;
	
	public AddressWatermark(Context context, WatermarkManager manager) {
		super(context, manager);
		localAddress = this.context.getString(R.string.text_locating_notice);
	}

	@Override
	public RelativeLayout createLayout() {
		RelativeLayout baseLayout = new RelativeLayout(context);
    	baseLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	
    	mapView = new MapWatermarkView(this, context);
    	LayoutParams layoutParams = new LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	baseLayout.addView(mapView, layoutParams);

    	// Prefer the white variant of the map image when it exists
    	String mapPath = track.getWatermarkLocalPath() + ".white";
    	// Without a ".white" file next to the map image, the plain path is used instead.
    	if (!new File(mapPath).exists())
    		mapPath = track.getWatermarkLocalPath();
    	
    	// If neither path decodes, BitmapFactory yields null and the image view shows nothing.
    	mapView.setMapBitmap(BitmapFactory.decodeFile(mapPath));
    	Log.i("watermark", "WatermarkLocalPath=" + mapPath);
    	// The track distance is divided by 1000 before display, so 5230 shows as 5.23.
    	mapView.setDistance(track.getDistance().floatValue() / 1000,
    			context.getString(R.string.text_distance_title));
    	mapView.setAddress(localAddress);
    	
    	mapView.setOnTouchListener(new AddressWatermarkTouchListener(this));
    	
    	// Must follow addView above, because adjustPosition reads the map view's layout params,
    	// which are null before the view is added.
    	this.adjustPosition();
    	this.addLogo(baseLayout);
		
		return baseLayout;
	}
	
	/**
	 * Stores the address for a later createLayout and, when the map view already exists, shows it
	 * at once, so calls in either order end with the latest address displayed.
	 */
	public void setLocalAddress(String address) {
		Log.i("watermark", "[setLocalAddress] " + address);
		this.localAddress = address;
		if (this.mapView != null)
			this.mapView.setAddress(this.localAddress);
	}

	/**
	 * Sets the map view's margins from scaled design values chosen by screen type: types 3 and 7
	 * get their own values and every other type takes the default branch. For example, type 7
	 * places the view 610 scaled units from the top.
	 */
	public void adjustPosition() {
		LayoutParams lp = (LayoutParams)mapView.getLayoutParams();
    	if (LayoutUtils.getScreenType() == 3) {
    		lp.leftMargin = LayoutUtils.scaleWidth(context, 0);
    		lp.topMargin = LayoutUtils.scaleHeight(context, 275);
    	} else if (LayoutUtils.getScreenType() == 7) {
    		lp.leftMargin = LayoutUtils.scaleWidth(context, 12);
    		lp.topMargin = LayoutUtils.scaleHeight(context, 610);
    	} else {
    		lp.leftMargin = LayoutUtils.scaleWidth(context, 12);
    		lp.topMargin = LayoutUtils.scaleHeight(context, 290);
    	}
    	mapView.setLayoutParams(lp);
	}
}
