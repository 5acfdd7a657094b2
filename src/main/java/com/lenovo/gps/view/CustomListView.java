/*
 * Runs the pull-to-refresh header as a small state machine kept in mState. In DONE the header is
 * pushed out of sight by a negative top padding equal to its measured height. A drag that starts,
 * or arrives, with the list at its top moves the header down by a third of the finger's way, and
 * the state switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH at the header's full height.
 * On release, RELEASE_TO_REFRESH becomes REFRESHING and the listener is called. The header then
 * stays open and ignores drags until onRefreshComplete().
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (so the list's rows start at position 1). Pulling
 * the list down from its top shows the header; letting go once it is fully out starts a refresh
 * and calls the OnRefreshListener; onRefreshComplete() hides the header again.
 */
public class CustomListView extends ListView {
	/**
	 * DONE is the idle state and the one the view starts in; only it hides the header.
	 */
	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	/** the header moves by a third of the finger's way */
	private static final int RATIO = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private LinearLayout mHeaderView;
	private ProgressBar mProgressBar;
	private TextView mStateTextView;
	/**
	 * Measured once in init: both the padding that hides the header and the pull needed to arm a
	 * refresh.
	 */
	private int mHeaderHeight;
	private int mState = DONE;
	/**
	 * True from the moment a gesture reaches the top of the list until up or cancel; only recorded
	 * moves pull the header.
	 */
	private boolean mIsRecording;
	/**
	 * The finger's Y where recording began; every pull is measured from it.
	 */
	private float mStartY;
	private OnRefreshListener mRefreshListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderView.addView(mProgressBar);
		mStateTextView = new TextView(context);
		mStateTextView.setPadding(padding, padding, padding, padding);
		mHeaderView.addView(mStateTextView);
		// The header is not laid out yet, so an UNSPECIFIED measure is the only way to get its
		// natural height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		// Not selectable, so a tap on the header does nothing and adapter rows begin at position
		// 1.
		addHeaderView(mHeaderView, null, false);
		// mState is DONE here, so the header starts hidden.
		changeHeaderViewByState();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** one of PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, DONE; shown by changeHeaderViewByState() */
	public void setState(int state) {
		mState = state;
	}

	public int getState() {
		return mState;
	}

	/** the text of the header (after changeHeaderViewByState(), which sets the state's own text) */
	public void setStateText(String text) {
		mStateTextView.setText(text);
	}

	/** shows the header as the state asks */
	public void changeHeaderViewByState() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mStateTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mStateTextView.setText("松开刷新");
			break;
		case REFRESHING:
			mHeaderView.setPadding(0, 0, 0, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mStateTextView.setText("正在刷新...");
			break;
		default:
			// Negative padding as tall as the header moves it above the list's top edge.
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			mStateTextView.setText("下拉刷新");
			break;
		}
	}

	public void onRefreshComplete() {
		mState = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				mIsRecording = true;
				mStartY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Starting here lets a drag that scrolled the list back to its top pull the header
			// from the current finger position, without a jump.
			if (!mIsRecording && getFirstVisiblePosition() == 0) {
				mIsRecording = true;
				mStartY = event.getY();
			}
			if (mIsRecording && mState != REFRESHING) {
				// E.g. with a 60 px header, a finger 150 px below mStartY gives pulled 50, padding
				// -10 and PULL_TO_REFRESH; at 180 px pulled is 60, padding 0, RELEASE_TO_REFRESH.
				// Pulling further gives positive padding, leaving space above the header.
				int pulled = (int) ((event.getY() - mStartY) / RATIO);
				if (pulled > 0) {
					mState = pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
					changeHeaderViewByState();
					// Keeps the list pinned to its top while the header grows; returning true
					// keeps ListView from scrolling on the same move.
					setSelection(0);
					return true;
				} else if (mState != DONE) {
					mState = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a fully pulled header refreshes. The listener is called once, because moves are
			// ignored while REFRESHING.
			if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				changeHeaderViewByState();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				mState = DONE;
				changeHeaderViewByState();
			}
			mIsRecording = false;
			break;
		}
		// ListView still gets every event except the pull moves consumed above.
		return super.onTouchEvent(event);
	}
}
