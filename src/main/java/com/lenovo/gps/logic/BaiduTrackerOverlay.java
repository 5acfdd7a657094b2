/*
 * Draws one piece of a recorded track on a Baidu map, chosen by mode: a start image, a plain or
 * speed-colored line between two points, an end image, a kilometre marker with its number and
 * time, a dashed pause segment, or a start-point icon. Each instance holds at most two points, so
 * it covers one segment or one marker. The constructor used decides which extra state is set:
 * speed bounds for colored lines, or a context plus a number or a GPSMilePoint for mode 5.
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

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.util.DateTimeHelper;

//轨迹线和标记点的覆盖物
public class BaiduTrackerOverlay extends Overlay {
	private GeoPoint gp1;
	private GeoPoint gp2;
	/**
	 * Selects what draw paints: 1 is the start image at gp1, 2 a line, 3 a line plus the end image
	 * at gp2, 4 the end image at gp2 only, 5 a kilometre marker at gp1, 6 a dashed grey line, 7 a
	 * centered start icon at gp1. Any other value draws nothing.
	 */
	private int mode = 0;
	private int mRadius = 6;// 半径
	private Context mContext;
	private boolean showColorLine;
	private float mSpeed, mMaxSpeed, mMinSpeed;
	private int mIndex;
	private GPSMilePoint mMilePoint;

	/** 轨迹 */
	public BaiduTrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
	}

	/** 轨迹,并且轨迹颜色改变 */
	public BaiduTrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode,
			float maxSpeed, float minSpeed, float speed) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.mMaxSpeed = maxSpeed;
		this.mMinSpeed = minSpeed;
		this.mSpeed = speed;
		showColorLine = true;
	}

	/**绘制公里数*/
	public BaiduTrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode,
			Context context, int num) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		mContext = context;
		mIndex = num;
	}

	/** 绘制公里数和时间*/
	public BaiduTrackerOverlay(GeoPoint gp1, GeoPoint gp2, int mode,
			Context context, GPSMilePoint milePoint) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		mContext = context;
		mMilePoint = milePoint;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Without a first point there is nothing to project, so drawing is left to the base class.
		if (gp1 == null) {
			return super.draw(canvas, mapView, shadow, when);
		}
		Projection projection = mapView.getProjection();
		// Everything is painted in the non-shadow pass only.
		if (!shadow) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			if (showColorLine) {
				// Equal maximum and minimum would divide by zero below, so the fixed blue is used
				// instead.
				if (mMaxSpeed == mMinSpeed) {
					paint.setColor(Color.parseColor("#009ee0"));
				} else {
					// 按速度在最小与最大之间的位置取色相 (0~120)
					int H = (int) ((mSpeed - mMinSpeed) * 120 / (mMaxSpeed - mMinSpeed));
					paint.setColor(Color.HSVToColor(new float[] { H, 100, 100 }));
				}
			} else {
				paint.setColor(Color.parseColor("#009ee0"));
			}
			Point point = new Point();
			projection.toPixels(gp1, point);
			// 绘制起始点图片
			if (mode == 1) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						mapView.getResources(), R.drawable.line_start);
				// The offsets put the location 15 pixels right of the image's left edge and 6
				// pixels above its bottom edge. Modes 3 and 4 place the end image the same way.
				int x = 15;
				int y = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point.x - x, point.y - y, paint);
			}
			// 绘制轨迹
			else if (mode == 2) {
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				// 笔触的alpha
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);

			}
			// 绘制轨迹
			else if (mode == 3) {
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				// 笔触的alpha
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);
				// 绘制该点的图片
				Bitmap bitmap = BitmapFactory.decodeResource(
						mapView.getResources(), R.drawable.line_end);
				int x = 15;
				int y = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point2.x - x, point2.y - y, paint);
			}
			// 绘制轨迹
			else if (mode == 4) {
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setStrokeWidth(5);
				// 笔触的alpha
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				// 绘制最后一个点的图片
				Bitmap bitmap = BitmapFactory.decodeResource(
						mapView.getResources(), R.drawable.line_end);
				int x = 15;
				int y = bitmap.getHeight() - 6;
				canvas.drawBitmap(bitmap, point2.x - x, point2.y - y, paint);
			}
			// 绘制图标和公里结束点
			else if (mode == 5) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						mapView.getResources(), R.drawable.icon_one_mile);
				// The mile icon is centered horizontally on the point, with its bottom edge on it.
				int x = bitmap.getWidth() / 2;
				int y = bitmap.getHeight();

				Paint pNum = new Paint();
				Paint pTime = new Paint();
				pNum.setAntiAlias(true);
				pNum.setColor(Color.WHITE);
				pTime.setAntiAlias(true);
				pTime.setColor(Color.BLACK);

				// mContext is set only by the two constructors taking a Context, so mode 5 needs
				// one of them. Screens larger than 480 by 320 pixels in both directions get text
				// sizes 18 and 16; all others get 8 and 6.
				DisplayMetrics dm = mContext.getResources()
						.getDisplayMetrics();
				if (dm.heightPixels > 480 && dm.widthPixels > 320) {
					pNum.setTextSize(18f);
					pTime.setTextSize(16f);
				} else {
					pNum.setTextSize(8f);
					pTime.setTextSize(6f);
				}
				canvas.drawBitmap(bitmap, point.x - x, point.y - y, paint);

				if (mMilePoint != null) {
					// 先画公里数
					int fFontHeight;
					// The number shown is index + 1, so a GPSMilePoint with index 0 shows "1". Its
					// baseline lies one font height below the icon's top edge.
					int iconWidth = (int) pNum
							.measureText(String.valueOf(mMilePoint.index + 1));

					Paint.FontMetrics fm = pNum.getFontMetrics();
					fFontHeight = (int) Math.ceil(fm.descent - fm.ascent);

					canvas.drawText(String.valueOf(mMilePoint.index + 1),
							point.x - iconWidth / 2, point.y - y + fFontHeight,
							pNum);
					// 再画时间
					String time = String.valueOf(DateTimeHelper
							.get_Hms_String(mMilePoint.totalUseTime));
					int timeWidth = (int) pTime.measureText(time);
					fm = pTime.getFontMetrics();
					fFontHeight = (int) Math.ceil(fm.descent - fm.ascent);

					// The time's baseline is one font height plus 9 pixels above the point.
					canvas.drawText(String.valueOf(time), point.x - timeWidth
							/ 2, point.y - fFontHeight - 9, pTime);
				} else {
					int fFontHeight;
					// Without a GPSMilePoint, the stored number is drawn as given, with no added
					// one and no time.
					int iconWidth = (int) pNum
							.measureText(String.valueOf(mIndex));

					Paint.FontMetrics fm = pNum.getFontMetrics();
					fFontHeight = (int) Math.ceil(fm.descent - fm.ascent);

					canvas.drawText(String.valueOf(mIndex), point.x - iconWidth
							/ 2, point.y - y + fFontHeight, pNum);
				}
			}
			// 绘制暂停轨迹
			else if (mode == 6) {
				Point point2 = new Point();
				projection.toPixels(gp2, point2);
				paint.setColor(Color.parseColor("#ababab"));

				paint.setStrokeWidth(5);
				// 笔触的alpha
				paint.setAlpha(120);
				paint.setAntiAlias(true);
				// 设置paint的外框
				paint.setStyle(Paint.Style.STROKE);
				// 设置虚线效果
				PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5,
						5 }, 1);
				paint.setPathEffect(effects);

				canvas.drawLine(point.x, point.y, point2.x, point2.y, paint);

			} else if (mode == 7) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						mapView.getResources(), R.drawable.icon_start_point);
				int x = bitmap.getWidth() / 2;
				// Unlike the other images, this icon is centered on the point in both directions.
				int y = bitmap.getHeight() / 2;
				canvas.drawBitmap(bitmap, point.x - x, point.y - y, paint);
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}

}
