/*
 * Pages the main activity's watermark layouts in a ViewPager with a fixed count of four, mapping
 * each position to a layout by position modulo the array length; with three layouts, position 3
 * shows index 0. The layout object itself is the page key, so isViewFromObject compares by
 * identity.
 */
package com.lenovo.watermarkcamera;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class WatermarkPagerAdapter extends PagerAdapter {
	private static final int COUNT = 4;
	final WatermarkMainActivity activity;
	
	WatermarkPagerAdapter(WatermarkMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView(activity.pictureLayouts[i
			% activity.pictureLayouts.length]);
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView(activity.pictureLayouts[i
			% activity.pictureLayouts.length], 0);
		return activity.pictureLayouts[i % activity.pictureLayouts.length];
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
