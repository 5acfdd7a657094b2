/*
 * Pager adapter whose pages are the fragments added through addFragment, in insertion order, with
 * titles taken from the detail_tab_items string array.
 */
package com.lenovo.gps.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lenovo.gps.R;

import java.util.ArrayList;
import java.util.List;

public class DetailFragmentAdapter extends FragmentPagerAdapter{
	private List<BaseFragment> mFragmentList= new ArrayList<BaseFragment>(2);
	private final String[] mTabStrings;
	public DetailFragmentAdapter(FragmentManager fm,Activity activity) {
		super(fm);
		mTabStrings = activity.getResources().getStringArray(R.array.detail_tab_items);
		}
	@Override
	public int getCount() {
		return mFragmentList.size();
	}
	@Override
	public Fragment getItem(int position) {
		// A position past the end of the list yields null rather than throwing.
		return (position < mFragmentList.size())?mFragmentList.get(position):null;
	}
	public void addFragment(BaseFragment fragment){
		mFragmentList.add(fragment);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Indexes the array directly, so every page position needs a title entry; for example,
		// three fragments need three strings.
		return mTabStrings[position];
	}
}
