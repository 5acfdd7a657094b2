/*
 * Synchronizes a user's running tracks between the local greenDAO database and the fit cloud SDK.
 * onStartCommand opens the DAOs, reads the current user and track statistics, gathers tracks
 * awaiting upload, then posts MSG_SYNC to a SyncHandler built on this service.
 * uploadTrackThumbnail records currentTrack and sends its watermark, and uploadTrackToCloud sends
 * the GPS points and a running summary as one event. fetchRunningDataFromCloud requests running
 * events, whose points saveCloudLocationPoints stores. SDK results return to callback objects
 * built with this service.
 */
package com.lenovo.gps.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataSet;
import com.lenovo.fit.sdk.data.FitDataType;
import com.lenovo.fit.sdk.data.FitEvent;
import com.lenovo.fit.sdk.data.FitValue;
import com.lenovo.fit.sdk.request.FitEventInsertRequest;
import com.lenovo.fit.sdk.request.FitEventReadRequest;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.AppConfig;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.TrackStatistics;
import com.lenovo.gps.utils.TrackStatisticsQuery;
import com.lenovo.gps.utils.UserSession;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataCloudService extends IntentService {
	/**
	 * These are handler message codes; onStartCommand posts only MSG_SYNC.
	 */
	private final int MSG_IDLE = 0;

	private final int MSG_UPLOAD = 1;

	private final int MSG_DOWNLOAD = 2;

	private final int MSG_RETRY = 3;
	
	private final int MSG_SYNC = 4;

	DaoSession daoSession;

	TrackDao trackDao;

	private LocationPointDao locationPointDao;

	private List<Location> locationCache = null;

	private TrackStatistics trackAmount;

	private TrackStatisticsQuery trackStatsLoader;

	/**
	 * Holds the current user's finished, unsynced tracks, newest first.
	 */
	List<Track> trackList = null;
	List<String> eventIds  = null;

	/**
	 * Set by uploadTrackThumbnail; uploadTrackToCloud later marks it with sync status 1.
	 */
	Track currentTrack;

	private long downloadStartTime = 0L;
	long downloadEndTime = 0L;

	Map<String, Long> trackIdMap  = null;
	Map<String, Long> syncedTrackIdMap  = null;

	/**
	 * The collections exist from construction, but the DAOs and userInfo stay null until
	 * onStartCommand runs.
	 */
	public DataCloudService() {
		super("DataCloudService");
		locationCache = new ArrayList<Location>();
		trackList = new ArrayList<Track>();
		trackIdMap = new HashMap<String, Long>();
		syncedTrackIdMap = new HashMap<String, Long>();
		eventIds = new ArrayList<String>();
	}

	/**
	 * Empty: IntentService still queues each start here, but sync runs through the handler and SDK
	 * callbacks instead.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent returns 0 at once, skipping setup and sync.
		if (intent == null)
			return 0;
		daoSession = DataBaseHelper
				.getDaoSessionInstance(getApplicationContext());
		this.trackDao = daoSession.getTrackDao();
		this.locationPointDao = daoSession.getLocationPointDao();
		this.trackStatsLoader = new TrackStatisticsQuery(getApplicationContext());
		trackAmount = trackStatsLoader.queryStatistics();
		// fetchRunningDataFromCloud and uploadTrackToCloud read this cached userInfo, so they need
		// this start to have run first.
		userInfo = UserSession.getCurrentUser();
		intent.getExtras();
		Log.i("CloudSync", "========000===========onStartCommand==mTrackList==" + trackList.size());
		loadPendingTracks();
		Log.i("CloudSync", "========1111===========onStartCommand=mTrackList===" + trackList.size());
		// Posted after loadPendingTracks so the handler finds trackList already filled.
		handler.sendEmptyMessage(MSG_SYNC);
		return super.onStartCommand(intent, flags, startId);
	}
	
	Handler handler = new SyncHandler(this);
	Long trackId;
	String lastSyncTag = ""; 
	UserInfo userInfo;
	
	/**
	 * Replaces eventIds with the event id of every stored track, across all users.
	 */
	private void loadEventIds() {
		eventIds.clear();
		List<Track> result = trackDao.loadAll();
		for (Track track : result) {
			eventIds.add(track.getEventId());
		}
	}

	/**
	 * Refills trackList; it calls UserSession.getCurrentUser() itself, so a signed-in user is
	 * required.
	 */
	private void loadPendingTracks() {
		if (trackList != null) {
			trackList.clear();
		}
		// These flags are static, so every greenDAO query in the process logs its SQL and values
		// from here on.
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		QueryBuilder<Track> queryBuilder = trackDao.queryBuilder();

		// Keeps finished tracks whose SyncStatus is neither 200 nor 1, the value
		// uploadTrackToCloud sets, and that have a distance or a total time.
		queryBuilder.where(queryBuilder.and(TrackDao.Properties.IsFinished.eq(Integer.valueOf(1)),
						TrackDao.Properties.SyncStatus.notIn(Long.valueOf(200L), Long.valueOf(1L)),
						TrackDao.Properties.UserId.eq(UserSession.getCurrentUser().getUserId())),
				new WhereCondition[] { queryBuilder.or(TrackDao.Properties.Distance.isNotNull(),
						TrackDao.Properties.TotalTime.isNotNull(), new WhereCondition[0]) });
		queryBuilder.orderDesc(TrackDao.Properties.StartTime);
		List<Track> source = queryBuilder.list();
		if (source != null && source.size() > 0) {
			for (Track track : source) {
				trackList.add(track);
			}
		}
	}

	/**
	 * Sends one read request for running events from the last saved sync time to now, answered
	 * through EventReadCallback.
	 */
	final void fetchRunningDataFromCloud() {
		Log.i("CloudSync", "=======entry===getRunningDataFromCloud===============");
		if (trackIdMap != null){
			trackIdMap.clear();
			CloudServiceApi.getInstance(DataCloudService.this).init(
					AppConfig.productId, userInfo.getUserId(), userInfo.getLoginType());
			// Keyed by SysDataTime plus the user id; a missing value gives 0, which requests the
			// whole history.
			downloadStartTime = PrefsHelper.getPrefs(getApplicationContext()).getLong("SysDataTime" + userInfo.getUserId(), 0L);
			Log.i("CloudSync", "=======entry===getRunningDataFromCloud==========mDownLoadDataTime=====" + downloadStartTime + "==userId==" + userInfo.getUserId());
			// With no local tracks counted, the saved time is ignored and every cloud event is
			// requested.
			if(trackAmount.getCount() <= 0L)
				downloadStartTime = 0L;
			Log.i("CloudSync", "=======entry===getRunningDataFromCloud==========mTrackAmount.getTimes()=====" + trackAmount.getCount());
			downloadEndTime = System.currentTimeMillis();
			loadEventIds();
			FitEventReadRequest request = new FitEventReadRequest.Builder()
	                .setStartTime(downloadStartTime)
	                .setEndTime(downloadEndTime)
	                .setActivityType("running")
	                .build();
	        
	        CloudServiceApi.getInstance(getApplicationContext()).getFitEvent(request, new EventReadCallback(this));
		}
	}
	
	/**
	 * Stores the track in currentTrack for uploadTrackToCloud, then sends its local watermark
	 * image; a null track does nothing.
	 */
	final void uploadTrackThumbnail(Track track) {
		if(track != null) {
			currentTrack = track;
			Log.i("CloudSync", "========uploadTrackthumbImg==0000000=");
			UserInfo userInfo = UserSession.getCurrentUser();
			CloudServiceApi.getInstance(getApplicationContext()).init(AppConfig.productId, userInfo.getUserId(), userInfo.getLoginType());
	    	CloudServiceApi.getInstance(getApplicationContext()).uploadPicture(track.getWatermarkLocalPath(), 100, 100, new WatermarkUploadCallback(this));
		}
	}

	/**
	 * Stores cloud GPS points under a local track id; null or empty input writes nothing.
	 */
	final void saveCloudLocationPoints(List<FitDataPoint> dataPoints, Long trackId) {
		if (dataPoints != null && !dataPoints.isEmpty()) {
			LocationPointDao pointDao = DataBaseHelper.getDaoSessionInstance(getApplicationContext())
					.getLocationPointDao();
			// If any conversion or insert throws, the finally block ends the transaction without
			// marking it successful, rolling back the whole batch.
			pointDao.getDatabase().beginTransaction();
			try {
			Log.i("CloudSync", "=========track data=====trackid==" + trackId);
			for (FitDataPoint dataPoint : dataPoints) {
				// Values are read by position: latitude, longitude, accuracy, altitude, speed, the
				// same order uploadTrackToCloud writes them.
				List fitValues = dataPoint.getFitValues();
				double latitude = Double.valueOf(((FitValue) fitValues.get(0)).getValue());
				double longitude = Double.valueOf(((FitValue) fitValues.get(1)).getValue());
				float accuracy = Float.valueOf(((FitValue) fitValues.get(2)).getValue());
				double altitude = Double.valueOf(((FitValue) fitValues.get(3)).getValue());
				float speed = Float.valueOf(((FitValue) fitValues.get(4)).getValue());
				LocationPoint locationPoint = new LocationPoint();
				locationPoint.setAltitude(altitude);
				locationPoint.setLatitude(latitude);
				locationPoint.setLongitude(longitude);
				locationPoint.setSpeed(speed);
				long startTime = dataPoint.getStartTime();
				// 以秒为单位的时间戳转换为毫秒
				if (startTime / 1000000000L == 1L) {
					// Only values from 1000000000 to 1999999999 match: 1500000000 becomes
					// 1500000000000, while a millisecond value such as 1500000000000 divides to
					// 1500 and is kept.
					startTime *= 1000L;
				}
				locationPoint.setTime(startTime);
				locationPoint.setAccuracy(accuracy);
				locationPoint.setTrackId(trackId);
				Log.i("CloudSync", "=========detailtrack data==trackid==" + trackId + "location.getStartTime()=="
						+ dataPoint.getStartTime() + "location.getEndTime" + dataPoint.getEndTime());
				pointDao.insert(locationPoint);
			}
			pointDao.getDatabase().setTransactionSuccessful();
			} finally {
				pointDao.getDatabase().endTransaction();
			}
		}
	}
	
	/**
	 * Sends one event holding a location data set built from the stored points, a running summary
	 * point and a photo point; with no saved GPS data source id, nothing is sent.
	 */
	final void uploadTrackToCloud(Track track) {
		if(track != null) {
			Log.i("CloudSync", "========uploadDataToCloud==00000=");
			int dataSourceId = PrefsHelper.getPrefs(getApplicationContext()).getInt(
					"gpsSourceId" + userInfo.getUserId(), 0);
			// 0 means no gpsSourceId preference is saved; returning here leaves currentTrack's
			// status untouched.
			if(dataSourceId == 0)
				return ;
			FitDataSet sportingSet = new FitDataSet(dataSourceId, FitDataType.TYPE_LOCATION.getName());
			Log.i("CloudSync", "========uploadDataToCloud==22222=");
			List dbLocations = loadLocationsForTrack(track);
	        if (dbLocations != null && dbLocations.size() > 0) {
	        	locationPointDao.getDatabase().beginTransaction();
		        for (Iterator iterator = dbLocations.iterator(); iterator.hasNext(); ) {
		            Location location = (Location) iterator.next();
		            FitDataPoint gpsDataPoint = new FitDataPoint(FitDataType.TYPE_LOCATION.getName());
		            gpsDataPoint.setFitDataSourceId(dataSourceId);
		            // A non-positive point time falls back to now, and the end time is always now.
		            if(Long.valueOf(location.getTime()) >0L) {
		            	gpsDataPoint.setStartTime(Long.valueOf(location.getTime()));
		            } else {
		            	gpsDataPoint.setStartTime(System.currentTimeMillis());
		            }
		            
		            gpsDataPoint.setEndTime(System.currentTimeMillis());
		            // The sixth value, the track id as a float, is not read back by
		            // saveCloudLocationPoints.
		            gpsDataPoint.addDouble(Double.valueOf(location.getLatitude()));
		            gpsDataPoint.addDouble(Double.valueOf(location.getLongitude()));
		            gpsDataPoint.addFloatValue(Float.valueOf(location.getAccuracy()));
		            gpsDataPoint.addDouble(Double.valueOf(location.getAltitude()));
		            gpsDataPoint.addFloatValue(Float.valueOf(location.getSpeed()));
		            gpsDataPoint.addFloatValue(track.getTrackId().longValue());
		            
		            sportingSet.addFitDataPoint(gpsDataPoint);
		        }
		        locationPointDao.getDatabase().setTransactionSuccessful();
		        locationPointDao.getDatabase().endTransaction();

	        }
	        FitDataPoint sporting = new FitDataPoint(FitDataType.TYPE_RUNNING.getName());
	        FitDataPoint locationPoint = new FitDataPoint(FitDataType.TYPE_LOCATION_PHOTO.getName());
	        
	        locationPoint.addDouble(0.0);
	        locationPoint.addDouble(0.0);
	        locationPoint.addDouble(0.0);
	        locationPoint.addString(track.getWatermarkServerUrl());
	        locationPoint.addString(track.getWatermarkServerUrl());
	        sporting.setFitDataSourceId(dataSourceId);
	        
	        // A missing start falls back to one second before now, ahead of the fallback end time.
	        if(track.getStartTime() > 0) {
	        	sporting.setStartTime(track.getStartTime());
	        } else {
	        	sporting.setStartTime(System.currentTimeMillis() - 1000);
	        }

	        if(track.getEndTime() > 0) {
	        	sporting.setEndTime(track.getEndTime());
	        } else {
	        	sporting.setEndTime(System.currentTimeMillis());
	        }
	        
	        // Distance over total time is divided by 0.27778, which multiplies it by about 3.6: a
	        // quotient of 3 gives about 10.8. A null total time throws here.
	        float speed = track.getDistance() / track.getTotalTime().longValue() / 0.27778F;
	        sporting.addFloatValue(speed);
	        sporting.addFloatValue(speed);
	        sporting.addFloatValue(speed);
	        sporting.addFloatValue(track.getCalories().longValue());
	        sporting.addFloatValue(track.getDistance());
	        sporting.addFloatValue(0.0f);
	        
	        // The event spans only the send time and is named with the local track id.
	        FitEvent event = new FitEvent.Builder()
	        				 .setStartTime(System.currentTimeMillis())
				             .setEndTime(System.currentTimeMillis())
				             .setName(String.valueOf(track.getTrackId()))
				             .setDescription("sport running")
				             .setActivityType("running")
				             .setFitDataSourceId(dataSourceId)
				             .build();
	        
	        FitEventInsertRequest request = new FitEventInsertRequest.Builder().setEvent(event)
	        							.addDataSet(sportingSet)
	        							.addDataPoints(sporting)
	        							.addDataPoints(locationPoint)
	        							.build();
	        
	        // Marks currentTrack, not the track argument, with status 1 before sending, which the
	        // loadPendingTracks query then excludes.
	        if(currentTrack != null && trackDao != null) {
	        	currentTrack.setSyncStatus(1L);
	        	trackDao.update(currentTrack);
	        }
	        
	        Log.i("CloudSync", "========uploadDataToCloud==33333=");
	        
	        CloudServiceApi.getInstance(getApplicationContext()).insertFitEventReturnEventId(request, new EventInsertCallback(this));
		}

	}
	
	

	/**
	 * Converts the track's stored points, oldest first, into Location objects with provider GPS.
	 */
	private List loadLocationsForTrack(Track track) {
		QueryBuilder<LocationPoint> queryBuilder = locationPointDao
				.queryBuilder();

		queryBuilder.where(LocationPointDao.Properties.TrackId.eq(Long.valueOf(track.getTrackId().longValue())), new WhereCondition[0]);
		queryBuilder.orderAsc(new Property[]{LocationPointDao.Properties.Time});
		List<LocationPoint> allLocations = queryBuilder.list();
		// Returns the locationCache field itself, so each call clears the list a previous caller
		// received.
		if (locationCache != null) {
			locationCache.clear();
		}
		for (LocationPoint dbLocation : allLocations) {

			Location location = new Location("GPS");
			location.setLatitude(dbLocation.getLatitude());
			location.setLongitude(dbLocation.getLongitude());
			location.setSpeed(dbLocation.getSpeed());
			location.setAltitude(dbLocation.getAltitude());
			location.setTime(dbLocation.getTime());
			location.setAccuracy(dbLocation.getAccuracy());
			locationCache.add(location);
		}

		return locationCache;
	}
}
