/*
 * Feeds a list widget one row per TrackStats, filling four text fields and coloring them by the
 * item's state. The list comes only from setTrackStatisticses; until it is set, getCount reports
 * zero and getItem returns null. getView inflates a row once, stores its ViewHolder in the view's
 * tag, and reuses both when the widget hands back a recycled row.
 */
package com.lenovo.gps.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.gps.R;
import com.lenovo.gps.track.TrackStats;
import com.lenovo.gps.utils.TimeFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Function：每个Item的数据适配
 */
public class TrackDetailFragment2Adapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<TrackStats> mListStatictis;

	public TrackDetailFragment2Adapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mListStatictis != null ? mListStatictis.size() : 0;
	}

	@Override
	public TrackStats getItem(int position) {
		return mListStatictis != null ? mListStatictis.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrackDetailFragment2Adapter$ViewHolder vh = null;
		// A recycled view already carries its holder in its tag, put there when that view was
		// first inflated in the else branch.
		if (convertView != null) {
			vh = (TrackDetailFragment2Adapter$ViewHolder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the row is not attached here; the list attaches the
			// returned view itself.
			convertView = mLayoutInflater.inflate(R.layout.activity_track_detail_data_item, null);
			vh = new TrackDetailFragment2Adapter$ViewHolder(this, convertView);
			convertView.setTag(vh);
		}

		TrackStats stats = getItem(position);
		// A null element skips all updates, so a recycled row keeps the text and colors of the
		// item it showed before.
		if (stats != null) {

			// 数字
			String number = new DecimalFormat("#0.00").format(stats.getAvgSpeed()).replace(".00", "");
			// number has two decimals with ".00" removed: 5.0 becomes "5", while 5.5 stays "5.50".
			vh.mTvNumber.setText(number);

			// 速率
			vh.mTvAverageSpeed.setText(new DecimalFormat("#0.00").format(3.6 * stats.getMaxSpeed()));

			// 时间
			vh.mTvDate.setText(TimeFormatUtils.formatDuration(stats.getStartTime(), false));

			// 配速
			vh.mTvPaceSpeed.setText(TimeFormatUtils.formatDuration(stats.getEndTime(), true));

			// Running is checked before paused. A state that is neither resets all four fields to
			// black, which matters because a recycled row may still carry another item's color.
			if (stats.isRunning()) {
				vh.mTvNumber.setTextColor(Color.parseColor("#ff6600"));
				vh.mTvAverageSpeed.setTextColor(Color.parseColor("#ff6600"));
				vh.mTvDate.setTextColor(Color.parseColor("#ff6600"));
				vh.mTvPaceSpeed.setTextColor(Color.parseColor("#ff6600"));
			} else if (stats.isPaused()) {
				vh.mTvNumber.setTextColor(Color.parseColor("#00aa33"));
				vh.mTvAverageSpeed.setTextColor(Color.parseColor("#00aa33"));
				vh.mTvDate.setTextColor(Color.parseColor("#00aa33"));
				vh.mTvPaceSpeed.setTextColor(Color.parseColor("#00aa33"));
			} else {
				vh.mTvNumber.setTextColor(Color.BLACK);
				vh.mTvAverageSpeed.setTextColor(Color.BLACK);
				vh.mTvDate.setTextColor(Color.BLACK);
				vh.mTvPaceSpeed.setTextColor(Color.BLACK);
			}
		}

		return convertView;
	}


	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list appear on the
	 * next getCount or getView.
	 */
	public void setTrackStatisticses(List<TrackStats> listTrackStatistics) {
		this.mListStatictis = listTrackStatistics;
	}
}
