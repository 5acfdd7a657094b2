/*
 * Shows a grid of GPSPhoto thumbnails and tracks which ones are selected. The selection lives in
 * mPhotoMap, keyed by grid position, and changes through addPhoto, removePhoto or
 * onCheckedChanged. getView reads it to draw a green frame and a check mark on selected cells.
 * Images load through AsyncImageLoader from the folder given by
 * FilePathConstants.getZipPhotosPath, and each image view is tagged with its position so the
 * loader's callback can find the cell still showing that photo.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.util.FilePathConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SportsPictureGridViewAdapter extends BaseAdapter implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final Context mContext;
	/**
	 * Keys are positions in the current mGPSPhotoList; replacing the list with setSportsPhotoList
	 * does not clear them.
	 */
	private HashMap<Integer, GPSPhoto> mPhotoMap;
	private List<GPSPhoto> mGPSPhotoList;
	private AsyncImageLoader mAsyncImageLoader;
	private int mBackgroundColor = Color.parseColor("#629b0c");

	public void setSportsPhotoList(List<GPSPhoto> photos) {
		this.mGPSPhotoList = photos;
	}

	public HashMap<Integer, GPSPhoto> getPhotos() {
		return mPhotoMap;
	}

	public void addPhoto(int key, GPSPhoto photo) {

		this.mPhotoMap.put(key, photo);
	}

	public void removePhoto(int key) {
		this.mPhotoMap.remove(key);
	}

	public SportsPictureGridViewAdapter(Context c) {
		this.mContext = c;
		this.mAsyncImageLoader = new AsyncImageLoader();
		this.mPhotoMap = new HashMap<Integer, GPSPhoto>();
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private final LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {

		return mGPSPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGPSPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	private class ViewHolder {
		public ImageView mImage;
		public ImageView mCheck;
	}

	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		GPSPhoto gPhoto = (GPSPhoto) getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.sportsphotosgriditem, null);
			viewHolder = new ViewHolder();
			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.sportsphotogriditem_img);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setPadding(0, 0, 0, 0);
			ImageView checkView = (ImageView) convertView
					.findViewById(R.id.sportsphotogriditem_imgchk);
			viewHolder.mImage = imageview;
			viewHolder.mCheck = checkView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams lParams=(RelativeLayout.LayoutParams )viewHolder.mImage.getLayoutParams();
		
		
		// A selected cell gets the green background and 4 px margins around the image, so a
		// 4-pixel green border shows. Unselected cells reset both, which recycled cells need.
		if (mPhotoMap.containsKey(position)) {
			viewHolder.mCheck.setImageResource(R.drawable.sharephoto_choose);
			convertView.setBackgroundColor(mBackgroundColor);
			lParams.setMargins(4, 4, 4, 4);
			viewHolder.mImage.setLayoutParams(lParams);
			 
		} else {
			viewHolder.mCheck.setImageDrawable(null);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			lParams.setMargins(0, 0, 0, 0);
			viewHolder.mImage.setLayoutParams(lParams);
		}

		// The position tag lets the async callback find this ImageView through
		// parent.findViewWithTag; once the view is rebound to another position, the lookup no
		// longer matches it.
		viewHolder.mImage.setTag(position);
		// Cleared first so a recycled cell does not show its previous photo while the new one
		// loads.
		viewHolder.mImage.setImageDrawable(null);
		// A null or empty photoPath leaves the cell blank.
		if (gPhoto.photoPath != null && !"".equals(gPhoto.photoPath)) {
			Bitmap image = mAsyncImageLoader.loadBitmap(
					FilePathConstants.getZipPhotosPath(mContext)
							+ File.separator + gPhoto.photoPath,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							ImageView iv = (ImageView) parent
									.findViewWithTag(position);
							if (imageDrawable != null && iv != null) {
								iv.setImageBitmap(imageDrawable);
							}
						}
					});

			// A non-null return is shown at once; otherwise the picture arrives through the
			// callback above.
			if (image != null) {
				viewHolder.mImage.setImageBitmap(image);
			}

		}
		return convertView;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCheckedChanged(CompoundButton chk, boolean isChecked) {

		// The button's tag must hold the position as something whose toString parses as an int; a
		// null or non-numeric tag throws.
		int index = Integer.parseInt(chk.getTag().toString());
		GPSPhoto photo = this.mGPSPhotoList.get(index);

		// Checking adds the photo only if it is absent and unchecking removes it only if present,
		// so repeated events leave the map unchanged.
		if (isChecked == true) // 选中
		{
			if (!mPhotoMap.containsKey(index)) {
				this.mPhotoMap.put(index, photo);
			}

		} else {
			// 删除
			if (mPhotoMap.containsKey(index)) {
				mPhotoMap.remove(index);
			}
		}
	}

}
