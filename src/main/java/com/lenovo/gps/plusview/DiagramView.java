/*
 * Draws a horizontal bar chart of 72 rounded columns, one per 20-minute slot of a day. Call
 * setType first if the blue palette is wanted, then showBaseDiagram to build the columns at
 * minimum height. After that, setValue parses comma-separated step, meter and calorie lists and
 * hands each non-zero slot to resetHeight, which recolors and resizes the column with that index.
 * Each column is an inner Diagram view that keeps its values and shows a detail popup while
 * touched, placed using the y stored by setEventY.
 */
package com.lenovo.gps.plusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.gps.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiagramView extends LinearLayout {
	// horizontal radius of the color block self
	private float X_RADIUS = 8f;
	// vertical radius of the color block self
	private float Y_RADIUS = 8f;
	// width of the color block
	private int COLUMN_WIDTH = 30;
	// height of the color block
	private int COLUMN_HEIGHT = 5;
	/**
	 * Left margin in pixels placed before every column through the layout params shared in
	 * setupView.
	 */
	private int SPACE = 10;
	private final int COLOR_SPORT_LOW = Color.parseColor("#fbaf5d");
	private final int COLOR_SPORT_MIDDLE = Color.parseColor("#ff7200");
	private final int COLOR_SPORT_HIGH = Color.parseColor("#ff4e00");

	private final int COLOR_SLEEP_LOW = Color.parseColor("#0072bc");
	private final int COLOR_SLEEP_MIDDLE = Color.parseColor("#009dda");
	private final int COLOR_SLEEP_HIGH = Color.parseColor("#0072bc");

	private Context mContext;
	/**
	 * Read by each column's touch handler to place its popup vertically; stays 0 until setEventY
	 * is called.
	 */
	private float mEventY = 0;
	/**
	 * Current palette: setupView paints new columns with mColorLow, and resetHeight picks middle
	 * or high from the step count.
	 */
	private int mColorLow = COLOR_SPORT_LOW;
	private int mColorMiddle = COLOR_SPORT_MIDDLE;
	private int mColorHigh = COLOR_SPORT_HIGH;
	private int screenHeight = 800;

	public DiagramView(Context context) {
		super(context);
		mContext = context;
	}

	public DiagramView(Context context, AttributeSet attr) {
		super(context, attr);
		if (screenHeight < 700){
			X_RADIUS = 6f;
			Y_RADIUS = 6f;
			COLUMN_WIDTH = 30;
			SPACE = 10;
		}
		mContext = context;
	}
	
	/**
	 * true selects the orange sport palette and false the blue sleep palette; columns already
	 * colored keep their color.
	 */
	public void setType(boolean type){
		if(type){
			mColorLow = COLOR_SPORT_LOW;
			mColorMiddle = COLOR_SPORT_MIDDLE;
			mColorHigh = COLOR_SPORT_HIGH;
		}else{
			mColorLow = COLOR_SLEEP_LOW;
			mColorMiddle = COLOR_SLEEP_MIDDLE;
			mColorHigh = COLOR_SLEEP_HIGH;
		}
	}
	/**
	 * 
	 * Description: set the Eventy for display the popup window
	 */
	public void setEventY(float eventY) {
		mEventY = eventY;
	}

	public void showBaseDiagram() {
		setupView(mContext);
	}

	/**
	 * 
	 * Description: fill the columns with the comma separated step, meter and calorie values
	 */

	public void setValue(String mStep, String mMeter, String mCalorie) {
		
		 // Entries are matched by position, so the meter and calorie lists need at least as many
		 // entries as the step list, and the step list must stay within the 72 columns.
		 String[] valueStep =mStep.split(","); 
		 String[] valueMeter =mMeter.split(","); 
		 String[] valueCalorie =mCalorie.split(",");
		 for (int i = 0, length=valueStep.length; i <length ;i++) {
			 // Only the exact text "0" is skipped, leaving that column as setupView made it; "0.0"
			 // still passes and yields height 0.
			 if (!valueStep[i].equals("0")) {
				 // Parsed as floats and truncated, so "12.9" becomes 12.
				 int stepValue = new Float(valueStep[i]).intValue();
				 int meterValue =new Float(valueMeter[i]).intValue();
				 int calorieValue =new Float(valueCalorie[i]).intValue();
				 resetHeight(i, new int[] { stepValue, meterValue, calorieValue });
			}
		 }
	}

	public void resetHeight(int dynamicID, int[] value) {
		// Relies on setupView giving each column an id equal to its child position; an id with no
		// column yields null.
		Diagram mRecord = (Diagram) findViewById(dynamicID);
		// reset the color
		if (value[mRecord.STEP_INDEX] > 50) {
			// Above 50 steps the high color is used and 1 to 50 the middle color; zero keeps the
			// existing color.
			mRecord.setColor(mColorHigh);
		} else if (value[mRecord.STEP_INDEX] > 0) {
			mRecord.setColor(mColorMiddle);
		}
		// One pixel per 20 steps, capped at 200: 1000 steps give 50, while 6000 give 300 and are
		// cut to 200.
		int height = new Float(
				(value[mRecord.STEP_INDEX] * 0.05f)).intValue();
		if (height > 200) {
			height = 200;
		}

		// reset the height
		mRecord.resetHeight(height, value);

		// Diagram.resetHeight only requests a redraw, so removing and re-adding the child at the
		// same index forces a layout pass in which onMeasure reports the new height.
		removeViewAt(dynamicID);
		// reset the view
		addView(mRecord, dynamicID);
	}

	/**
	 * 
	 * Description: Setting the the diagram view includes a pure color information and the relate time information
	 * 
	 */
	private void setupView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity puts all columns on a common baseline so taller ones grow upward.
		setGravity(Gravity.BOTTOM);
		FrameLayout.LayoutParams mReLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		setLayoutParams(mReLayoutParams);
		LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(SPACE, 0, 0, 0);
		for (int i = 0; i < 72; i++) {
			Diagram btnDiagram = new Diagram(context);
			btnDiagram.setWidth(COLUMN_WIDTH);
			btnDiagram.setHeight(COLUMN_HEIGHT);
			btnDiagram.setColor(mColorLow);
			btnDiagram.setLayoutParams(mLayoutParams);
			// The id lets findViewById find the column from setValue's index; mID drives the time
			// range in getTime.
			btnDiagram.setId(i);
			btnDiagram.setCurrentID(i);
			addView(btnDiagram);
		}
	}

	public class Diagram extends View {
		private int mHeight = 0, mWidth = 0, mColor = Color.BLACK;
		/**
		 * Indexed by STEP_INDEX, METER_INDEX and CALORIE_INDEX; resetHeight stores the caller's
		 * array reference directly.
		 */
		private int[] mValue = { 0, 0, 0 };
		public final int STEP_INDEX = 0;
		public final int METER_INDEX = 1;
		public final int CALORIE_INDEX = 2;
		private int mID = 0;
		private PopupWindow popupWindow = null;
		public Diagram(Context context) {
			super(context);
		}
		
		public Diagram(Context context, AttributeSet attr) {
			super(context, attr);
		}

		public void setCurrentID(int id) {
			mID = id;
		}

		public void setWidth(int width) {
			mWidth = width;
		}

		public String getTime() {
			String mProTimeStart = "";
			String mProTimeEnd = "";
			SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm");
			// Each id covers 20 minutes: id 4 starts at hour 4/3 = 1 and minute 80 % 60 = 20,
			// giving 01:20~01:40.
			mProTimeStart = mSdf.format(new Date(0, 0, 0, mID / 3, mID * 20 % 60));
			// For id 71 the end hour is 24, which Date rolls over, so the range reads 23:40~00:00.
			mProTimeEnd = mSdf.format(new Date(0, 0, 0, (mID + 1) / 3, (mID + 1) * 20 %60));
			return mProTimeStart + "~" + mProTimeEnd;
		}

		public void setHeight(int height) {
			mHeight = height;
		}

		public void resetHeight(int height, int[] value) {
			mHeight = height;
			mValue = value;
			postInvalidate();
		}

		public void setColor(int color) {
			mColor = color;
		}

		public void resetColor(int color) {
			mColor = color;
			postInvalidate();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Replaces the parent's measure result with exactly mWidth by mHeight.
			setMeasuredDimension(mWidth, mHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF oval = new RectF(0, 0, mWidth, mHeight);
			drawRecord_ldpi(canvas, oval, mColor);
		}

		public void drawRecord_ldpi(Canvas canvas, RectF rect, int color) {
			// draw the diagram
			Paint mPaint = new Paint();
			mPaint.setColor(color);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawRoundRect(rect, X_RADIUS, Y_RADIUS, mPaint);

		}
		
		
		 /**
		  * Consumes every touch event by returning true. A press builds a new non-focusable popup
		  * from popup_history and fills it, and release or cancel dismisses the latest one.
		  */
		 @Override public boolean dispatchTouchEvent(MotionEvent event) { int
		 action = event.getAction(); switch (action) { case
		 MotionEvent.ACTION_DOWN: LayoutInflater layoutInflater
		 = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE
		 ); 
		 View popupView = layoutInflater.inflate(R.layout.popup_history, null, false);
		 popupWindow =new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false); 
		 // Shown at the window's top-left, then moved: with mEventY 600 and a 50-pixel column it
		 // lands at y 450.
		 popupWindow.showAtLocation(this,Gravity.TOP | Gravity.LEFT,0,0); 
		 //change the y positon depends on the finger events
		 popupWindow.update(0, (int)mEventY -mHeight - 100,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 TextView
		 time=(TextView)popupView.findViewById(R.id.popup_history_time); 
		 TextView step=(TextView)popupView.findViewById(R.id.popup_history_steps); 
		 TextView km=(TextView)popupView.findViewById(R.id.popup_history_meters); 
		 TextView kcal= (TextView)popupView.findViewById(R.id.popup_history_calories);
		 time.setText(getTime());
		 String steps =String.valueOf(mValue[STEP_INDEX])+ mContext.getString(R.string.step); 
		 step.setText(steps);
		 String meters = String.valueOf(mValue[METER_INDEX]) + mContext.getString(R.string.metre); 
		 km.setText(meters);
		 String calories = String.valueOf(mValue[CALORIE_INDEX]) + mContext.getString(R.string.bigcalories); 
		 kcal.setText(calories); break;
		 case MotionEvent.ACTION_UP: if(popupWindow!=null){
		 popupWindow.dismiss(); } break;
		 case MotionEvent.ACTION_CANCEL: if(popupWindow!=null){
		 popupWindow.dismiss(); } break; } return true; }
		 
	}

}
