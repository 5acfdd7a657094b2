/*
 * Draws a GPS track as colored lines with optional start and end markers. onDraw submits a reused
 * TrackPathThread to a single-thread executor, which projects the locations to view pixels and
 * builds one Path per non-empty segment plus one color per point. onDraw then strokes each path in
 * its segment's first color, dashed when either end color is black. The executor is shut down on
 * detach and recreated on attach.
 */
package com.lenovo.gps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.lenovo.gps.App;
import com.lenovo.gps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 特殊轨迹,支持颜色,公里点支持
 * <ul>
 * <li>绘制不同颜色轨迹</li>
 * <li>记录公里点,时间戳,起终点坐标</li>
 * <li>将经纬度换算成View下的实际坐标进行缓存</li>
 * </ul>
 */
public class SpecialTrackView extends View {

	List<Location> locations;
	private boolean drawKilometer = false;
	protected ExecutorService executor;

	private float strokeWidth;

	private Paint linePaint;
	List<Path> paths = new ArrayList<Path>();
	// 起终点Marker及其尺寸
	private Drawable startDrawable = App.getInstance().getResources().getDrawable(R.drawable.ic_start);
	private Drawable endDrawable = App.getInstance().getResources().getDrawable(R.drawable.ic_end);
	/**
	 * Both markers are sized by the start icon's intrinsic size, so the end icon is scaled to it.
	 */
	private int markerWidth = App.getInstance().getResources().getDrawable(R.drawable.ic_start).getIntrinsicWidth();
	private int markerHeight = App.getInstance().getResources().getDrawable(R.drawable.ic_start).getIntrinsicHeight();
	// 关键点
	Point startPoint, endPoint;
	//View的宽度和高度
	private int viewWidth, viewHeight;
	/**
	 * TrackPathThread sets this on its first pass and returns at once while it stays true; onDraw
	 * draws nothing while it is false.
	 */
	boolean threadRunning = false;
	private boolean drawStartEndMarker = false;

	private TrackPathThread trackThread;
	private Context context;
	private boolean matchWidthHeight = false;
	/**
	 * Used by TrackPathThread to project latitude and longitude to view pixels; while null, no
	 * track is built.
	 */
	com.amap.api.maps2d.AMap mapProjection;

	List<Point> kilometerPoints = new ArrayList<Point>();
	List<Long> timestamps = new ArrayList<Long>();
	List<Integer> colors = new ArrayList<Integer>();
	List<List<Point>> segments = new ArrayList<List<Point>>();
	OnDrawFinishCallback drawFinishCallback;

	public SpecialTrackView(Context context) {
		super(context);
		this.context = context;
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		executor = Executors.newSingleThreadExecutor();
		// Reused for every submission; the executor calls its run() directly and nothing here
		// calls start().
		trackThread = new TrackPathThread();
		trackThread.view = this;
	}

	/**
	 * Locks paths, then kilometerPoints; segments and colors are kept, but with paths empty onDraw
	 * draws no lines and skips the null markers.
	 */
	public void clearTrack() {
		synchronized (paths) {
			paths.clear();
			startPoint = null;
			endPoint = null;
			synchronized (kilometerPoints) {
				kilometerPoints.clear();
			}
		}
		synchronized (kilometerPoints) {
			timestamps.clear();
		}
	}

	private void drawMarker(Canvas canvas, Point point, Drawable drawable) {

		if (point != null) {
			// 图标底边落在该点下方10像素处
			int bottom = point.y - markerHeight + 10;
			// Example: a 40 by 40 marker at (100, 200) spans x 80 to 120 and y 170 to 210; an odd
			// width loses a pixel to integer halving.
			drawable.setBounds(point.x - markerWidth / 2, bottom, point.x + markerWidth / 2, bottom + markerHeight);
			drawable.draw(canvas);
		}
	}

	public void setDrawStartEndMarker(boolean drawStartEndMarker) {
		this.drawStartEndMarker = drawStartEndMarker;
	}

	public void setMatchWidthHeight(boolean matchWidthHeight) {
		this.matchWidthHeight = matchWidthHeight;
	}

	public void setOndrawFinishCallback(OnDrawFinishCallback call) {
		this.drawFinishCallback = call;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow shuts the executor down; without a fresh one a reattached view
		// would never submit trackThread again.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		executor.shutdown();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!threadRunning) {
			return;
		}
		if (!executor.isShutdown()) {
			executor.execute(trackThread);
		}
		canvas.save();
		int pathSize = paths.size();
		int seg = 0;
		// colors holds one entry per drawn point, so a path's first point is at offset
		int offset = 0;
		for (int i = 0; i < pathSize; i++) {
			// Reset each pass so a dash set for a black path does not carry over to the next one.
			linePaint.setPathEffect(null);
			linePaint.setStrokeJoin(Paint.Join.ROUND);
			// Example: segment sizes 3, 0, 2 give two paths; the first uses colors 0 and 2, the
			// second skips the empty segment and uses colors 3 and 4.
			while (segments.get(seg).size() <= 0) {
				seg++;
			}
			Point start, end;
			List<Point> segment = segments.get(seg++);
			start = segment.get(0);
			end = segment.get(segment.size() - 1);

			int color1, color2;
			// color1 is the color of the path's first point and color2 of its last.
			color1 = colors.get(offset);
			int last = offset + segment.size() - 1;
			offset += segment.size();

			color2 = colors.get(last);

			// 黑色表示无效线段,以虚线绘制
			if (color1 == Color.BLACK || color2 == Color.BLACK) {
				Log.d("", "set invalidate line color");
				// Dashes are one stroke width long with gaps of two: a 6-pixel stroke gives
				// 6-pixel dashes and 12-pixel gaps.
				linePaint.setPathEffect(new DashPathEffect(new float[] { strokeWidth, 2 * strokeWidth }, 0));
			}

			linePaint.setShader(new LinearGradient(start.x, start.y, end.x, end.y, color1, color1, Shader.TileMode.CLAMP));
			canvas.drawPath(paths.get(i), linePaint);

		}
		if (drawStartEndMarker) {
			drawMarker(canvas, startPoint, startDrawable);
			drawMarker(canvas, endPoint, endDrawable);
		}
		canvas.restore();

	}

	public void setDrawKilometer(boolean drawKilometer) {
		this.drawKilometer = drawKilometer;
	}

	public void setLineColor(int lineColor) {
		linePaint.setColor(lineColor);
	}

	public void setLineWidth(float density) {
		// Converts density-independent units to pixels: 2 on a density-3 screen gives a 6-pixel
		// stroke, which also sets the dash lengths.
		strokeWidth = context.getResources().getDisplayMetrics().density * density;
		linePaint.setStrokeWidth(strokeWidth);
	}

	public void setmLocations(List<Location> locations) {
		this.locations = locations;
	}

	public void setThreadRunned(boolean b) {
		threadRunning = b;
	}

	public void setViewHeight(int h) {
		this.viewHeight = h;
	}

	public void setViewWidth(int watchMeasuredWidth) {
		this.viewWidth = watchMeasuredWidth;

	}
}
