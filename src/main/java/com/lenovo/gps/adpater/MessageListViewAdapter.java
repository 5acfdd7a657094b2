/*
 * Shows a list of MessageItemJSON entries, each row holding a count text and a label built from
 * measure and name. The list is set through setMessageItemList and must be set before the list
 * view asks for rows, since getCount reads it directly. Rows are inflated once and then reused
 * through a ViewHolder kept in the row's tag.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.MessageItemJSON;

import java.util.List;

public class MessageListViewAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	private final Context mContext;

	private final LayoutInflater mLayoutInflater;

	private List<MessageItemJSON> mMessageItemList;

	/**
	 * Returns the same message list that setMessageItemList stored.
	 */
	public List<MessageItemJSON> getSportsTypeList() {
		return mMessageItemList;
	}

	public void setMessageItemList(List<MessageItemJSON> list) {
		this.mMessageItemList = list;
	}

	public MessageListViewAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mMessageItemList.size();
	}

	public Object getItem(int position) {
		return mMessageItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItemJSON mMessage = (MessageItemJSON) getItem(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.messagelistitem,
					null);
			viewHolder = new ViewHolder();

			TextView tvCount = (TextView) convertView
					.findViewById(R.id.messagelistitem_itemcount);
			TextView tvText = (TextView) convertView
					.findViewById(R.id.messagelistitem_itemtext);

			viewHolder.mCount = tvCount;
			viewHolder.mText = tvText;			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mCount.setText(String.valueOf(mMessage.count));

		// measure and name are joined with no separator, and a null field prints as "null".
		viewHolder.mText.setText("" + mMessage.measure + mMessage.name);

		return convertView;
	}

	private class ViewHolder {
		public TextView mCount;
		public TextView mText;
	}

}
