/*
 * Pages through a fixed list of fragments and uses each fragment's own root view as the page
 * object. A fragment that is not yet added is added synchronously, its view is placed in the
 * container, and that same view is returned, so isViewFromObject can match by identity.
 * onPageSelected pauses the previous page and resumes the new one by hand, then records the new
 * index. Tab titles come from a string-array resource indexed by position.
 */
package com.lenovo.gps.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.gps.R;
import com.lenovo.gps.views.LenovoGPSViewPager;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {
	
	private int mIndex = 0;
	private FragmentManager mFragManager;
	private List<Fragment> mFragmentList;
	private final String[] TAB_STRINGS;
	private LenovoGPSViewPager mLenovoGPSViewPager;
	
	public MainPagerAdapter(FragmentManager fm, LenovoGPSViewPager viewPager, List<Fragment> list,Activity activity) {
		mFragmentList = list;
		mFragManager =fm;
		mLenovoGPSViewPager = viewPager;
        TAB_STRINGS = activity.getResources().getStringArray(R.array.main_tab_items);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragmentList.get(position);
		if(!fragment.isAdded())
		{
			FragmentTransaction trans = mFragManager.beginTransaction();
			trans.add(fragment, fragment.getClass().getSimpleName());
			trans.commit();
			// Running the add now, rather than later, lets the fragment's view exist before
			// getView is read below.
			mFragManager.executePendingTransactions();
		}
		// A view that still has a parent is already in the pager, so it is not added twice.
		if(fragment.getView().getParent() == null)
		{
			container.addView(fragment.getView());
		}
		
		return fragment.getView();
	}

	public void onPageSelected(int index) {
		// If the same index is selected again, that page is paused and then resumed.
		mFragmentList.get(mIndex).onPause();
		if(mFragmentList.get(index).isAdded()){
			mFragmentList.get(index).onResume();
		}
		mIndex = index;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mFragmentList.get(position).getView());
	}

	public int getCurrentPageIndex() {
		return mIndex;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The resource array needs at least as many entries as there are fragments.
		return TAB_STRINGS[position];
	}
	
	public Fragment getFragment(int index)
	{
		return mFragmentList.get(index);
	}

	
}
