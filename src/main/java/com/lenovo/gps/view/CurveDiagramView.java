/*
 * Plots a track's speed and altitude against cumulative distance, with speed on the left axis,
 * altitude on the right and distance along the bottom. Callers either hand over a whole list
 * through SetData or append samples one at a time through AddData. AddData also raises the shared
 * axis maxima and picks tick counts, while SetData only stores the list. onDraw recomputes the
 * chart box from the current size. drawDiagram then lays consecutive sample pairs out as segments
 * plus translucent filled areas, and drawCoordinate draws axes and labels from the same maxima.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.CurvePoint;
import com.lenovo.gps.bean.GPSSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CurveDiagramView extends View {

	private String TAG = getClass().getName();
	private List<GPSSender> mGpsInformations;
	private final float mHorizontalMargin = 35.0f; // 左右边距
	private final float mVerticalMargin = 20.0f;// 距下边界边距

	private float mChartHeight = 0;
	private float mChartWidth = 0;
	/**
	 * Axis maxima used as scale denominators by both drawDiagram and drawCoordinate; they start at
	 * these defaults and AddData only ever raises them.
	 */
	private float mMaxDistance = 2.0f;
	private float nMaxSpeed = 10f;
	private float mMaxAltitude = 800;
	private int mSpeedColor;
	private int mAltitudeColor;
	private int mMinimumUnit = 20;

	private float mEndY = 0;
	private float mEndX = 0;
	private float mStartX = 0;
	private float mStartY = 0;

	private int mSpeedCoordinateCount = 5;
	private int mAltitudeCoordinateCount = 2;
	private int mDistanceCoordinateCount = 5;

	private boolean mCurDown;

	public CurveDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mSpeedColor = getResources().getColor(R.color.speed_line_color);
		mAltitudeColor = getResources().getColor(R.color.altitude_line_color);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (mGpsInformations != null) {
			// Width grows with the sample count at 10 px per sample plus 40 px, e.g. 50 samples
			// give 540 px; the height is kept as offered by the parent.
			widthSize = (mGpsInformations.size() + 4) * 10;
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 400×540 view gives mStartY 380, mEndY 40, mStartX 35, mEndX 505 and a 470-px plot
		// width: 85% of the height for the plot, 20 px below it and 35 px each side for labels.
		mChartHeight = getHeight() * 0.85f;
		mChartWidth = getWidth() - 35 * 2;
		mStartX = mHorizontalMargin;
		mEndX = mChartWidth + mHorizontalMargin;
		mStartY = getHeight() - mVerticalMargin;
		mEndY = getHeight() - mChartHeight - mVerticalMargin;

		// Axes are drawn after the data so ticks and labels stay on top of the filled areas.
		if (mGpsInformations != null && mGpsInformations.size() > 0) {
			drawDiagram(canvas, 0, mGpsInformations);
		}

		drawCoordinate(canvas);
	}

	/**
	 * The list is stored by reference, so later AddData calls append into the caller's list;
	 * unlike AddData this leaves the axis maxima and tick counts unchanged.
	 */
	public void SetData(List<GPSSender> gspList) {
		mGpsInformations = gspList;
		postInvalidate();
	}

	/**
	 * Speed and altitude get 10% headroom and change only when a new maximum exceeds the already
	 * padded one: a maxbetweenSpeed of 20 over the default 10 gives 22 and 7 intervals, and a
	 * later 21 changes nothing. Distance is taken without headroom, e.g. 5 km gives 8 intervals.
	 * postInvalidate allows calls off the UI thread.
	 */
	public void AddData(GPSSender gps) {
		if (gps.maxbetweenSpeed > 0
				&& CurveDiagramView.this.nMaxSpeed < gps.maxbetweenSpeed) {
			CurveDiagramView.this.nMaxSpeed = (gps.maxbetweenSpeed + gps.maxbetweenSpeed * 0.1f);

			if (CurveDiagramView.this.nMaxSpeed <= 10) {
				mSpeedCoordinateCount = 5;
			} else if (10 < CurveDiagramView.this.nMaxSpeed
					&& CurveDiagramView.this.nMaxSpeed <= 100) {
				mSpeedCoordinateCount = 7;
			} else {
				mSpeedCoordinateCount = 9;
			}

		}
		if (gps.maxaltitude > 0
				&& CurveDiagramView.this.mMaxAltitude < gps.maxaltitude) {

			CurveDiagramView.this.mMaxAltitude = (float) (gps.maxaltitude + gps.maxaltitude * 0.1f);

			if (CurveDiagramView.this.mMaxAltitude <= 600) {
				mAltitudeCoordinateCount = 2;

			} else if (600 < CurveDiagramView.this.mMaxAltitude
					&& CurveDiagramView.this.mMaxAltitude <= 1000) {
				mAltitudeCoordinateCount = 4;
			} else if (1000 < CurveDiagramView.this.mMaxAltitude
					&& CurveDiagramView.this.mMaxAltitude <= 2000) {
				mAltitudeCoordinateCount = 6;
			} else {
				mAltitudeCoordinateCount = 8;
			}
		}
		if (gps.totalDistance > CurveDiagramView.this.mMaxDistance) {
			CurveDiagramView.this.mMaxDistance = (float) gps.totalDistance;

			if (mMaxDistance <= 1) {
				mDistanceCoordinateCount = 5;
			} else if (mMaxDistance > 1 && mMaxDistance < 10) {
				mDistanceCoordinateCount = 8;
			} else {
				mDistanceCoordinateCount = 10;
			}

		}
		if (mGpsInformations == null) {
			mGpsInformations = new ArrayList<GPSSender>();
		}
		mGpsInformations.add(gps);
		postInvalidate();
	}

	/**
	 * Maps each sample with x = mStartX + totalDistance × mChartWidth / mMaxDistance and y =
	 * mStartY − value × mChartHeight / max, so a value equal to its maximum reaches the plot top.
	 * With mChartHeight 340 and nMaxSpeed 22, a speed of 11 sits at y 380 − 170 = 210. At least
	 * two samples are needed for the loop to add any segment.
	 */
	private void drawDiagram(Canvas canvas, int viewHeight,
			List<GPSSender> mGPSSender) {
		// 速度每单位对应的高度
		float speedScale = mChartHeight / nMaxSpeed;
		// 海拔每单位对应的高度
		float altitudeScale = mChartHeight / mMaxAltitude;

		// 按照距离循环
		float mDistanceScale = mChartWidth / mMaxDistance;

		float mFinalX = 0;
		float mBeginX = 0;
		Path pathSpeed = new Path();
		Path pathAltitude = new Path();
		// Each pass takes the pair (i−1, i): the pair is stroked as its own 2-px segment, and its
		// end point is appended to the fill paths.
		for (int i = 1; i < mGPSSender.size(); i++) {
			GPSSender gpsA = mGPSSender.get(i - 1);

			// SpeedPoint
			float ySpeedA = mStartY - gpsA.betweenSpeed * speedScale;
			float yAltitudeA = mStartY - (float) (gpsA.altitude * altitudeScale);
			CurvePoint pointSpeedA = new CurvePoint();
			pointSpeedA.X = mStartX
					+ (float) (gpsA.totalDistance * mDistanceScale);
			pointSpeedA.Y = ySpeedA;
			CurvePoint pointAltitudeA = new CurvePoint();
			pointAltitudeA.X = mStartX
					+ (float) (gpsA.totalDistance * mDistanceScale);
			pointAltitudeA.Y = yAltitudeA;

			GPSSender gpsB = mGPSSender.get(i);

			float ySpeedB = mStartY - gpsB.betweenSpeed * speedScale;
			float yAltitudeB = mStartY - (float) (gpsB.altitude * altitudeScale);
			float xDistanceB = (float) (gpsB.totalDistance * mDistanceScale);

			CurvePoint pointSpeedB = new CurvePoint();
			pointSpeedB.X = mStartX + xDistanceB;
			pointSpeedB.Y = ySpeedB;
			CurvePoint pointAltitudeB = new CurvePoint();
			pointAltitudeB.X = mStartX + xDistanceB;
			pointAltitudeB.Y = yAltitudeB;

			// Only the first pair starts the paths at sample 0 and records its x, so the fill can
			// later be closed back to that point on the baseline.
			if (i == 1) {
				pathSpeed.moveTo(pointSpeedA.X, pointSpeedA.Y);
				pathAltitude.moveTo(pointAltitudeA.X, pointAltitudeA.Y);
				mBeginX = pointSpeedA.X;
			}
			mFinalX = mStartX + xDistanceB;
			pathSpeed.lineTo(pointSpeedB.X, pointSpeedB.Y);
			pathAltitude.lineTo(pointAltitudeB.X, pointAltitudeB.Y);

			drawSpeedLine(canvas, pointSpeedA, pointSpeedB);
			drawAltitudeLine(canvas, pointAltitudeA, pointAltitudeB);
		}

		// Drops from the last point down to the distance axis and back along it to the first x,
		// turning the curve into a region above the baseline.
		pathSpeed.lineTo(mFinalX, mStartY);
		pathSpeed.lineTo(mBeginX, mStartY);
		pathSpeed.close();

		pathAltitude.lineTo(mFinalX, mStartY);
		pathAltitude.lineTo(mBeginX, mStartY);

		drawPath(canvas, pathSpeed, mSpeedColor);
		drawPath(canvas, pathAltitude, mAltitudeColor);
	}

	/**
	 * A new Paint keeps the default fill style, so the path is filled rather than stroked; alpha
	 * 80 of 255 lets the two areas show through each other.
	 */
	private void drawPath(Canvas canvas, Path path, int color) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setAlpha(80);
		canvas.drawPath(path, paint);
	}

	/**
	 * Both vertical axes use mStartY as zero; each axis splits its length into count equal steps
	 * and labels the k-th tick k × (max / count), with that step floored to one decimal.
	 */
	private void drawCoordinate(Canvas canvas) {

		// bottomLine
		CurvePoint curvePoint_bottomA = new CurvePoint();
		curvePoint_bottomA.X = mStartX;
		curvePoint_bottomA.Y = mStartY;
		CurvePoint curvePoint_bottomB = new CurvePoint();
		curvePoint_bottomB.X = mEndX;
		curvePoint_bottomB.Y = mStartY;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#999999"));
		paint.setStrokeWidth(4.0f);
		paint.setFakeBoldText(true);
		paint.setTextSize(15f);

		// 画x轴
		CurvePoint pointDistance = new CurvePoint();
		pointDistance.X = mStartX - 30.0f;
		pointDistance.Y = mStartY + 13.0f;
		drawUnitText(canvas, "里程(km)", pointDistance, paint);

		drawLine(canvas, paint, curvePoint_bottomA, curvePoint_bottomB);

		CurvePoint curvePoint_bottomC = new CurvePoint();
		curvePoint_bottomC.X = mStartX;
		// The left axis extends 8 px past mEndY, where the top speed tick lands after count steps
		// of mChartHeight / count.
		curvePoint_bottomC.Y = mEndY - 8.0f;

		drawLine(canvas, paint, curvePoint_bottomA, curvePoint_bottomC);

		// 画速度的单位线
		// 取他们的倍数
		float mSpeedUintValue = nMaxSpeed / mSpeedCoordinateCount;
		float mSpeedCoordinateValue = mChartHeight / mSpeedCoordinateCount;

		int i = 0;

		// Built from the float's decimal string so the floor acts on printed digits: 22 / 7 prints
		// as 3.142857 and becomes 3.1, with ticks every 340 / 7 ≈ 48.6 px.
		BigDecimal speedBigDecimal = new BigDecimal(String.valueOf(mSpeedUintValue));

		// 保留小数点后一位，向下取整
		mSpeedUintValue = speedBigDecimal.setScale(1, BigDecimal.ROUND_FLOOR)
				.floatValue();

		float y = mStartY;
		// For the example above, labels run 3.1, 6.2 … 21.7; each is shifted left by its measured
		// width plus 4 px so the text ends just before the axis.
		while (i < mSpeedCoordinateCount) {
			float UintValue = mSpeedUintValue * (i + 1);
			// Multiplied as decimals, because the float product can come out just under the
			// intended value.
			BigDecimal speedBigDecimal1 = new BigDecimal(String.valueOf(mSpeedUintValue)).multiply(new BigDecimal(i + 1));
			UintValue = speedBigDecimal1.setScale(1, BigDecimal.ROUND_FLOOR)
					.floatValue();
			y = y - mSpeedCoordinateValue;
			CurvePoint pointA = new CurvePoint();
			pointA.X = mStartX;
			pointA.Y = y;
			CurvePoint pointB = new CurvePoint();
			pointB.X = mStartX + 5.0f;
			pointB.Y = y;
			CurvePoint point = new CurvePoint();
			point.X = mStartX - paint.measureText(String.valueOf(UintValue))
					- 4.0f;
			point.Y = y + 3.0f;

			drawLine(canvas, paint, pointA, pointB);
			drawUnitText(canvas, String.valueOf(UintValue), point, paint);
			i++;
		}

		Paint paintSpeed = new Paint();
		paintSpeed.setAntiAlias(true);
		paintSpeed.setColor(mSpeedColor);
		paintSpeed.setStrokeWidth(4.0f);
		paintSpeed.setFakeBoldText(true);
		paintSpeed.setTextSize(15f);

		CurvePoint pointSpend = new CurvePoint();
		pointSpend.X = mStartX - 18.0f;
		pointSpend.Y = mEndY - 15;

		drawUnitText(canvas, "速度(km/h)", pointSpend, paintSpeed);

		// 画纵坐标上的海拔单位线
		// 取他们的倍数
		float mAltitudeUintValue = mMaxAltitude / mAltitudeCoordinateCount;
		float mAltitudeCoordinateValue = mChartHeight
				/ mAltitudeCoordinateCount;

		// The altitude step is floored to one decimal, then each label to a whole number: 990 m
		// over 4 intervals gives 247.5, labelled 247, 495, 742, 990.
		BigDecimal altitudeBigDecimal = new BigDecimal(mAltitudeUintValue);

		// 保留小数点后一位，向下取整
		mAltitudeUintValue = altitudeBigDecimal.setScale(1,
				BigDecimal.ROUND_FLOOR).floatValue();

		CurvePoint curvePoint_bottomD = new CurvePoint();
		curvePoint_bottomD.X = mEndX;
		curvePoint_bottomD.Y = mEndY - 8.0f;

		drawLine(canvas, paint, curvePoint_bottomB, curvePoint_bottomD);

		i = 0;
		y = mStartY;
		// Altitude ticks point 5 px into the plot and their labels start 2 px right of the right
		// axis.
		while (i < mAltitudeCoordinateCount) {
			float UintValue = mAltitudeUintValue * (i + 1);
			BigDecimal altitudeBigDecimal1 = new BigDecimal(UintValue);
			int UnitValue = altitudeBigDecimal1.setScale(0,
					BigDecimal.ROUND_FLOOR).intValue();
			y = y - mAltitudeCoordinateValue;
			CurvePoint pointA = new CurvePoint();
			pointA.X = mEndX - 5.0f;
			pointA.Y = y;
			CurvePoint pointB = new CurvePoint();
			pointB.X = mEndX;
			pointB.Y = y;
			CurvePoint point = new CurvePoint();
			point.X = mEndX + 2.0f;
			point.Y = y + 3.0f;

			drawLine(canvas, paint, pointA, pointB);
			drawUnitText(canvas, String.valueOf(UnitValue), point, paint);
			i++;
		}

		Paint paintAltitude = new Paint();
		paintAltitude.setAntiAlias(true);
		paintAltitude.setColor(mAltitudeColor);
		paintAltitude.setStrokeWidth(4.0f);
		paintAltitude.setTextSize(15f);
		paintAltitude.setFakeBoldText(true);

		CurvePoint pointAltitude = new CurvePoint();
		pointAltitude.X = mEndX - 20.0f;
		pointAltitude.Y = mEndY - 15.0f;

		drawUnitText(canvas, "海拔(m)", pointAltitude, paintAltitude);

		// Same stepping along the width: 5 km over 8 intervals gives 0.625 → 0.6, and the loop
		// stops one short of the count, so labels run 0.6 to 4.2 and none is drawn on the right
		// axis.
		float mDistanceUintValue = mMaxDistance / mDistanceCoordinateCount;
		float mDistanceCoordinateValue = mChartWidth
				/ mDistanceCoordinateCount;

		BigDecimal distanceBigDecimal = new BigDecimal(String.valueOf(mDistanceUintValue));

		// 保留小数点后一位，向下取整
		mDistanceUintValue = distanceBigDecimal.setScale(1,
				BigDecimal.ROUND_FLOOR).floatValue();

		i = 0;
		float x = mStartX;
		while (i < mDistanceCoordinateCount - 1) {
			float UintValue = mDistanceUintValue * (i + 1);
			BigDecimal distanceBigDecimal1 = new BigDecimal(String.valueOf(mDistanceUintValue)).multiply(new BigDecimal(i + 1));
			UintValue = distanceBigDecimal1.setScale(1,
					BigDecimal.ROUND_FLOOR).floatValue();
			x = x + mDistanceCoordinateValue;
			CurvePoint pointA = new CurvePoint();
			pointA.X = x;
			pointA.Y = mStartY;
			CurvePoint pointB = new CurvePoint();
			pointB.X = x;
			pointB.Y = mStartY - 5.0f;
			CurvePoint point = new CurvePoint();
			point.X = x - 8.0f;
			point.Y = mStartY + 13.0f;

			drawLine(canvas, paint, pointA, pointB);
			drawUnitText(canvas, String.valueOf(UintValue), point, paint);
			i++;
		}

	}

	private void drawLine(Canvas canvas, Paint paint, CurvePoint pointA,
			CurvePoint pointB) {
		canvas.drawLine(pointA.X, pointA.Y, pointB.X, pointB.Y, paint);
	}

	public void drawSpeedLine(Canvas canvas, CurvePoint pointA,
			CurvePoint pointB) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mSpeedColor);
		paint.setStrokeWidth(2.0f);
		canvas.drawLine(pointA.X, pointA.Y, pointB.X, pointB.Y, paint);
	}

	public void drawAltitudeLine(Canvas canvas, CurvePoint pointA,
			CurvePoint pointB) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAltitudeColor);
		paint.setStrokeWidth(2.0f);
		canvas.drawLine(pointA.X, pointA.Y, pointB.X, pointB.Y, paint);
	}

	/**
	 * point is the left end of the text baseline, which is why callers add 3 px to a tick's y to
	 * centre the label on it.
	 */
	private void drawUnitText(Canvas canvas, String text, CurvePoint point,
			Paint paint) {
		canvas.drawText(text, point.X, point.Y, paint);
	}

}
