/*
 * Draws a fixed 435-pixel ring gauge: a pale green full circle stroked 60 pixels wide with a gray
 * shadow, overlaid by a darker green arc whose sweep is the stored percentage. drawProgress stores
 * the value and schedules a redraw, and onDraw rebuilds both paths from the shared oval on every
 * pass.
 */
package com.lenovo.gps.plusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressSportView extends View {
	private final int START_ANGLE = 90;
	private final int CIRCLE_THICKNESS = 60;
	private final int SHADOW_THICKNESS = 5;
	private final int TOTAL_THICKNESS = CIRCLE_THICKNESS + SHADOW_THICKNESS;
	private final int DIAMETER = 395;
	private RectF oval = new RectF(65, 65,
			435-40, 435-40);
	private int mProgress = 0;
	private Context mContext;

	public ProgressSportView(Context context) {
		super(context);
		mContext = context;
	}

	public ProgressSportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setShadowLayer(5,2,2,Color.GRAY);
		paint.setColor(Color.parseColor("#d5e1c6"));
		paint.setStrokeWidth(CIRCLE_THICKNESS);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(backGround(), paint);
		paint.setColor(Color.parseColor("#699000"));
		canvas.drawPath(getPathProgress(mProgress), paint);
	}

	/**
	 * Draw the progress of sport ,parameter progress is a percentage of steps
	 * we have done
	 * 
	 * @param progress
	 */
	public void drawProgress(int progress) {
		// postInvalidate lets this be called from a non-UI thread.
		mProgress = progress;
		postInvalidate();
	}

	/**
	 * 
	 * Draw the back ground of circle,a 360 degree circle path
	 */
	private Path backGround() {
		Path path = new Path();
		path.addArc(oval, START_ANGLE, 360);
		return path;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(435, 435);
	}

	/**
	 * 
	 * Draw the progress of circle,a percentage of 360 degree circle path
	 * 
	 * @param process
	 */
	private Path getPathProgress(int process) {
		// Values over 100 draw a full ring, and values below 2, negatives included, draw 1 percent
		// so a 3.6-degree sliver always shows.
		if (process > 100){
			process = 100;
		}else if(process < 2){
			process = 1;
		}
		// 3.6 degrees per percent: 25 gives a 90-degree sweep starting at the bottom, since
		// Android counts 90 degrees clockwise from three o'clock.
		float arcAngle = process * 3.6f;
		Path path = new Path();
		path.addArc(oval, START_ANGLE, arcAngle);
		return path;
	}

}
