/*
 * Feeds a list of tracks to a list view and groups them by month. The grouping pass stores values
 * on each Track: its month label, a running distance total and a computed marker. The first track
 * of each month also gets a header label, and its total is raised to the whole month's. getView
 * draws that header, and onScroll copies the first visible track's month and total into a top bar
 * given by setTopBarView. Adding tracks clears those stored values, so the pass must run again
 * after any change to the list.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.gps.R;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.utils.ImageOptions;
import com.lenovo.gps.utils.TextViewUtils;
import com.lenovo.gps.utils.TimeFormatUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryTrackAdapter extends BaseAdapter {

    private boolean flag = false;
	private Context mContext;
	private List<Track> mTrackList;
	private TextView mDateView;
	private TextView mTimeView;
	private String mWeather;
	private View mTopView;
	
	public HistoryTrackAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * Clears the header label and month label on every track and sets the marker to -1. Until the
	 * grouping pass runs again, rows show no header and onScroll leaves the top-bar distance
	 * unchanged.
	 */
	private void clearTrackSomeData() {
		mWeather = "";
		if(mTrackList == null) {
			return;
		}
		for(Track track : mTrackList){
			track.setTemp(null);
			track.setWeather(null);
			track.setTemp1(-1L);
		}
	}

	public void addTrack(Track track) {
		mTrackList.add(track);
	}
	
	/**
	 * setTracks must have supplied a list first, because addTrack adds to it directly.
	 */
	public void addTracks(List<Track> tracks) {
		for(Track track : tracks) {
			addTrack(track);
		}
		clearTrackSomeData();
	}

	public void calculationTotalTimesAndGroupByDatetime() {
		if(mTrackList == null) {
			return;
		}
		clearTrackSomeData();
		// With no top bar, the values stay cleared and no header appears, so setTopBarView must be
		// called before this pass. mTimeView is used without a null check of its own.
		if(mDateView == null) {
			return;
		}
		flag = false;
		//每个月跑步的距离(单位米)
		float totalTime = 0;
		String temp = null;
		Track lastMaxTimeTrack = null;
		for(Track track : mTrackList) {
			SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.history_format_month_year));
			String dateString = sdf.format(new Date(track.getStartTime()));
			// A missing distance counts as 0.
			float distance = track.getDistance() != null ? track.getDistance() : 0;
			if(TextUtils.isEmpty(temp)) {
				track.setTemp(dateString);
				totalTime = distance;
				lastMaxTimeTrack = track;
			}
			
			//新的月份
			if(!dateString.equals(temp)) {
				track.setTemp(dateString);
				track.setMaxAvgSpeed(totalTime);
				totalTime = distance;
				mDateView.setText(dateString);
				lastMaxTimeTrack = track;
			} else {
				// Example: A (March, 3000 m) then B (March, 2000 m). At B the total becomes 5000,
				// A's stored value is raised to 5000 so its header reads 5.00 km, and B keeps
				// 5000.
				totalTime = distance + totalTime;
				if(lastMaxTimeTrack != null) {
					lastMaxTimeTrack.setMaxAvgSpeed(totalTime);
				}
			}
			mTimeView.setText(String.format(mContext.getString(R.string.history_month_km),new DecimalFormat("#0.00").format(totalTime/(float)1000)));
			// onScroll checks this marker before showing the total. The month label in weather is
			// set on every track, not only on headers.
			track.setTemp1(1L);
			track.setMaxAvgSpeed(totalTime);
			track.setWeather(dateString);
			temp = dateString;
		}
	}
	
	public void clear() {
		if(mTrackList != null) {
			mTrackList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return mTrackList == null ? 0 : mTrackList.size();
	}

	@Override
	public Track getItem(int position) {
		if(mTrackList == null || position >= mTrackList.size()) {
			return null;
		}
		return mTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<Track> getTracks() {
		return mTrackList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Track track = getItem(position);
		ViewHolder holder = null;
		if(convertView==null){
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_history_item, parent, false);
	        holder = new ViewHolder(convertView);
	        TextViewUtils.setDataFont(mContext, holder.mTvDistance);
	        TextViewUtils.setDataFont(mContext, holder.mTvTotaltime);
	        TextViewUtils.setDataFont(mContext, holder.mTvStartTime);
	        convertView.setTag(holder);
	    }else{
	    	holder = (ViewHolder)convertView.getTag();
	    }
		
		// After the grouping pass only the first track of each month keeps a header label, so the
		// other rows hide the header block.
		if (!TextUtils.isEmpty(track.getTemp())) {
			holder.mRlDatetime.setVisibility(View.VISIBLE);
			holder.mTvDate.setText(track.getTemp());
			holder.mTvTimes.setText(String.format(mContext.getString(R.string.history_month_km),
					new DecimalFormat("#0.00").format(track.getMaxAvgSpeed() / (float) 1000)));
		} else {
			holder.mRlDatetime.setVisibility(View.GONE);
		}
		float distance = track.getDistance() != null ? (track.getDistance() / 1000f) : 0;
		String startTimeText = new SimpleDateFormat(mContext.getString(R.string.format_month_year_H_M)).format(new Date(track.getStartTime()));
		
		//设置显示时间
		TextViewUtils.setNumberText(holder.mTvDistance, distance);
		holder.mTvTotaltime.setText(TimeFormatUtils.formatDuration(track.getTotalTime(), false));
		holder.mTvStartTime.setText(startTimeText);
		
		// The server URL is used when no local path is stored, the local file (uncached) when it
		// exists, and otherwise the bundled running icon.
		if (TextUtils.isEmpty(track.getWatermarkLocalPath())) {
			String url = track.getWatermarkServerUrl();
			ImageLoader.getInstance().displayImage(url, holder.mIvWatermark, ImageOptions.buildCachedOptions(R.drawable.track_line_default_icon));
		} else {
			File file = new File(track.getWatermarkLocalPath());
			if (file.exists()) {
				ImageLoader.getInstance().displayImage("file://" + file, holder.mIvWatermark, ImageOptions.buildUncachedOptions(R.drawable.track_line_default_icon));
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.activities_icon_running, holder.mIvWatermark, ImageOptions.buildCachedOptions(R.drawable.track_line_default_icon));
			}
		}
		return convertView;
	}

	/**
	 * Shows the first visible track's month in the top bar, plus its stored total if the track is
	 * marked. For a track that is not a header, that total is the running total up to that track.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(flag) return;
		
		Track track = getItem(firstVisibleItem);
		if(track != null && !TextUtils.isEmpty(track.getWeather())) {
					
			if(!TextUtils.isEmpty(mWeather) && !track.getWeather().equals(mWeather)) {
				mWeather = track.getWeather();
			}
			
			long times = track.getTemp1();
			Log.d("", "times="+times);
			if(times > 0) {
				mTimeView.setText(String.format(mContext.getString(R.string.history_month_km), new DecimalFormat("#0.00").format(track.getMaxAvgSpeed()/(float)1000)));
			}
			mDateView.setText(track.getWeather());
				
			mWeather = track.getWeather();
		}
	}
	
	public void removeRunData(int position) {
		if(mTrackList == null) {
			return;
		}
		if(position >= mTrackList.size() || position < 0) {
			Log.d("test","position ====" + position + ", activitys.size() === " + mTrackList.size());
			return;
		}
		mTrackList.remove(position);
		// Regrouping makes the month's next track its header and lowers the totals before the list
		// redraws.
		calculationTotalTimesAndGroupByDatetime();
		notifyDataSetChanged();
	}

	/**
	 * The view must contain tv_date and tv_times, which both the grouping pass and onScroll write
	 * to.
	 */
	public void setTopBarView(View v) {
		mTopView = v;
		mDateView = (TextView) mTopView.findViewById(R.id.tv_date);
		mTimeView = (TextView) mTopView.findViewById(R.id.tv_times);
	}

	public void setTracks(List<Track> activitys) {
		mTrackList = activitys;
	}

	class ViewHolder {
		ImageView mIvWatermark;
		
		TextView mTvStartTime;
		
		TextView mTvDistance;
		
		TextView mTvTotaltime;
		
		RelativeLayout mRlDatetime;
		
		TextView mTvDate;
		
		TextView mTvTimes;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
