/*
 * Plots a GPS track as two overlaid series along a horizontally growing strip: one vertical bar
 * per sample for altitude, and a polyline joining the per-sample speeds. SetData replaces the
 * samples and maxima, while AddData appends a single sample and takes the maxima from it. Both
 * request a new layout, because onMeasure sizes the width at mSpace pixels per sample, and then
 * trigger a redraw. onDraw hands the list to drawDiagram, which scales values against mMaxAltitude
 * and mMaxSpeed. Touch handling records the last touch point, which getColumnarRectF and getEnergy
 * map to an index in 20 px slots after a 20 px offset.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSSender;

import java.util.ArrayList;
import java.util.List;

public class ColumnarCurveDiagramView extends View {

	private final float X_RADIUS = 8, Y_RADIUS = 8;

	private List<GPSSender> mGPSLocations;

	private int speedCircleColor = Color.parseColor("#009ee0");
	private int speedLineColor = Color.parseColor("#85c21a");
	private int altitudeColor = Color.parseColor("#63a29d");

	private int maxNum = 0;// 最大数字

	private int mCurrentX = 0; // current x coordinate
	private int mCurrentY = 0; // current y coordinate

	private float mChartHeight = 0;

	private float mChartWidth = 0;

	private float mStartX = 0;

	private float mStartY = 0;

	private final float mMargin = 20;

	private final int COLOR_START = 0;

	private final int COLOR_END = 1;

	private final int COLUMN_WIDTH = 20;

	private final int STRAT_X = 0;

	private float mMaxSpeed = 0;

	private double mMaxAltitude = 0;

	private int mCircleRadius = 8;

	private boolean drawBorder = false;

	private List<GPSEnergy> mEnergyList;

	private OnColumnarClickListener mOnColumnarClickListener;

	private Rect mCurrentRectF;
	private List<Rect> collumnarRectList = new ArrayList<Rect>();

	/**
	 * Horizontal pixel step between consecutive samples; it sets both the plot spacing and the
	 * measured width.
	 */
	private int mSpace = 6;

	public ColumnarCurveDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Being clickable lets the base onTouchEvent treat taps as clicks.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 高度由父容器的高度决定
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int selfWidth = parentWidth;
		// Without data the view takes the parent's width; with data the width is the sample count
		// times mSpace, e.g. 50 samples give 300 px.
		if (mGPSLocations != null) {
			selfWidth = mGPSLocations.size() * mSpace + STRAT_X; // GPS信息条数决定整体宽度
		}
		setMeasuredDimension(selfWidth, parentHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (mGPSLocations != null && mGPSLocations.size() > 0) {
			int viewHeight = getHeight();// view 的高度
			// collumnarRectList is cleared on every draw, so it never carries rectangles from an
			// earlier pass.
			collumnarRectList.clear();
			drawDiagram(canvas, viewHeight, mGPSLocations);

		}

	}

	/**
	 * set data
	 * 
	 * @param gpsList
	 *            the List<GPSSender>.
	 * @param maxAltitude
	 *            the maximum altitude.
	 * @param maxSpeed
	 *            the maximum speed.
	 */
	public void SetData(List<GPSSender> gpsList, double maxAltitude, float maxSpeed) {

		// The list is kept by reference, so later changes the caller makes to it show up on the
		// next draw.
		mGPSLocations = gpsList;

		mMaxAltitude = maxAltitude;

		mMaxSpeed = maxSpeed;

		// The width follows the sample count, so the view is measured again.
		requestLayout();
		postInvalidate();
	}

	/**
	 * add data
	 * 
	 * @param gps
	 *            the GPSSender.
	 */
	public void AddData(GPSSender gps) {
		// The list is created on the first append, so AddData works without a prior SetData.
		if (mGPSLocations == null) {
			mGPSLocations = new ArrayList<GPSSender>();
		}
		mGPSLocations.add(gps);

		// The maxima are taken from the appended sample's maxaltitude and maxbetweenSpeed fields,
		// replacing whatever SetData supplied.
		mMaxAltitude = gps.maxaltitude;

		mMaxSpeed = gps.maxbetweenSpeed;
		requestLayout();
		postInvalidate();
	}

	/**
	 * Draw chart.
	 * 
	 * @param canvas
	 *            the Canvas.
	 * @param viewHeight
	 *            the Height of View.
	 * @param gpslist
	 *            the List<GPSSender>.
	 */
	private void drawDiagram(Canvas canvas, int viewHeight, List<GPSSender> gpslist) {

		// Altitude is scaled so its maximum reaches 63% of the view height, and speed so its
		// maximum reaches 90%.
		float altitudeUnit = (float) (viewHeight * 0.63f / mMaxAltitude);

		float speedUint = viewHeight * 0.9f / mMaxSpeed;

		float speedstart_X = 0.0f;

		float speedstart_Y = 0.0f;

		float speedend_X = 0.0f;

		float altitudestart_X = 0.0f;

		float altitudeend_X = 0.0f;

		int altitudeHeight = 0;

		for (int i = 0; i < gpslist.size(); i++) {
			// One pixel is added so a zero reading still shows. Example: height 300 and maximum
			// altitude 500 give 0.378 px per unit; an altitude of 250 yields 94 + 1 = 95 px, a bar
			// from y 300 up to 205.
			altitudeHeight = (int) (gpslist.get(i).altitude * altitudeUnit) + 1;

			// The x position advances before drawing, so sample i sits at mSpace × (i + 1), the
			// first at x 6.
			altitudestart_X = altitudestart_X + mSpace;

			float altitudestart_Y = viewHeight;

			altitudeend_X = altitudeend_X + mSpace;

			float altitudeend_Y = viewHeight - altitudeHeight;

			Paint paint1 = new Paint();
			paint1.setStyle(Paint.Style.FILL);
			paint1.setStrokeWidth(4);
			paint1.setAntiAlias(true);
			paint1.setColor(altitudeColor);

			canvas.drawLine(altitudestart_X, altitudestart_Y, altitudeend_X, altitudeend_Y, paint1);

		}

		int speedHeight = 0;
		for (int i = 0; i < gpslist.size(); i++) {

			speedHeight = (int) (gpslist.get(i).betweenSpeed * speedUint) + 1;

			speedend_X = speedend_X + mSpace;

			float speedend_Y = viewHeight - speedHeight;

			Paint paint1 = new Paint();
			paint1.setStyle(Paint.Style.FILL);
			paint1.setStrokeWidth(4);
			paint1.setAntiAlias(true);
			paint1.setColor(speedLineColor);

			// The first speed sample only sets the starting point; every later sample draws a
			// segment from the previous one.
			if (i != 0) {
				canvas.drawLine(speedstart_X, speedstart_Y, speedend_X, speedend_Y, paint1);
			}

			speedstart_X = speedend_X;

			speedstart_Y = speedend_Y;
		}

	}

	/**
	 * Draw one Columnar;
	 * 
	 * @param canvas
	 *            the Canvas.
	 * @param rectF
	 *            the RectF.
	 * @param colors
	 *            the color.
	 * @param num
	 *            the number of list.
	 */
	private void drawColumnar(Canvas canvas, Rect rectF, int[] colors, int num) {
		Paint paint = new Paint();
		// The gradient runs from the bottom edge in the first colour to the top edge in the
		// second.
		Shader localShader = new LinearGradient(rectF.left, rectF.bottom, rectF.left, rectF.top, colors[COLOR_START],
				colors[COLOR_END], Shader.TileMode.MIRROR);

		paint.setShader(localShader);
		paint.setAntiAlias(true);
		canvas.drawRect(rectF, paint);

	}

	/**
	 * dispatch key event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// drawBorder is reset and the area of mCurrentRectF is invalidated whenever the view
		// scrolls.
		drawBorder = false;
		invalidate(mCurrentRectF);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();

		int y = (int) event.getY();

		// Only the latest coordinates are stored; click handling is left to the base class.
		mCurrentX = x;

		mCurrentY = y;

		return super.onTouchEvent(event);
	}

	/**
	 * get Columnar RectF
	 * 
	 * @return Columnar RectF
	 */
	private Rect getColumnarRectF() {
		Rect columnarRectF = null;
		// Slots are 20 px wide after a 20 px offset, so a touch at x 65 maps to index 2. A touch
		// within the first 20 px gives a small negative numerator, which integer division
		// truncates to index 0.
		int listPos = (mCurrentX - 20) / COLUMN_WIDTH;
		if (collumnarRectList != null && listPos <= collumnarRectList.size() - 1 && listPos >= 0) {
			columnarRectF = collumnarRectList.get(listPos);
		}
		return columnarRectF;

	}

	public void onDrawDiagram(ArrayList<GPSEnergy> gpsEnergyList) {

	}

	public GPSEnergy getEnergy() {
		GPSEnergy energy = null;
		// Uses the same slot mapping as getColumnarRectF but indexes mEnergyList, returning null
		// when the index is out of range or there is no list.
		int listPos = (mCurrentX - 20) / COLUMN_WIDTH;
		if (mEnergyList != null && listPos <= mEnergyList.size() - 1 && listPos >= 0) {
			energy = mEnergyList.get(listPos);
		}
		return energy;
	}

	/**
	 * 
	 * @category 热量时间点点击回调接口
	 */
	public interface OnColumnarClickListener {

		void OnColumnarClick(GPSEnergy energy);

	}

	/**
	 * @category 设置用户点击事件监听器
	 * @param listener
	 */
	public void SetOnColumnarClickListener(OnColumnarClickListener listener) {
		mOnColumnarClickListener = listener;
	}

}
