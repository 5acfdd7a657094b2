/*
 * Draws vertical bars filled with a bottom-to-top gradient, each with a fading reflection
 * underneath and, for even numbers, a number label. onMeasure fixes the width and takes only the
 * height from the parent. onDraw passes three quarters of the view height to drawTodayRecord. The
 * constructor runs ordertoTest, which fills a local DaySportInfo with fixed sample values.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.bean.DaySportInfo;

public class EnergyDiagramView extends View {

	private final float X_RADIUS = 8f;//圆角的横向半径
	private final float Y_RADIUS = 8f;
	/**
	 * Indices into the two-color arrays below: index 0 is the gradient color at a bar's bottom,
	 * index 1 the color at its top.
	 */
	private final int COLOR_START = 0;
	private final int COLOR_END = 1;
	private final int COLUMN_WIDTH=60;
	
	/**
	 * Each array is a {bottom, top} color pair for drawRecord, read through COLOR_START and
	 * COLOR_END.
	 */
	private int[] lowColor = {Color.parseColor("#a0da29"),Color.parseColor("#c3fd13")};
	private int[] middleColor = {Color.parseColor("#669512"),Color.parseColor("#9bd721")};
	private int[] highColor = {Color.parseColor("#315f0b"),Color.parseColor("#61900b")};

	
	public EnergyDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ordertoTest();
	}

	public void setType(int type){
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width spec is ignored, so the view is always 1480 px wide; only the height follows
		// the parent.
		int parentWidth = 1480;
		
		int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(parentWidth,parentHeight);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// For example, a 400 px tall view passes 300 to drawTodayRecord.
		int height = getHeight()*3/4;
		drawTodayRecord(canvas,height);
	}

	private void drawTodayRecord(Canvas canvas,int height) {
	}
	
	
	
	private void drawRecord(Canvas canvas, RectF rectF, int[] colors,int num) {
		Paint paint = new Paint();
		
		// Both points share rectF.left, so the gradient runs vertically from colors[0] at the
		// bottom edge to colors[1] at the top edge.
		LinearGradient lg = new LinearGradient(rectF.left, rectF.bottom,
				rectF.left, rectF.top,
				colors[COLOR_START], colors[COLOR_END],
				Shader.TileMode.MIRROR);
		paint.setShader(lg);
		canvas.drawRoundRect(rectF, X_RADIUS, Y_RADIUS, paint);
		
		
		//draw reflexion
		RectF rectFReflexion = new RectF(rectF.left, rectF.bottom+5, rectF.right, getHeight()-rectF.top/5);
		
		// The reflection starts 5 px below the bar and reaches getHeight() minus a fifth of the
		// bar's top; its gradient fades from the bottom color to 0, which is fully transparent.
		Paint paint1 = new Paint();
		LinearGradient lgReflexion = new LinearGradient(rectFReflexion.left, rectF.bottom+5,
				rectFReflexion.left, rectFReflexion.bottom,
				colors[COLOR_START], 0,
				Shader.TileMode.MIRROR);
		paint1.setShader(lgReflexion);
		canvas.drawRoundRect(rectFReflexion, X_RADIUS, Y_RADIUS, paint1);
	
		
		
		// Only even values get a label, centered 15 px right of the bar's left edge and 25 px
		// below the reflection's top.
		if (num%2==0) {
			Paint paint2 = new Paint();
			paint2.setColor(Color.parseColor("#639111"));
			paint2.setTextSize(30);
			paint2.setTextAlign(Paint.Align.CENTER);	
			
			canvas.drawText(String.valueOf(num), rectFReflexion.left+15, rectFReflexion.top+25, paint2);
		}
		
	}
	
	private void ordertoTest(){
		DaySportInfo dayInfo = new DaySportInfo();
		dayInfo.steps =20;
		dayInfo.distance = 100;
		dayInfo.calorie = 80;
		dayInfo.datetime = System.currentTimeMillis();
	}
}
