/*
 * Zooms and pans the picture through its image matrix. On the first touch the view switches to
 * MATRIX scaling and keeps the matrix it had as the base, the 1x picture. Each gesture start saves
 * a snapshot of the matrix (mSavedMatrix), and moves are applied to that snapshot, not added up
 * event by event. mScale follows the zoom against the base; a pinch that would go below 1x
 * restores the base matrix.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that the screen hands its touches to (setonTouch): one finger moves a zoomed
 * picture, two fingers zoom it (1x to 4x). While the picture is zoomed in, isScrollOver() tells the
 * screen to keep the drag for the picture instead of turning the page.
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	/**
	 * The picture as first shown; zooming down to 1x restores it exactly, undoing any panning too.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final PointF mStart = new PointF();
	private final PointF mMid = new PointF();
	private float mOldDist;
	/**
	 * mSavedScale is mScale at the moment the pinch began; moves scale relative to it.
	 */
	private float mScale = 1f;
	private float mSavedScale = 1f;
	private boolean mZooming;

	public ZoomableImageView(Context context) {
		super(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isScrollOver() {
		return mScale > 1f;
	}

	public void setonTouch(MotionEvent event) {
		// Copying the current matrix before switching keeps the picture where the previous scale
		// type had placed it.
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			mBaseMatrix.set(mMatrix);
			setScaleType(ScaleType.MATRIX);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mSavedMatrix.set(mMatrix);
			mStart.set(event.getX(), event.getY());
			mZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Fingers 10 px apart or closer start no zoom, which keeps the ratio in ACTION_MOVE
			// away from a near-zero divisor.
			if (mOldDist > 10f) {
				mSavedMatrix.set(mMatrix);
				mSavedScale = mScale;
				mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mZooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mZooming && event.getPointerCount() > 1) {
				float scale = spacing(event) / mOldDist;
				// E.g. saved 2x and fingers from 100 to 300 px: ratio 3, product 6, clamped to 4,
				// so a factor of 2 is applied and mScale becomes 4. Pinched to 40 px, the product
				// is 0.8, so the base is restored and mScale is 1.
				boolean atBase = mSavedScale * scale <= 1f;
				scale = Math.max(1f, Math.min(MAX_SCALE, mSavedScale * scale)) / mSavedScale;
				mMatrix.set(mSavedMatrix);
				mMatrix.postScale(scale, scale, mMid.x, mMid.y);
				mScale = mSavedScale * scale;
				if (atBase) {
					mMatrix.set(mBaseMatrix);
					mScale = 1f;
				}
			} else if (!mZooming && mScale > 1f) {
				mMatrix.set(mSavedMatrix);
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mZooming = false;
			mSavedMatrix.set(mMatrix);
			// When finger 0 lifts from a pinch, finger 1 remains; its position becomes the new
			// start, so the pan that follows does not jump.
			int keep = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
					&& event.getActionIndex() == 0 ? 1 : 0;
			mStart.set(event.getX(keep), event.getY(keep));
			break;
		}
		// Applied after every event, including those that changed nothing.
		setImageMatrix(mMatrix);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
