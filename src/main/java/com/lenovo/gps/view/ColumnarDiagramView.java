/*
 * Draws a horizontally scrollable bar chart of energy readings, one rounded bar per entry,
 * coloured by intensity relative to the user's body weight. setData stores the list, drops any
 * selection and requests layout and a redraw. onMeasure sizes the width from the entry count and a
 * screen-dependent column width, and caches the parent scroll view. onDraw rebuilds
 * collumnarRectList while drawing, and onTouchEvent maps a press back to that list to highlight
 * the bar and report its entry, time and on-screen position to the listener. Each column stands
 * for one minute after the time given to setStartTime.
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

import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.logic.UserData;

import java.util.ArrayList;
import java.util.List;

public class ColumnarDiagramView extends View {

	private final float X_RADIUS = 8, Y_RADIUS = 8;

	/**
	 * Column pitch in pixels, switched between 60 and 30 in onMeasure; the drawn bar is narrower
	 * than the pitch by mStart_X.
	 */
	private int COLUMN_WIDTH = 60;

	private List<GPSEnergy> mEnergyList;

	private int lowColor = Color.parseColor("#7f7f7f");
	private int middleColor = Color.parseColor("#dc291e");
	private int highColor = Color.parseColor("#9c3022");

	/**
	 * Only ever raised while drawing, so it holds the largest energy seen since the view was
	 * created, not just in the current list.
	 */
	private float maxNum = 0;// 最大数字

	private int mCurrentX = 0; // current x coordinate

	private RectF mCurrentRectF;

	private long mStartTime;

	private List<RectF> collumnarRectList;

	/**
	 * Bounds on energy divided by weight: below 0.025 is low, 0.025 to 0.07 inclusive is middle,
	 * and above 0.07 is high.
	 */
	private final float mDown = 0.025f;
	private final float mUp = 0.07f;

	private OnColumnarClickListener mOnColumnarClickListener;

	private int mStart_X = 20;

	private HorizontalScrollView parentScrollView;

	private Context mContext;

	public ColumnarDiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		collumnarRectList = new ArrayList<RectF>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Screens larger than 480 by 320 use 60 px columns with a 20 px offset; smaller ones use
		// 30 px columns with a 10 px offset.
		if (dm.heightPixels > 480 && dm.widthPixels > 320) {
			COLUMN_WIDTH = 60;
		} else {
			mStart_X = 10;
			COLUMN_WIDTH = 30;
		}

		// 高度由父容器的高度决定
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int selfWidth = parentWidth;
		if (mEnergyList != null) {
			// For example, 10 entries on a large screen give 10 × 60 + 20 = 620 px.
			selfWidth = mEnergyList.size() * COLUMN_WIDTH + mStart_X; // 数据条数决定整体宽度
		}
		setMeasuredDimension(selfWidth, parentHeight);
		// The parent must be a HorizontalScrollView or this cast throws; its scroll offset is
		// needed to turn bar positions into on-screen positions.
		parentScrollView = (HorizontalScrollView) getParent();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (mEnergyList != null) {
			collumnarRectList.clear();
			int viewHeight = (getHeight() * 1);// view 的高度
			drawDiagram(canvas, viewHeight, mEnergyList);
		}

	}

	public void onDrawDiagram(ArrayList<GPSEnergy> gpsEnergyList) {
	}

	/**
	 * Draw chart.
	 * 
	 * @param canvas
	 *            the Canvas.
	 * @param viewHeight
	 *            the Height of View.
	 * @param gpsEnergyList
	 *            the List<GPSEnergy>.
	 */
	private void drawDiagram(Canvas canvas, int viewHeight, List<GPSEnergy> gpsEnergyList) {

		int size = gpsEnergyList.size();
		float[] coloires = new float[size];
		int colors = 0;
		for (int i = 0; i < size; i++) {
			coloires[i] = (gpsEnergyList.get(i).energy);
			if (maxNum < coloires[i]) {
				maxNum = gpsEnergyList.get(i).energy;
			}
		}

		// Pixels per energy unit, so the largest value fills the full height.
		float average = (viewHeight * 1 / maxNum);

		for (int i = 0; i < size; i++) {
			// Two pixels are trimmed from each bar, and any height at or below zero becomes 4 px,
			// so tiny values stay visible.
			int height = (int) (coloires[i] * average) - 2;
			if (height <= 0)
				height = 4;

			// Example: a weight of 60 and an energy of 3 give 0.05, a middle-intensity bar.
			float weight = (UserData.GetInstance(mContext.getApplicationContext()).GetUserBaseInfo().weight * 1);
			if ((coloires[i] / weight) < mDown) { // 低强度
				colors = lowColor;
			}
			if (coloires[i] / weight >= mDown && coloires[i] / weight <= mUp) { // 中等强度
				colors = middleColor;
			}
			if ((coloires[i] / weight) > mUp) { // 高强度
				colors = highColor;
			}

			// Bar i spans from mStart_X + W·i to W·i + W; with W 60 and offset 20, bar 2 covers x
			// 140 to 180, leaving a 20 px gap to the left of each bar.
			RectF tmpRectF = new RectF(mStart_X + COLUMN_WIDTH * i, viewHeight - height, COLUMN_WIDTH * i + COLUMN_WIDTH,
					viewHeight);
			collumnarRectList.add(tmpRectF);
			drawColumnar(canvas, tmpRectF, colors, i);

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
	private void drawColumnar(Canvas canvas, RectF rectF, int colors, int num) {
		Paint paint = new Paint();
		// Both gradient stops use the same colour, so the bar is filled solid.
		Shader localShader = new LinearGradient(rectF.left, rectF.bottom, rectF.left, rectF.top, colors, colors,
				Shader.TileMode.MIRROR);

		paint.setShader(localShader);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, X_RADIUS, Y_RADIUS, paint);

		// The selected bar's grey outline is drawn again after every bar, so the last pass leaves
		// it on top.
		if (mCurrentRectF != null) {
			Paint paint1 = new Paint();
			paint1.setColor(Color.parseColor("#bdbdbd"));
			paint1.setStrokeWidth(2f);
			paint1.setAntiAlias(true);
			paint1.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(mCurrentRectF, X_RADIUS, Y_RADIUS, paint1);
		}

	}

	/**
	 * dispatch key event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Kept from the touch down, so the lift can tell how far the finger moved.
			mCurrentX = x;
			// Example: x 150 with W 60 and offset 20 gives (150 − 20) / 60 = 2, the third bar.
			mCurrentRectF = getColumnarRectF();
			if (mCurrentRectF != null) {
				postInvalidate();
				if (mOnColumnarClickListener != null) {
					int rectX = (int) mCurrentRectF.left;
					int rectY = (int) mCurrentRectF.top;

					// The popup y is 20 px above the bar top, falling back to 20 when that would
					// be zero or less.
					rectY = rectY - 20;
					rectY = rectY > 0 ? rectY : 20;

					// The popup x is the bar's left edge shifted by the scroll offset into screen
					// space, plus half the bar width; e.g. left 140, scroll 60 and (60 − 20) / 2 =
					// 20 give 100.
					if (parentScrollView != null) {
						int scrollX = parentScrollView.getScrollX();
						// 滚动偏移值 + 从当前View的左边到计算出的RectF点的偏移值
						rectX = rectX - scrollX + (COLUMN_WIDTH - mStart_X) / 2;
					}

					mOnColumnarClickListener.OnColumnarClick(getEnergy(), getTime(), rectX, rectY);
				}

			}

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A horizontal move of at least mStart_X pixels between press and lift counts as a
			// scroll and is reported through OnScroll.
			if (Math.abs(event.getX() - mCurrentX) >= mStart_X) {
				mOnColumnarClickListener.OnScroll();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * get Columnar RectF
	 * 
	 * @return Columnar RectF
	 */
	private RectF getColumnarRectF() {
		RectF columnarRectF = null;
		// A press inside the left offset gives a negative numerator smaller than a column, which
		// Java integer division truncates to 0, so it selects the first bar.
		int listPos = (mCurrentX - mStart_X) / COLUMN_WIDTH;
		if (collumnarRectList != null && listPos <= collumnarRectList.size() - 1 && listPos >= 0) {
			columnarRectF = collumnarRectList.get(listPos);
		}
		return columnarRectF;

	}

	private long getTime() {
		int listPos = (mCurrentX - mStart_X) / COLUMN_WIDTH;
		if (collumnarRectList != null && listPos <= collumnarRectList.size() - 1 && listPos >= 0) {
			// Each index adds one minute in milliseconds to mStartTime, so index 3 gives start +
			// 180000; an out-of-range press returns 0.
			return mStartTime + (listPos * 60 * 1000);
		}
		return 0;
	}

	public void setData(List<GPSEnergy> gpsEnergyList) {
		mEnergyList = gpsEnergyList;
		// New data clears the selection. The width follows the list's length, so the view is
		// measured again.
		mCurrentRectF = null;
		requestLayout();
		postInvalidate();
	}

	public void setStartTime(long startTime) {
		// getTime reads this value, so it should be set before the user taps a bar.
		mStartTime = startTime;
	}

	public GPSEnergy getEnergy() {
		GPSEnergy energy = null;
		// Same column mapping as getColumnarRectF, applied to mEnergyList.
		int listPos = (mCurrentX - mStart_X) / COLUMN_WIDTH;
		if (mEnergyList != null && listPos <= mEnergyList.size() - 1 && listPos >= 0) {
			energy = mEnergyList.get(listPos);
		}
		return energy;
	}

	/**
	 * 
	 * @category 柱形图点击监听器
	 */
	public interface OnColumnarClickListener {

		void OnColumnarClick(GPSEnergy energy, long time, int x, int y);
		
		void OnScroll();

	}

	/**
	 * @category 设置用户点击事件监听器
	 * @param listener
	 */
	public void SetOnColumnarClickListener(OnColumnarClickListener listener) {
		mOnColumnarClickListener = listener;
	}

}
