// Stand-in for Baidu map v1's Projection (not served). Plain arithmetic, linear around the
// map's centre: at zoom level z one degree (of latitude or longitude) is 256 * 2^z / 360 pixels, the
// centre sits in the middle of the view, north is up. It reads the map's current centre and zoom.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256.0 * (1 << map.getZoomLevel()) / 360.0;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = map.getController().center;
		double s = pixelsPerDegree();
		out.x = (int) Math.round(map.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * s);
		out.y = (int) Math.round(map.getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * s);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = map.getController().center;
		double s = pixelsPerDegree();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() + (map.getHeight() / 2.0 - y) / s * 1E6),
				(int) Math.round(c.getLongitudeE6() + (x - map.getWidth() / 2.0) / s * 1E6));
	}
}
