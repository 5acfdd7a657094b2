/*
 * Finishes a GPS recording and syncs it to the cloud. saveLocationToTrack finds the one unfinished
 * Track row, fills it with statistics from a TrackLocationtAnalysis, copies the locations into the
 * permanent point table and clears the temporary one. It also sets mTrack and
 * mTrackLocationtAnalysis, which getWaterMarkPath, uploadTrackToCloud and uploadDataToCloud read
 * later. Through CloudServiceApi, the watermark image is uploaded first and reported to an
 * ITrackUploadCallBack. The run is then sent as a fit event whose callbacks write a sync status
 * back to the track row. Other methods query a user's farthest, longest or fastest track, or
 * discard the recording.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataSet;
import com.lenovo.fit.sdk.data.FitDataType;
import com.lenovo.fit.sdk.data.FitEvent;
import com.lenovo.fit.sdk.request.FitEventInsertRequest;
import com.lenovo.fit.sdk.result.FitEventInsertResult;
import com.lenovo.fit.sdk.result.UploadResult;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.LocationPoint2Dao;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.greendao.UserInfoDao;
import com.lenovo.gps.track.GrowingTrackOverlay;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;

/**
 * Works on one track at a time, held in mTrack, which only saveLocationToTrack fills.
 */
public class TrackHelper
{
	
	private Context mConText;
	/**
	 * Null until saveLocationToTrack finds a recording, and reset to null when the recording is
	 * discarded; the upload methods do nothing while it is null.
	 */
	private Track mTrack;
	private TrackDao mTrackDao;
	private LocationPointDao mLocationPointDao;
	private LocationPoint2Dao mLocationPointTempDao;
	/**
	 * Holds the location list and statistics; set only by saveLocationToTrack with a non-null
	 * argument and read again by uploadDataToCloud.
	 */
	private TrackLocationtAnalysis mTrackLocationtAnalysis;
	private DaoSession mDaoSession;
	/**
	 * May stay null, in which case image upload results are shown only as toasts.
	 */
	private ITrackUploadCallBack mUploadCB;
	/**
	 * Captured once here; uploadDataToCloud builds its preference key from this user's id, so a
	 * later login change is not seen.
	 */
	private UserInfo mUser;
	private UserInfoDao userDao;
	public TrackHelper(Context context)
	{
		mConText = context;
		// Every DAO below comes from this one session, so closeSession affects them all.
		mDaoSession = DataBaseHelper.getDaoSessionInstance(mConText);
		mTrackDao = mDaoSession.getTrackDao();
		userDao = mDaoSession.getUserInfoDao();
		mLocationPointDao = mDaoSession.getLocationPointDao();
		mLocationPointTempDao = mDaoSession.getLocationPoint2Dao();
		mUser = UserInfoDataHelper.getUserInfo();
	}
	/**
	 * Removes the unfinished track row only when exactly one exists, and always clears mTrack.
	 * Unlike giveupTrack, it leaves the temporary point table untouched.
	 */
	private void deleteRecordingTrack()
	{
		mTrack = getRecordingTrack();
		if(mTrack != null)
		{
			mTrackDao.delete(mTrack);
		}
		mTrack = null;
		
	}
	/**
	 * Writes one LocationPoint per location, tagged with trackId, inside a single transaction so
	 * the inserts commit together. Does nothing when no analysis is set or its list is empty.
	 */
	private void saveLoactionToLocationPointDB(long trackId)
	{
		/**
		 * save points to db 
		 */
		if(mTrackLocationtAnalysis != null)
		{
			List<Location> points = mTrackLocationtAnalysis.getLocations();
			if(points != null && points.size() > 0)
			{
				mLocationPointDao.getDatabase().beginTransaction();
				for(Location point : points)
				{
					LocationPoint lp = new LocationPoint();
					lp.setAltitude(point.getAltitude());
					lp.setLatitude(point.getLatitude());
					lp.setLongitude(point.getLongitude());
					lp.setSpeed(point.getSpeed());
					lp.setTime(point.getTime());
					lp.setAccuracy(point.getAccuracy());
					lp.setTrackId(trackId);
					
					mLocationPointDao.insert(lp);
				}
				mLocationPointDao.getDatabase().setTransactionSuccessful();
				mLocationPointDao.getDatabase().endTransaction();
			}
		}
	}
	/**
	 * Re-initialises the API with the current user before uploading the file at the track's local
	 * watermark path. Success stores the image URL on mTrack, not on the argument; the two are the
	 * same object when called from uploadTrackToCloud.
	 */
	private void uploadTrackthumbImg(final Track track)
	{
		UserInfo userInfo = UserInfoDataHelper.getUserInfo();
		CloudServiceApi.getInstance(mConText).init(Config.lenovoSDKKey, userInfo.getUserId(),userInfo.getLoginType());
		CloudServiceApi.getInstance(mConText).uploadPicture(track.getWatermarkLocalPath(), 100, 100, new ProgressResultCallback<UploadResult>()
				{

					@Override
					public void onResult(UploadResult res)
					{
						String imgPath = res.getFitUploadImage().getImgUrl();
						Toast.makeText(mConText.getApplicationContext(), "upload image success",
                                Toast.LENGTH_LONG).show();
						res.getFitUploadImage().getThumbUrl();
						
						// Only sets the field in memory; the URL reaches the database when
						// uploadDataToCloud later updates mTrack.
						if(mTrack != null)
						{
							mTrack.setWatermarkServerUrl(imgPath);
						}
						if(mTrack != null && mUploadCB != null)
						{
							mUploadCB.onTrackThumbImageUploadResult(true, res.toString(), null);
						}
					}

					@Override
					public void onProgress(float progress)
					{
						
					}

					@Override
					public void onFailure(int statusCode, String error)
					{
						if(mUploadCB != null)
						{
							mUploadCB.onTrackThumbImageUploadResult(false, null, error);
						}
						Toast.makeText(mConText, "upload image failed"+String.valueOf(statusCode)+error,
                                Toast.LENGTH_LONG).show();
					}

					// This overload has no message, so the status code is passed as the error
					// text.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable t)
					{
						if(mUploadCB != null)
						{
							mUploadCB.onTrackThumbImageUploadResult(false, null, String.valueOf(statusCode));
						}
						Toast.makeText(mConText, "2upload image failed"+String.valueOf(statusCode),
                                Toast.LENGTH_LONG).show();
					}
			});
	}
	
	/**
	 * Sends nothing unless a nonzero data source id is stored under "gpsSourceId" plus the user
	 * id. Builds three things: a location data set, a running summary point and a location-photo
	 * point. It marks the track with sync status 1, then sends one insert request. The callback
	 * sets status 200 and the event id on success, or the error code on failure.
	 */
	public void uploadDataToCloud()
	{
		final Track track = mTrack;
		if( track != null)
		{
			
			int dataSourceId  = LenovoGPSSharedPreference.getPrefInstance(mConText).getInt("gpsSourceId"+mUser.getUserId(), 0);
			if(dataSourceId != 0)
			{
				/**
				 * upload pos point
				 */
				FitDataSet fitDataSet = new FitDataSet(dataSourceId, FitDataType.TYPE_LOCATION.getName());
				if(mTrackLocationtAnalysis != null)
				{
					List<Location> points = mTrackLocationtAnalysis.getLocations();
					if(points != null && points.size() > 0)
					{
						mLocationPointDao.getDatabase().beginTransaction();
						for(Location point : points)
						{
							FitDataPoint fitDataPoint = new FitDataPoint(
									FitDataType.TYPE_LOCATION.getName());
							
							fitDataPoint.setFitDataSourceId(dataSourceId);
							// Locations without a positive fix time get the current time; every
							// end time is the moment the point is built.
							if(Long.valueOf(point.getTime()) > 0)
							{
								fitDataPoint.setStartTime(Long.valueOf(point.getTime()));
							}
							else
							{
								fitDataPoint.setStartTime(System.currentTimeMillis());
							}
							
							fitDataPoint.setEndTime(System.currentTimeMillis());
							fitDataPoint.addDouble(point.getLatitude());
							fitDataPoint.addDouble(point.getLongitude());
							fitDataPoint.addFloatValue(point.getAccuracy());
							fitDataPoint.addDouble(point.getAltitude());
							fitDataPoint.addFloatValue(point.getSpeed());
							// The track id travels as the last value of each location point.
							fitDataPoint.addFloatValue(track.getTrackId().longValue());
							
							fitDataSet.addFitDataPoint(fitDataPoint);
						}
						mLocationPointDao.getDatabase().setTransactionSuccessful();
						mLocationPointDao.getDatabase().endTransaction();
					}
				}
				
				/**
				 * upload running data
				 */
				FitDataPoint fitDataPoint = new FitDataPoint(
						FitDataType.TYPE_RUNNING.getName());
				// Three zero coordinates, then the watermark server URL twice. The URL is whatever
				// a successful uploadTrackthumbImg stored, so the image upload needs to finish
				// first.
				FitDataPoint TYPE_LOCATION_PHOTO = new FitDataPoint(FitDataType.TYPE_LOCATION_PHOTO.getName());
				TYPE_LOCATION_PHOTO.addDouble(0d);
				TYPE_LOCATION_PHOTO.addDouble(0d);
				TYPE_LOCATION_PHOTO.addDouble(0d);
				TYPE_LOCATION_PHOTO.addString(track.getWatermarkServerUrl());
				TYPE_LOCATION_PHOTO.addString(track.getWatermarkServerUrl());
				
				fitDataPoint.setFitDataSourceId(dataSourceId);
				if(track.getStartTime() > 0)
				{
					fitDataPoint.setStartTime(track.getStartTime());
				}
				else
				{
					// The fallback start is one second before now, so it stays earlier than the
					// end-time fallback of now.
					fitDataPoint.setStartTime(System.currentTimeMillis()-1000);
				}
				
				
				if(track.getEndTime() > 0)
				{
					fitDataPoint.setEndTime(track.getEndTime());
				}
				else
				{
					fitDataPoint.setEndTime(System.currentTimeMillis());
				}
				
				float steps = 0;
				// Distance divided by total time, e.g. 5000 and 1500 give about 3.33; the same
				// value fills the first three slots.
				float averpace = track.getDistance()/track.getTotalTime().longValue();
				fitDataPoint.addFloatValue(averpace);
				fitDataPoint.addFloatValue(averpace);
				fitDataPoint.addFloatValue(averpace);
				fitDataPoint.addFloatValue(track.getCalories().longValue());
				fitDataPoint.addFloatValue(track.getDistance());
				fitDataPoint.addFloatValue(steps);
				
				/**
				 * upload to cloud
				 */
				FitEvent fitEvent = new FitEvent.Builder()
					.setStartTime(System.currentTimeMillis())
					.setEndTime(System.currentTimeMillis())
					.setName(String.valueOf(track.getTrackId()))
					.setDescription("sport running")
					.setActivityType("running")
					.setFitDataSourceId(dataSourceId)
					.build();
				
				// Status 1 marks the upload as in flight. This update also persists the watermark
				// URL set by the image upload.
				if(mTrack != null && mTrackDao != null)
				{
					mTrack.setSyncStatus(1L);
					mTrackDao.update(mTrack);
				}
				FitEventInsertRequest request = new FitEventInsertRequest.Builder().setEvent(fitEvent)
														.addDataSet(fitDataSet)
														.addDataPoints(fitDataPoint)
														.addDataPoints(TYPE_LOCATION_PHOTO)
														.build();
				// The callbacks write to the track captured at the start of this call.
				CloudServiceApi.getInstance(mConText).insertFitEventReturnEventId(request, new ResultCallback<FitEventInsertResult>()
			            {

							@Override
							public void onResult(FitEventInsertResult res)
							{
								// The callbacks update the track captured above, even if mTrack
								// has changed since.
								if(track != null && mTrackDao != null)
								{
									track.setSyncStatus(200L);
									track.setEventId(res.getEventId());
									mTrackDao.update(track);
								}
                        		Log.i("wxm", "===================uploadDataToCloud==success==");
							}

							@Override
							public void onFailure(int error, String message)
							{
								if(track != null && mTrackDao != null)
								{
									track.setSyncStatus(Long.valueOf(error));
									mTrackDao.update(track);
								}
                        		Log.i("wxm", "===================uploadDataToCloud==error1==" + error + "message==" + message);
							}

							@Override
							public void onFailure(int error, Header[] headers,
									byte[] responseBody, Throwable throwable)
							{
								if(track != null && mTrackDao != null)
								{
									track.setSyncStatus(Long.valueOf(error));
									mTrackDao.update(track);
								}
                        		Log.i("wxm", "===================uploadDataToCloud==error2==" + error + "error==" + throwable.toString());
							}
			            
			            });
			}
		}
		
	}
	
	/**
	 * Watermark directory plus track id plus ".watermark", e.g. id 7 gives "<dir>7.watermark";
	 * returns null with no current track.
	 */
	public String getWaterMarkPath()
	{
		return mTrack != null ? AppVersionUtils.getWatermarkDir() + mTrack.getTrackId() + ".watermark" : null;
	}
	private void deleteTempLocationPoint()
	{
		mLocationPointTempDao.deleteAll();
	}
	
	/**
	 * Clearing the session drops its cached entities, so later loads read rows from the database
	 * again.
	 */
	public void closeSession()
	{
		if(mDaoSession != null)
		{
			mDaoSession.clear();
		}
	}
	
	public Track getCurrentTrack()
	{
		return mTrack;
	}
	/**
	 * Matches rows whose IsFinished is 0. It returns null when there are none or more than one, so
	 * duplicate unfinished tracks are never chosen.
	 */
	public Track getRecordingTrack()
	{
		Track t = null;
		QueryBuilder<Track> qb = mTrackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(0));
		long num = qb.count();
		if(num != 0 && num == 1)
		{
			t = qb.unique();
		}
		return t;
	}
	/**
	 * Same rule as getRecordingTrack: a track id matching zero or several rows gives null.
	 */
	public Track getTrack(int trackid)
	{
		Track t = null;
		QueryBuilder<Track> qb = mTrackDao.queryBuilder();
		qb.where(TrackDao.Properties.TrackId.eq(trackid));
		long num = qb.count();
		if(num != 0 && num == 1)
		{
			t = qb.unique();
		}
		return t;
	}
	/**
	 * Deletes the recording together with every temporary point, and returns whether a recording
	 * existed; mTrack is left as it was.
	 */
	public boolean giveupTrack()
	{
		boolean gv = false;
		Track gtrack = getRecordingTrack();
		if(gtrack != null)
		{
			gv = true;
			mTrackDao.delete(gtrack);
			mLocationPointTempDao.deleteAll();
		}
		return gv;
	}
	public static interface ITrackUploadCallBack
	{
		public void onTrackThumbImageUploadResult(boolean isOK, String resultJasonInfo, String errorInfo);
	}
	public void setUploadCallBack(ITrackUploadCallBack cb)
	{
		mUploadCB = cb;
	}
	/**
	 * Run this after saveLocationToTrack, because the watermark path is null until mTrack is set.
	 */
	public void saveThumbnail(GrowingTrackOverlay trackOverlay)
	{
		trackOverlay.saveWathermarket(getWaterMarkPath());
	}
	/**
	 * A null analysis or fewer than two locations discards the recording and returns false.
	 * Otherwise it returns true only when a single unfinished track exists. The order is: update
	 * the track, copy its points, then clear the temporary table.
	 */
	public boolean saveLocationToTrack(TrackLocationtAnalysis tla)
	{
		boolean bsave = false;
		if( tla == null)
		{
			deleteRecordingTrack();
		}
		else
		{
			mTrackLocationtAnalysis = tla;
			List<Location> allLocation = mTrackLocationtAnalysis.getLocations();
			if( allLocation.size() < 2)
			{
				deleteRecordingTrack();
			}
			else
			{
				tla.calculationWaypointsNormal();
				mTrack = getRecordingTrack();
				if(mTrack != null)
				{
					bsave = true;
					mTrack.setAvgSpeed(mTrackLocationtAnalysis.getAvgSpeed());
					mTrack.setCalories(mTrackLocationtAnalysis.getCalorie());
					mTrack.setDistance(mTrackLocationtAnalysis.getDistance());
					mTrack.setHighAltitude(mTrackLocationtAnalysis.getHighAltitude());
					mTrack.setLowAltitude(mTrackLocationtAnalysis.getLowAltitude());
					mTrack.setMaxAvgSpeed(mTrackLocationtAnalysis.getMaxSpeed());
					mTrack.setSpeedPace(mTrackLocationtAnalysis.getSpeedPace());
					mTrack.setMinAvgSpeed(mTrackLocationtAnalysis.getMinSpeed());
					mTrack.setMaxAvgSpeed(mTrackLocationtAnalysis.getMaxSpeed());
					mTrack.setWatermarkLocalPath(getWaterMarkPath());
					// Marking the track finished means getRecordingTrack no longer returns it.
					mTrack.setEndTime(System.currentTimeMillis());
					mTrack.setIsFinished(true);
					mTrackDao.update(mTrack);
					saveLoactionToLocationPointDB(mTrack.getTrackId());
					deleteTempLocationPoint();
				}
			}
			
		}
		return bsave;
	}
	/**
	 * Uploads only the watermark image; uploadDataToCloud sends the run data separately.
	 */
	public void uploadTrackToCloud()
	{
		if(mTrack != null)
		{
			uploadTrackthumbImg(mTrack);
		}
	}
	/**
	 * Filters by the first UserInfo row from loadAll, not by mUser. get(0) throws if the user
	 * table is empty. The track with the greatest distance comes first.
	 */
	public Track getFarestTrack()
	{
		Track track = null;
		UserInfo first = userDao.loadAll().get(0);
		QueryBuilder<Track> builder = mTrackDao.queryBuilder();
		builder.where(TrackDao.Properties.UserId.eq(first.getUserId()));
		builder.orderDesc(TrackDao.Properties.Distance);
		List<Track> list = builder.list();
		if (!list.isEmpty())
		{
			track = list.get(0);
		}
		return track;
	}
	/**
	 * Same user rule as getFarestTrack, ordered by greatest total time.
	 */
	public Track getLongestTrack()
	{
		Track track = null;
		UserInfo first = userDao.loadAll().get(0);
		QueryBuilder<Track> builder = mTrackDao.queryBuilder();
		builder.where(TrackDao.Properties.UserId.eq(first.getUserId()));
		builder.orderDesc(TrackDao.Properties.TotalTime);
		List<Track> list = builder.list();
		if (!list.isEmpty())
		{
			track = list.get(0);
		}
		return track;
	}
	/**
	 * Ascending SpeedPace, so the track with the smallest pace value is returned.
	 */
	public Track getFastestTrack()
	{
		Track track = null;
		UserInfo first = userDao.loadAll().get(0);
		QueryBuilder<Track> builder = mTrackDao.queryBuilder();
		builder.where(TrackDao.Properties.UserId.eq(first.getUserId()));
		builder.orderAsc(TrackDao.Properties.SpeedPace);
		List<Track> list = builder.list();
		if (!list.isEmpty())
		{
			track = list.get(0);
		}
		return track;
	}
}
