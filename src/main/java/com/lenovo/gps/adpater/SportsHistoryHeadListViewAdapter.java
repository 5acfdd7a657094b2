/*
 * Binds one row per day of sports history. Each row holds a day summary (date, count, distance,
 * total time) and a nested ListView of that day's sessions. setSportsHistoryList supplies the day
 * list and a map from each day's sportsDate string to its GPSTotal sessions. getView looks up the
 * sessions by that date and hands them to a new SportsHistoryListViewAdapter, sizes the nested
 * list at 79dp per session, opens HistoryDetailTabActivity when a session is tapped, and records
 * which nested list was long-pressed for getCurrentListView. The Context must be an Activity,
 * because it is cast to one to register menus and start activities.
 */
package com.lenovo.gps.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsHistoryHead;
import com.lenovo.gps.ui.HistoryDetailTabActivity;
import com.lenovo.gps.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SportsHistoryHeadListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SportsHistoryHead> mSportsHistoryList = new ArrayList<SportsHistoryHead>();
	/**
	 * Set by the context-menu listener to the nested list that was long-pressed, so whoever
	 * handles the chosen menu item can tell which day's list it came from.
	 */
	private ListView mCurrentListView;
	private ViewHolder viewHolder;
	/**
	 * Sessions per day, keyed by the same sportsDate string shown in each row; it must be set
	 * through setSportsHistoryList before the list is shown, since getView reads it directly.
	 */
	private HashMap<String, List<GPSTotal>> mHashMap;

	public SportsHistoryHeadListViewAdapter(Context c) {
		this.mContext = c;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private final LayoutInflater mLayoutInflater;

	public List<SportsHistoryHead> getSportsHistoryList() {
		return mSportsHistoryList;
	}

	public ListView getCurrentListView() {
		return mCurrentListView;
	}

	/**
	 * Replaces both the rows and the session map without calling notifyDataSetChanged, so the
	 * caller must do that for a visible list to refresh.
	 */
	public void setSportsHistoryList(
			List<SportsHistoryHead> sportshistorylist,
			HashMap<String, List<GPSTotal>> map) {
		mSportsHistoryList = sportshistorylist;
		this.mHashMap = map;
	}

	@Override
	public int getCount() {

		return mSportsHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSportsHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void clearCache() {

	}

	private class ViewHolder {

		public ListView mListView;
		public TextView mSportsTime;
		public TextView mSportCount;
		public TextView mSportsDistance;
		public TextView mSportsUseTime;

	}

	int[] sportsIconArray = { R.drawable.activities_icon_walking,
			R.drawable.activities_icon_running,
			R.drawable.activities_icon_cycling };
	/**
	 * Request code given to startActivityForResult, so the activity's result handler can recognise
	 * a return from the detail screen.
	 */
	private int mSportsHistoryQuestCode = 3;
	DecimalFormat df = new DecimalFormat();

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		SportsHistoryHead sportsHistoryHead = (SportsHistoryHead) getItem(position);
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.sportshistorylistitemhead, null);

			ImageView imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon_sportshistory);

			TextView sportsTimeTextView = (TextView) convertView
					.findViewById(R.id.sportshistorylistitemhead_text_time);

			TextView sportsCountTextView = (TextView) convertView
					.findViewById(R.id.sportshistorylistitemhead_text_count);

			TextView sportsDistanceTextView = (TextView) convertView
					.findViewById(R.id.sportshistorylistitemhead_text_totaldistance);
			TextView sportsUseTimeTextView = (TextView) convertView
					.findViewById(R.id.sportshistorylistitemhead_text_totaltime);

			viewHolder = new ViewHolder();

			viewHolder.mSportsTime = sportsTimeTextView;
			viewHolder.mSportCount = sportsCountTextView;
			viewHolder.mSportsDistance = sportsDistanceTextView;
			viewHolder.mSportsUseTime = sportsUseTimeTextView;
			viewHolder.mListView = (ListView) convertView
					.findViewById(R.id.sportshistorylistitemhead_detail_lst);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mSportsTime.setText(sportsHistoryHead.sportsDate);
		viewHolder.mSportCount.setText(String
				.valueOf(sportsHistoryHead.sportsCount) + "次");

		// Distance is always printed with two decimals, e.g. 3.456 shows as 3.46.
		viewHolder.mSportsDistance.setText(new DecimalFormat("0.00")
				.format(sportsHistoryHead.totalDistance));

		viewHolder.mSportsUseTime.setText(DateTimeHelper
				.getTotalTime3String(sportsHistoryHead.totalTime));

		viewHolder.mListView.setTag(sportsHistoryHead);
		// Declared final so the click listener below keeps the sessions of this binding rather
		// than those of a later recycle of the row.
		final List<GPSTotal> gpsTotals = this.mHashMap
				.get(sportsHistoryHead.sportsDate);

		// A new inner adapter is built on every bind, so a recycled row never shows a previous
		// day's sessions.
		SportsHistoryListViewAdapter mSportsHistoryListViewAdapter = new SportsHistoryListViewAdapter(
				mContext);
		mSportsHistoryListViewAdapter.setSportsHistoryList(gpsTotals);
		viewHolder.mListView.setAdapter(mSportsHistoryListViewAdapter);
		((Activity) this.mContext).registerForContextMenu(viewHolder.mListView);
		// Index is the tapped position in the inner adapter, which matches gpsTotals because that
		// adapter was given this same list.
		viewHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int index, long id) {

				GPSTotal gpsTotalInformation = gpsTotals.get(index);
				// 点击运动历史条目后进入运动详细
				Intent intent = new Intent();
				intent.setClass(mContext, HistoryDetailTabActivity.class);
				Bundle bundle = new Bundle();
				// 跳转到历史详细，需要id
				bundle.putInt("appusetrackercount_string_key",
						gpsTotalInformation.id);
				bundle.putString("key_routeid_value",
						gpsTotalInformation.route_id);
				// The detail screen receives the session id, the route id and the HISTORY show
				// mode as its ordinal int.
				bundle.putInt("showmode_string_key",
						ShowMode.HISTORY.ordinal());
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent,
						mSportsHistoryQuestCode);
			}
		});

		viewHolder.mListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						// Saved before the id check, so every long-press updates the list that
						// getCurrentListView returns.
						mCurrentListView = (ListView) v;
						if (v.getId() == R.id.sportshistorylistitemhead_detail_lst) {

							menu.setHeaderTitle("操作");
							String[] menuItems = mContext.getResources()
									.getStringArray(R.array.listView_Menu);
							// Menu item ids and order are the array indexes, so item id 0 is the
							// first string in listView_Menu.
							for (int i = 0; i < menuItems.length; i++)
								menu.add(Menu.NONE, i, i, menuItems[i]);
						}
					}
				});

		// Makes the nested ListView tall enough to show every session without scrolling: at
		// density 2.0, dip2px(79) is 158 px, so 3 sessions give a 474 px list.
		int temp = dip2px(mContext, (float) 79) * gpsTotals.size();
		ViewGroup.LayoutParams lParams = viewHolder.mListView.getLayoutParams();
		lParams.height = temp;

		return convertView;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest: 79dp at density 1.5 is 118.5, plus 0.5
		// gives 119 px instead of the truncated 118.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
