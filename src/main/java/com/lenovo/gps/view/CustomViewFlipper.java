/*
 * A ViewFlipper that feeds every touch on itself into a GestureDetector and returns the detector's
 * result as the touch result. Both constructors do the same setup, the anonymous listener field
 * supplies the gesture callbacks, and SetOnFlingListener stores an OnFlingListener callback.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

public class CustomViewFlipper extends ViewFlipper implements View.OnTouchListener{
	
	private GestureDetector mGestureDetector;
	
	private OnFlingListener mIFlingListener;
	//设置滑动监听
	public void SetOnFlingListener(OnFlingListener ofl){
		mIFlingListener = ofl;
	}
	
	public CustomViewFlipper(Context context) {
		super(context);
		
		setOnTouchListener(this);
		setLongClickable(true);
		// The listener field is assigned by its initializer before the constructor body runs, so
		// it is non-null when handed to the detector.
		mGestureDetector = new GestureDetector(GestureListener);
	}
	
	public CustomViewFlipper(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		setOnTouchListener(this);
		setLongClickable(true);
		mGestureDetector = new GestureDetector(GestureListener);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Every callback returns false, so onTouch reports each event as not consumed.
	 */
	private GestureDetector.OnGestureListener GestureListener=new GestureDetector.OnGestureListener(){

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
	};
	
	/**
	 * Children are appended in list order, which is the order the flipper steps through them.
	 */
	public void addListView(List<View> ListViewArray){
		for(View v:ListViewArray){
			addView(v);
		}
	}
		
	public int GetCurrentViewID() {
		return getCurrentView().getId();
	}
	
	public interface OnFlingListener{
		void OnFling(View currentView,int GestureRet);
	}
	
}
