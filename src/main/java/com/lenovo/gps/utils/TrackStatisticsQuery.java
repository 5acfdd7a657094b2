/*
 * Sums calories, distance and total time and counts tracks for the current user with one raw SQL
 * aggregate over TRACK, then returns the totals in a TrackStatistics. Only tracks with a local
 * watermark path or a server watermark URL are included. Column names come from TrackDao
 * properties; the table name and watermark columns are written literally.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.database.Cursor;

import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.TrackDao;

public class TrackStatisticsQuery {

    private DaoSession daoSession;
    private TrackDao trackDao;

    private Context context;

    /**
     * Gets the TrackDao from DataBaseHelper.getDaoSessionInstance, as TrackRecordManager does.
     */
    public TrackStatisticsQuery(Context context) {
        this.context = context;
        daoSession = DataBaseHelper.getDaoSessionInstance(context);
        trackDao = daoSession.getTrackDao();
    }

    public TrackStatistics queryStatistics() {
	// This query fills both constructor arguments.
	TrackStatistics trackStatistics = new TrackStatistics(this, this);
	// An aggregate without GROUP BY yields one row even when no track matches, and the sums in
	// that row are then SQL NULL.
	String sql = String.format(
		"select sum(%s) as calories,sum(%s) as distance, sum(%s) as seconds, count(*) as count from %s where %s=? and (watermark_local_path is not null or watermark_server_url is not null)",
		TrackDao.Properties.Calories.columnName, TrackDao.Properties.Distance.columnName, TrackDao.Properties.TotalTime.columnName, "TRACK",
		TrackDao.Properties.UserId.columnName);
	// 用户ID作为参数绑定，避免拼接进SQL
	Cursor cursor = trackDao.getDatabase().rawQuery(sql,
		new String[] { String.valueOf(UserSession.getCurrentUser().getUserId()) });
        // Values are read by alias, so the SQL aliases must stay calories, distance, seconds and
        // count.
        if (cursor.moveToFirst()) {
	    long calories = cursor.getLong(cursor.getColumnIndex("calories"));
            float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
	    long total_time = cursor.getLong(cursor.getColumnIndex("seconds"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));
	    trackStatistics.setSeconds(total_time);
	    trackStatistics.setDistance(distance);
            trackStatistics.setCount(count);
	    trackStatistics.setCalories(calories);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
	return trackStatistics;
    }

}
