/*
 * Builds each dialog row on demand as a new TextView showing the caption for that position, with
 * the matching drawable on its left.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 描述：弹出框列表项的Adapter
 */
public class DialogListItemAdapter extends BaseAdapter {
	
	
	private Context mContext = null;
	
	private int[] imgIds = null;
	
	private String[] captions = null;
	
	public DialogListItemAdapter(Context context){
		super();
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// The row count comes from imgIds, so setItem must be called first, and captions must be
		// at least as long as ids or getView throws.
		return imgIds.length;
	}

	public void setItem(int[] ids,String[] stringResIds){
		imgIds = ids;
		captions = stringResIds;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position; only getView uses the arrays.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call; convertView is not reused.
		TextView text = new TextView(mContext);
		String caption = captions[position];
		text.setText(caption);
		text.setTextSize(18.0f);
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(lp);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setMinHeight(65);
		text.setTextColor(Color.BLACK);
		text.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);
		text.setPadding(15, 0, 15, 0);
		text.setCompoundDrawablePadding(15);
		
		return text;
	}

}
