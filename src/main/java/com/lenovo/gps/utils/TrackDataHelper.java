/*
 * Reads lifetime running totals for the current user from the track table through a greenDAO
 * session that the constructor opens. getTrackAmount builds one aggregate SQL query, copies its
 * result row into a TrackAmount holder and closes the cursor. closeSession clears the session once
 * the caller is finished.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.TrackDao;

public class TrackDataHelper {
	private Context mContext;
	private TrackDao mTrackDao;
	private DaoSession mDaoSession;
	
	/**
	 * Plain holder for the summed calories, distance, seconds and track count that getTrackAmount
	 * fills in; all fields start at zero.
	 */
	public class TrackAmount {
		private long calories;
		private float totalDis;
		private long totalSecond;
		private long time; // 跑步总次数

		public TrackAmount(TrackDataHelper trackDataHelper) {
		}
		
		public long getTimes() {
			return time;
		}

		public float getTotalDistance() {
			return totalDis;
		}

		public long getTotalCalories() {
			return calories;
		}

		public long getTotalSeconds() {
			return totalSecond;
		}

		public void setTimes(long time) {
			this.time = time;
		}

		public void setTotalDistance(float totalDistance) {
			this.totalDis = totalDistance;
		}

		public void setTotalSeconds(long totalSeconds) {
			this.totalSecond = totalSeconds;
		}

		public void setTaotalCalories(long totalCalories) {
			this.calories = totalCalories;
		}
	}

	public TrackDataHelper(Context c) {
		mContext = c;
		mDaoSession = DataBaseHelper.getDaoSessionInstance(mContext);
		mTrackDao = mDaoSession.getTrackDao();
	}
	
	/**
	 * Clears the DAO session obtained in the constructor, if there is one.
	 */
	public void closeSession() {
		if (mDaoSession != null) {
			mDaoSession.clear();
		}
	}
	
	/**
	 * Sums only the tracks whose user id matches the one from UserInfoDataHelper.
	 */
	public TrackAmount getTrackAmount() {
		TrackAmount ta = new TrackAmount(this);
		SQLiteDatabase sqlDb = mTrackDao.getDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("sum(").append(TrackDao.Properties.Calories.columnName).append(") as calories,");
		sb.append("sum(").append(TrackDao.Properties.Distance.columnName).append(") as distance, ");
		sb.append("sum(").append(TrackDao.Properties.TotalTime.columnName).append(") as seconds, ");
		sb.append("count(*) as count ");
		sb.append("from ").append("TRACK").append(" ");
		sb.append("where ").append(TrackDao.Properties.UserId.columnName).append("=?");
		// Counts only tracks with a watermark image, whether stored locally or uploaded, so tracks
		// without one are left out of every total.
		sb.append(" and (watermark_local_path is not null or watermark_server_url is not null)");
		// user id is bound as an argument instead of being written into the SQL
		Cursor c = sqlDb.rawQuery(sb.toString(),
				new String[] { String.valueOf(UserInfoDataHelper.getUserInfo().getUserId()) });
		
		// An aggregate query without grouping returns one row; when no track matches, count is 0
		// and the sums are SQL NULL. If the cursor has no row, the holder keeps its zero values.
		if (c.moveToFirst()) {
			long calories = c.getLong(c.getColumnIndex("calories"));
			float distance = c.getFloat(c.getColumnIndex("distance"));
			long seconds = c.getLong(c.getColumnIndex("seconds"));
			int count = c.getInt(c.getColumnIndex("count"));
			ta.setTotalSeconds(seconds);
			ta.setTotalDistance(distance);
			ta.setTimes(count);
			ta.setTaotalCalories(calories);
		}
		
		// The cursor is closed here because every value has already been copied into the holder.
		if (!c.isClosed()) {
			c.close();
		}
		
		return ta;
	}
}
