/*
 * Manages overlay views on a host activity's layout, keyed by a type enum, adding, detaching,
 * showing and hiding them as a group. The constructor finds most views by id and registers six in
 * a map. Removal and the show/hide animations act only on views in that map. An isVisible flag
 * makes repeated show or hide calls do nothing.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.ui.ViewFilpperActivity;
import com.lenovo.gps.util.AnimationSetting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FloatingViewManager {

	/**
	 * Membership here decides what AddView skips, what the removal methods detach, and what show
	 * and hide animate.
	 */
	private Map<FloatingViewType, View> mFloatingViews;

	private View titlefloatingView;

	private View topfloatingView;

	private View bottomfloatingView;

	private View leftfloatingView;

	private View rightfloatingView;

	private View centerfloatingView;

	private View dailogfloatingView;

	private View goalfloatingView;

	private boolean isFloatingViewAdded = false;
	private WindowManager.LayoutParams titleLayoutParams;

	private WindowManager.LayoutParams rightlayoutParams;

	private WindowManager.LayoutParams leftlayoutParams;

	private WindowManager.LayoutParams bottomlayoutParams;

	private WindowManager.LayoutParams toplayoutParams;

	private WindowManager.LayoutParams centerlayoutParams;

	private WindowManager.LayoutParams dialoglayoutParams;

	private WindowManager windowManager;

	/**
	 * Only SetShowViewMode changes this value.
	 */
	private ViewMode mViewMode = ViewMode.SportsRuning;

	private Context mMyContext;

	/**
	 * The context must be a ViewFilpperActivity, or the casts throw. The touch listeners on the
	 * top and bottom views return true, consuming every touch so it does not reach views beneath.
	 * The inflated center view has no parent and is not mapped, so it joins only through
	 * AddView(Center).
	 */
	public FloatingViewManager(Context mContext) {
		mMyContext = mContext;

		mfilpperView = (RelativeLayout) ((ViewFilpperActivity) mContext)
				.findViewById(R.id.filppermain);

		topfloatingView = ((ViewFilpperActivity) mContext)
				.findViewById(R.id.topfloating_filpper);
		topfloatingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});

		bottomfloatingView = ((ViewFilpperActivity) mContext)
				.findViewById(R.id.bottomfloating_filpper);
		bottomfloatingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});

		leftfloatingView = ((ViewFilpperActivity) mContext)
				.findViewById(R.id.leftfloating_filpper);
		rightfloatingView = ((ViewFilpperActivity) mContext)
				.findViewById(R.id.rightfloating_filpper);
		titlefloatingView = ((ViewFilpperActivity) mContext)
				.findViewById(R.id.titlefloating_filpper);
		centerfloatingView = LayoutInflater.from(mContext).inflate(
				R.layout.centerfloating, null);

		goalfloatingView = ((ViewFilpperActivity) mContext)
		.findViewById(R.id.goal_filpper);
		
		mFloatingViews = new HashMap<FloatingViewType, View>();
		mFloatingViews.put(FloatingViewType.Top, topfloatingView);
		mFloatingViews.put(FloatingViewType.Bottom, bottomfloatingView);
		mFloatingViews.put(FloatingViewType.Left, leftfloatingView);
		mFloatingViews.put(FloatingViewType.Right, rightfloatingView);
		mFloatingViews.put(FloatingViewType.Title, titlefloatingView);
		mFloatingViews.put(FloatingViewType.Goal, goalfloatingView);
	}
	
	public void Close(){
		RemoveAllFloating();
	}

	/**
	 * Detaches the center, dialog and left views if they are mapped; nothing is re-added for the
	 * new mode.
	 */
	public void SetShowViewMode(ViewMode mode) {
		mViewMode = mode;

		// 清除掉
		RemoveView(FloatingViewType.Center);
		RemoveView(FloatingViewType.Dialog);

		RemoveView(FloatingViewType.Left);
	}

	public void AddFloatingView() {
		isFloatingViewAdded = true;
	}

	/**
	 * After this runs, the map is empty, so show, hide and RemoveView affect nothing until views
	 * are added again.
	 */
	public void RemoveAllFloating() {
		Iterator<FloatingViewType> iter = mFloatingViews.keySet().iterator();
		while (iter.hasNext()) {
			FloatingViewType floatingView = iter.next();
			mfilpperView.removeView(mFloatingViews.get(floatingView));
		}
		mFloatingViews.clear();
		isFloatingViewAdded = false;
	}

	private RelativeLayout mfilpperView;

	/**
	 * Center and Dialog come from their fields even when they are not added; other types return
	 * null once removed from the map.
	 */
	public View GetView(FloatingViewType floatingViewType) {
		switch (floatingViewType) {
		case Center:
			return centerfloatingView;

		case Dialog:
			return dailogfloatingView;
		default:
			return mFloatingViews.get(floatingViewType);

		}

	}

	/**
	 * The map check means each type is added at most once. Goal has no case, so it is present only
	 * if it was registered by the constructor.
	 */
	public void AddView(FloatingViewType floatingViewType) {
		if (!mFloatingViews.containsKey(floatingViewType)) {
			switch (floatingViewType) {
			case Center:
				mFloatingViews.put(floatingViewType, centerfloatingView);
				mfilpperView.addView(centerfloatingView);

				break;

			case Dialog:
				// A Dialog request is ignored while the dialog view is null.
				if (dailogfloatingView == null)
					break;
				mFloatingViews.put(floatingViewType, dailogfloatingView);
				mfilpperView.addView(dailogfloatingView);

				break;
			case Top:
				mFloatingViews.put(floatingViewType, topfloatingView);
				mfilpperView.addView(topfloatingView);

				break;
			case Bottom:
				mFloatingViews.put(floatingViewType, bottomfloatingView);
				mfilpperView.addView(bottomfloatingView);

				break;
			case Left:
				mFloatingViews.put(floatingViewType, leftfloatingView);
				mfilpperView.addView(leftfloatingView);

				break;
			case Right:
				mFloatingViews.put(floatingViewType, rightfloatingView);
				mfilpperView.addView(rightfloatingView);

				break;
			case Title:
				mFloatingViews.put(floatingViewType, titlefloatingView);
				mfilpperView.addView(titlefloatingView);
			default:
				break;
			}
		}
	}

	/**
	 * Removing a type that is not in the map does nothing.
	 */
	public void RemoveView(FloatingViewType floatingViewType) {

		if (mFloatingViews.containsKey(floatingViewType)) {
			View tem = mFloatingViews.get(floatingViewType);

			mfilpperView.removeView(mFloatingViews.get(floatingViewType));
			mFloatingViews.remove(floatingViewType);
		}
	}

	/**
	 * Changes visibility only; whether the view is attached is unaffected.
	 */
	public void CloseRestartView() {

		centerfloatingView.setVisibility(View.INVISIBLE);

	}

	public void ShowRestartView() {

		centerfloatingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts true, so ShowAllViewControl does nothing until a hide has run.
	 */
	private boolean isVisible = true;

	/**
	 * Only Top, Bottom, Left and Right get slide-in animations, but every mapped view is made
	 * visible.
	 */
	public void ShowAllViewControl() {
		if (!isVisible) {

			for (FloatingViewType type : mFloatingViews.keySet()) {
				View tem = mFloatingViews.get(type);

				switch (type) {
				case Top:
					tem.startAnimation(AnimationSetting.floatingTopIn());
					break;
				case Bottom:
					tem.startAnimation(AnimationSetting.floatingBottomIn());
					break;
				case Left:
					tem.startAnimation(AnimationSetting.floatingleftIn());
					break;
				case Right:
					tem.startAnimation(AnimationSetting.floatingRightIn(500));
					break;

				default:
					break;
				}
				tem.setVisibility(View.VISIBLE);
			}

			isVisible = true;
			Log.v("isVisible", String.valueOf("true"));

		}
	}

	/**
	 * Every mapped view except Title is set to GONE, and Title stays visible.
	 */
	public void HideAllViewControl() {
		if (isVisible) {

			for (FloatingViewType type : mFloatingViews.keySet()) {
				View tem = mFloatingViews.get(type);

				switch (type) {
				case Top:
					tem.startAnimation(AnimationSetting.floatingTopOut());
					break;
				case Bottom:
					tem.startAnimation(AnimationSetting.floatingBottomOut());
					break;
				case Left:
					tem.startAnimation(AnimationSetting.floatingleftOut());
					break;
				case Right:
					tem.startAnimation(AnimationSetting.floatingRightOut());
					break;

				default:
					break;
				}
				if (type != FloatingViewType.Title)
					tem.setVisibility(View.GONE);
			}
			Log.v("isVisible", String.valueOf("false"));
			isVisible = false;
		}
	}

	public boolean ViewIsVisible() {
		return isVisible;
	}

	public enum ViewMode {
		SportsRuning, SportsHistory
	}

	private final int floatingY = 180;

	public enum FloatingViewType {
		Top, Bottom, Left, Right, Center, Title, Dialog, Goal
	}

	public ViewMode GetViewMode() {
		return mViewMode;
	}
}
