/*
 * Lists MusicItem entries and shows each item's name, with a checkmark when its isChecked flag is
 * set. Each row's layout is inflated once, and its views are kept in a ViewHolder stored in the
 * row's tag for reuse. The list is supplied through setMusicItemList and read back through
 * getSportsTypeList. It must be set before display, because getCount calls size on it.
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
import com.lenovo.gps.bean.MusicItem;

import java.util.List;

public class MusicListViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private List<MusicItem> mMusicItemList;

	/**
	 * Holder of the most recently bound row; every getView call reassigns it.
	 */
	private ViewHolder viewHolder;

	public List<MusicItem> getSportsTypeList() {
		return mMusicItemList;
	}

	public void setMusicItemList(List<MusicItem> messageList) {
		mMusicItemList = messageList;
	}

	public MusicListViewAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMusicItemList.size();

	}

	@Override
	public Object getItem(int position) {
		return mMusicItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicItem music = (MusicItem) getItem(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.sportsmusiclistitem,
					null);
			viewHolder = new ViewHolder();
			TextView musicname = (TextView) convertView
					.findViewById(R.id.sportsmusiclistitem_itemtxt_musicname);
			// The check icon is located by the view tag "imgChecked", not by an id.
			ImageView imgcheck = (ImageView) convertView
					.findViewWithTag("imgChecked");

			viewHolder.mMuiscNameTextView = musicname;

			viewHolder.mCheckImageView = imgcheck;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mMuiscNameTextView.setText(music.muiscName);
		if (music.isChecked) {
			viewHolder.mCheckImageView.setImageResource(R.drawable.icon_checkmark);
		} else {
			// The drawable is cleared so that a recycled row cannot keep a checkmark from its
			// previous item.
			viewHolder.mCheckImageView.setImageDrawable(null);
		}
		// Every row gets the middle background, whatever its position.
		convertView.setBackgroundResource(R.drawable.listitem_middle);

		return convertView;
	}

	/** 控件缓存 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView mMuiscNameTextView;
		public ImageView mCheckImageView;
	}
}
