/*
 * Binds one week's ProgramItem entries as rows of two kinds: rest days, whose json is null, empty
 * or "[]", and training sessions. Training rows are numbered by session rather than by day, by
 * counting the rest days before them. Each training row shows a finished icon, the
 * not-yet-finished marker or nothing. The marker depends on the static mProgramItem and isAdd,
 * which all instances share and which keep their values between getView calls, so the row that
 * gets it follows the order in which rows are bound. ProgramDetailListViewAdapter resets isAdd in
 * its constructor, and setProgramItem must be called before use.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramWeek;

import java.util.List;

public class ProgramChildListViewAdapter extends BaseAdapter {
	private class ViewHolder {
		public ImageView mImageView;
		public TextView mTitleText;
		public TextView mDesText;
	}

	/**
	 * Count of rest days up to the row being bound. Training rows subtract it from day so only
	 * training sessions are numbered, e.g. day 4 after one rest day shows session 3. It is
	 * recounted from the list for each row.
	 */
	private int restDay = 0;
	private ViewHolder viewHolder;
	public static ProgramItem mProgramItem; // 当前应完成的计划
	public static boolean isAdd = false; // 用于判断是否找到当前应完成的计划

	private final LayoutInflater mLayoutInflater;
	private final Context mContext;
	private List<ProgramItem> mProgramItemList;

	public List<ProgramItem> getSportsTypeList() {
		return mProgramItemList;
	}

	public void setProgramItem(List<ProgramItem> programManifests) {
		this.mProgramItemList = programManifests;
	}

	public ProgramChildListViewAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mProgramItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returning 0 for rest rows and 1 for training rows makes the list view offer only a recycled
	 * view of the same kind. The tag read back in getView then always holds a ViewHolder for the
	 * matching layout. Without this, a rest row's holder, which has no description or image view,
	 * could reach the training branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return isRestDay((ProgramItem) getItem(position)) ? 0 : 1;
	}

	/**
	 * The same three-way test appears in getView and in ProgramDetailListViewAdapter's height
	 * loop, so all three must stay in step.
	 */
	private boolean isRestDay(ProgramItem item) {
		return item.json == null || item.json.equals("") || item.json.equals("[]");
	}

	/**
	 * Counts the rest rows among indices 0 to end-1, scanning from the start on every call; an end
	 * of 0 gives 0.
	 */
	private int countRestDays(int end) {
		int count = 0;
		for (int i = 0; i < end; i++) {
			if (isRestDay(mProgramItemList.get(i)))
				count++;
		}
		return count;
	}

	public void clearCache() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProgramItem programItem = (ProgramItem) getItem(position);
		if (programItem.json == null || programItem.json.equals("")
				|| programItem.json.equals("[]")) {
			if (convertView == null) {
				// 获取组件布局
				convertView = mLayoutInflater.inflate(
						R.layout.porgramdetailchildrest, null);
				viewHolder = new ViewHolder();
				TextView itemTxt = (TextView) convertView
						.findViewById(R.id.program_itemtxt_rest);
				viewHolder.mTitleText = itemTxt;
				// 设置标签
				convertView.setTag(viewHolder);
			}
			// 则重新获取标签
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A rest row counts itself too, because position + 1 is the end bound.
			restDay = countRestDays(position + 1);
			viewHolder.mTitleText.setText(programItem.description + "");
		} else {
			if (convertView == null) {
				// 获取组件布局
				convertView = mLayoutInflater.inflate(
						R.layout.porgramdetailchildnormal, null);
				viewHolder = new ViewHolder();

				TextView itemTxt1 = (TextView) convertView
						.findViewById(R.id.program_itemtxt_count);
				viewHolder.mTitleText = itemTxt1;

				TextView itemTxt2 = (TextView) convertView
						.findViewById(R.id.program_itemtxt_decription);
				viewHolder.mDesText = itemTxt2;
				// The image view is found by its "img" tag in the layout rather than by id.
				ImageView img = (ImageView) convertView.findViewWithTag("img");
				viewHolder.mImageView = img;
				// 设置标签
				convertView.setTag(viewHolder);
			}
			// 则重新获取标签
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			restDay = countRestDays(position);
			viewHolder.mTitleText.setText("第"
					+ ProgramWeek.convertNumToChina(programItem.day - restDay)
					+ "次");
			viewHolder.mDesText.setText(programItem.description + "");

			if (programItem.isOver == 1) // 已完成
				viewHolder.mImageView.setImageResource(R.drawable.icon_finished);

			else {
				// 未完成
				if (isAdd == false || // 还没找到当前应完成的计划
						(mProgramItem.week == programItem.week && mProgramItem.day == programItem.day)) // 与当前应完成的计划为同一天
				{
					viewHolder.mImageView
							.setImageResource(R.drawable.icon_nofinished);
					isAdd = true;
					mProgramItem = programItem;
				} else {
					viewHolder.mImageView.setImageDrawable(null);
				}
			}
		}
		// The background is set on every bind, child_blend for the final row and child_straight
		// for all others, so a recycled view never keeps the wrong one.
		if (position == mProgramItemList.size() - 1) {
			convertView.setBackgroundResource(R.drawable.child_blend);
		} else {
			convertView.setBackgroundResource(R.drawable.child_straight);
		}

		return convertView;
	}

}
