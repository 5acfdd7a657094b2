/*
 * Shows one row per top-level city, each with a tappable header and a nested list of that city's
 * second-level cities. The nested list comes from CityCode by the city's id, is sorted with
 * CityComparator and is shown through a CityChildListViewAdapter. Tapping a header opens its
 * nested list and closes every other one by clearing isExpand on the other models, then redraws.
 * Tapping a child city shows a checkmark and finishes the host Activity, returning the city name.
 * setCityList must be called before the list is displayed, because getCount reads the list
 * directly.
 */
package com.lenovo.gps.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.CityComparator;
import com.lenovo.gps.util.CityCode;
import com.lenovo.gps.util.CityCode.CityCodeModel;

import java.util.Collections;
import java.util.List;

public class CityListViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private List<CityCodeModel> mCityList;

	/**
	 * Holder of the most recently bound row; every getView call reassigns it.
	 */
	private ViewHolder viewHolder;

	public List<CityCodeModel> getCityList() {
		return mCityList;
	}

	public void setCityList(List<CityCodeModel> cityList) {
		mCityList = cityList;
	}

	public CityListViewAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearCache() {

	}

	/**
	 * Multiplies dips by the screen density and adds 0.5 before truncating, so the result is
	 * rounded to the nearest pixel: 35 dp at density 1.5 gives 52.5 + 0.5, which is 53 px.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CityCodeModel city = (CityCodeModel) getItem(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.selectcitylistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.mText = (TextView) convertView
					.findViewById(R.id.selectcitylistitem_head);
			viewHolder.mListView = (ListView) convertView
					.findViewById(R.id.selectcitylistitem_lst);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The first row gets the head background and every later row gets the bottom one.
		if (position == 0) {
			viewHolder.mText
					.setBackgroundResource(R.drawable.background_program_head);
		} else {
			viewHolder.mText
					.setBackgroundResource(R.drawable.background_program_bottom);
		}
		viewHolder.mText.setText(String.valueOf(city.cityName));
		// Visibility follows the model's isExpand flag, so a recycled row shows the state of its
		// new city.
		if (city.isExpand){
			viewHolder.mListView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mListView.setVisibility(View.GONE);
		}
			

		// 展开当前城市，收起其他城市
		viewHolder.mText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new visibility is taken from isExpand before that flag is flipped below;
				// notifyDataSetChanged then rebinds every row so the other cities collapse.
				viewHolder.mListView.setVisibility((!city.isExpand)?View.VISIBLE:View.GONE);
				for (CityCodeModel mCityCodeModel : mCityList) {
					if (city != mCityCodeModel) {
						mCityCodeModel.isExpand = false;
					}
				}
				city.isExpand = !city.isExpand;
				notifyDataSetChanged();
			}
		});
		
		// The child list is fetched and sorted in place again on every bind of this row.
		final List<CityCodeModel> cityList = CityCode.getInstance(mContext)
				.getLevelSecondCity(city.id);

		viewHolder.mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View parentView,
							int childPosition, long id) {

						// The checkmark is found by the tag "img" inside the tapped child row.
						ImageView imageview = (ImageView) parentView
								.findViewWithTag("img");
						CityCodeModel cityCodeB = cityList
								.get(childPosition);
						imageview.setImageResource(R.drawable.icon_checkmark);

						// The adapter's context must be an Activity for this cast to succeed.
						Activity activity = (Activity) mContext;
						Intent joinIntent = new Intent();
						joinIntent.putExtra("cityname", cityCodeB.cityName);
						// The chosen name is returned under the "cityname" extra with the result
						// code RESULT_CANCELED.
						activity.setResult(Activity.RESULT_CANCELED, joinIntent);
						activity.finish();
					}
				});

		CityChildListViewAdapter mCityChildListViewAdapter = new CityChildListViewAdapter(mContext);
		CityComparator cityComparator = new CityComparator();
		Collections.sort(cityList, cityComparator);
		mCityChildListViewAdapter.setCityList(cityList);
		viewHolder.mListView.setAdapter(mCityChildListViewAdapter);
		// 子列表高度按每项35dp计算
		int height = 0;
		// The nested list is given an explicit height of 35 dp per child. For example, four
		// children at density 2 give 70 × 4 = 280 px, and an empty list gives 0.
		height += dip2px(mContext, 35) * cityList.size();
		LayoutParams lParams = viewHolder.mListView.getLayoutParams();
		lParams.height = height;
		viewHolder.mListView.setLayoutParams(lParams);

		return convertView;
	}

	/** 控件缓存 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		public TextView mText;
		public ListView mListView;
	}
}
