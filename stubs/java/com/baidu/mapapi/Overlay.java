// Stand-in for Baidu map v1's Overlay (not served): something a MapView draws over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** The MapView calls this once with shadow true, then with shadow false. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** Sees each touch on the map first; true when this overlay consumed it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/** A tap at view pixel (x, y); true when this overlay handled it. */
	boolean tap(int x, int y, MapView mapView) {
		return false;
	}
}
