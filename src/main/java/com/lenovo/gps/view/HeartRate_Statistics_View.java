/*
 * Draws a horizontal bar chart of heart-rate zones, one row per map key (zone bounds such as 95 to
 * 190), where each value is the fraction of the full bar width to fill. SetData stores the map and
 * schedules a redraw. onDraw recomputes the layout from the current width and height, then
 * drawChart adds any missing zone, sorts the keys and draws rows from the highest key at the top
 * downward. The public line helpers each draw one segment in a color read from resources.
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

import com.lenovo.gps.R;
import com.lenovo.gps.bean.CurvePoint;

import java.util.Arrays;
import java.util.HashMap;

public class HeartRate_Statistics_View extends View {
	private boolean mCurDown;
	/**
	 * Both colors are read from resources when the view is constructed; only drawSpeedLine and
	 * drawAltitudeLine use them.
	 */
	private int mSpeedColor = this.getResources().getColor(R.color.speed_line_color);
	private int mAltitudeColor = this.getResources().getColor(R.color.altitude_line_color);
	
	//起始点
	private final int chartMarginLeft = 20;
	private final int chartMarginRight = 20;
	
	//心率间距
	private final int mHeartrateValue_space = 60;
	//百分比所占数值
	private final int mPercentValue_Space = 100;
	
	//图表尺寸
	private int mColumnarChart_Space = 0;
	
	//图表坐标点
	private int mColumnarChart_StartPoint_X = 0;
	private final int mColumnarChart_StartPoint_Y = 0;
	
	private float mColumnar_Height = 40f;
	private float mColumnar_BetweenSpace = 20f;
	private int mPercentValue_StartPoint_X = 30;

	private int textTopMargin = 0;
	
	//数据集
	private HashMap<Integer,Float> mPercentValueList = new HashMap<Integer, Float>();
	
	public HeartRate_Statistics_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the bar length for a value of 1.0: the width minus the label column (60), the
		// percent column (100) and both 20 px margins. For example, a 720 px width gives 520.
		mColumnarChart_Space = getWidth() - mHeartrateValue_space-mPercentValue_Space - chartMarginLeft-chartMarginRight;
		// Bars begin right of the label column, at 60 + 20 = 80.
		mColumnarChart_StartPoint_X = mHeartrateValue_space + chartMarginLeft;
		// The percent text is right-aligned against this x plus 100. With a bar space of 520 it
		// ends at 700.
		mPercentValue_StartPoint_X = (mColumnarChart_Space+80);
		// Six bars plus five gaps of half a bar take 6 + 2.5 = 8.5 bar heights. A 340 px height
		// therefore gives 40 px bars and 20 px gaps.
		mColumnar_Height = getHeight() / 8.5f;
		mColumnar_BetweenSpace = mColumnar_Height/2;
		drawChart(canvas);
	}
	
	/**
	 * The caller's map object is kept, so the zero entries that drawChart adds also appear in it.
	 * A null map is replaced with an empty one.
	 */
	public void SetData(HashMap<Integer,Float> percentValueList){
		this.mPercentValueList = percentValueList;
		
		if(mPercentValueList==null){
			mPercentValueList = new HashMap<Integer,Float>();
		}
		
		this.postInvalidate();
	}
	
	
	/*
	 * 绘制柱状图
	 * */
	private void drawChart(Canvas canvas) {
		// Adding every zone with value 0 ensures all six rows are drawn even when the data lacks
		// some zones.
		if(!mPercentValueList.containsKey(190)){
			mPercentValueList.put(190, 0f);
		}
		if(!mPercentValueList.containsKey(171)){
			mPercentValueList.put(171, 0f);
		}
		if(!mPercentValueList.containsKey(152)){
			mPercentValueList.put(152, 0f);
		}
		if(!mPercentValueList.containsKey(133)){
			mPercentValueList.put(133, 0f);
		}
		if(!mPercentValueList.containsKey(114)){
			mPercentValueList.put(114, 0f);
		}
		if(!mPercentValueList.containsKey(95)){
			mPercentValueList.put(95, 0f);
		}		
		Object[] objKeyArr = mPercentValueList.keySet().toArray();
		// The keys are Integers, so they sort ascending. The loop below walks them backwards,
		// which puts 190 in the top row.
		Arrays.sort(objKeyArr);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setStrokeWidth(2);
		
		float tmpStart_Y = 0;
		
		// Puts the text baseline near the vertical middle of a bar: half the bar height plus a
		// quarter of the font height.
		textTopMargin = (int) (mColumnar_Height / 2 + getFontHeight(paint)/4);
		
		for (int i = objKeyArr.length-1; i >= 0; i--) {
			String key = String.valueOf(objKeyArr[i]);
			Float val = mPercentValueList.get(objKeyArr[i]);
			
			// Subtracting the text width right-aligns the label so it ends at x = 60.
			float heartRatetxt_value_startx = mHeartrateValue_space - paint.measureText(key+"+");
			
			paint.setColor(Color.WHITE);
			canvas.drawText(key+"+", heartRatetxt_value_startx, tmpStart_Y + textTopMargin, paint);
			
			// The right edge is start + space × value. For example, 80 + 520 × 0.5 = 340.
			RectF tmpRectF = new RectF(mColumnarChart_StartPoint_X,tmpStart_Y, mColumnarChart_StartPoint_X+mColumnarChart_Space*val, tmpStart_Y + mColumnar_Height);	
			
			
			float ovalCenterPoint_x = mColumnarChart_StartPoint_X+mColumnarChart_Space*val;
			float ovalCenterPoint_y = tmpStart_Y + mColumnar_Height/2;
			float ovalCenterPoint_r = mColumnar_Height/2;
			
			
			
			paint.setStyle(Paint.Style.FILL);
			
			// A circle as wide as the bar is tall, centered on the bar's right end. Its arc from
			// 270° sweeping 180° covers the right half and forms the rounded cap. At value 0 only
			// this half circle shows.
			RectF oval = new RectF(mColumnarChart_StartPoint_X+mColumnarChart_Space*val - mColumnar_Height/2
	        		, tmpStart_Y
	        		, mColumnarChart_StartPoint_X+mColumnarChart_Space*val + mColumnar_Height/2
	        		, tmpStart_Y + mColumnar_Height);  // 大椭圆  
			
			// A key outside the six zones matches no case and keeps the white color set for its
			// label.
			switch (Integer.parseInt(key)) {
			case 190:
				{
					paint.setColor(Color.parseColor("#fc5922"));  // 设置颜色
				}
				break;
			case 171:
				{
					paint.setColor(Color.parseColor("#fbb021"));  // 设置颜色
				}
				break;
			case 152:
				{
					paint.setColor(Color.parseColor("#669f10"));  // 设置颜色
				}
				break;
			case 133:
				{
					paint.setColor(Color.parseColor("#64c8ca"));  // 设置颜色
				}
				break;
			case 114:
				{
					paint.setColor(Color.parseColor("#94a6a7"));  // 设置颜色
				}
				break;
			case 95:
				{
					paint.setColor(Color.parseColor("#d8dcdd"));  // 设置颜色
				}
				break;
			default:
				break;
			}
			

	        /*  
	         * 添加矩形和右侧半圆，组成圆头柱条
	         */  
	        Path newPath = new Path();
	       
	        newPath.addRect(tmpRectF, Path.Direction.CCW);    
	        newPath.addArc(oval, 270, 180);  
	          
	        canvas.drawPath(newPath, paint);  
	          

			// The percentage is truncated, not rounded: 0.456 becomes "45%".
			String percentStr = String.valueOf((int)(val*100))+"%";
			
			paint.setColor(Color.WHITE);
			canvas.drawText(percentStr, mPercentValue_StartPoint_X + mPercentValue_Space-paint.measureText(percentStr), tmpStart_Y + textTopMargin, paint);
			
			
			// The next row starts one bar height plus one gap lower.
			tmpStart_Y += mColumnar_Height+ mColumnar_BetweenSpace;
		}
	}
	
	
	public int getFontHeight(Paint paint) 
	{ 
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height from the highest ascent to the lowest descent, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent) ;   
	}
	
	
	private void drawPath(Canvas canvas, Path path, int color) {
	}
	
	private void drawCoordinate(Canvas canvas) {
	}
	
	/*
	 * 绘制线段
	 * */
	private void drawLine(Canvas canvas, Paint paint, CurvePoint startPoint, CurvePoint endPoint)
	{						
		canvas.drawLine(startPoint.X, startPoint.Y, endPoint.X,
				endPoint.Y, paint);
	}
	
	/*
	 * 绘制速度线
	 * */
	public void drawSpeedLine(Canvas canvas,CurvePoint startPoint, CurvePoint endPoint)
	{		
		Paint paint = new Paint();
		paint.setAntiAlias(true);		
		paint.setColor(mSpeedColor);
		paint.setStrokeWidth(2);
		canvas.drawLine(startPoint.X, startPoint.Y, endPoint.X,
				endPoint.Y, paint);
	}
	
	/*
	 * 绘制海拔线
	 * */
	public void drawAltitudeLine(Canvas canvas, CurvePoint startPoint,CurvePoint endPoint)
	{		
		Paint paint = new Paint();
		paint.setAntiAlias(true);		
		paint.setColor(mAltitudeColor);
		paint.setStrokeWidth(2);
		canvas.drawLine(startPoint.X, startPoint.Y, endPoint.X,
				endPoint.Y, paint);
	}
	
	/*
	 * 绘制数值
	 * */
	private void drawUnitText(Canvas canvas, String unitStr, CurvePoint unitPoint,  Paint textPaint)
	{			
		canvas.drawText(unitStr, unitPoint.X, unitPoint.Y, textPaint);			
		
	}
}
