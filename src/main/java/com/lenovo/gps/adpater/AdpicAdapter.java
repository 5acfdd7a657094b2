/*
 * Backs a Gallery with one ImageView per drawable resource id, all built in the constructor and
 * sharing a single fill-width LayoutParams object.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class AdpicAdapter extends BaseAdapter {
	private ArrayList<ImageView> arrAdPics;
	
	public AdpicAdapter(Context context, int[] adArr) {
		arrAdPics=new ArrayList<ImageView>();	
		Gallery.LayoutParams pFF=new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
		for (int i : adArr) {
			ImageView imgAdpic=new ImageView(context);
			imgAdpic.setLayoutParams(pFF);
			imgAdpic.setImageResource(i);
			arrAdPics.add(imgAdpic);
		}
	}

	
	public int getCount() {
		return arrAdPics.size();
	}

	
	public Object getItem(int position) {
		return arrAdPics.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Returns the prebuilt view for the position and ignores convertView, so views are never
	 * inflated or recycled here.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return arrAdPics.get(position);
	}

}
