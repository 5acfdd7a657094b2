/*
 * Binds one day's exercise sessions (GPSTotal) to rows showing a sport icon, mode text, energy,
 * start time, duration, distance, average speed and an upload alert. The day-row adapter in this
 * package creates one of these per day and passes it that day's sessions. The list must be set
 * before getCount runs. getView inflates the row once and caches its views in a ViewHolder, then
 * refills every field on each call so a recycled row never keeps another session's values.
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
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.util.DateTimeHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SportsHistoryListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<GPSTotal> mSportsHistoryList;// 定义一个List<GPSTotal>对象用来保存数据。
	private ViewHolder viewHolder;

	public List<GPSTotal> getSportsHistoryList() {
		return mSportsHistoryList;
	}

	public void setSportsHistoryList(List<GPSTotal> sportshistorylist) {
		mSportsHistoryList = sportshistorylist;
	}

	public SportsHistoryListViewAdapter(Context c) {
		this.mContext = c;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private final LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {

		return mSportsHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSportsHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void clearCache() {

	}

	private class ViewHolder {

		public TextView mSportsModeView;
		public TextView mEnergyView;
		public TextView mDoTimeView;
		public ImageView mArrowView;
		public TextView mUserTImeView;
		public TextView mDistanceTextView;
		public TextView mSpeedTextView;
		public ImageView mAlertView;
		public ImageView mImgIconView;

	}

	/**
	 * Indexed by gps.sportsType, so its order must follow the sport type numbering: walking,
	 * running, cycling, skiing, skating.
	 */
	int[] sportsIconArray = { R.drawable.activities_icon_walking,
			R.drawable.activities_icon_running,
			R.drawable.activities_icon_cycling, R.drawable.activities_icon_skiing, R.drawable.activities_icon_skating };
	DecimalFormat df = new DecimalFormat();

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		GPSTotal gps = (GPSTotal) getItem(position);

		// The switch has only a default branch, so every sports mode is rendered the same way.
		switch (SportsMode.getValue(gps.sportsMode)) {
		default:
			df.setMinimumFractionDigits(2);
			if (convertView == null) {

				convertView = mLayoutInflater.inflate(
						R.layout.sportshistorylistitem, null);

				
				ImageView imgIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon_sportshistory);
				// sportsType (0 to 4) indexes sportsIconArray.
				imgIcon.setImageResource(sportsIconArray[gps.sportsType]);
				TextView sportsModeView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitme_txt_sportsmode);
				sportsModeView.setText(String.valueOf(gps.sportsModeText));
				TextView energyView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitem_txt_energy);
				energyView.setText(String.valueOf(new BigDecimal(
						gps.TotalContEnergy).setScale(1, BigDecimal.ROUND_HALF_UP)));
				ImageView alertView = (ImageView) convertView
						.findViewById(R.id.imgIcon_alert_sportshistory);
				TextView doTimeView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitme_txt_dotime);
				// This sets the end time during inflation, but the bind step below replaces it
				// with the start date and time, so only the later value is seen.
				doTimeView.setText(DateTimeHelper.get_Hm_String(gps.EndDateTime));
				ImageView arrowImageView = (ImageView) convertView
						.findViewWithTag("img");
				// Upload state drives the alert icon: an IsUpload of 1 hides it, and any other
				// value shows it.
				if (gps.IsUpload == 1) {
					arrowImageView.setImageResource(R.drawable.arrow);
					alertView.setVisibility(View.GONE);
				} else {
					arrowImageView.setImageResource(R.drawable.arrow);
					alertView.setVisibility(View.VISIBLE);
				}

				TextView useTimeTextView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitem_txt_usetime);
				TextView distanceTextView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitem_txt_distance);

				TextView speedTextView = (TextView) convertView
						.findViewById(R.id.sportshistorylistitem_txt_speed);
			 

				viewHolder = new ViewHolder();
				viewHolder.mImgIconView = imgIcon;
				viewHolder.mSportsModeView = sportsModeView;
				viewHolder.mEnergyView = energyView;
				viewHolder.mDoTimeView = doTimeView;
				viewHolder.mArrowView = arrowImageView;
				viewHolder.mAlertView = alertView;
				viewHolder.mUserTImeView = useTimeTextView;
				viewHolder.mDistanceTextView = distanceTextView;
				viewHolder.mSpeedTextView = speedTextView;

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every field is refilled on each call, including right after inflation, because
			// convertView may still hold another session's data.
			viewHolder.mImgIconView.setImageResource(sportsIconArray[gps.sportsType] );
			viewHolder.mSportsModeView.setText(String.valueOf(gps.sportsModeText));
			// Energy is rounded half-up to one decimal, e.g. 7.26 shows as 7.3.
			viewHolder.mEnergyView.setText(String.valueOf( new BigDecimal(
					gps.TotalContEnergy).setScale(1, BigDecimal.ROUND_HALF_UP)));
			viewHolder.mDoTimeView.setText( DateTimeHelper.get_MdHm_String(gps.StartDateTime));

			viewHolder.mUserTImeView.setText(DateTimeHelper
					.get_Hms_String(gps.TotalTime));

			// new BigDecimal(double) keeps the exact binary value. setScale then rounds it
			// half-down to two decimals, e.g. 3.14159 becomes 3.14, and the "0.00" pattern prints
			// exactly two decimals.
			BigDecimal disBigDecimal = new BigDecimal(gps.TotalDistance);

			float mDistance = disBigDecimal.setScale(2,
					BigDecimal.ROUND_HALF_DOWN).floatValue();

			viewHolder.mDistanceTextView.setText(String
					.valueOf(new DecimalFormat("0.00").format(mDistance)));

			// A zero duration yields 0 instead of dividing by zero; otherwise distance over time
			// is scaled by 1000 and 3600, e.g. distance 5 and time 1800000 give 10.00.
			float speed = gps.TotalTime == 0 ? 0f
					: (float) ((gps.TotalDistance / gps.TotalTime * 1000) * 3600);

			BigDecimal speedBigDecimal = new BigDecimal(speed);

			// Speed is rounded half-up to two decimals before being formatted.
			float mSpeed = speedBigDecimal.setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			viewHolder.mSpeedTextView.setText(String
					.valueOf(new DecimalFormat("0.00").format(mSpeed)));

			// Repeated on every bind because a recycled row may come from a session with the other
			// upload state.
			if (gps.IsUpload == 1) {
				viewHolder.mArrowView.setImageResource(R.drawable.arrow);
				viewHolder.mAlertView.setVisibility(View.GONE);
			} else {
				viewHolder.mArrowView.setImageResource(R.drawable.arrow);
				viewHolder.mAlertView.setVisibility(View.VISIBLE);
			}

			break;
		}
		return convertView;
	}

}
