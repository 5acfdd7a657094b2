/*
 * Binds ProgramManifest entries to rows showing the plan name and, if the plan has been completed
 * at least once, its completion count. Each row's background is chosen by position, so the list
 * draws as one grouped block with a top piece, middle pieces and a bottom piece.
 * setProgramManifest must be called before use, because getCount reads the list directly.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramManifest;

import java.util.List;

public class ProgramManifestListViewAdapter extends BaseAdapter {

	private class ViewHolder {
		public TextView mText;
		public TextView mCountTextView;
		public LinearLayout mLayout;
	}

	private ViewHolder viewHolder;

	private final LayoutInflater mLayoutInflater;
	private final Context mContext;
	private List<ProgramManifest> mProgramItemList;

	public List<ProgramManifest> getSportsTypeList() {
		return mProgramItemList;
	}

	public void setProgramManifest(List<ProgramManifest> programManifests) {
		this.mProgramItemList = programManifests;
	}

	public ProgramManifestListViewAdapter(Context context) {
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

	public void clearCache() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ProgramManifest program = (ProgramManifest) getItem(position);
		if (convertView == null) {
			// 获取组件布局
			convertView = mLayoutInflater.inflate(
					R.layout.porgrammanifestlistitem, null);
			viewHolder = new ViewHolder();
			TextView headTxt = (TextView) convertView
					.findViewById(R.id.programmanifest_itemtxt_programname);
			LinearLayout lyt = (LinearLayout) convertView
					.findViewById(R.id.programmanifest_lyt_completecount);
			TextView countTxt = (TextView) convertView
					.findViewById(R.id.programmanifest_itemtext_completecount);
			viewHolder.mText = headTxt;
			viewHolder.mLayout = lyt;
			viewHolder.mCountTextView = countTxt;
			convertView.setTag(viewHolder);
		}
		// 则重新获取标签
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The count layout is hidden with GONE when completecount is 0 or less, not just left
		// empty; a count of 3 shows "3".
		if (program.completecount > 0) {
			viewHolder.mLayout.setVisibility(View.VISIBLE);
			viewHolder.mCountTextView.setText(program.completecount + "");
		} else {
			viewHolder.mLayout.setVisibility(View.GONE);
		}

		// Appending "" turns a null name into the text "null" instead of passing null.
		viewHolder.mText.setText(program.name + "");
		// With a single item, position 0 is also the last, and the top background wins because it
		// is tested first.
		if (position == 0) {
			// 首个元素
			convertView.setBackgroundResource(R.drawable.listitem_top);
		} else if (position == (getCount() - 1)) {
			// 最后一个元素
			convertView.setBackgroundResource(R.drawable.listitem_bottom);
		} else {
			// 中间
			convertView.setBackgroundResource(R.drawable.listitem_middle);
		}

		return convertView;
	}

}
