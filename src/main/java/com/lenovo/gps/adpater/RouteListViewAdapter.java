/*
 * Lists shared routes, showing each author's nickname, formatted creation time, location and
 * recommendation count, plus a portrait and a route map image. Two AsyncImageLoader instances
 * fetch the portrait and map bitmaps from the URLs held in each RouteJSON. When a bitmap is
 * returned at once, it is set directly; otherwise the callback later finds the target ImageView in
 * the parent by a tag built from the row position. Rows with data reuse their views through a
 * ViewHolder kept in the view tag.
 */
package com.lenovo.gps.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.logic.AsyncImageLoader;
import com.lenovo.gps.logic.AsyncImageLoader.ImageCallback;
import com.lenovo.gps.util.Common;
import com.lenovo.gps.util.DateTimeHelper;

import java.util.List;

public class RouteListViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;

	/**
	 * Portraits and route maps are loaded by separate loader instances.
	 */
	private AsyncImageLoader asyncHeadImageLoader = new AsyncImageLoader();
	private AsyncImageLoader asyncMapImageLoader = new AsyncImageLoader();

	private List<RouteJSON> mRouteList;

	private ViewHolder viewHolder;

	public RouteListViewAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public List<RouteJSON> getSportsTypeList() {
		return mRouteList;
	}

	public void setRouteList(List<RouteJSON> routes) {
		mRouteList = routes;
	}

	@Override
	public int getCount() {
		return mRouteList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing, and getView turns that into a
		// blank row.
		if (position > mRouteList.size() - 1) {
			return null;
		}
		return mRouteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {

	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final RouteJSON route = (RouteJSON) getItem(position);

		if (route == null) {
			// A null route gets a freshly inflated layout with no holder and no data bound.
			convertView = mLayoutInflater.inflate(R.layout.routelistitem, null);
		} else {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.routelistitem,
						null);
				viewHolder = new ViewHolder();
				TextView nickName = (TextView) convertView
						.findViewById(R.id.routelistitem_text_nickname);
				TextView time = (TextView) convertView
						.findViewById(R.id.routelistitem_text_time);
				TextView city = (TextView) convertView
						.findViewById(R.id.routelistitem_text_city);
				TextView count = (TextView) convertView
						.findViewById(R.id.routelistitem_text_recommendcount);
				ImageView map = (ImageView) convertView
						.findViewById(R.id.routelistitem_img_map);

				ImageView portrait = (ImageView) convertView
						.findViewById(R.id.routelistitem_img_portrait);

				viewHolder.mNickName = nickName;
				viewHolder.mTime = time;
				viewHolder.mCity = city;
				viewHolder.mCount = count;

				viewHolder.mMap = map;
				viewHolder.mPortrait = portrait;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String create_time = "";
			// A 'T' separator in the timestamp is replaced with a space before formatting; a null
			// or empty value leaves the time text blank.
			if (route.create_time != null && route.create_time.length() > 0) {
				create_time = DateTimeHelper.get_MdHm2_String(route.create_time
						.replace("T", " "));
			}

			viewHolder.mNickName.setText(route.user_nick);
			viewHolder.mTime.setText(create_time);
			viewHolder.mCity.setText(route.location);
			// The count is shown inside 推荐( ), so a count of 3 displays as 推荐(3).
			viewHolder.mCount.setText("推荐("
					+ String.valueOf(route.recommend_count) + ")");

			// 按位置打标签，供异步加载完成后查找对应的图片控件
			viewHolder.mPortrait.setTag("head" + String.valueOf(position));
			viewHolder.mMap.setTag("map" + String.valueOf(position));
			// The default icon is set before loading so that a recycled row does not keep the
			// previous route's portrait.
			viewHolder.mPortrait.setImageResource(R.drawable.default_headicon);

			Bitmap bitmapHead = asyncHeadImageLoader.loadBitmapByServer(
					route.user_head, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							// If the row has been rebound to another position, its tag has
							// changed, so this lookup returns null and the late bitmap is dropped.
							ImageView img = (ImageView) parent
									.findViewWithTag("head"
											+ String.valueOf(position));
							if (img != null && imageDrawable != null) {
								// Portraits delivered through the callback get rounded corners
								// with the value 5.
								img.setImageBitmap(Common.getRoundedCornerBitmap(
										imageDrawable, 5));
							}
						}
					});
			// A non-null return means the bitmap was available at once, so it is set without
			// waiting for the callback.
			if (bitmapHead != null) {
				viewHolder.mPortrait.setImageBitmap(bitmapHead);
			}

			viewHolder.mMap.setImageResource(R.drawable.default_map);
			Bitmap bitmaRoute = asyncMapImageLoader.loadBitmapByServer(
					route.route_image, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							ImageView img = (ImageView) parent
									.findViewWithTag("map"
											+ String.valueOf(position));
							// The map view's background turns white only once a real route image
							// is placed.
							if (img != null && imageDrawable != null) {
								img.setBackgroundColor(Color.WHITE);
								img.setImageBitmap(imageDrawable);
							}
						}
					});
			if (bitmaRoute != null) {
				viewHolder.mMap.setBackgroundColor(Color.WHITE);
				viewHolder.mMap.setImageBitmap(bitmaRoute);
			}

		}
		return convertView;
	}

	/** 控件缓存 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView mNickName;
		public TextView mTime;
		public TextView mCity;
		public TextView mCount;

		public ImageView mMap;
		public ImageView mPortrait;
	}
}
