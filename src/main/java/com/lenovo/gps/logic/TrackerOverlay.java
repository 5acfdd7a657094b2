/*
 * Draws one element of a recorded route onto a map view, picked by the mode number: a start
 * marker, a track segment between two points, an end marker with or without its segment, a
 * numbered mile marker, a dashed grey connector, or a centered start icon. Each instance holds one
 * or two geographic points. On each redraw, draw converts them to screen pixels with the view's
 * projection. The constructor used decides the extra state: speed bounds switch segments to a
 * speed-based color, while a Context plus an index or mile point feed the mile marker's labels.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.util.DateTimeHelper;

public class TrackerOverlay extends Overlay{
	private GeoPoint gp1;
	private GeoPoint gp2;
	private int mRadius = 6;
	/**
	 * Selects what draw paints: 1 start icon, 2 segment, 3 segment plus end icon, 4 end icon only,
	 * 5 mile marker, 6 dashed line, 7 centered start icon; any other value draws nothing.
	 */
	private int mode = 0;
	private float mMaxSpeed;
	private float mMinSpeed;
	private float mSpeed;
	/**
	 * Only the speed constructor sets this, so segments built by the other constructors keep the
	 * fixed blue.
	 */
	private boolean showColorLine = false;
	private Context mContext;
	private GPSMilePoint mMilePoint;
	private int mIndex;
	
	public TrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
	}
	
	public TrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode, float maxSpeed, float minSpeed, float speed) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.mMaxSpeed = maxSpeed;
		this.mMinSpeed = minSpeed;
		this.mSpeed = speed;
		this.showColorLine = true;
	}
	
	/**
	 * For mile markers (mode 5) labeled with a plain number; mIndex is drawn as given, without
	 * adding one.
	 */
	public TrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode, Context context, int index) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.mContext = context;
		this.mIndex = index;
	}
	
	/**
	 * Mile-marker variant whose label shows milePoint.index plus one, so index 0 reads "1", along
	 * with its total use time formatted by DateTimeHelper.
	 */
	public TrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode, Context context, GPSMilePoint milePoint) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.mContext = context;
		this.mMilePoint = milePoint;
	}
	
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		Projection projection = mapView.getProjection();
		// The shadow pass and a missing first point draw nothing, but the superclass draw result
		// is still returned.
		if (!shadow && gp1 != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			if (this.showColorLine) {
				// Equal bounds would make the division below divide by zero, so the fixed color is
				// used instead.
				if (this.mMaxSpeed == this.mMinSpeed) {
					paint.setColor(Color.parseColor("#009ee0"));
				} else {
					// hue from 0 (slowest) to 120 (fastest)
					int H = (int)((this.mSpeed - this.mMinSpeed) * 120 / (this.mMaxSpeed - this.mMinSpeed));
					float[] hsv = new float[3]; //h [0 ... 360) s [0...1] v [0...1] 
					// Example: min 2, max 10, speed 6 gives (6-2)*120/(10-2) = 60; a speed outside
					// the bounds gives a hue outside 0..120.
					hsv[0] = H;
					hsv[1] = 100f;
					hsv[2] = 100f;
					paint.setColor(Color.HSVToColor(hsv));
				}
			} else {
				paint.setColor(Color.parseColor("#009ee0"));
			}
			Point point = new Point();
			projection.toPixels(gp1, point);
			if (mode == 1) {// 地图上初始位置 标记点
				Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.line_start);
				int iconW = 15;
				// The bitmap pixel 15 from its left edge and 6 above its bottom edge lands on the
				// point.
				int iconH = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point.x - iconW, point.y - iconH, paint);
			} else if (mode == 2) {// 历史轨迹绘制 
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				// Alpha is set after the color, so the line is drawn at 120/255 opacity whichever
				// color was chosen.
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
			} else if (mode == 3) { // 停止时的图标
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
				// The end icon is anchored at gp2, the segment's far end, with the same 15 and
				// height-6 offsets as the start icon.
				Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.line_end);
				int iconW = 15;
				int iconH = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point2.x - iconW, point2.y - iconH, paint);
			} else if (mode == 4) {// 停止时的图标
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				// No line is drawn in this mode; only the end icon at gp2 is painted, using the
				// partly transparent paint.
				Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.line_end);
				int iconW = 15;
				int iconH = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point2.x - iconW, point2.y - iconH, paint);
			} else if (mode == 5) {// mile point
				Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.icon_one_mile);
				// These offsets put the icon's bottom-center on the point.
				int iconW = bitmap.getWidth() / 2;
				int iconH = bitmap.getHeight();
				Paint p1 = new Paint();
				Paint p2 = new Paint();
				p1.setAntiAlias(true);
				p1.setColor(Color.WHITE);
				p2.setAntiAlias(true);
				p2.setColor(Color.BLACK);
				// Only the two Context constructors set mContext; the others leave it null, so
				// mode 5 needs one of them.
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				// Screens taller than 480 and wider than 320 pixels get text sizes 18 and 16; all
				// others get 8 and 6.
				if (dm.heightPixels > 480 && dm.widthPixels > 320) {
					p1.setTextSize(18);
					p2.setTextSize(16);
				} else {
					p1.setTextSize(8);
					p2.setTextSize(6);
				}
				canvas.drawBitmap(bitmap, point.x - iconW, point.y - iconH, paint);
				if (this.mMilePoint != null) {
					int textWidth = (int)p1.measureText(String.valueOf(this.mMilePoint.index + 1));
					Paint.FontMetrics fm = p1.getFontMetrics();
					float textHeight = (float)Math.ceil(fm.descent - fm.ascent);
					// The number is centered horizontally, with its baseline one text height below
					// the icon's top edge, so it sits inside the top of the icon.
					canvas.drawText(String.valueOf(this.mMilePoint.index + 1), point.x - textWidth / 2, point.y - iconH + textHeight, p1);
					String timeText = String.valueOf(DateTimeHelper.get_Hms_String(this.mMilePoint.totalUseTime));
					int timeTextWidth = (int)p2.measureText(timeText);
					fm = p2.getFontMetrics();
					textHeight = (float)Math.ceil(fm.descent - fm.ascent);
					// The time's baseline sits its text height plus 9 pixels above the anchor
					// point, inside the lower part of the icon area.
					canvas.drawText(String.valueOf(timeText), point.x - timeTextWidth / 2, point.y - textHeight - 9, p2);
				} else {
					int textWidth = (int)p1.measureText(String.valueOf(this.mIndex));
					Paint.FontMetrics fm = p1.getFontMetrics();
					float textHeight = (float)Math.ceil(fm.descent - fm.ascent);
					canvas.drawText(String.valueOf(this.mIndex), point.x - textWidth / 2, point.y - iconH + textHeight, p1);
				}
			} else if (mode == 6) {// 绘制直线形虚线
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				
				paint.setColor(Color.parseColor("#ababab"));
		        paint.setStrokeWidth(5);
		        paint.setAlpha(120);
		        paint.setAntiAlias(true);
		        paint.setStyle(Paint.Style.STROKE);
		        // Intervals of 5 give 5-pixel dashes with 5-pixel gaps, the pattern starting 1
		        // pixel in.
		        PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		        paint.setPathEffect(effects);
		        canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
			} else if (mode == 7) {// 出发点的标记点
				Bitmap bitmap = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.icon_start_point);
				int iconW = bitmap.getWidth() / 2;
				// Unlike mode 1, this icon is centered on the point.
				int iconH = bitmap.getHeight() / 2;
				canvas.drawBitmap(bitmap, point.x - iconW, point.y - iconH, paint);
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}
}
