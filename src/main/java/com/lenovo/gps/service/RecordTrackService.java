/*
 * Foreground service that records a run. It takes GPS fixes from the AMap location client, filters
 * and smooths them, and stores each accepted fix as a LocationPoint2 row of the current Track.
 * onCreate resumes the single unfinished Track or creates one, then starts updates and the ongoing
 * notification. Accurate fixes are stored at once; inaccurate ones go through a three-point buffer
 * that averages or drops outliers. Every stored point is posted to a handler as message 0 and
 * queues a background save task on a single-thread executor. onDestroy writes the Track's total
 * time and recomputed distance, then stops updates and the notification.
 */
package com.lenovo.gps.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.GPSSportingActivity;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint2;
import com.lenovo.gps.greendao.LocationPoint2Dao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.MyLocation;
import com.lenovo.gps.utils.NamedThreadFactory;
import com.lenovo.gps.utils.TimeFormatUtils;
import com.lenovo.gps.utils.UserSession;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordTrackService extends Service
                               implements  com.amap.api.location.AMapLocationListener

{
	/**
	 * Every debug log call in this class is guarded by this flag.
	 */
	private static final boolean D = true;
	private static final String TAG = "RecordTrackService";
	private static final int ONGING_NOTIFICATION_ID = 1;

	/**
	 * Created once by runSaveTask and reused for every queued run.
	 */
	private RecordTrackUpdateThread saveTask;
	
	private  boolean isServiceActive;
	/**
	 * total distance
	 */
    private float mCurrentDistance;
    
    /**
     * Set to 1 in onCreate, so the first fix after start is dropped.
     */
    private int skipUpdates;// 跳过更新的数目
	/**
	 * Seconds already recorded on the Track before this service started. Together with
	 * segmentStartMillis, the time counting resumed, it gives the live duration.
	 */
	long baseDurationSeconds;// 当前持续的时间
	long segmentStartMillis;
	private boolean stopRequested = false;
	
	private boolean needOptimization = false;//是否需要进行优化
	final RemoteCallbackList<ISaveTrackCallback> callbacks = new RemoteCallbackList<ISaveTrackCallback>();
	private final RemoteServiceStub binder = new RecordTrackBinder(this);
	
	private LocationPoint2Dao locationPointDao;
	private TrackDao trackDao;
    /**
     * The Track being recorded; every saved point is tagged with its trackId.
     */
    Track currentTrack;               
    
    /**
     * locationEventCount grows by 2 for every AMap fix. optimizationScore grows by 2 for each fix
     * that passes the filters, and by another 10 when that fix is stored without buffering.
     */
    int locationEventCount;
    int optimizationScore;
    
	DaoSession daoSession;
	
    /**
     * One worker thread, so queued save tasks run one at a time in order.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GetTotalDistance"));
	/**
	 * Set by computeDistance in milliseconds per metre, which is numerically the same as seconds
	 * per kilometre; announceKilometers speaks it.
	 */
	long averagePace = 0;

	/**
	 * Receives each stored fix as message what = 0, with the AMapLocation in obj.
	 */
	private Handler handler = new LocationBroadcastHandler(this);
	/**
	 * Buffer of up to three fixes, used while needOptimization is set.
	 */
	private final List<AMapLocation> recentLocations = new ArrayList<AMapLocation>();
	private com.amap.api.location.LocationManagerProxy locationManager = null;
    /**
     * Last fix accepted without buffering. It is used to drop repeated coordinates and to seed the
     * buffer.
     */
    AMapLocation lastLocation;

	/**
	 * Play TTS if the distance increases 1000 meter
	 */
	void announceKilometers(float totalDistance) {
		if (D) Log.d(TAG, "FORTTS totalDistance=" + totalDistance);
		if (D) Log.d(TAG, "FORTTS mCurrentDistance=" + mCurrentDistance);
		// mCurrentDistance holds the last whole-kilometre mark already announced, in metres. With
		// mark 2000 and totalDistance 3050 the gap is 1050, so kilo = 3, the mark becomes 3000 and
		// 3 is announced. A jump from 2000 to 4100 announces only 4.
		float distance = totalDistance - mCurrentDistance;
		if (distance >= 1000) {
			int kilo = (int) (totalDistance / 1000);
			mCurrentDistance = 1000 * kilo;
			if (D) Log.d(TAG, "FORTTS kilo=" + mCurrentDistance);
			sendTtsBroadcast(R.string.tts_broadcast_play, "kilometer", kilo, TimeFormatUtils
					.formatDuration(getDurationSeconds(),false),
					TimeFormatUtils.formatDuration(averagePace,false));
		}
	}
	
	/**
	 * send TTS intent
	 */
	private void sendTtsBroadcast(int action, String playStart, double distance, String wastTime,
			String speedPace) {
		// The extra keys playStr, wastTime, speedPace and distance are the ones TTSService reads.
		// distance is sent as a double, matching its getDouble read.
		Intent broadcastIntent = new Intent().setAction(getString(action))
				.putExtra("playStr", playStart).putExtra("wastTime", wastTime)
	               			 .putExtra("speedPace", speedPace)
				.putExtra("distance", distance);
		sendBroadcast(broadcastIntent);
	}

    

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isServiceActive = true;
		 // Both DAOs come from the same DaoSession, which savePoint also inserts through directly.
		 daoSession = DataBaseHelper.getDaoSessionInstance(this);
		 locationPointDao = daoSession.getLocationPoint2Dao();
		 trackDao = daoSession.getTrackDao();
		 // The user id falls back to "0000" when nobody is signed in.
		 String userId = "0000";
		 UserInfo user = UserSession.getCurrentUser();
		 if (user != null) {
			 userId = user.getUserId();
		}
		 QueryBuilder<Track> builder = trackDao.queryBuilder();
		 // Looks for a Track not yet finished. If there is none, a fresh one is created and
		 // inserted; if there is exactly one, it is resumed.
		 builder.where(TrackDao.Properties.IsFinished.eq(0), new WhereCondition[0]);
		 if (builder.count() == 0) {
			 currentTrack = new Track();
			 currentTrack.setUserId(userId);
			 currentTrack.setStartTime(System.currentTimeMillis());
			 currentTrack.setIsFinished(false);
			 currentTrack.setTotalTime(0l);
			 currentTrack.setSyncStatus(0L);
			long insert2 = trackDao.insert(currentTrack);
			// The row id returned by insert becomes trackId, and savePoint tags every point with
			// it.
			currentTrack.setTrackId(insert2);
		} else if (builder.count() == 1) {
			currentTrack = builder.unique();
		}
		 if (D)Log.d(TAG, "mCurrentTrack id = "+currentTrack.getTrackId());
	        segmentStartMillis = System.currentTimeMillis();
	        // A resumed Track continues from its stored total time rather than from zero.
	        baseDurationSeconds = currentTrack.getTotalTime();
	        skipUpdates = 1;
            if(currentTrack.getDistance()!=null){
                // Rounds the stored distance down to whole kilometres so announcements continue
                // from there: 2750 m gives 2000, and the next announcement comes at 3000.
                mCurrentDistance = 1000 * (int) (currentTrack.getDistance() / 1000);
            }
            startLocationUpdates();
            startForegroundNotification();
		locationEventCount = 1;
		optimizationScore = 2;
	}
	@Override
	public void onDestroy() {
		
		if(daoSession!=null){
			// Clears greenDAO's cached entities before the final save.
			daoSession.clear();
		}
		// The final time and distance are written before the executor and location updates are
		// stopped.
		saveTrack();
		// shutdown lets save tasks already queued finish but rejects new ones.
		executor.shutdown();
		stopLocationUpdates();
		isServiceActive = false;
		stopNotification();
		if (D)Log.d(TAG, "RecordTrackService onDestroy");
		super.onDestroy();
	}
	
	
	/**
	 * 保存定位点到当前轨迹
	 */
	private void savePoint(Location location) {
		LocationPoint2 lp = new LocationPoint2();
		lp.setTrackId(currentTrack.getTrackId());
		lp.setAltitude(location.getAltitude());
		lp.setLongitude(location.getLongitude());
		lp.setLatitude(location.getLatitude());
		lp.setSpeed(location.getSpeed());
		lp.setTime(location.getTime());
		lp.setAccuracy(location.getAccuracy());
		// The point row is inserted on the calling thread, and then a save run is queued on the
		// executor.
		daoSession.insert(lp);
		runSaveTask();
	}
	
	private void handleLocation(AMapLocation location) {
		Message m = new Message();
		m.obj = location;
		m.what = 0;
		// The fix is posted to the handler before it is stored, so the handler gets it even if the
		// insert throws.
		handler.sendMessage(m);
		savePoint(location);
		if (D) Log.d(TAG, "onLocationChanged Save Point 1");
	}
	
	public boolean isValidLocation(Location location) {
		if (location == null)
			return false;
		// Only range-checks the coordinates. (0, 0) and any other in-range point passes; anything
		// beyond ±90 latitude or ±180 longitude fails.
		if (Math.abs(location.getLatitude()) <= 90
				&& Math.abs(location.getLongitude()) <= 180)
			return true;

		return false;
	}

	private void stopLocationUpdates() {
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager.destroy();  
		}
		// Nulled so a second call does nothing.
		locationManager = null;
	}

	@Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
	 private void bufferLocation(AMapLocation location) {
	        // The buffer fills up to three fixes. When a fourth fix arrives, the three are
	        // smoothed, the survivors are persisted and the buffer is emptied, which ends the
	        // buffered mode.
	        if (recentLocations.size() < 3) {
	            recentLocations.add(location);
	        } else {
	        	 smoothRecentLocations();
	            // If smoothing dropped the middle fix, the new fix takes the third slot and the
	            // buffer is flushed below.
	            if (recentLocations.size() < 3) {
	                recentLocations.add(location);
	            } else {
	                // All three fixes survived, so they are smoothed once more on the updated
	                // values and the window slides.
	                smoothRecentLocations();
	                /*
	                 * persist the oldest location, remove it from the list
	                 * and append the new location
	                 */
	                if (recentLocations.get(0) != lastLocation) {
	                    // The oldest fix is stored whatever its accuracy, unless it is
	                    // lastLocation, which was already stored.
	                    handleLocation(recentLocations.get(0));
	                }
	                recentLocations.remove(0);         
	                recentLocations.add(location);
	                // The window shifted, so the new three are smoothed again and may lose their
	                // middle fix.
	                smoothRecentLocations();
	            }
	            /*
	             * persist points with accuracy under 20 meter
	             */
	            for (AMapLocation l : recentLocations) {
	          
	                // During the flush only fixes with accuracy under 20 are stored; the rest are
	                // dropped, and so is lastLocation, since it was stored before.
	                if (l.getAccuracy() < 20 && l != lastLocation) 
	                {
	                  handleLocation(l);
	                }
	            }
	            
	            // With the buffer and flag cleared, the next fix goes back to the direct path if
	            // its accuracy is 20 or less.
	            recentLocations.clear();
	            needOptimization = false;
	        }
	    }

    private void startLocationUpdates() 
	{
      //设置高德定位
		locationManager = com.amap.api.location.LocationManagerProxy.getInstance(this);
		locationManager.setGpsEnable(true);
		// Requests GPS fixes with 2000 ms and 10 as the minimum time and distance between updates;
		// they are delivered to onLocationChanged(AMapLocation).
		locationManager
		.requestLocationData("gps", 2000, 10, this);
	}
  
	private void smoothRecentLocations() 
    {
        // Needs at least three entries, and only the first three are used.
        AMapLocation prevLocation = recentLocations.get(0);
        AMapLocation thisLocation = recentLocations.get(1);
        AMapLocation nextLocation = recentLocations.get(2);
        /*
         * 记录时会自动根据前后三个点的情况来进行平均处理
         */
        if (thisLocation.getAccuracy() > prevLocation.getAccuracy() &&
            thisLocation.getAccuracy() > nextLocation.getAccuracy()) {
        	// A middle fix less accurate than both neighbours takes their averages: accuracies 10,
        	// 40 and 20 make it 15, and position and speed are averaged the same way.
        	thisLocation.setAccuracy((prevLocation.getAccuracy() + nextLocation.getAccuracy()) / 2);
        	thisLocation.setLatitude((prevLocation.getLatitude() + nextLocation.getLatitude()) / 2);
        	thisLocation.setLongitude((prevLocation.getLongitude() + nextLocation.getLongitude()) / 2);
        	thisLocation.setSpeed((prevLocation.getSpeed() + nextLocation.getSpeed()) / 2);
        }
        //检测是否更接近前一点和后一点
        if (prevLocation.distanceTo(thisLocation) > prevLocation.distanceTo(nextLocation) ||
                nextLocation.distanceTo(thisLocation) > prevLocation.distanceTo(nextLocation)) {
        	if (D)Log.d(TAG, "removeLastPoint");
                // The middle fix is removed when it lies farther from either end than the ends lie
                // from each other. For example, ends 30 m apart with the middle 50 m from the
                // first end drops it.
                recentLocations.remove(1);
        }
    }
	
	/**
	 * 在后台线程执行保存任务
	 */
	private void runSaveTask() 
	{
		if(this.saveTask==null){
			saveTask =  new RecordTrackUpdateThread(RecordTrackService.this);
		}

		// The same task instance is queued every time, and the single worker runs each queued run
		// in turn.
		executor.execute(saveTask);
		
	}
	
	/**
	 * 获取在当前时刻的路程,与平均配速
	 */
	final float computeDistance() {

		// Recomputes from all stored points of the current Track. It sums the straight-line
		// distance in metres and the time gaps in milliseconds between consecutive kept points,
		// then sets averagePace to their ratio.
		float dis = 0;
		long realRunTime = 0;
		LocationPoint2 previousPoint = null;
		MyLocation previousLocation = null;

		// Loads the stored point rows of the current track.
		Iterator<LocationPoint2> iterator = locationPointDao.queryBuilder()
				.where(LocationPoint2Dao.Properties.TrackId.eq(currentTrack.getTrackId()), new WhereCondition[0])
				.list().iterator();
		if (iterator != null) {
			boolean isfirstlocation = false;
			while (iterator.hasNext()) {
				LocationPoint2 currentLocation = iterator.next();
				// Rows whose accuracy equals -8880 are left out of both sums.
				if (currentLocation.getAccuracy() == -8880f) {
					continue;
				}

				// A point identical in altitude, latitude and longitude to the previous one is
				// skipped, except right after the first kept point. A duplicate in that position
				// is kept, adding its time gap but no distance.
				if (!isfirstlocation && previousPoint != null
						&& previousPoint.getAltitude().doubleValue() == currentLocation.getAltitude().doubleValue()
						&& Double.compare(previousPoint.getLatitude(), currentLocation.getLatitude()) == 0
						&& Double.compare(previousPoint.getLongitude(), currentLocation.getLongitude()) == 0) {
					continue;
				}

				MyLocation myLocation = new MyLocation("GPS");
				myLocation.setLatitude(currentLocation.getLatitude());
				myLocation.setLongitude(currentLocation.getLongitude());
				myLocation.setSpeed(currentLocation.getSpeed());
				myLocation.setAltitude(currentLocation.getAltitude());
				myLocation.setTime(currentLocation.getTime());
				myLocation.setAccuracy(currentLocation.getAccuracy());
				// The first kept point only becomes the starting reference; every later one adds
				// its gap from the previous point.
				if (previousLocation != null) {
					realRunTime += (myLocation.getTime() - previousLocation.getTime());
					dis += previousLocation.distanceTo(myLocation);
					isfirstlocation = false;
				} else {
					previousLocation = myLocation;
					previousPoint = currentLocation;
					isfirstlocation = true;
				}
				previousPoint = currentLocation;
				previousLocation = myLocation;
		

			}
			// For example, 600000 ms over 2000 m gives a pace of 300. With no distance, the float
			// division gives NaN for zero time, which casts to 0, or Infinity for nonzero time,
			// which casts to Long.MAX_VALUE.
			averagePace = (long) (realRunTime / dis);
		}

		return dis;

	}
	    /**
	     * Save current track time and distance traveled
	     */
    private void saveTrack() {
   		// The duration counts whole seconds: a base of 120 and 45500 ms since segmentStartMillis
   		// give 120 + 45 = 165.
   		long durationSeconds = baseDurationSeconds + (System.currentTimeMillis() - segmentStartMillis) / 1000;
        //Save runtime
   		if (D)Log.d(TAG, "save durationSeconds=" + durationSeconds);
        currentTrack.setTotalTime(durationSeconds);
        // The distance comes from a full recompute over the stored points, not from a running
        // total.
        currentTrack.setDistance(computeDistance());
        if (currentTrack.getTrackId() != currentTrack.getId()) 
        {
			currentTrack.setTrackId(currentTrack.getId());
		}
        trackDao.update(currentTrack);
    }
    
    private long getDurationSeconds() {
        // Live duration for announcements, computed as in saveTrack but not stored.
        return baseDurationSeconds +
                (System.currentTimeMillis() - segmentStartMillis) / 1000;
    }
    /**
     * 设置前台运行的服务,和设置通知栏的消息
     */
    private void startForegroundNotification() {
        Intent notification = new Intent(this, GPSSportingActivity.class);
        // Tapping the notification opens GPSSportingActivity with its parent activities on the
        // back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this).addParentStack(GPSSportingActivity.class).addNextIntent(notification);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
           
        showNotification(resultPendingIntent, R.string.track_record_notification);
    }
    
    private void stopNotification() {
        removeNotification();
    }
    
    protected void removeNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

	protected void showNotification(PendingIntent pendingIntent,
			int messageId) {
	
		 NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
	        .setContentIntent(pendingIntent)
	        .setContentText(getString(messageId))
	        .setContentTitle(getString(R.string.app_name))
	        .setOngoing(true)
	        .setSmallIcon(R.drawable.icon)
	        .setWhen(System.currentTimeMillis());
		 Notification notification = builder.build();
		 // Runs the service in the foreground, with the ongoing notification under id
		 // ONGING_NOTIFICATION_ID.
		 startForeground(ONGING_NOTIFICATION_ID,notification);
	

	}

	@Override
	  public void onLocationChanged(AMapLocation location)
	  {
		Log.d(TAG, "getAccuracy=" + location.getAccuracy());
		 // Counted before any filtering, so dropped fixes count too.
		 locationEventCount += 2;
		 // A fix with exactly the same coordinates as lastLocation is dropped.
		 if ((lastLocation != null)&&(location.getLatitude()==lastLocation.getLatitude())&&(location.getLongitude()==lastLocation.getLongitude())) {
             return;
         }
        // Skips the first fix after start, since onCreate sets skipUpdates to 1.
        if (skipUpdates > 0) {
            skipUpdates--;
        } else if (lastLocation==null&&location.getAccuracy()>=20 || !isValidLocation(location)) {
        	Log.d(TAG, "Ignore onLocationChangedAsync. Poor accuracy.");
        } else {
        	// A stationary fix with no timestamp is stamped with the current time, so
        	// computeDistance gets a real time for it.
        	if(location.getSpeed()<0.0001f&&lastLocation!=null &&location.getTime()==0){
             	 location.setTime(System.currentTimeMillis());
              }
        	optimizationScore += 2;
        
            // Accuracy above 20, or a buffering pass already under way, sends the fix through the
            // buffer. Exactly 20 still goes the direct way, though the first accepted fix needs
            // better than 20.
            if (location.getAccuracy() > 20 || needOptimization) {
            	if(D)Log.d(TAG, "Optimization    =  needOptimization");
               needOptimization = true;
                if (lastLocation!=null && recentLocations.size() == 0) {
                    // An empty buffer is seeded with the last direct fix so smoothing has a
                    // neighbour; bufferLocation never stores that seed again.
                    recentLocations.add(lastLocation);
                }
                bufferLocation(location);
            } else {
                // A direct fix becomes the new reference for duplicate checks and buffer seeding.
                lastLocation = location;
                if(D) Log.d(TAG, "Optimization    =  not needOptimization");
                optimizationScore += 10;
                handleLocation(location);
            }
        }
	}


	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	/**
	 * The plain Location callback is empty; fixes are handled only through the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

}
