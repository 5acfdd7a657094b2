/*
 * Lists the sports modes, each row showing a title and a formatted value produced by
 * SportsHistoryManager for the user id taken from UserData. Rows get a top, middle or bottom
 * background by position, so the list looks like one grouped block.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;

import java.util.List;

public class SportsModeListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SportsMode> mSportsModeList;// 定义一个List<SportsMode>对象用来保存数据。
	private ViewHolder viewHolder;

	public List<SportsMode> getSportsTypeList() {
		return mSportsModeList;
	}

	/**
	 * Does not notify the list; call notifyDataSetChanged after replacing it.
	 */
	public void setSportsTypeList(List<SportsMode> sportsModeList) {
		mSportsModeList = sportsModeList;
	}

	public SportsModeListViewAdapter(Context c) {
		this.mContext = c;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private final LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {

		return mSportsModeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSportsModeList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void clearCache() {

	}

	private class ViewHolder {

		public TextView mTitle;
		public TextView mValue;

	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		SportsMode sportsMode = (SportsMode) getItem(position);

		if (convertView == null) {

			convertView = mLayoutInflater
					.inflate(R.layout.sportsmodelistitem, null);

			viewHolder = new ViewHolder();

			TextView title = (TextView) convertView
					.findViewById(R.id.sportsmodelistitem_itemtitle);
			TextView value = (TextView) convertView
					.findViewById(R.id.sportsmodelistitem_itemvalue);

			viewHolder.mTitle = title;
			viewHolder.mValue = value;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Title and value both come from the manager instance for the user id in UserData, which
		// is fetched again on each bind.
		viewHolder.mTitle.setText(SportsHistoryManager.getInstance(mContext, UserData.GetInstance(mContext).GetUserBaseInfo().id)
				.getTitleBySportsMode(sportsMode));

		viewHolder.mValue.setText(SportsHistoryManager.getInstance(mContext, UserData.GetInstance(mContext).GetUserBaseInfo().id)
				.getValueBySportsMode(sportsMode,true));

		// The background depends on position: with 3 rows, row 0 gets top, row 1 middle and row 2
		// bottom. A single row gets only top, because the position 0 test comes first. It is reset
		// on every bind because a recycled view may have been at another position.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.listitem_top);
		} else if (position == (getCount() - 1)) {
			convertView.setBackgroundResource(R.drawable.listitem_bottom);
		} else {
			convertView.setBackgroundResource(R.drawable.listitem_middle);
		}

		return convertView;
	}

}
