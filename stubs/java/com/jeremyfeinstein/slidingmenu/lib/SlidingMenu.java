/*
 * Stand-in for the SlidingMenu library (not served): a small working replacement. It holds the
 * menu ("behind") under the content ("above"). toggle() opens and closes the menu: open, the menu
 * shows and the content moves right until only the behind offset of it stays on screen (a tap on
 * that part closes the menu again); closed, the content covers the menu. The canvas transformers
 * are applied when the two views are drawn. No sliding by touch.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View behind;
	private View above;
	private boolean menuShowing;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private int touchModeAbove;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float behindScrollScale;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The content view (used by the activity). */
	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	/** The menu view (used by the activity). */
	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBehindOffset(behindOffset);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelOffset(resId));
	}

	private void setBehindOffset(int offset) {
		behindOffset = offset;
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
			behind.requestLayout();
		}
		update();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveTransformer = transformer;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle(boolean animate) {
		menuShowing = !menuShowing;
		update();
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		update();
	}

	private void update() {
		if (behind != null) {
			behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		}
		if (above != null) {
			above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			update();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == behind ? behindTransformer : child == above ? aboveTransformer : null;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int saved = canvas.save();
		transformer.transformCanvas(canvas, menuShowing ? 1 : 0);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saved);
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return menuShowing && above != null && event.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!menuShowing) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			showContent(true);
		}
		return true;
	}
}
