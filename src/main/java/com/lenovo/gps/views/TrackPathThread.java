/*
 * Rebuilds a SpecialTrackView's drawing data when submitted to the view's executor: locations are
 * projected to view pixels and sorted into segments, each non-empty segment becomes a Path, then
 * the view is invalidated and its finish callback called. threadRunning acts as a run-once guard:
 * the first pass sets it and later passes return at once while it stays true. A null location list
 * or map projection ends the pass before anything is cleared.
 */
package com.lenovo.gps.views;

import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TrackPathThread extends Thread {
    SpecialTrackView view;

    @Override
    public void run() {
        super.run();
        if (this.view.threadRunning) {
            return;
        }
        this.view.threadRunning = true;
        if (this.view.locations == null || this.view.mapProjection == null) {
            return;
        }
        this.view.kilometerPoints.clear();
        this.view.timestamps.clear();
        List newSegment = new ArrayList();
        this.view.paths.clear();
        this.view.segments.clear();
        this.view.colors.clear();
        this.view.timestamps.clear();
        Point lastPoint = null;
        Point currentPoint = null;
        Iterator it = this.view.locations.iterator();
        this.view.segments.add(newSegment);
        while (it.hasNext()) {
            Location l = (Location) it.next();
            currentPoint = this.view.mapProjection.getProjection().toScreenLocation(new LatLng(l.getLatitude(), l.getLongitude()));
            Bundle extra = l.getExtras();
            // 精度为-8880的点是无效点,从这里开始新的线段
            if (l.getAccuracy() == -8880.0f) {
                // The invalid fix adds no point but still becomes lastPoint, so a following fix on
                // the same pixel is dropped as a duplicate.
                newSegment = new ArrayList();
                this.view.segments.add(newSegment);
                lastPoint = currentPoint;
            } else if (lastPoint != null && lastPoint.x == currentPoint.x && lastPoint.y == currentPoint.y && l.getAccuracy() != -8880.0f) {
                // Fixes projecting onto the previous pixel add no point or color.
                Log.d("LenovoGPSSpecialTrackView", "Ignore Same Point");
                lastPoint = currentPoint;
            } else if (extra == null) {
                // Without extras there is no color, so the fix is not stored, though it still
                // moves lastPoint and so can become endPoint.
                lastPoint = currentPoint;
            } else {
                if (extra.getBoolean("kilometer")) {
                    this.view.kilometerPoints.add(currentPoint);
                    this.view.timestamps.add(Long.valueOf(extra.getLong("time")));
                }
                int c = extra.getInt("color");
                // Every branch sets lastPoint, so startPoint is set only when the first location
                // is a stored one.
                if (lastPoint == null) {
                    this.view.startPoint = currentPoint;
                    lastPoint = currentPoint;
                }
                newSegment.add(currentPoint);
                // Appended with its point so colors keeps exactly one entry per stored point, in
                // segment order.
                this.view.colors.add(Integer.valueOf(c));
                lastPoint = currentPoint;
            }
        }
        this.view.endPoint = lastPoint;
        int segmentsSize = this.view.segments.size();
        for (int i = 0; i < segmentsSize; i++) {
            List<Point> segItr = (List) this.view.segments.get(i);
            Path p = new Path();
            lastPoint = null;
            for (Point itrPoint : segItr) {
                if (lastPoint == null) {
                    lastPoint = itrPoint;
                } else {
                    // Each piece starts with its own moveTo, so the path is separate two-point
                    // lines with no joins between them.
                    p.moveTo((float) lastPoint.x, (float) lastPoint.y);
                    p.lineTo((float) itrPoint.x, (float) itrPoint.y);
                    lastPoint = itrPoint;
                }
            }
            if (segItr.size() == 1) {
                Log.d("LenovoGPSSpecialTrackView", "just one point");
                // A single-point segment gets a zero-length line back to itself so it still yields
                // a Path.
                lastPoint = segItr.get(0);
                Point first = segItr.get(0);
                p.moveTo((float) lastPoint.x, (float) lastPoint.y);
                p.lineTo((float) first.x, (float) first.y);
            }
            if (segItr.size() > 0) {
                this.view.paths.add(p);
            }
        }
        // Used instead of invalidate because this runs on the executor thread.
        this.view.postInvalidate();
        if (this.view.drawFinishCallback != null) {
            this.view.drawFinishCallback.onDrawFinish(0, 0);
        }
    }
}
