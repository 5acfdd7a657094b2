/*
 * Custom view that draws a vertical speed scale: an axis line plus evenly spaced tick marks
 * labelled upward from one step to the maximum. setMaxSpeed picks the tick count and requests a
 * redraw. onDraw recomputes the geometry from the current size on each pass and draws only when
 * the maximum is positive.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.CurvePoint;

import java.math.BigDecimal;

/**
 * 功能:速度刻度
 * 
 */
public class SpeedCalibrationView extends View {
	private String TAG = this.getClass().getName();
	private float mChartHeight = 0F; // chart控件高度
	private float mChartWidth = 0F; // chart控件宽度
	private float mMaxSpeed = 10; // 最大速度
	private int mSpeedColor = getResources().getColor(R.color.calibration_line_color); // 图表线条颜色
	private int mMinimumUnit = 20;// 坐标轴单位值
	private float mEndY = 0F; // 图表Y坐标结束点

	/**
	 * The axis sits 40 px in, twice the unit value, leaving room for labels on its left.
	 */
	private float mEndX = mMinimumUnit * 2;// 图表X坐标结束点
	private float mStartX = mMinimumUnit * 2;// 图表X坐标开始点
	private float mStartY = 0F; // 图表Y坐标开始点
	private float mLineWidth = 4F;
	private int mSpeedCoordinateCount = 5; // 速度坐标单位个数

	public SpeedCalibrationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		MeasureSpec.getSize(widthMeasureSpec);
		// 宽度固定，高度取父布局给定值
		int finalWidth = 42;
		int finaleight=parentHeight;
		setMeasuredDimension(finalWidth, finaleight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ticks span the lower 90% of the height; the axis line runs from the bottom edge to 5
		// px above the 10% mark.
		mChartHeight = getHeight() * 0.9F;
		mChartWidth = getWidth();
		mStartY = getHeight();
		mEndY = getHeight() * 0.1F-5;
		if (mMaxSpeed > 0) {
			drawCalibration(canvas);
		}

	}

	/***
	 * 设置刻度尺的对应数值值
	 * 
	 * @param maxSpeed
	 * @return void
	 */
	public void setMaxSpeed(float maxSpeed) {
		mMaxSpeed = maxSpeed;
		// Up to 10 gives 5 ticks, above 10 through 100 gives 7, and above 100 gives 9. Zero or
		// negative still sets 5, but onDraw then skips drawing.
		if (mMaxSpeed <= 10) {
			mSpeedCoordinateCount = 5;
		} else if (10 < mMaxSpeed && mMaxSpeed <= 100) {
			mSpeedCoordinateCount = 7;
		} else {
			mSpeedCoordinateCount = 9;
		}
		postInvalidate();
	}

	/***
	 * 主函数，绘制刻度，对应不同的刻度格子的内容。
	 * 
	 * @param canvas
	 * @return void
	 */
	private void drawCalibration(Canvas canvas) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mSpeedColor);
		paint.setStrokeWidth(mLineWidth);
		canvas.drawLine(mStartX, mStartY, mEndX, mEndY, paint);

		// Example: max 25 with 7 ticks gives a step of 3.571…, floored to 3.5, while the pixel
		// step stays the unfloored height share.
		float mSpeedUintValue = mMaxSpeed / mSpeedCoordinateCount;// 速度坐标单位代表范围
		float mSpeedCoordinateValue = mChartHeight / mSpeedCoordinateCount;// 速度坐标单位代表范围所占的宽度
		// 保留一位小数
		BigDecimal b = new BigDecimal(String.valueOf(mSpeedUintValue));
		mSpeedUintValue = b.setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
		CurvePoint sPoint = new CurvePoint();
		CurvePoint ePoint = new CurvePoint();
		CurvePoint tPoint = new CurvePoint();

		float Y = getHeight();
		for (int i = 0; i < mSpeedCoordinateCount; i++) {
			float UintValue = mSpeedUintValue * (i + 1);// 速度刻度尺上每个刻度点的值
			// Decimal multiplication keeps labels exact, e.g. 3.5 × 3 = 10.5, before flooring to
			// one place.
			BigDecimal b2 = new BigDecimal(String.valueOf(mSpeedUintValue)).multiply(new BigDecimal(i + 1));
			UintValue = b2.setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
			// The first tick sits one pixel step above the bottom, and the last lands at exactly
			// 10% of the height.
			Y = Y - mSpeedCoordinateValue;// 速度值对应的在屏幕中的高度
			sPoint.X = mStartX;
			sPoint.Y = Y;

			ePoint.X = mStartX + 5;
			ePoint.Y = Y;

			// Labels end 4 px left of the axis and sit 3 px below their tick.
			tPoint.X = mStartX - paint.measureText((String.valueOf(UintValue))) - 4;
			tPoint.Y = Y + 3;

			drawLine(canvas, paint, sPoint, ePoint);
			drawUnitText(canvas, String.valueOf(UintValue), tPoint, paint);

		}
	}

	/***
	 * 绘制刻度辅助线
	 * 
	 * @param canvas
	 * @param paint
	 * @param pointA
	 * @param pointB
	 * @return void
	 */
	private void drawLine(Canvas canvas, Paint paint, CurvePoint pointA, CurvePoint pointB) {
		canvas.drawLine(pointA.X, pointA.Y, pointB.X, pointB.Y, paint);
	}

	/***
	 * 绘制刻度数值
	 * 
	 * @param canvas
	 * @param text
	 * @param textCurvePoint
	 * @param paint
	 * @return void
	 */
	private void drawUnitText(Canvas canvas, String text, CurvePoint textCurvePoint, Paint paint) {
		canvas.drawText(text, textCurvePoint.X, textCurvePoint.Y, paint);
	}
}
