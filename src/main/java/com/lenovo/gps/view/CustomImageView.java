/*
 * Draws the image normally, then, for a positive count, overlays a badge bitmap at the top-right
 * corner with the count in white on it; SetMessageNum stores the count and invalidates so the next
 * onDraw uses it.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lenovo.gps.R;

/**
 * 显示消息个数的图片控件：MessageNum 为0时不显示，否则在右上角显示消息个数
 * */

public class CustomImageView extends ImageView {

	private int mMessageNum = 0;
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMessageNum > 0) {
			Paint pNum = new Paint();
			pNum.setAntiAlias(true);
			pNum.setColor(Color.WHITE);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Screens larger than 480×320 px get 18-px text, others 8 px; the badge is drawn
			// right-aligned at the top, at x = view width − bitmap width.
			if (dm.heightPixels > 480 && dm.widthPixels > 320){
				pNum.setTextSize(18.0f);
			}else{
				pNum.setTextSize(8.0f);
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.icon_ball);
			int x = getWidth() - bitmap.getWidth();
	        canvas.drawBitmap(bitmap, x, 0, pNum);
	        
	        int iconWidth = (int) (pNum.measureText(String.valueOf(mMessageNum))); 
	        
	        //计算文字高度
			Paint.FontMetrics fm = pNum.getFontMetrics();
			float fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
	        
	        // The count is centred horizontally on the badge, its centre minus half the measured
	        // text width, with the baseline half the text height above the badge's bottom edge.
	        canvas.drawText(String.valueOf(mMessageNum), x + bitmap.getWidth()/2 - iconWidth / 2  ,
	        		bitmap.getHeight() - fFontHeight/2, pNum);
		}

	}

	public void SetMessageNum(int messageNum) {
		mMessageNum = messageNum;
		invalidate();
	}
	
	public int getMessageNum(){
		return mMessageNum;
	}
}
