/*
 * Map overlay that dims the whole map by painting a black rectangle at alpha 100 out of 255 over
 * the view's full size.
 */
package com.lenovo.gps.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** 
 * 类描述：google地图背景覆盖层
 */
public class GoogleMapBackgroundOverlay extends Overlay{

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Painting only in the non-shadow pass keeps the dimming from being applied twice per
		// frame.
		if(!shadow){
			Paint paint = new Paint();
			paint.setAntiAlias(true); 
			paint.setColor(Color.parseColor("#000000")); 
			paint.setAlpha(100); 

			Rect r = new Rect(0,0,mapView.getWidth(),mapView.getHeight());
			canvas.drawRect(r, paint); 
		}
		return super.draw(canvas, mapView, shadow, when);
	}
	
	
}
