/*
 * Draws the column of items and turns vertical drags into changes of the current item. currentItem
 * is the selected index; scrollOffset holds the part of the drag not yet used and shifts every
 * drawn row by it. Each full item height of drag steps the current item through setCurrentItem,
 * which tells the changing listeners. On release, a leftover of more than half an item steps once
 * more, and the offset goes back to 0. Scrolling listeners hear of the first move of a drag and of
 * its end.
 */
package com.lenovo.gps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel that shows the adapter's items in a column around the current one; dragging it up or
 * down moves the current item, one item per item height. A cyclic wheel runs on from the last item
 * to the first. The label is drawn after the current item.
 */
public class WheelView extends View {
	/** text size of the items (px) */
	public int TEXT_SIZE = 24;
	/** space around the items (px) */
	public int PADDING = 10;

	/**
	 * Rows the height is sized for; onDraw adds one hidden row above and below so items sliding in
	 * during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	/**
	 * Kept inside 0..count-1 by setCurrentItem; setAdapter resets it to 0.
	 */
	private int currentItem = 0;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private boolean isScrolling;
	private float lastTouchY;
	/**
	 * Pixels dragged and not yet turned into a step; positive means the finger moved down, towards
	 * earlier items.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setFakeBoldText(true);
		linePaint.setColor(Color.LTGRAY);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Reset without telling the changing listeners.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** index of the current item */
	public int getCurrentItem() {
		return currentItem;
	}

	/** index of the current item in the adapter */
	public int getCurrentItemIndex() {
		return currentItem;
	}

	/** the value the current item stands for: minimum value + index × interval */
	public int getCurrentItemValue() {
		if (adapter == null) {
			return currentItem;
		}
		// E.g. NumericWheelAdapter(5, 60, 5, null) at index 3 gives 5 + 3 × 5 = 20.
		return adapter.getMinValue() + currentItem * adapter.getInterval();
	}

	/**
	 * Makes the item current and tells the changing listeners. A cyclic wheel wraps an index outside
	 * the items round; otherwise such an index is ignored.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps in both directions: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, so setting the current index again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	private int getItemHeight() {
		// 24 + 2 × 10 = 44 px with the defaults.
		return TEXT_SIZE + PADDING * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		currentPaint.setTextSize(TEXT_SIZE);
		// Width allows twice the width of "0" per character, plus the label and four paddings;
		// without an adapter, 2 characters are assumed.
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		float labelWidth = label == null ? 0 : currentPaint.measureText(label);
		int width = (int) (currentPaint.measureText("0") * 2 * maxLength + labelWidth) + PADDING * 4;
		// 44 × 5 = 220 px with the defaults.
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		currentPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// drawText places text by its baseline, so this lowers each row by about a third of the
		// text size to centre it on its slot.
		float baseline = (TEXT_SIZE * 0.35f);
		// From -3 to 3: the five visible rows plus one spare at each end.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// E.g. 220 px high with defaults: the current item's baseline is at 110 + 8.4 px, and
			// its neighbours are 44 px above and below, all moved by scrollOffset.
			float y = centerY + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(text, centerX, y, i == 0 ? currentPaint : itemPaint);
		}
		// The two lines frame the current row at rest.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (label != null && label.length() > 0) {
			String current = adapter.getItem(currentItem);
			float textWidth = current == null ? 0 : currentPaint.measureText(current);
			// The label is centre-aligned, so its x adds half its own width to the current text's
			// right edge plus PADDING.
			canvas.drawText(label, centerX + textWidth / 2 + PADDING + currentPaint.measureText(label) / 2,
					centerY + baseline, currentPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// E.g. itemHeight 44 and offset 100: two steps back and 12 px left over. At item 0 of
			// a wheel that is not cyclic, the offset is dropped so the drag stops there.
			while (scrollOffset >= itemHeight) {
				scrollOffset -= itemHeight;
				if (!cyclic && currentItem == 0) {
					scrollOffset = 0;
					break;
				}
				setCurrentItem(currentItem - 1);
			}
			// The mirror case: dragging up moves to later items and stops at the last one.
			while (scrollOffset <= -itemHeight) {
				scrollOffset += itemHeight;
				if (!cyclic && currentItem == getItemsCount() - 1) {
					scrollOffset = 0;
					break;
				}
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearer item: e.g. 30 px left over against a 44 px item (30 > 22) moves
			// one more item.
			if (Math.abs(scrollOffset) > getItemHeight() / 2f) {
				setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
			}
			scrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Consumes every event while the wheel is enabled and has items.
		return true;
	}
}
