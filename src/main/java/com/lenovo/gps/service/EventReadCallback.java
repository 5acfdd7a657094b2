/*
 * Turns a list of cloud fitness events into local Track rows and sets up the per-event point
 * download. For each event it picks a running or walking data point and an optional location-photo
 * point, derives time and pace from speed and distance, and inserts a finished Track unless the
 * service already knows that event id. Each inserted event id is mapped to its new row id in the
 * service's trackIdMap. Message 1 then asks SyncHandler to fetch the points for those events one
 * at a time. Failures only log and record an analytics event; they post no handler message.
 */
package com.lenovo.gps.service;

import android.content.Intent;
import android.util.Log;

import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataType;
import com.lenovo.fit.sdk.data.FitEventDetail;
import com.lenovo.fit.sdk.data.FitValue;
import com.lenovo.fit.sdk.result.FitEventReadResult;
import com.lenovo.fit.sdk.result.Result;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.UserSession;

import java.util.List;

import org.apache.http.Header;

class EventReadCallback implements ResultCallback
{
  final DataCloudService service;

  EventReadCallback(DataCloudService service)
  {
    this.service = service;
  }

  public void handleReadResult(FitEventReadResult result)
  {
    Log.i("jdoe", "============0000===============getRunningDataFromCloud=========result num======" + result.getFitEventDetails().size());
    UserInfo userInfo = UserSession.getCurrentUser();
    if (userInfo != null)
    {
      Log.i("jdoe", "===========222==============getRunningDataFromCloud===============");
      String userId = userInfo.getUserId();
      // The start broadcast goes out before the loop, even when no event produces a track.
      Intent startBroadcastIntent = new Intent(MainActivity.DOWNLOAD_START_ACTION);
      this.service.sendBroadcast(startBroadcastIntent);
      Log.i("jdoe", "========sendBroadCast====DOWNLOAD_START_ACTION=");
      for (FitEventDetail eventDetail : result.getFitEventDetails())
      {
        List fitDataPoints = eventDetail.getFitDataPoints();
        if (fitDataPoints.size() > 0)
        {
          Track track = new Track();

          FitDataPoint runningPoint = null;
          FitDataPoint locationPhotoPoint = null;

          // A point counts as the running point when its type is running or walking, and as the
          // photo point when its type is location photo; any other type leaves both null.
          String type = ((FitDataPoint)fitDataPoints.get(0)).getFitDataTypeName();
          if ((type.equals(FitDataType.TYPE_RUNNING.getName())) || (type.equals(FitDataType.TYPE_WALKING.getName())))
          {
            runningPoint = (FitDataPoint)fitDataPoints.get(0);
          }
          else if (((FitDataPoint)fitDataPoints.get(0)).getFitDataTypeName().equals(FitDataType.TYPE_LOCATION_PHOTO.getName()))
          {
            locationPhotoPoint = (FitDataPoint)fitDataPoints.get(0);
          }
          Log.i("jdoe", "=======4444=============getRunningDataFromCloud============type===" + type);

          // The second point is inspected only when there are exactly two; with three or more
          // points only the first one is looked at.
          if (fitDataPoints.size() == 2)
          {
            String type1 = ((FitDataPoint)fitDataPoints.get(1)).getFitDataTypeName();
            if ((type1.equals(FitDataType.TYPE_RUNNING.getName())) || (type1.equals(FitDataType.TYPE_WALKING.getName())))
            {
              runningPoint = (FitDataPoint)fitDataPoints.get(1);
            }
            else if (((FitDataPoint)fitDataPoints.get(1)).getFitDataTypeName().equals(FitDataType.TYPE_LOCATION_PHOTO.getName()))
            {
              locationPhotoPoint = (FitDataPoint)fitDataPoints.get(1);
            }
          }

          // Events without a running or walking point produce no Track.
          if (runningPoint != null)
          {
            List fitValues = runningPoint.getFitValues();

            String watermarkUrl = "";
            if (locationPhotoPoint != null)
            {
              // The fourth value of the location-photo point is taken as the watermark URL;
              // without such a point the URL stays empty.
              watermarkUrl = String.valueOf(locationPhotoPoint.getFitValues().get(3).getValue());
            }
            float averSpeed = Float.valueOf(((FitValue)fitValues.get(0)).getValue()).floatValue();
            float calories = Float.valueOf(((FitValue)fitValues.get(3)).getValue()).floatValue();
            float distance = Float.valueOf(((FitValue)fitValues.get(4)).getValue()).floatValue();
            // Time is distance divided by averSpeed times 0.27778, so averSpeed 10 and distance
            // 5000 give 5000 / 2.7778 = 1800. A zero or negative speed gives 0 instead of dividing
            // by zero.
            long totalTime = averSpeed > 0 ? (long)(distance / (averSpeed * 0.27778F)) : 0L;
            long startTime = runningPoint.getStartTime();
            long endTime = runningPoint.getEndTime();
            String eventId = eventDetail.getFitEvent().getId();
            Log.i("jdoe", "===========getRunningDataFromCloud====eventId=" + eventId + "=averSpeed==" + averSpeed + "==calories=" + calories + "===totalTime==" + totalTime);
            track.setAvgSpeed(averSpeed);
            track.setCalories((long) calories);
            track.setDistance(distance);
            track.setMaxAvgSpeed(averSpeed);
            // Pace is 1000 * totalTime / distance computed in float, e.g. 1000 * 1800 / 5000 =
            // 360. With distance 0 the time is also 0, so 0/0 gives NaN, which the long cast turns
            // into 0.
            track.setSpeedPace((long) (1000L * totalTime / distance));
            // A downloaded event carries only one speed, so max, min and average are all set to
            // it.
            track.setMinAvgSpeed(averSpeed);
            track.setStartTime(startTime);
            track.setEndTime(endTime);
            track.setIsFinished(true);
            // Sync status 1 marks rows built from a download, unlike the 200 or failure code
            // written after an upload.
            track.setSyncStatus(1L);
            track.setTotalTime(totalTime);
            track.setWatermarkServerUrl(watermarkUrl);
            track.setUserId(userId);
            track.setEventId(eventId);
            Log.i("jdoe", "==========555=============getRunningDataFromCloud============eventId===" + eventId);
            // Event ids already in the service's eventIds are not inserted again, so a repeated
            // download does not duplicate tracks.
            if (!this.service.eventIds.contains(eventId))
            {
              // The row id returned by the insert is copied into trackId and written back, so
              // trackId equals the row's own id. The same id goes into trackIdMap for the point
              // download.
              long trackId = this.service.trackDao.insert(track);
              track.setTrackId(trackId);
              this.service.trackDao.update(track);
              Log.i("jdoe", "==========6666=============getRunningDataFromCloud===============");
              this.service.trackIdMap.put(eventId, Long.valueOf(trackId));
            }
          }
        }
      }
      // Posted even when no track was added; SyncHandler then finds trackIdMap empty and either
      // finishes or retries.
      this.service.handler.sendEmptyMessage(1);
    } else {
      // Without a signed-in user nothing is stored and no message is posted, so the download
      // sequence stops here.
      Log.i("jdoe", "===========333==============getRunningDataFromCloud===============");
    }
  }

  public void onFailure(int statusCode, String error_msg)
  {
    Log.i("jdoe", "==========onFailure=============getRunningDataFromCloud========statusCode=======" + statusCode + "mesage==" + error_msg);
    // A failed read only logs and records an analytics event. No message is posted, so nothing
    // further runs in the sync sequence.
    TrackerManager.getInstance(this.service.getApplicationContext()).trackEvent("Le_Run_Sport_History", "History_Sync_Failed");
  }

  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
  {
    Log.i("jdoe", "==========onFailure=222============getRunningDataFromCloud========statusCode=======" + statusCode);
    TrackerManager.getInstance(this.service.getApplicationContext()).trackEvent("Le_Run_Sport_History", "History_Sync_Failed");
  }

public void onResult(Result result) {
	
	// The generic Result is cast to FitEventReadResult; any other result type would throw
	// ClassCastException.
	handleReadResult((FitEventReadResult)result);
	
}
}
