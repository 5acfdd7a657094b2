// Stand-in for Baidu map v1's OverlayItem (not served): a titled point with an optional marker.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** Replaces the overlay's default marker for this item. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
