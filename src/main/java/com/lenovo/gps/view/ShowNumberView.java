/*
 * Shows a number as a row of digit bitmaps drawn side by side with 1 px gaps. setViews replaces
 * the bitmaps and requests both a new layout and a redraw, because the view's size depends on the
 * images.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/*
 * 展示数字的view
 * */
public class ShowNumberView extends View {
	
	/** 要展示的数字图片（比如第一个数字4，第二个数字2，那么对应的就是2个bitmap，拼接起来就是42了） */
	private Bitmap[] bitmaps;
	
	public ShowNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setViews(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
		// 大小由数字图片决定，需要重新测量
		this.requestLayout();
		this.postInvalidate();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A null or empty array keeps the size from super.onMeasure. Otherwise the width sums each
		// bitmap plus 1, for example 20 + 1 + 22 + 1 = 44, and the height comes from the first
		// bitmap only.
		if (bitmaps != null && bitmaps.length > 0) {
			int width = 0;
			int height;
			int length = bitmaps.length;
			for (int i = 0; i < length; i++) {
				//每个bitmap的宽度+1，这样后面在绘制的时候，两个bitmap的时候在中间留出1px的空
				width += bitmaps[i].getWidth() + 1;
			}
			height = bitmaps[0].getHeight();
			
			setMeasuredDimension(width, height);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bitmaps == null) {
			return;
		}
		int left = 0;
		for (int i = 0; i < bitmaps.length; i++) {
			// left advances by width + 1, matching the width summed in onMeasure.
			canvas.drawBitmap(bitmaps[i], left, 0, null);
			left += bitmaps[i].getWidth() + 1;
		}

	}

}
