// Stand-in for Baidu map v1's MapView (not served). A plain view with no map tiles: it keeps
// its overlays and draws them over a plain background, converts coordinates through its Projection,
// places child views at the points of their MapView.LayoutParams and hands taps to the overlays.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;

	/** Places a child view at a map point (or at view pixel 0,0 without one), offset by y pixels. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	/** No tiles, so there is no satellite, traffic or zoom-control layer to switch. */
	public void setSatellite(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	/** Redraws and re-places the children after the centre or zoom changed, on the UI thread. */
	void refresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					refresh();
				}
			});
			return;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false, when);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).tap((int) event.getX(), (int) event.getY(), this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			p.set(0, 0);
			if (lp.point != null) {
				projection.toPixels(lp.point, p);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = p.x;
			int y = p.y + lp.y;
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
			y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0);
	}
}
