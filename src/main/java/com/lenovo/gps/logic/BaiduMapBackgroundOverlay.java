/*
 * Dims the whole map by drawing a translucent black rectangle across the map view on each
 * non-shadow pass, then lets the base overlay draw.
 */
package com.lenovo.gps.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * 类名：BaiduMapBackgroundOverlay 功能：地图全屏背景的实现
 */
public class BaiduMapBackgroundOverlay extends Overlay {

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {

		if (!shadow) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#000000"));
			// Alpha 100 of 255, about 39% opacity.
			paint.setAlpha(100);

			Rect r = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
			canvas.drawRect(r, paint);

		}

		return super.draw(canvas, mapView, shadow, when);
	}

}
