/*
 * Draws a recorded track over an AMap map view. A worker task projects each Location to screen
 * pixels and splits the track into segments at break markers. It builds one Path per segment, plus
 * per-point colours, kilometre label points and start/end points. onDraw strokes each segment with
 * a gradient between its first and last point colours, then adds start/end icons and kilometre
 * labels. The worker and onDraw share these lists under the mPathList lock. mThreadRunned decides
 * whether a submitted run recomputes anything: the first run sets it, and only reset() or
 * setThreadRunned(false) clears it.
 */
package com.lenovo.gps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.lenovo.gps.R;
import com.lenovo.gps.utils.LenovoGPSThreadFactory;
import com.lenovo.gps.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LenovoGPSSpecialTrackView extends View {
	
	/**
	 * Used as a Runnable on mExecutorService. The same instance is resubmitted from the
	 * constructor, onAttachedToWindow, onDraw and reset(), and a submission does work only while
	 * mThreadRunned is false.
	 */
	class ToPixelsThread extends Thread {

		private ToPixelsThread() {
		}

		@Override
		public void run() {
			super.run();
			// The flag is set before the null checks, so a run that finds no locations or no map
			// still counts as done until reset() clears it.
			if (!mThreadRunned) {
				mThreadRunned = true;
				// Holding the mPathList lock keeps onDraw from reading mListPointlist, mColorList
				// and mPathList while they are being rebuilt.
				synchronized (mPathList) {
				if (mLocationList == null || mAMap == null) {
					return;
				}
				mPointList.clear();
				mTimeList.clear();
				List<Point> pointlist 			= new ArrayList<Point>();
				mPathList.clear();
				mListPointlist.clear();
				mColorList.clear();
				mTimeList.clear();
				Iterator<Location> iterator = mLocationList.iterator();
				Point mTempPoint 				= null;
				Point point;
				// The first segment exists before any location is read, so points before the first
				// break go into it.
				mListPointlist.add(pointlist);
				while (iterator.hasNext()) {
					Location mLocation = iterator.next();
					point 		= mAMap.getProjection().toScreenLocation(
							new LatLng(mLocation.getLatitude(), mLocation
									.getLongitude()));
					Bundle mData = mLocation.getExtras();
					// an accuracy of -8880 marks a break in the track and starts a new segment
					if (mLocation.getAccuracy() == -8880.0F) {
						pointlist = new ArrayList<Point>();
						mListPointlist.add(pointlist);
						mTempPoint 		= point;
						continue;
					}
					// A location that projects to the same pixel as the previous location is
					// skipped.
					if (mTempPoint != null) {
						if (mTempPoint.x == point.x && mTempPoint.y == point.y
								&& mLocation.getAccuracy() != -8880.0F) {
							Log.d(TAG, "Ignore Same Point");
							mTempPoint 		= point;
							continue;
						}
					}
					// A location without extras has no colour and stays out of the path. It still
					// counts as the previous point and can become mEndPoint.
					if (mData == null) {
						mTempPoint 				= point;
						continue;
					}
					// A location flagged as a kilometre mark gets a label point and its time, and
					// drawKilometer pairs the two lists by index.
					if (mData.getBoolean("kilometer")) {
						mPointList.add(point);
						mTimeList.add(mData.getLong("time"));
					}
					int color = mData.getInt("color");
					// mTempPoint is null only for the first location, so mStartPoint is set only
					// when that location is neither a break nor missing its extras.
					if (mTempPoint == null) {
						mStartPoint = point;
					}
					pointlist.add(point);
					// One colour is added per kept point, in segment order, so mColorList runs
					// parallel to the concatenated segments; onDraw relies on this to find each
					// segment's end colours.
					mColorList.add(color);
					mTempPoint = point;
				}
				// mEndPoint is the pixel of the last location, whether that location was kept,
				// skipped as a duplicate, or a break marker.
				mEndPoint = mTempPoint;
				for (int i = 0, size = mListPointlist.size(); i < size; i++) {
					List<Point> tmpPointList = mListPointlist.get(i);
					Path path = new Path();
					Point tmp1Point = null;
					Point tmp2Point;
					Iterator<Point> iter = tmpPointList.iterator();
					// Each step is its own moveTo/lineTo subpath between two consecutive points.
					while (iter.hasNext()) {
						tmp2Point = iter.next();
						if (tmp1Point == null) {
							tmp1Point = tmp2Point;
							continue;
						}
						path.moveTo(tmp1Point.x, tmp1Point.y);
						path.lineTo(tmp2Point.x, tmp2Point.y);
						tmp1Point = tmp2Point;
					}
					// For a lone point, the loop leaves it in tmp1Point, so this makes a
					// zero-length line that the round caps draw as a dot.
					if (tmpPointList.size() == 1) {
						Log.d(TAG, "just one point");
						tmp2Point = tmpPointList.get(0);
						path.moveTo(tmp1Point.x, tmp1Point.y);
						path.lineTo(tmp2Point.x, tmp2Point.y);
					}
					// Empty segments get an empty path, so path i belongs to segment i.
					mPathList.add(path);
				}
				}
				// The redraw request and the callback run on the worker thread outside the lock,
				// and the callback here always receives 0, 0.
				postInvalidate();
				if (mIDrawFinishCallback != null) {
					mIDrawFinishCallback.onDrawFinish(0, 0);
				}
			}
		}
	}

	public interface IDrawFinishCallback {
		public void onDrawFinish(int width, int height);
	};

	private final String TAG = "LenovoGPSSpecialTrackView";
	/**
	 * Runs ToPixelsThread one task at a time. It is shut down on detach and replaced on reattach.
	 */
	protected ExecutorService mExecutorService;
	private Paint mPaint;
	private AMap mAMap;
	private MapView mMapView;
	private IDrawFinishCallback mIDrawFinishCallback;
	private ToPixelsThread mToPixelsThread;
	private List<Location> mLocationList;
	private Context mContext;
	/**
	 * Screen points grouped by segment; onDraw reads the first and last point of each to place its
	 * gradient.
	 */
	private final List<List<Point>> mListPointlist;
	private final List<Path> mPathList;
	private final List<Long> mTimeList;
	private final List<Point> mPointList;
	private List<Integer> mColorList;
	private float mlineWidth;
	/**
	 * Set when a run starts projecting; onDraw draws only while it is true.
	 */
	private boolean mThreadRunned;
	private Drawable mStartDrawable;// 起点图标
	private Drawable mEndDrawable;// 终点图标
	/**
	 * Start/end icon size in pixels, from 32 x 44.8 dp.
	 */
	private int mLabWidth;
	private int mLabHeight;
	private Point mEndPoint;
	private Point mStartPoint;
	private boolean mDrawStartEndMarker;
	private int mViewHeight;
	private int mViewWidth;
	private boolean mIsDrawKilometer = true;
	private LinearLayout mLinearLayout;
	private TextView kilometerView;
	private TextView mTimeView;
	private boolean mISMatchWidthHeight = false;
	
	public LenovoGPSSpecialTrackView(Context curContext, AMap aMap, MapView mapView) {
		super(curContext);
		mColorList = new ArrayList<Integer>();
		mExecutorService = Executors.newSingleThreadExecutor(new LenovoGPSThreadFactory("CustomLinView"));
		mListPointlist = new ArrayList<List<Point>>();
		mPathList = new ArrayList<Path>();
		mTimeList = new ArrayList<Long>();
		mPointList = new ArrayList<Point>();
		// The default is 10 dp, scaled to pixels by density below. This width also sets the dash
		// pattern and the kilometre label offset.
		mlineWidth = 10;
		mThreadRunned = false;
		mDrawStartEndMarker = true;
		float density = curContext.getResources().getDisplayMetrics().density;
		mMapView = mapView;
		mlineWidth = density * mlineWidth;
		mContext = curContext;
		mLabWidth =  (int) (32 * density);
		mLabHeight = (int) (44.8 * density);
		mStartDrawable = curContext.getResources().getDrawable(R.drawable.sporting_icon_start);
		mEndDrawable = curContext.getResources().getDrawable(R.drawable.running_icon_final);
		// One inflated label layout is reused for every kilometre mark; drawKilometer refills it
		// and draws it at each point.
		mLinearLayout = (LinearLayout) LayoutInflater.from(curContext).inflate(R.layout.track_record_view_layout, null);
		kilometerView = (TextView) mLinearLayout.findViewById(R.id.tv_kilometer);
		mTimeView = (TextView) mLinearLayout.findViewById(R.id.tv_time); 
		mAMap = aMap;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GREEN);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mlineWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeMiter(mlineWidth);
		mToPixelsThread = new ToPixelsThread();
		mExecutorService.execute(mToPixelsThread);
	}
	
	/**
	 * Empties paths, kilometre points, times and start/end points, so onDraw draws nothing. The
	 * segment and colour lists remain until the next run rebuilds them.
	 */
	public void clear() {
		synchronized (mPathList) {
			mPathList.clear();
			mStartPoint = null;
			mEndPoint = null;
			synchronized (mPointList) {
				mPointList.clear();
			}
		}
		synchronized (mPointList) {
			mTimeList.clear();
		}
	}
	
	private void drawKilometer(Canvas canvas) {
		if (mPointList == null || mPointList.size() <= 0) return;
		int i = 0;
		// Labels are numbered from 1 by position, and a mark with no matching time entry shows an
		// empty time.
		for (int size = mPointList.size(); i < size; i++) {
			Point item 			= mPointList.get(i);
			kilometerView.setText(String.valueOf(1 + i));
			if (i < mTimeList.size()) {
				mTimeView.setText(TimeUtils.formatTime(mTimeList.get(i) / 1000, false));
			} else {
				mTimeView.setText("");
			}
			// A zero MeasureSpec is UNSPECIFIED, so the label takes its natural size; it must be
			// laid out before it can draw.
			mLinearLayout.measure(0, 0);
			mLinearLayout.layout(0, 0, mLinearLayout.getMeasuredWidth(),mLinearLayout.getMeasuredHeight());
			canvas.save();
			// Centres the label on the point with its bottom half a line width below it. For
			// example, a 60x40 label at (100,200) with a 30 px line is drawn from (70,175).
			canvas.translate(item.x - mLinearLayout.getMeasuredWidth() / 2 , item.y - mLinearLayout.getMeasuredHeight() + mlineWidth / 2);
			mLinearLayout.draw(canvas);
			canvas.restore();
		}
	}
	
	private void drawStartEndMarker(Canvas canvas, Point point, Drawable resource) {
		if (point != null) {
			// The icon is centred horizontally with its bottom 10 px below the point. At density 2
			// (64x89 px) and point (100,200), the bounds run from 68,121 to 132,210.
			int left = point.x - mLabWidth / 2;
			int right = point.x + mLabWidth / 2;
			int top = point.y - mLabHeight + 10;
			int bottom = top + mLabHeight;
			resource.setBounds(left, top, right, bottom);
			resource.draw(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detach shuts the executor down, so a reattached view gets a new executor and resubmits
		// the task; whether it recomputes still depends on mThreadRunned.
		if (mExecutorService.isShutdown()) {
			mExecutorService = Executors.newSingleThreadExecutor(new LenovoGPSThreadFactory("CustomLinView"));
			mExecutorService.execute(mToPixelsThread);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Later execute calls check isShutdown first, because a shut-down executor rejects new
		// tasks.
		mExecutorService.shutdown();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a run has set the flag. Each draw resubmits the task, which
		// returns at once unless reset() cleared the flag.
		if (this.mThreadRunned) {
			if (!mExecutorService.isShutdown()) {
				mExecutorService.execute(mToPixelsThread);
			}
			synchronized (mPathList) {
			canvas.save();
			int offset = 0;
			for (int i = 0, size = mPathList.size(); i < size; i++) {
				// The path effect and shader are set per segment, so both are reset first to stop
				// one segment's dash carrying over to the next.
				this.mPaint.setPathEffect(null);
				this.mPaint.setStrokeJoin(Paint.Join.ROUND);
				if (mListPointlist.get(i).size() <= 0) {
					continue;
				}
				Point point1 = mListPointlist.get(i).get(0);
				Point point2 = mListPointlist.get(i).get(mListPointlist.get(i).size() -1);
				// offset walks mColorList in step with the segments. With segments of 3 and 2
				// points, segment 0 uses colours 0 and 2, and segment 1 uses colours 3 and 4.
				int c1 = mColorList.get(offset);
				int c2 = mColorList.get(offset + mListPointlist.get(i).size() - 1);
				offset += mListPointlist.get(i).size();
				// black marks an invalid stretch, drawn as a dashed line
				if (c1 == Color.BLACK
						|| c2 == Color.BLACK) {
					Log.d("", "set invalidate line color");
					// Dashes are one line width long and gaps two.
					this.mPaint.setPathEffect(new android.graphics.DashPathEffect(
							new float[] { mlineWidth,2 * mlineWidth }, 0));
				}

				// The gradient runs along the straight line from the first point to the last,
				// clamped beyond them, so a curving segment blends by position on that line rather
				// than along the track.
				this.mPaint.setShader(new LinearGradient(point1.x, point1.y,
						point2.x, point2.y, c1, c2, Shader.TileMode.CLAMP));
				canvas.drawPath(mPathList.get(i), mPaint);
			}
			if (mDrawStartEndMarker) {
				drawStartEndMarker(canvas, mStartPoint, mStartDrawable);
				drawStartEndMarker(canvas, mEndPoint, mEndDrawable);
			}
			if (mIsDrawKilometer) {
				drawKilometer(canvas);
			}
			canvas.restore();
			}
		}
	}
	
	/**
	 * Clears the drawing and the flag, then resubmits, so the next run re-projects mLocationList
	 * with the map's current projection.
	 */
	public void reset() {
		this.clear();
		this.mThreadRunned = false;
		if (!mExecutorService.isShutdown()) {
			mExecutorService.execute(mToPixelsThread);
		}
	}

	
	public void setDrawKilometer(boolean isVisible) {
		mIsDrawKilometer = isVisible;
	}

	public void setDrawStartEndMarker(boolean isVisible) {
		mDrawStartEndMarker = isVisible;
	}

	public void setLineColor(int color) {
		this.mPaint.setColor(color);
	}

	/**
	 * width is given in dp; the icon and label sizes are not rescaled.
	 */
	public void setLineWidth(float width) {
		float density = mContext.getResources().getDisplayMetrics().density;
		this.mlineWidth = density * width;
		this.mPaint.setStrokeWidth(this.mlineWidth);
	}
	
	public void setMatchWidthHeight(boolean isMatch) {
		this.mISMatchWidthHeight = isMatch;
	}
	
	public void setOndrawFinishCallback(IDrawFinishCallback callback) {
		this.mIDrawFinishCallback = callback;
	}
	
	/**
	 * Passing false makes the next submitted run recompute without clearing the current drawing.
	 */
	public void setThreadRunned(boolean threadRunned) {
		this.mThreadRunned = threadRunned;
	}
	
	public void setViewHeight(int viewHeight) {
		mViewHeight = viewHeight;
	}

	public void setViewWidth(int viewWidth) {
		mViewWidth = viewWidth;
	}
	
	/**
	 * The list is kept as given and iterated later on the worker thread, by the next run that
	 * finds mThreadRunned false.
	 */
	public void setmLocations(List<Location> locations) {
		this.mLocationList = locations;
	}
	
}
