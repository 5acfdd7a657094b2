/*
 * Tooltip container that inflates its bubble layout and places itself at a screen point, moving
 * the box and its tail arrow so the tail lines up with the point. showAtPoint first keeps the
 * point 20 px from either screen edge, scrolling the given scroll view by the same amount. It then
 * places the box centred, pinned left or pinned right. Widths are read from the views, so the
 * bubble must already be laid out.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lenovo.gps.R;

public class ToolTipsView extends LinearLayout {

	private HorizontalScrollView parentView;
	/**
	 * 根据layout 布局渲染出的提示框view
	 */
	private View ToolTipsView;
	private View ToolTipTailView;

	public ToolTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ToolTipsView = LayoutInflater.from(context).inflate(
				R.layout.tooltips, null);
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		addView(ToolTipsView, lp);

		// 箭头；
		ToolTipTailView = ToolTipsView.findViewById(R.id.tooltips_tail);

	}

	public void showAtPoint(HorizontalScrollView horizontalScrollView, int pointX,
			int pointY) {
		int ToolTipWidth = ToolTipsView.getWidth();
		ToolTipsView.getHeight();
		int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Example: pointX 5 scrolls left by 15 and becomes 20; on a 1080 px screen, pointX 1070
		// scrolls right by 10 and becomes 1060.
		if (pointX < 20) {
			if (horizontalScrollView != null) {
				horizontalScrollView.scrollTo(horizontalScrollView
						.getScrollX() - (20 - pointX), horizontalScrollView
						.getScrollY());
			}
			pointX = 40 / 2;
		}
		if (pointX + 20 > ScreenWidth) {
			if (horizontalScrollView != null) {
				horizontalScrollView.scrollTo(horizontalScrollView
						.getScrollX() + (pointX + 20 - ScreenWidth),
						horizontalScrollView.getScrollY());
			}
			pointX = ScreenWidth - 20;
		}
		// Centred case: with width 200 and pointX 500, the box starts at 400 and the tail's left
		// margin is 100 minus half the tail width.
		if (pointX > ToolTipWidth / 2 && ToolTipWidth / 2 + pointX <= ScreenWidth) {
			AbsoluteLayout.LayoutParams lParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					pointX - ToolTipWidth / 2, pointY);
			this.setLayoutParams(lParams);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ToolTipWidth / 2 - ToolTipTailView.getWidth() / 2;
			lp.topMargin = -4;
			ToolTipTailView.setLayoutParams(lp);
		}
		// Near the left edge the box is pinned at x 0, so the tail's left margin comes from pointX
		// directly.
		if (pointX > 0 && pointX < ToolTipWidth / 2) {
			AbsoluteLayout.LayoutParams lParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0,
					pointY);
			this.setLayoutParams(lParams);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = pointX - ToolTipTailView.getWidth()
					/ 2;
			lp.topMargin = -4;
			ToolTipTailView.setLayoutParams(lp);
		}
		// Near the right edge the box ends at the screen edge, so the tail offset is the point's
		// distance from the box's left edge.
		if (ToolTipWidth / 2 + pointX > ScreenWidth) {
			AbsoluteLayout.LayoutParams lParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					ScreenWidth - ToolTipWidth, pointY);
			this.setLayoutParams(lParams);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ToolTipWidth - (ScreenWidth - pointX)
					- ToolTipTailView.getWidth() / 2;
			lp.topMargin = -4;
			ToolTipTailView.setLayoutParams(lp);
		}
	}
}
