/*
 * Draws a gray, shadowed outline of a curved progress band at a fixed 320 by 320 px. getPath
 * builds the band in this order: an outer arc from 120° sweeping 3° per percent, a half-circle cap
 * at the end, an inner arc back toward the start, and a cap at the start. onDraw always draws it
 * for a progress of 30.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressSportView extends View {

	private Context mContext;
	public ProgressSportView(Context context){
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
		// The shadow is offset 2 px right and 2 px down with a 5 px blur.
		paint.setShadowLayer(5, 2, 2, Color.GRAY);//加阴影 
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);	
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		canvas.drawPath(getPath(30), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size is fixed at 320 × 320 whatever the parent allows.
		this.setMeasuredDimension(320, 320);
	}

	private Path getPath(int process){
		// Progress is clamped to 10..100, so the sweep is between 30° and 300°.
		if(process>100){
			process=100;
		}else if(process<10){
			process = 10;
		}
		
		// For example, progress 30 gives a 90° sweep that ends at 210°.
		int angel = 3*process;
		Path path = new Path();
		// The outer arc has radius 145 around (155,155). Android measures angles clockwise from 3
		// o'clock, so 120° is at the lower left.
		path.addArc(new RectF(10,10,300,300), 120, angel);
			// totalAngle lies in 150..420, and each branch handles the quadrant where the arc
			// ends. For 210: the offset is 30°, so endY = 150 − 150·sin30° = 75 and endX = 150 −
			// 150·cos30° ≈ 20.1. The cap box is then (27.1, 70)–(64.1, 120), and the inner arc of
			// radius 100 returns 90° from 210°.
			int totalAngle = 120+angel;
			if(totalAngle>90 && totalAngle<=180){
				double lentgh = ((float)(totalAngle-90)/360) * 2 * Math.PI;
				float endLocationY = (float) (150 + 150 * Math.cos(lentgh));
				float endLocationX = (float) (150 - 150 * Math.sin(lentgh));
				
				path.arcTo(new RectF(endLocationX-5, endLocationY-50, endLocationX-5+50, endLocationY), totalAngle, 180);
				path.arcTo(new RectF(50,50,250,250), totalAngle, -angel);			
			}else if(totalAngle>180 && totalAngle<=270){
				double lentgh = ((float)(totalAngle-180)/360) * 2 * Math.PI;
				float endLocationY = (float) (150 - 150 * Math.sin(lentgh));
				float endLocationX = (float) (150 - 150 * Math.cos(lentgh));
						
				path.arcTo(new RectF(endLocationX+7, endLocationY-5, endLocationX-6+50, endLocationY-5+50), totalAngle, 180);
				path.arcTo(new RectF(50,50,250,250), totalAngle, -angel);				
			}else if(totalAngle>270 && totalAngle<=360){
				double lentgh = ((float)(totalAngle-270)/360) * 2 * Math.PI;
				float endLocationY = (float) (150 - 150 * Math.cos(lentgh));
				float endLocationX = (float) (150 + 150 * Math.sin(lentgh));
							
				path.arcTo(new RectF(endLocationX-50+7,endLocationY-5, endLocationX+5, endLocationY-7+50), totalAngle, 180);
				path.arcTo(new RectF(50,50,250,250), totalAngle, -angel);		
			}else if(totalAngle>360 && totalAngle<450){
				double lentgh = ((float)(totalAngle-360)/360) * 2 * Math.PI;
				float endLocationY = (float) (150 + 150 * Math.sin(lentgh));
				float endLocationX = (float) (150 + 150 * Math.cos(lentgh));
				
				path.arcTo(new RectF(endLocationX-50+7,endLocationY-50+10, endLocationX+7, endLocationY+10), totalAngle, 180);
				// Subtracting 360 gives the same end direction as an angle below 360°.
				path.arcTo(new RectF(50,50,250,250), totalAngle-360, -angel);
			}
		
		// The start cap uses a fixed 30° offset, so it is placed identically for every progress.
		// Here left ≈ 160 − 50 − 40 = 70 and top ≈ 160 + 86.6 = 246.6.
		double lentgh =(float)(30* Math.PI/180);
		float left = (float) (160-100*Math.sin(lentgh))-40;
		float top = (float) (160 + 100*Math.cos(lentgh));
		

		path.arcTo(new RectF(left,top-12, left+40, top+40-6), -60, 180);
		return path;
	}
	
}
