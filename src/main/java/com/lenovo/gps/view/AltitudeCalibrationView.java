/*
 * Draws a narrow vertical altitude scale: an axis line near the left edge plus evenly spaced tick
 * marks labelled with altitudes. setMaxAltitude chooses how many ticks the scale has and requests
 * a redraw. onDraw recomputes the geometry from the current view size on every pass and hands off
 * to drawCalibration, which derives each tick's value and position from mMaxAltitude,
 * mAltitudeCoordinateCount and mChartHeight. Until setMaxAltitude is called, the constructor
 * defaults apply: a maximum of 800 with two ticks.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.CurvePoint;
import com.lenovo.gps.bean.GPSSender;

import java.math.BigDecimal;
import java.util.List;

/**
 * 海拔刻度曲线
 *
 */

public class AltitudeCalibrationView extends View {
	private String TAG = this.getClass().getName();

	private final float mHorizontalMargin = 35;

	private final float mVerticalMargin = 20;

	private float mChartHeight, mChartWidth = 0;


	private float mMaxAltitude;

	private List<GPSSender> mGpsInformations;

	private int mAltitudeColor;


	private int mMinimumUnit;


	private float mEndY, mEndX, mStartX, mStartY;


	private float mLineWidth;

	/*
	 * 海拔坐标点数
	 */
	private int mAltitudeCoordinateCount;


	private boolean mCurDown;

	public AltitudeCalibrationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mMaxAltitude = 800;

		// 默认色系
		mAltitudeColor = getResources().getColor(R.color.calibration_line_color);

		mMinimumUnit = 20;

		mEndY = 0;

		// The axis sits at x = 2, so mStartX and mEndX are equal and the axis is vertical; ticks
		// and labels are placed relative to mEndX.
		mEndX = 2;

		mStartX = 2;

		mStartY = 0;

		mLineWidth = 4;

		mAltitudeCoordinateCount = 2;
	}

	/**
	 * The width is fixed at 40 px whatever the parent offers, while the height is taken from the
	 * parent's measure spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//高度由父容器的高度决定
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

		int selfWidth = 40;
		setMeasuredDimension(selfWidth, parentHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mChartHeight = getHeight() * 0.9f; // 画布高度的90%，上方留出10%
		mChartWidth = getWidth();

		// The axis runs from the bottom edge up to 5 px above the 10% top margin; for a 500 px
		// view it spans y = 500 to 45.
		mStartY = getHeight();
		mEndY = getHeight() * 0.1f - 5; // 5 是为了不超出显示边界给高度减出来的
		// With a zero or negative maximum nothing is drawn, not even the axis.
		if (mMaxAltitude > 0f){
			drawCalibration(canvas);
		}

	}

	/**
	 * @param maxAltitude
	 *          海拔最大值
	 */
	public void setMaxAltitude(float maxAltitude) {
		// Tick count by range: up to 600 gives 2, above 600 up to 1000 gives 4, above 1000 up to
		// 2000 gives 6, and anything higher gives 8.
		mMaxAltitude = maxAltitude;
		if (mMaxAltitude <= 600f) {
			mAltitudeCoordinateCount = 2;
		} else if (600f < mMaxAltitude && mMaxAltitude <= 1000f) {
			mAltitudeCoordinateCount = 4;
		} else if (1000f < mMaxAltitude && mMaxAltitude <= 2000f) {
			mAltitudeCoordinateCount = 6;
		} else {
			mAltitudeCoordinateCount = 8;
		}
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	/**
	 * Draw calibration.
	 * 
	 * @param canvas
	 *          the Canvas.
	 */
	private void drawCalibration(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAltitudeColor);
		paint.setStrokeWidth(mLineWidth);
		canvas.drawLine(mStartX, mStartY, mEndX, mEndY, paint);

		// 海拔单位值
		float mAltitudeUintValue = mMaxAltitude / mAltitudeCoordinateCount;

		// 海拔单位高度
		float mAltitudeCoordinateValue = mChartHeight / mAltitudeCoordinateCount;

		// 海拔单位值取一位小数
		mAltitudeUintValue = new BigDecimal(mAltitudeUintValue).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();

		// Ticks are walked upward from the bottom edge, one spacing per step, so the last tick
		// lands at the top of the 90% chart area. Example: height 500, maximum 800 and 4 ticks
		// give a spacing of 112.5, with ticks at y 387.5, 275, 162.5 and 50 labelled 200, 400, 600
		// and 800.
		float y = getHeight();
		for (int i = 0; i < mAltitudeCoordinateCount; i++) {

			float UintValue = mAltitudeUintValue * (i + 1);
			// The label is the floored integer of the one-decimal unit value times the tick
			// number.
			int UnitValue = new BigDecimal(UintValue).setScale(0, BigDecimal.ROUND_FLOOR).intValue();

			y = y - mAltitudeCoordinateValue;
			CurvePoint pointA = new CurvePoint();
			// The tick is a 5 px stub that meets the axis from the left; the label starts 2 px
			// right of the axis and 3 px lower, so its baseline sits just under the tick.
			pointA.X = mEndX - 5;
			pointA.Y = y;

			CurvePoint pointB = new CurvePoint();
			pointB.X = mEndX;
			pointB.Y = y;

			CurvePoint pointC = new CurvePoint();
			pointC.X = mEndX + 2;
			pointC.Y = y + 3;

			drawLine(canvas, paint, pointA, pointB);
			drawUnitText(canvas, String.valueOf(UnitValue), pointC, paint);
		}

	}

	/**
	 * Draw line.
	 * 
	 * @param canvas
	 *          the Canvas.
	 * @param paint
	 *          the Paint.
	 * @param pointA
	 *          the begining of CurvePoint.
	 * @param pointB
	 *          the ending of CurvePont.
	 */
	private void drawLine(Canvas canvas, Paint paint, CurvePoint pointA, CurvePoint pointB) {
		canvas.drawLine(pointA.X, pointA.Y, pointB.X, pointB.Y, paint);
	}

	/**
	 * Text is drawn with the same paint as the lines, so it takes the scale colour and stroke
	 * width.
	 */
	private void drawUnitText(Canvas canvas, String text, CurvePoint pointC, Paint paint) {

		canvas.drawText(text, pointC.X, pointC.Y, paint);
	}

}
