/*
 * Draws a recorded track as single-colour strokes. A worker task projects each Location with the
 * AMap projection and splits the track into segments at break markers. It shifts all points so the
 * track's bounding box starts at (20, 20), then swaps the new Paths in under the pathList lock. It
 * reports a width and height covering the track, margins and stroke width to the callback. canDraw
 * gates both drawing and recomputation: the first run sets it, and only reset() clears it.
 */
package com.lenovo.gps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.lenovo.gps.utils.LenovoGPSThreadFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LenovoGPSTrackView extends View {
	/**
	 * Submitted to the executor as a Runnable; only a run that finds canDraw false does any work.
	 */
	class ToPixelsThread extends Thread {

		private LenovoGPSTrackView trackView;
		
		private ToPixelsThread(LenovoGPSTrackView view) {
			trackView = view;
		}

		@Override
		public void run() {
			super.run();
			// canDraw is set before the null checks, so a run with no locations or no map still
			// blocks recomputation until reset().
			if (!trackView.canDraw) {
				trackView.canDraw = true;
				if (locationList == null)
					return;
				if (mAMap == null)
					return;
				List<Point> pointlist = new ArrayList<Point>();
				List<List<Point>> listPointlist = new ArrayList<List<Point>>();
				Iterator<Location> iterator = locationList.iterator();
				Point mTempPoint = null;
				 Location mTempLocation = null;
				int minX = 0, minY = 0, maxX = 0, maxY = 0, width = 0, height = 0;
				listPointlist.add(pointlist);
				while (iterator.hasNext()) {
					Location mLocation = iterator.next();
					Point point = mAMap.getProjection().toScreenLocation(
							new LatLng(mLocation.getLatitude(), mLocation
									.getLongitude()));
					// an accuracy of -8880 marks a break in the track and starts a new segment
					if (mLocation.getAccuracy() == -8880.0F) {
						pointlist = new ArrayList<Point>();
						listPointlist.add(pointlist);
						 mTempLocation = mLocation;
						continue;
					}
					// mTempLocation is assigned only at break markers, so this skips points with
					// the same latitude and longitude as the most recent break.
					if (mTempLocation != null) {
						if (mTempLocation.getLongitude() == mLocation
								.getLongitude()
								&& mTempLocation.getLatitude() == mLocation
										.getLatitude()) {
							continue;
						}
					}
					pointlist.add(point);
					// canDraw is already true at this point, so the first kept point starts the
					// bounding box.
					if (canDraw) {
						if (mTempPoint == null) {
							maxX = point.x;
							maxY = point.y;
							minX = point.x;
							minY = point.y;
							width = maxX - minX;
							height = maxY - minY;
						}
					}
					mTempPoint = point;
					if (point.x > maxX) {
						maxX = point.x;
					}
					if (point.x < minX) {
						minX = point.x;
					}
					if (point.y > maxY) {
						maxY = point.y;
					}
					if (point.y < minY) {
						minY = point.y;
					}
				}
				// Subtracting 20 from the minimum moves the box's top-left corner to (20, 20) once
				// points are shifted.
				minX = minX - 20;
				minY = minY - 20;
				List<Path> newPaths = new ArrayList<Path>();
				Point mPoint = null;
				for (int i = 0; i < listPointlist.size(); i++) {
					List<Point> tmpPointList = listPointlist.get(i);
					Path path = new Path();
					Iterator<Point> iter = tmpPointList.iterator();
					while (iter.hasNext()) {
						Point tmpPoint = iter.next();
						if (canDraw) {
							// Points are moved in place. For example, with the leftmost point at
							// x=100, a point at x=300 ends at x=220.
							tmpPoint.set(tmpPoint.x - minX, tmpPoint.y - minY);
						}
						if (mPoint == null) {
							mPoint = tmpPoint;
							continue;
						}
						path.moveTo(mPoint.x, mPoint.y);
						path.lineTo(tmpPoint.x, tmpPoint.y);
						mPoint = tmpPoint;
					}
					// Resetting mPoint keeps segments from joining across a break; a segment with
					// a single point yields an empty path.
					mPoint = null;
					newPaths.add(path);
				}
				// Paths are built outside the lock and swapped in all at once, so onDraw never
				// sees a half-built list.
				synchronized (trackView.pathList) {
					trackView.pathList.clear();
					trackView.pathList.addAll(newPaths);
				}
				if (canDraw) {
					// minX already includes the 20 px margin. For x from 100 to 300 with 30 px
					// strokes, width is 300 - 80 + 10 + 60 = 290; with no points, it is 30 plus
					// two stroke widths.
					width = maxX - minX + 10;
					height = maxY - minY + 10;
					width = (int) (width + 2 * trackView.paintWidth);
					height = (int) (height + 2 * trackView.paintWidth);
				}
				LenovoGPSTrackView.this.postInvalidate();
				if (mCallBack != null) {
					mCallBack.onDrawFinish(width, height);
				}
			}
		}
	}

	public interface IDrawFinishCallback {
		public void onDrawFinish(int width, int height);
	};
	
	private final String TAG = "LenovoGPSTrackView";
	/**
	 * Core size 0, at most one thread and an unbounded queue: tasks run one at a time in order,
	 * and the thread ends once the queue is empty.
	 */
	protected ExecutorService mExecutorService = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(), new LenovoGPSThreadFactory("CustomLinView"));
	private Paint mPaint;
	private AMap mAMap;
	private MapView mMapView;
	private IDrawFinishCallback mCallBack;
	private ToPixelsThread mThread;
	private List<Location> locationList;
	private Context mContext;
	private float paintWidth;
	private final List<Path> pathList = new ArrayList<>();
	private boolean canDraw = false;
	private boolean dddm = false;
	

	public LenovoGPSTrackView(Context curContext, AMap aMap, MapView mapView) {
		super(curContext);
		paintWidth = 10;
		float density = curContext.getResources().getDisplayMetrics().density;
		mMapView = mapView;
		paintWidth = density * paintWidth;
		mContext = curContext;
		mAMap = aMap;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(paintWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeMiter(paintWidth);
		mThread = new ToPixelsThread(this);
		mExecutorService.execute(mThread);
	}

	/**
	 * Empties each path in place rather than removing it, so the list keeps its size until the
	 * next run replaces it.
	 */
	public void clear() {
		if (mPaint == null)
			return;
		synchronized (pathList) {
			for (Path path : pathList) {
				path.reset();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canDraw) {
			// Each draw resubmits the task, which returns at once while canDraw is true.
			mExecutorService.execute(mThread);
			canvas.save();
			synchronized (pathList) {
				for (Path path : pathList) {
					canvas.drawPath(path, mPaint);
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Clears the paths and the flag, then resubmits, so the next run re-projects locationList with
	 * the current map projection.
	 */
	public void reset() {
		this.clear();
		canDraw = false;
		mExecutorService.execute(mThread);
	}

	public void setLineColor(int color) {
		this.mPaint.setColor(color);
	}

	public void setLineWidth(float width) {
		float density = mContext.getResources().getDisplayMetrics().density;
		this.paintWidth = density * width;
		this.mPaint.setStrokeWidth(this.paintWidth);
	}

	public void setOndrawFinishCallback(IDrawFinishCallback callback) {
		this.mCallBack = callback;
	}

	/**
	 * Kept as given and read by the next run that finds canDraw false.
	 */
	public void setmLocations(List<Location> locations) {
		this.locationList = locations;
	}

}
