/*
 * Shows one embedded activity at a time inside a FrameLayout, launching activities through a
 * LocalActivityManager and keeping each decor view under its class in a map of soft references for
 * reuse. Init must be called first; until then both switch methods return without doing anything.
 * Soft references let the system reclaim cached views, so lookups can yield null. Static helpers
 * clear a list of soft activity references and ask, by broadcast, for activities to close.
 */
package com.lenovo.gps.logic;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.gps.util.KeyConstants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActivityViewManager {
	// 存放当前Activity的软连接
	private static List<SoftReference<Activity>> mActivity = new ArrayList<SoftReference<Activity>>();

	// 本地窗体管理器
	private LocalActivityManager mActivityManager;

	// 存放视图视图的容器
	private FrameLayout mFrameLayout;

	// 存放当前的View
	private HashMap<Class<?>, SoftReference<View>> viewHashMap = new HashMap<Class<?>, SoftReference<View>>();

	private static ActivityViewManager mActivityViewManager;

	/**
	 * 关闭所有Activity
	 * 
	 * @param context
	 */
	public static void closeAllActivity(Context context) {
		// Only sends the broadcast; the closing itself is left to receivers of
		// KeyConstants.Key_CloseMain_MEG.
		Intent intent = new Intent(KeyConstants.Key_CloseMain_MEG);
		context.sendBroadcast(intent);
	}

	/**
	 * 清空所有窗体
	 */
	public static void clearAllActivity() {
		mActivity.clear();
	}

	/**
	 * 初始化
	 * 
	 * @param activityManager
	 *            窗体管理器
	 * @param framLayout
	 *            存放视图视图的容器
	 */
	public void Init(LocalActivityManager activityManager, FrameLayout framLayout) {
		this.mActivityManager = activityManager;
		this.mFrameLayout = framLayout;
	}

	/**
	 * 获取view
	 * 
	 * @param cls
	 * @return
	 */
	public View GetView(Class<?> cls) {
		// Null both when no view was stored for cls and when its soft reference has been cleared.
		return viewHashMap.get(cls) == null ? null : viewHashMap.get(cls).get();
	}

	/**
	 * 获取全部view列表
	 * 
	 * @return List<View>
	 */
	public List<View> GetView() {

		List<View> view = new ArrayList<View>();
		for (Iterator iter = viewHashMap.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			// Entries whose soft reference was cleared add null, so the list's size always equals
			// the number of stored classes.
			view.add(viewHashMap.get(key).get());
		}
		return view;
	}

	/**
	 * 切换View（带Extra）
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            切换的Activity
	 * @param putExtraIntent
	 *            Extra
	 */
	public void SwitchViewInFrameLayout(Context context, Class<?> activity, Intent putExtraIntent) {
		// Returns early until Init has supplied both the manager and the container; otherwise the
		// container is emptied first so only one child is shown.
		if (mActivityManager == null || mFrameLayout == null)
			return;

		// 先将FrameLayout清空
		mFrameLayout.removeAllViews();
		mFrameLayout.removeAllViewsInLayout();

		Intent intent = new Intent(context, activity);

		// A supplied intent replaces the built one entirely, so its own target is launched, while
		// the view is still cached under activity.
		if (putExtraIntent != null)
			intent = putExtraIntent;

		// With a null activity the container is left empty.
		if (activity != null) {
			// Here the activity is always started again, and its previous cached view is replaced.
			View view = mActivityManager.startActivity(null, intent).getDecorView();
			viewHashMap.remove(activity);
			viewHashMap.put(activity, new SoftReference<View>(view));
			mFrameLayout.addView(view);
		}

	}

	/**
	 * 切换View（不带Extra）
	 * 
	 * @param context
	 *            Context
	 * @param activity
	 *            切换的Activity
	 * @param startActivity
	 *            是否重新创建View
	 */
	public void SwitchViewInFrameLayout(Context context, Class<?> activity, boolean startActivity) {
		if (mActivityManager == null || mFrameLayout == null)
			return;

		// 先将FrameLayout清空
		mFrameLayout.removeAllViews();
		mFrameLayout.removeAllViewsInLayout();

		Intent intent = new Intent(context, activity);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 启动下一个Activity的标志
		if (!startActivity) {
			// When not forced, a cached view that is still alive is reattached instead of starting
			// the activity again; otherwise the activity is started and cached.
			if (GetView(activity) != null) {
				mFrameLayout.addView(GetView(activity));
				GetView(activity).requestLayout();
			} else {
				View view = mActivityManager.startActivity(null, intent).getDecorView();
				viewHashMap.put(activity, new SoftReference<View>(view));
				mFrameLayout.addView(GetView(activity));
			}
		} else {
			View view = mActivityManager.startActivity(null, intent).getDecorView();
			viewHashMap.remove(activity);
			SoftReference<View> viewSoftReference = new SoftReference<View>(view);
			viewHashMap.put(activity, viewSoftReference);
			// The local variable view still holds the decor view strongly, so this soft reference
			// cannot be cleared before the view is added.
			mFrameLayout.addView(viewSoftReference.get());
		}
	}

}
