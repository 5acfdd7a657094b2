package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.util.CityCode.CityCodeModel;

import java.util.List;

/**
 * The cities under one first-level entry of the city picker: one row each, with the image tagged
 * "img" that shows the check mark of the chosen city.
 */
public class CityChildListViewAdapter extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	private List<CityCodeModel> mCityList;

	public CityChildListViewAdapter(Context c) {
		mLayoutInflater = LayoutInflater.from(c);
	}

	public void setCityList(List<CityCodeModel> cityList) {
		mCityList = cityList;
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.selectcitychilditem, null);
		}
		((TextView) convertView.findViewById(R.id.selectcitychilditem_txt)).setText(mCityList.get(position).cityName);
		return convertView;
	}
}
