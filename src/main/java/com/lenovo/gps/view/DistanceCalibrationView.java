/*
 * Draws one horizontal calibration line in a view whose height is fixed at 10 px; onMeasure
 * derives the line's right end from the offered width and onDraw strokes it from the fixed start
 * point to that end.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.R;

public class DistanceCalibrationView extends View {

	private String TAG = getClass().getName();
	/** 距离校准线的颜色 */
	private int mDistanceColor;// 校准线颜色
	/** 校准线的起始坐标和终点坐标 */
	private float mEndY;
	private float mEndX;
	private float mStartX;
	private float mStartY;
	private float mLineWidth;

	public DistanceCalibrationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mDistanceColor = getResources().getColor(R.color.calibration_line_color);
		mEndY = 2;
		mEndX = 0;
		mStartX = 40;
		mStartY  = 2;
		mLineWidth = 4.0f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// A 480-px width gives an end x of 480 − 40 + 4 = 444, while drawCalibration starts the
		// line at 40 − 2 = 38; at y 2 the 4-px stroke covers y 0 to 4.
		mEndX = widthSize - mStartX + mLineWidth ;
		setMeasuredDimension(widthSize, 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawCalibration(canvas);
	}

	/**
	 * 画校准线
	 * */
	private void drawCalibration(Canvas canvas) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mDistanceColor);
		paint.setStrokeWidth(mLineWidth);
		canvas.drawLine(mStartX - mLineWidth * 0.5f , mStartY, mEndX, mEndY, paint);
	}
}
