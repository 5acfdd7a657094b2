/*
 * Draws a horizontally scrollable bar chart with one bar per StatisticItem, each bar's height
 * being the item's length divided by 1000. It also draws a left axis with five value ticks and a
 * bottom axis that labels the first bar and every fifth one. setData fixes the geometry, takes the
 * baseline from the current height and finds the maximum value. onMeasure then sizes the width to
 * the item count, and onDraw draws both axes and the bars, recording each bar's rectangle. A
 * touch-down maps its x to a bar index with the same spacing arithmetic, then reports that item, a
 * start time offset by one minute per index, and a popup position to the listener. setData must
 * run once the view has a height, because the baseline is read from getHeight() at that moment.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.CurvePoint;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.StatisticItem;
import com.lenovo.gps.logic.UserData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ColumnarStatisticView extends View {
	private HorizontalScrollView parentScrollView;
	/**
	 * 当前点击的矩形
	 */
	private RectF mCurrentRectF;
	private Context mContext;
	private float X_RADIUS = 8;
	private float Y_RADIUS = 8;
	/**
	 * These are defaults only: setData sets the bar width to 9, the spacing to 3 and both corner
	 * radii to 4 before any data is drawn.
	 */
	private int COLUMN_WIDTH = 20;
	private int Column_SPACE = 15;
	/**
	 * 用于渐变的颜色
	 */
	private int lowColor = Color.parseColor("#eb2626");
	private int middleColor = Color.parseColor("#eb2626");
	private int highColor = Color.parseColor("#962120");
	
	
	private  float maxNum = 0 ;
	/**
	 * Holds the x of the last ACTION_DOWN in view coordinates; getColumnarRectF, getTime and
	 * getEnergy all derive the bar index from it.
	 */
	private int mCurrentX = 0 ;
	
	/**
	 * Holds the time of the first bar; getTime adds one minute per bar index to it.
	 */
	private long mStartTime;
	
	/**
	 * Holds bar rectangles in draw order and is rebuilt on every onDraw, so entry i always matches
	 * mDataList item i.
	 */
	private List<RectF> collumnarRectList ;
	
	// 上箭头模型偏移百分比
	private final float mDown = 0.025f;

	// 下箭头模型偏移百分比
	private final float mUp = 0.07f;
	// 开始位置x
	private int mStart_X = 20;
	// 开始位置y
	private int mStart_Y = 0;
	// 底部及右部空出的x轴可绘制像素大小
	private final int mChartSpaceX = 60;
	// 底部即左部空出的y轴可绘制像素大小
	private final int mChartSpaceY = 30;
	// 图表高度
	private int mChartHeight = 0;
	// 图表宽度
	private int mChartWidth = 0;
	
	private int mLineWidth = 4;
	
	// 贴边坐标轴颜色
	private int mCalibrationColor = getResources().getColor(R.color.calibration_line_color);
	// 竖坐标轴所需数据数量
	private   final  int mVerticalCoordinateCount = 5;
	// 竖坐标上最大值
	private float mMaxVerticalValue = 0 ;
	
	// 要绘制的数据集合
	private List<StatisticItem> mDataList;
	public ColumnarStatisticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		collumnarRectList = new ArrayList<RectF>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 如果有数据则按设计好的柱形大小绘制
		if (mDataList != null) {
			// With setData's geometry, 10 items give 10*(9+3)+60+4+5 = 189 px, which is wider than
			// the screen for long lists so the parent can scroll.
			width = mDataList.size() * (COLUMN_WIDTH + Column_SPACE) + mStart_X + mLineWidth + 5 ;
		}
		setMeasuredDimension(width, parentHeight);
		
		// The cast requires the parent to be a HorizontalScrollView; its scroll offset later turns
		// a bar's content x into an on-screen popup x.
		parentScrollView = (HorizontalScrollView) getParent();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses 96% of the height minus 30 px, so a 500 px view gives 480-30 = 450 px of bar range.
		mChartHeight = (int) (getHeight() * 0.96f) - mChartSpaceY;
		mChartWidth = getWidth();
		// 如果有数据则绘制
		if (mDataList != null) {
			// Clearing first stops rectangles from earlier frames piling up and breaking the
			// index-to-bar mapping used by touches.
			collumnarRectList.clear();
			drawLeftVerticalCalibration(canvas);
			
			drawBottomHorizontalCalibration(canvas);
			
			drawDiagram(canvas, mChartHeight, mDataList);
		}
	}
	
	/**
	 * 画左边的竖坐标
	 * 
	 * @param canvas
	 *            要画垂直坐标的画布
	 */
	private void drawLeftVerticalCalibration(Canvas canvas) {
		
	//画边框线
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(mCalibrationColor);
			paint.setStrokeWidth(mLineWidth);	
			//y轴
			canvas.drawLine(mStart_X,mStart_Y,mStart_X,0,paint);
			
			float startY = 0;
			// This is the value step and the pixel step per tick. The pixel step uses integer
			// division: 450/5 = 90.
			// The value step is worked out in decimal from the maximum, so 1.2 km gives 0.24. Each
			// label below is that step times its tick, floored to one decimal, so it never
			// overstates its tick: 0.2, 0.4, 0.7, 0.9, 1.2.
			float mVerticalUintValue = new BigDecimal(String.valueOf(mMaxVerticalValue)).divide(new BigDecimal(mVerticalCoordinateCount)).floatValue();
			float mVerticalCoordinateValue = mChartHeight/mVerticalCoordinateCount;
			
			// The first tick sits the stroke width above the baseline and each later tick is one
			// pixel step higher, since y grows downward.
			startY = mStart_Y - mLineWidth;
			
			for(int k = 0;k < mVerticalCoordinateCount;k++){
				float unitValue = mVerticalUintValue * (k+1) ;
				unitValue = new BigDecimal(String.valueOf(mVerticalUintValue)).multiply(new BigDecimal(k+1)).setScale(1,BigDecimal.ROUND_FLOOR).floatValue();
				startY = startY - mVerticalCoordinateValue;
				
				CurvePoint leftStartPoint = new CurvePoint();
				leftStartPoint.X = mStart_X;
				leftStartPoint.Y = startY;
				
				CurvePoint leftStopPoint = new CurvePoint();
				leftStopPoint.X = mStart_X + 5;
				leftStopPoint.Y = startY;
				
				CurvePoint unitTextPoint = new CurvePoint();
				// Right-aligns the label so it ends 4 px left of the axis.
				unitTextPoint.X = mStart_X - paint.measureText(String.valueOf(unitValue)) - 4;
				unitTextPoint.Y = startY + 3;
				
				paint.setColor(Color.parseColor("#666666"));
				drawUnitText(canvas, String.valueOf(unitValue), unitTextPoint,paint);
				
				paint.setColor(Color.parseColor("#555555"));
				// Tick marks use half the axis stroke; this is set after the text is drawn, so
				// only the first label is drawn at full stroke.
				paint.setStrokeWidth(mLineWidth/2);
				drawLine(canvas,paint, leftStartPoint, leftStopPoint);
			}
	}

	/**
	 * 画底部坐标，也就是横坐标
	 * 
	 * @param canvas
	 *            要画水平坐标的画布
	 */
	private void drawBottomHorizontalCalibration(Canvas canvas) {

		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mCalibrationColor);
		paint.setStrokeWidth(mLineWidth);	
		// Puts the unit and the origin value left of the axis origin, on the baseline.
		canvas.drawText("(km) 0",mStart_X - mLineWidth/2 - 40,mStart_Y,paint);
		//x轴
		canvas.drawLine(mStart_X -mLineWidth/2,mStart_Y,this.getWidth(),mStart_Y,paint);


		// 有多少个数据就画多少个刻度
		int len = mDataList.size();

		for (int i = 0; i < len; i++) {
			int startX = 0;
			// Finds the bar's centre: bar 0 spans 67..76 with the setData values, and integer 9/2
			// = 4 gives 71.
			startX = mStart_X + ( COLUMN_WIDTH * i ) + (i+1) * Column_SPACE + mLineWidth + COLUMN_WIDTH/2;
			
			// 小标尺的两个坐标点
			CurvePoint leftStartPoint = new CurvePoint();
			leftStartPoint.X = startX;
			leftStartPoint.Y = mStart_Y;
			
			CurvePoint leftStopPoint = new CurvePoint();
			leftStopPoint.X = startX;
			leftStopPoint.Y = mStart_Y + 5;
			
			paint.setStrokeWidth(mLineWidth/2);
			paint.setColor(Color.parseColor("#555555"));
			// 画小标尺
			drawLine(canvas, paint, leftStartPoint, leftStopPoint);
			
			paint.setStrokeWidth(mLineWidth);
			// 每隔5个数据绘制一个坐标值，或者是第一个坐标值
			if ((i + 1) % 5 == 0 || i == 0) {
				String unitText = String.format("%02d", (i + 1));
				CurvePoint unitTextPoint = new CurvePoint();
				unitTextPoint.X = startX - paint.measureText(unitText) / 2;
				unitTextPoint.Y =  mStart_Y + 14;
				paint.setColor(Color.parseColor("#666666"));
				drawUnitText(canvas, unitText, unitTextPoint,paint);
			}
		}
		
	}
	
	private void drawLine(Canvas canvas,Paint paint, CurvePoint curvePointA,
			CurvePoint curvePointB) {
		canvas.drawLine(curvePointA.X, curvePointA.Y,
				curvePointB.X, curvePointB.Y, paint);
	}
	
	
	/**
	 * 写字
	 * @param canvas 画布
	 * @param unitText 字
	 * @param unitTextPoint 坐标
	 * @param paint 画笔
	 */
	private void drawUnitText(Canvas canvas, String unitText, CurvePoint unitTextPoint,Paint paint) {
		canvas.drawText(unitText, unitTextPoint.X, unitTextPoint.Y, paint);
	}
	
	/**
	 * 柱体集合
	 * @param canvas  画布
	 * @param chartHeight 图表高度
	 * @param gpsEnergyList 集合数据
	 */
	private void drawDiagram(Canvas canvas, int chartHeight,List<StatisticItem> gpsEnergyList) {
		//计算长度，设置最大值为全屏
		int size = gpsEnergyList.size();
		// Gives pixels per unit of the axis maximum; 450 px over 1.2 gives 375 px per km.
		float average = chartHeight * 1.0f / mMaxVerticalValue;
		int count = 0;
		for(int i = 0 ; i< size; i++){
			// For example, 600 m becomes 0.6*375 = 225 px; anything under 5 px, including zero, is
			// raised to 5 so every bar stays visible and touchable.
			count =(int) (gpsEnergyList.get(i).length/1000.0f * average);
			
			if(count < 5){
				count = 5;
			}
			
			float weight = UserData.GetInstance(mContext.getApplicationContext()).GetUserBaseInfo().weight;
			int colors;
			
				colors = highColor;
			
			//当前柱形的矩形区域
			RectF tmpRectF = new RectF(
					mStart_X + (COLUMN_WIDTH * i ) + (i+1) * Column_SPACE + mLineWidth ,
					mStart_Y - mLineWidth - count, 
					mStart_X + (COLUMN_WIDTH * i ) + (i+1) * Column_SPACE + COLUMN_WIDTH + mLineWidth ,
					mStart_Y - mLineWidth);
			
			collumnarRectList.add(tmpRectF);
			//柱体样子
			drawColumnar(canvas, tmpRectF,colors,i);
		}
	}
	
	private void drawColumnar(Canvas canvas, RectF rectF,int colors,int i) {
		Paint paint = new Paint();
		// Both gradient stops get the same colour, so the bar is painted in that single colour.
		LinearGradient shader = new LinearGradient(rectF.left, rectF.bottom,
				rectF.right,rectF.top, colors, colors, Shader.TileMode.MIRROR);

		paint.setShader(shader);
		paint.setAntiAlias(true);
		
		canvas.drawRoundRect(rectF, X_RADIUS, Y_RADIUS, paint);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	private OnColumnarClickListener mOnColumnarClickListener;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// 记下按下时的X,抬起时据此算滑动距离
			mCurrentX = (int) event.getX();
			mCurrentRectF = getColumnarRectF();
					if(mCurrentRectF != null ){
						postInvalidate();
						if(mOnColumnarClickListener != null){
							int winx = (int) mCurrentRectF.left;
							// Places the popup 40 px above the bar top, clamped to 1 when that
							// would go above the view.
							int winy = (int) mCurrentRectF.top - 40;
							if(winy < 0){
								winy = 1;
							}
							if(parentScrollView != null){
								// Subtracts the parent's scroll to get an on-screen x, then shifts
								// to the bar centre: a bar at 67 with no scroll gives 71.
								winx = winx - parentScrollView.getScrollX() + COLUMN_WIDTH/2;
							}
						
							mOnColumnarClickListener.OnColumnarClick(getEnergy(),getTime(),winx, winy);
						}
					}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			//如果滑动距离不小于mStart_X,就通知滚动
			if(Math.abs(event.getX() - mCurrentX) >= mStart_X){
				mOnColumnarClickListener.OnScroll();
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * 获取当前点击的柱形
	 * @return
	 */
	private RectF getColumnarRectF(){
		//判断点击的X 是否位于某矩形的之间，如果在，者将这个矩形取出来
		// Bar i starts at mStart_X + Column_SPACE + mLineWidth + i * (COLUMN_WIDTH + Column_SPACE), as drawDiagram draws it.
		int index = (mCurrentX - mStart_X - Column_SPACE - mLineWidth) / (COLUMN_WIDTH + Column_SPACE);
		// Any index outside 0..size-1 means no bar is returned, so onTouchEvent skips the redraw
		// and the click callback.
		if(collumnarRectList != null && index <= collumnarRectList.size() - 1 && index >= 0){
			return collumnarRectList.get(index);
		}else {
			return  null;
		}
	}
	
	/**
	 * 获取开始时间
	 * @return
	 */
	private long getTime(){
		int index = (mCurrentX - mStart_X - Column_SPACE - mLineWidth) / (COLUMN_WIDTH + Column_SPACE);
		if(collumnarRectList != null && index <= collumnarRectList.size() - 1 && index >= 0){
			// Index 3 gives mStartTime + 180000 ms, three minutes after the first bar.
			return mStartTime + index*60*1000;
		}else {
			return  0;
		}
	}
	
	public void onDrawDiagram(ArrayList<GPSEnergy> gpsEnergyList) {
	}
	
	public void setData(List<StatisticItem> dataList) {
		mDataList = dataList;
		mCurrentRectF = null;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if(dm.heightPixels > 480 && dm.widthPixels > 320){
			COLUMN_WIDTH = 30;
		}else{
			mStart_X = 10;
			COLUMN_WIDTH = 30;
		} 	
		
		mStart_X = 60;
		// The baseline sits 30 px above the height the view has at this moment; every axis and bar
		// y is measured up from it.
		mStart_Y = getHeight() - 30;
		
		COLUMN_WIDTH = 9;
		Column_SPACE = 3;
		X_RADIUS = 4;
		Y_RADIUS = 4;
		
		int size = mDataList.size();
		// Starts at 1, so the axis spans at least 1 km and drawDiagram never divides by zero;
		// lengths of 800 m and 1200 m give a maximum of 1.2.
		mMaxVerticalValue = 1;
		for(int i = 0 ; i<size; i ++){
			if(mMaxVerticalValue < ( mDataList.get(i).length/1000.0f)){
				mMaxVerticalValue = mDataList.get(i).length/1000.0f;
			}
		}
		// The width follows the item count, so the view is measured again. postInvalidate also
		// works off the UI thread; requestLayout needs the UI thread, where the screen sets the data.
		requestLayout();
		postInvalidate();
	}
	
	public  void setStartTime(long startTime){
		mStartTime = startTime;
	}
	
	public StatisticItem getEnergy(){
		int index = (mCurrentX - mStart_X - Column_SPACE - mLineWidth) / (COLUMN_WIDTH + Column_SPACE);
		// Uses the same index as the rectangle lookup but bounds it by the data list, returning
		// null for a touch outside all bars.
		if(mDataList != null && index <= mDataList.size() - 1 && index >= 0){
			return mDataList.get(index);
		}
		return null; 
	}
	
	/**
	 * OnColumnarClick receives the touched item, its start time and an on-screen popup position;
	 * OnScroll fires on a horizontal swipe.
	 */
	public  interface OnColumnarClickListener{
		/**
		 * 柱体被点击
		 * @param item 被点击的数据
		 * @param time 被点击时间
		 * @param x x坐标
		 * @param y y坐标
		 */
		void OnColumnarClick( StatisticItem item ,long time,int x,int y);
		
		void OnScroll();
	}
	
	/**
	 * 设置柱体被点击监听
	 * @param l OnColumnarClickListener
	 */
	public void SetOnColumnarClickListener(OnColumnarClickListener l){
		this.mOnColumnarClickListener = l ;
	}
}
