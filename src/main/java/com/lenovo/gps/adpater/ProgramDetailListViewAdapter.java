/*
 * Binds a list of ProgramWeek entries as rows that each hold a week heading and a nested list of
 * that week's items. On every bind it asks ProgramDetailDAO for the week's items, builds a new
 * ProgramChildListViewAdapter for them and sets the nested list's height from those items. The
 * constructor resets ProgramChildListViewAdapter.isAdd, so the search for the current unfinished
 * item starts again for each new adapter. setProgramWeek must be called before use.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramWeek;
import com.lenovo.gps.dao.ProgramDetailDAO;

import java.util.List;

public class ProgramDetailListViewAdapter extends BaseAdapter {

	private class ViewHolder {
		public TextView mText;
		public ListView mListView;
	}

	private ViewHolder viewHolder;

	private final LayoutInflater mLayoutInflater;
	private final Context mContext;
	private List<ProgramWeek> mProgramWeekList;

	public List<ProgramWeek> getSportsTypeList() {
		return mProgramWeekList;
	}

	public void setProgramWeek(List<ProgramWeek> programManifests) {
		this.mProgramWeekList = programManifests;
	}

	public ProgramDetailListViewAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		ProgramChildListViewAdapter.isAdd = false;
	}

	@Override
	public int getCount() {
		return mProgramWeekList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramWeekList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {

	}

	/**
	 * Converts density-independent pixels to pixels, adding 0.5 so the cast rounds to the nearest
	 * whole pixel. For example, 30 at a density of 2.75 gives 82.5 + 0.5, so 83.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProgramWeek programWeek = (ProgramWeek) getItem(position);
		if (convertView == null) {
			// 获取组件布局
			convertView = mLayoutInflater.inflate(R.layout.porgramdetaillistitem,
					null);
			viewHolder = new ViewHolder();
			TextView headTxt = (TextView) convertView
					.findViewById(R.id.program_head);
			viewHolder.mText = headTxt;
			ListView listView = (ListView) convertView
					.findViewById(R.id.program_detail_lst);
			viewHolder.mListView = listView;
			// 设置标签

			convertView.setTag(viewHolder);
		}
		// 则重新获取标签
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mText.setText("第"
				+ ProgramWeek.convertNumToChina(programWeek.week) + "周");

		// The database is queried and a new child adapter is built on every bind, whether or not
		// the row was recycled.
		ProgramDetailDAO Dao = new ProgramDetailDAO(mContext);
		List<ProgramItem> programItems = Dao.getProgramByWeek(programWeek);

		ProgramChildListViewAdapter mProgramChildListViewAdapter = new ProgramChildListViewAdapter(
				mContext);
		mProgramChildListViewAdapter.setProgramItem(programItems);
		viewHolder.mListView.setAdapter(mProgramChildListViewAdapter);
		viewHolder.mListView.setDivider(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		// Sums 30dp per rest item and 60dp per training item, then adds 40 raw pixels. At density
		// 2, two rest days and five training days give 120 + 600 + 40 = 760 px, and the nested
		// list is given this fixed height.
		int allHeight = 0;

		for (ProgramItem programItem : programItems) {
			if (programItem.json == null || (programItem.json).equals("[]") || (programItem.json).equals("")) // 休息日
			{
				allHeight += dip2px(mContext, 30f);
			} else {
				allHeight += dip2px(mContext, 60f);
			}
		}
		ViewGroup.LayoutParams lParams = viewHolder.mListView.getLayoutParams();
		lParams.height = allHeight + 40;
		viewHolder.mListView.setLayoutParams(lParams);

		return convertView;
	}

}
