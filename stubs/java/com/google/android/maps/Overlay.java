// Stand-in for the Google Maps v1 add-on's Overlay (not served): something a MapView draws over the map.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** The MapView calls this once with shadow true, then with shadow false. */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** A tap at view pixel (x, y); true when this overlay handled it. */
	boolean tap(int x, int y, MapView mapView) {
		return false;
	}
}
