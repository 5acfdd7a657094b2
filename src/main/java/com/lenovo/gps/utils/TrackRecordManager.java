/*
 * Finalizes and queries recorded tracks in the greenDAO database. saveTrack analyzes a
 * PaceAnalyzer, copies its results onto the single unfinished Track row, marks it finished, stores
 * its locations as LocationPoint rows under that track id and empties LocationPoint2; with null
 * data or fewer than two locations it deletes the unfinished track instead. currentTrack is state
 * that saveTrack and discardCurrentTrack set and getWatermarkPath reads. The longest and fastest
 * queries filter on the first stored UserInfo row's user id.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.location.Location;

import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.LocationPoint2Dao;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.greendao.UserInfoDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class TrackRecordManager {
    private DaoSession	      daoSession;

    private TrackDao	      trackDao;
    private Context	      context;
    private Track	      currentTrack;
    private TrackListener     listener;
    private PaceAnalyzer      currentTrackData;
    private UserInfo	      userInfo;

    private UserInfoDao	      userInfoDao;
    private LocationPointDao  locationPointDao;
    private LocationPoint2Dao locationPoint2Dao;

    /**
     * Gets all four DAOs from the session returned by DataBaseHelper.getDaoSessionInstance;
     * userInfo is read from UserSession only once, here.
     */
    public TrackRecordManager(Context context) {
	this.context = context;
        daoSession = DataBaseHelper.getDaoSessionInstance(context);
        trackDao = daoSession.getTrackDao();
        userInfoDao = daoSession.getUserInfoDao();
        locationPointDao = daoSession.getLocationPointDao();
        locationPoint2Dao = daoSession.getLocationPoint2Dao();

        userInfo = UserSession.getCurrentUser();
    }

    /**
     * Inserts every location inside one transaction so the rows commit together. Nothing is
     * written when currentTrackData is null or has no locations.
     */
    private void saveLocationPoints(long trackId) {
	if (currentTrackData != null) {
	    List<Location> locs = currentTrackData.getLocations();
            if (locs != null && locs.size() > 0) {
                locationPointDao.getDatabase().beginTransaction();
		for (Location l : locs) {
		    LocationPoint point = new LocationPoint();
                    point.setAltitude(l.getAltitude());
                    point.setLatitude(l.getLatitude());
                    point.setLongitude(l.getLongitude());
                    point.setSpeed(l.getSpeed());
                    point.setTime(l.getTime());
                    point.setAccuracy(l.getAccuracy());
		    point.setTrackId(trackId);
                    locationPointDao.insert(point);
                }
		locationPointDao.getDatabase().setTransactionSuccessful();
		locationPointDao.getDatabase().endTransaction();
            }
        }
    }

    /**
     * Looks up the unfinished track, deletes it if found, then clears currentTrack in every case,
     * so getCurrentTrack returns null and getWatermarkPath returns null afterwards.
     */
    private void discardCurrentTrack() {
	currentTrack = queryUnfinishedTrack();
        if (currentTrack != null) {
            trackDao.delete(currentTrack);
        }
	currentTrack = null;
    }

    /**
     * Empties the whole LocationPoint2 table, not only rows for one track.
     */
    private void clearLocationPoints() {
        locationPoint2Dao.deleteAll();
    }

    /**
     * Joins the storage directory, the track id and ".watermark": track id 42 gives the directory
     * followed by "42.watermark". Returns null when there is no current track.
     */
    public String getWatermarkPath() {
	return currentTrack != null ? AppVersionUtils.getStorageDir() + currentTrack.getTrackId() + ".watermark" : null;
    }

    public void setListener(TrackListener listener) {
	this.listener = listener;
    }

    /**
     * 
     * @param data
     *            轨迹相关数据，如位置、时间、速度、海拔等
     * 
     * @return 轨迹是否保存成功
     */
    public boolean saveTrack(PaceAnalyzer data) {
	// Stays false on every path except a found unfinished track with at least two locations.
	boolean trackSaved = false;
	if (data == null) {

	    // With null data the unfinished track is deleted and currentTrack becomes null.
	    discardCurrentTrack();

	} else {

            // 少于2个位置点的轨迹直接丢弃
	    currentTrackData = data;
	    // getLocations must not return null here; a track with 0 or 1 location is deleted.
	    if (currentTrackData.getLocations().size() < 2) {
		discardCurrentTrack();
	    } else {
		// analyze is called before any of the result getters below are read.
		currentTrackData.analyze();
		// When queryUnfinishedTrack finds none or more than one unfinished track, nothing is
		// updated and false is returned, while currentTrackData keeps the data.
		currentTrack = queryUnfinishedTrack();
                if (currentTrack != null) {
		    currentTrack.setAvgSpeed(currentTrackData.getAverageSpeed());
		    currentTrack.setCalories(currentTrackData.getCalories());
		    currentTrack.setDistance(currentTrackData.getDistance());
		    currentTrack.setHighAltitude(currentTrackData.getMaxAltitude());
		    currentTrack.setLowAltitude(currentTrackData.getMinAltitude());
		    currentTrack.setMaxAvgSpeed(currentTrackData.getMaxSpeed());
		    currentTrack.setSpeedPace(currentTrackData.getAveragePace());
		    currentTrack.setMinAvgSpeed(currentTrackData.getMinSpeed());
		    currentTrack.setMaxAvgSpeed(currentTrackData.getMaxSpeed());
		    // Depends on currentTrack being set above, because getWatermarkPath reads that field.
		    currentTrack.setWatermarkLocalPath(getWatermarkPath());
		    currentTrack.setEndTime(System.currentTimeMillis());
		    currentTrack.setIsFinished(true);

		    // The track row is updated first, and its location points are then stored under its
		    // track id.
		    trackDao.update(currentTrack);

                    saveLocationPoints(currentTrack.getTrackId());

                    trackSaved = true;

                    // LocationPoint2 is emptied only after the track update and the point copy
                    // have both run.
                    clearLocationPoints();
                }
            }
        }

	return trackSaved;
    }

    public void clearSession() {
        if (daoSession != null) {
            daoSession.clear();
        }
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Counts rows with IsFinished = 0 and returns the row only when exactly one exists; zero rows,
     * or two or more, give null.
     */
    public Track queryUnfinishedTrack() {
	Track track;
        // 查询IsFinished为0的轨迹，仅有一条时作为当前轨迹
	QueryBuilder<Track> queryBuilder = trackDao.queryBuilder();
	queryBuilder.where(TrackDao.Properties.IsFinished.eq(0), new WhereCondition[0]);

	// Each count() call runs a query, so a non-empty result costs two count queries.
	if (queryBuilder.count() == 0) {
            track = null;
	} else if (queryBuilder.count() == 1) {
	    track = queryBuilder.unique();
	} else {
	    track = null;
	}
	return track;
    }

    /**
     * Deletes the single unfinished track together with the whole LocationPoint2 table; when
     * queryUnfinishedTrack returns null, neither is touched and false is returned.
     */
    public boolean deleteUnfinishedTrack() {
        boolean deleted = false;
        Track track = queryUnfinishedTrack();
        if (track != null) {
            trackDao.delete(track);
            // 同时删除LocationPoint2库中的数据
            locationPoint2Dao.deleteAll();
            deleted = true;
        }
        return deleted;
    }

    /**
     * Needs at least one UserInfo row, since get(0) throws on an empty list. Orders the user's
     * tracks by Distance, highest first, and returns the first one, or null when the user has
     * none.
     */
    public Track queryLongestDistanceTrack() {
	Track track = null;
	QueryBuilder<Track> queryBuilder = trackDao.queryBuilder();
	queryBuilder = queryBuilder.where(TrackDao.Properties.UserId.eq(userInfoDao.loadAll().get(0).getUserId()), new WhereCondition[0]);
	queryBuilder = queryBuilder.orderDesc(TrackDao.Properties.Distance);
	List<Track> trackList = queryBuilder.list();
	if (trackList.isEmpty()) {
	    track = null;
	} else {
	    track = trackList.get(0);
	}
	return track;
    }

    /**
     * Same user filter; orders by TotalTime, largest first, and returns null when the user has no
     * tracks.
     */
    public Track queryLongestTimeTrack() {
	Track track = null;
	QueryBuilder<Track> queryBuilder = trackDao.queryBuilder();
	queryBuilder = queryBuilder.where(TrackDao.Properties.UserId.eq(userInfoDao.loadAll().get(0).getUserId()), new WhereCondition[0]);
	queryBuilder = queryBuilder.orderDesc(TrackDao.Properties.TotalTime);
	List<Track> trackList = queryBuilder.list();
	if (trackList.isEmpty()) {
	    track = null;
        } else {
            track = trackList.get(0);
        }
	return track;
    }

    /**
     * Same user filter as above. Returns the first row with a pace ordered by SpeedPace (an
     * unfinished track has none), or null when the user has no such track.
     */
    public Track queryFastestTrack() {
	Track track = null;
	QueryBuilder<Track> queryBuilder = trackDao.queryBuilder();
	// The extra WhereCondition array is ANDed with the user filter, so both must hold.
	queryBuilder = queryBuilder.where(TrackDao.Properties.UserId.eq(userInfoDao.loadAll().get(0).getUserId()), new WhereCondition[] { TrackDao.Properties.SpeedPace.isNotNull() });
	queryBuilder = queryBuilder.orderAsc(new Property[] { TrackDao.Properties.SpeedPace });
	List<Track> trackList = queryBuilder.list();
	if (trackList.isEmpty()) {
	    track = null;
        } else {
            track = trackList.get(0);
        }
	return track;
    }

}
