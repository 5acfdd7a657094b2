/*
 * Draws a grid of identical tree bitmaps that fills its parent. SetDisplayFormat stores the tree
 * count and trees per row, then requests a redraw. onDraw starts at the top-left corner and moves
 * right by the bitmap width plus mSpaceWidth after each tree. After every mHorizontalCount trees
 * it wraps to a new row, moving down by the bitmap height plus mSpaceHeight.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.gps.R;

public class GrowingTreeView extends View
{
    /**
     * These hold the next tree's top-left corner and are reset at the start of each draw.
     */
    private float mStartX = 0;
    private float mStartY = 0;
    private int mSpaceWidth   = 6;       //树的间隔
    private int mSpaceHeight  = 3;		//树的间隔
    private int mTreeCount    = 0;		//树总数
    private int mHorizontalCount = 1;      //水平树个数

    Bitmap bitmap; 
    
    public GrowingTreeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setClickable(false); 
        
        bitmap = BitmapFactory.decodeResource(getResources(), 
                                        R.drawable.full_tree); 
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentwidth = MeasureSpec.getSize(widthMeasureSpec);

        //占满父容器
        setMeasuredDimension(parentwidth, parentHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        
        mStartX = 0;
        mStartY = 0;
        
        for(int i = 0; i < mTreeCount; ++i)
        {
            Paint paint = new Paint(); 
            paint.setAntiAlias(true);
            
            int width = bitmap.getWidth();
            
            canvas.drawBitmap(bitmap, mStartX, mStartY, paint);
            
            
            mStartX += (mSpaceWidth + width);
            
            // With 5 trees and 2 per row, the wrap follows i=1 and i=3, giving rows of 2, 2 and 1.
            if (((i+1) % mHorizontalCount) == 0)
            {
                int height = bitmap.getHeight();
                mStartX = 0;
                mStartY += (mSpaceHeight + height);
            }
        }
        
    }
    /**
     * iHCount must not be zero when iTreeCount is positive, because onDraw takes the index modulo
     * it; postInvalidate allows calls from a non-UI thread.
     */
    public void SetDisplayFormat(int iTreeCount, int iHCount)
    {
        mTreeCount = iTreeCount;
        mHorizontalCount = iHCount;
        postInvalidate();
    }
}
