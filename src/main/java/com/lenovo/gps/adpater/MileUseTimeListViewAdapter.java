/*
 * Binds a list of GPSMilePoint records to rows that each show one distance unit of a run: its
 * ordinal, the time that unit took, the running total time and a speed worked out from the unit's
 * time. setMileUseTimeList supplies the list, and getCount, getItem and getView read it directly,
 * so it must be set before the list view first asks for rows. Rows are recycled through a
 * ViewHolder kept in each row view's tag.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.List;

public class MileUseTimeListViewAdapter extends BaseAdapter {

	public List<GPSMilePoint> getSportsTypeList() {
		return mMileUseTimeList;
	}

	public void setMileUseTimeList(List<GPSMilePoint> milePointList) {
		this.mMileUseTimeList = milePointList;
	}

	private class ViewHolder {
		public TextView mDistance;
		public TextView mUseTime;
		public TextView mSpeed;
		public TextView mTotalUseTime;
	}

	/**
	 * Holds only the holder of the row bound most recently, and getView reassigns it on every call
	 * before using it.
	 */
	private ViewHolder viewHolder;

	private final LayoutInflater mLayoutInflater;
	private final Context mContext;

	private List<GPSMilePoint> mMileUseTimeList;

	public MileUseTimeListViewAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMileUseTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMileUseTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GPSMilePoint milePoint = (GPSMilePoint) getItem(position);

		if (convertView == null) {
			// 获取组件布局
			convertView = mLayoutInflater.inflate(R.layout.mileusetimelistitem,
					null);
			viewHolder = new ViewHolder();
			TextView UseTimeView = (TextView) convertView
					.findViewById(R.id.mileusetime_item_usetime);
			TextView TotalTimeView = (TextView) convertView
					.findViewById(R.id.mileusetime_item_totalusetime);
			TextView DistanceView = (TextView) convertView
					.findViewById(R.id.mileusetime_item_distance);
			TextView SpeedView = (TextView) convertView
					.findViewById(R.id.mileusetime_item_speed);

			viewHolder.mUseTime = UseTimeView;
			viewHolder.mTotalUseTime = TotalTimeView;
			viewHolder.mDistance = DistanceView;
			viewHolder.mSpeed = SpeedView;
			// 设置标签
			convertView.setTag(viewHolder);
		}
		// 则重新获取标签
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mUseTime.setText(DateTimeHelper
				.getStepSpeedTime(milePoint.useTime));
		viewHolder.mTotalUseTime.setText(DateTimeHelper
				.getStepSpeedTime(milePoint.totalUseTime));
		// The additions run left to right, so index is incremented as an int before it becomes
		// text: index 0 shows "1".
		viewHolder.mDistance.setText(milePoint.index + 1 + "");
		// useTime is in milliseconds, and speed is one distance unit divided by this many hours.
		// For example, 300000 ms gives 0.0833 h and a speed of 12.00. A useTime of 0 makes hours 0
		// and the speed an infinite float.
		float hours = (milePoint.useTime / 1000f / 3600f);
		float speed = 1 / hours;
		viewHolder.mSpeed.setText(new DecimalFormat("0.00").format(speed));

		return convertView;
	}

}
