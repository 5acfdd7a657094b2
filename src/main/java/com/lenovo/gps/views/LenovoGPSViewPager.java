/*
 * ViewPager that intercepts every touch landing within 5% of either screen edge, and elsewhere
 * lets paging start only after setCanTouchScroll(true).
 */
package com.lenovo.gps.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lenovo.gps.App;

public class LenovoGPSViewPager extends ViewPager {

	/**
	 * Measured once per instance from the default display, so the edge zones follow the screen
	 * width, not this view's width.
	 */
	int screenWidth = ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	// 是否可以进行ViewPager页面划动
	private boolean canTouchScroll = false;

	public LenovoGPSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//只有百分之95到100和百分之0到5的区域才能更换tab
		if (ev.getX() >= screenWidth * 0.95 || ev.getX() <= screenWidth * 0.05) {
			// Example: on a 1080-pixel-wide screen, touches at x of 1026 or more, or 54 or less,
			// are taken by the pager.
			return true;
		}
		if (canTouchScroll) {
			return super.onInterceptTouchEvent(ev);
		}
		{
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return false;
	}

	public void setCanTouchScroll(boolean touchScroll) {
		this.canTouchScroll = touchScroll;
	}

}
