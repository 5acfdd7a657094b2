// Stand-in for the Google Maps v1 add-on's MapController (not served): keeps the map's centre and zoom level.
package com.google.android.maps;

public class MapController {
	private final MapView map;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MapView.MIN_ZOOM;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		map.refresh();
	}

	/** No animation: the map moves at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Levels outside MIN_ZOOM..MAX_ZOOM are clamped; returns the level set. */
	public int setZoom(int level) {
		zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
		map.refresh();
		return zoom;
	}
}
