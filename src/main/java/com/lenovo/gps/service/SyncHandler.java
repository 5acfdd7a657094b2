/*
 * Drives the cloud sync service's upload and download sequence, one message at a time on the
 * handler's looper thread. Message 4 uploads the next queued track thumbnail, or starts the cloud
 * download once none are left. Message 3 uploads currentTrack, and message 1 fetches the points of
 * the next downloaded event from trackIdMap. Message 2 retries the events left in
 * syncedTrackIdMap, and message 0 ends the download with an analytics event and a completion
 * broadcast. The callbacks post the next message, so each step starts after the previous reply.
 */
package com.lenovo.gps.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import java.util.Iterator;

class SyncHandler extends Handler
{
  final DataCloudService service;

  SyncHandler(DataCloudService service)
  {
    this.service = service;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      TrackerManager.getInstance(this.service.getApplicationContext()).trackEvent("Le_Run_Sport_History", "History_Sync");
      Intent successBroadcastIntent = new Intent(MainActivity.DOWNLOAD_COMPLETED_ACTION);
      this.service.sendBroadcast(successBroadcastIntent);
      Log.i("jdoe", "========sendBroadCast====DOWNLOAD_COMPLETED_ACTION=");
      break;
    case 1:
      if (this.service.trackIdMap.isEmpty()) {
        if (this.service.syncedTrackIdMap.isEmpty()) {
          // Only when both maps are empty is downloadEndTime stored per user, under the key
          // SysDataTime plus the user id.
          PrefsHelper.getEditor(this.service.getApplicationContext()).putLong("SysDataTime" + this.service.userInfo.getUserId(), this.service.downloadEndTime);
          this.service.handler.sendEmptyMessage(0);
        } else {
          this.service.handler.sendEmptyMessage(2);
        }
      } else {
        // With no signed-in user the message is dropped, which leaves trackIdMap as it is and ends
        // the sequence.
        if (UserSession.getCurrentUser() == null) break;
        Iterator it = this.service.trackIdMap.keySet().iterator();

        if (it.hasNext()) {
          // Takes whichever key the map's iterator yields first; that order depends on the map
          // type.
          this.service.lastSyncTag = ((String)it.next());
        }

        this.service.trackId = this.service.trackIdMap.get(this.service.lastSyncTag);
        Log.i("jdoe", "=========track data======eventId==" + this.service.lastSyncTag + "size==" + this.service.trackIdMap.size() + "mDownLoadTrackId==" + String.valueOf(this.service.trackId));
        // The entry moves to syncedTrackIdMap before the fetch and leaves it once its points are
        // saved, so case 2 fetches again, through TrackFetchRetryCallback, only what failed.
        this.service.syncedTrackIdMap.put(this.service.lastSyncTag, this.service.trackId);
        this.service.trackIdMap.remove(this.service.lastSyncTag);
        // The event id key is parsed as an int, so a non-numeric id throws NumberFormatException.
        CloudServiceApi.getInstance(this.service.getApplicationContext()).getFitEventByID(Integer.parseInt(this.service.lastSyncTag), new TrackFetchCallback(this));
      }
      break;
    case 2:
      if (this.service.syncedTrackIdMap.isEmpty()) {
        this.service.handler.sendEmptyMessage(0);
      } else {
        if (UserSession.getCurrentUser() == null) break;
        Iterator it = this.service.syncedTrackIdMap.keySet().iterator();

        if (it.hasNext()) {
          this.service.lastSyncTag = ((String)it.next());
        }

        this.service.trackId = this.service.syncedTrackIdMap.get(this.service.lastSyncTag);
        // The entry is removed before the retry fetch starts.
        this.service.syncedTrackIdMap.remove(this.service.lastSyncTag);
        CloudServiceApi.getInstance(this.service.getApplicationContext()).getFitEventByID(Integer.parseInt(this.service.lastSyncTag), new TrackFetchRetryCallback(this));
      }
      break;
    case 3:
      if (this.service.currentTrack != null)
        this.service.uploadTrackToCloud(this.service.currentTrack);
      break;
    case 4:
      if (this.service.trackList.size() > 0) {
        // Takes the head of trackList and removes it, so each queued track is handed on once.
        this.service.uploadTrackThumbnail(this.service.trackList.get(0));
        this.service.trackList.remove(0);
      } else {
        // With no thumbnails left, the sequence turns to the download pass.
        this.service.fetchRunningDataFromCloud();
      }break;
    default: break;
    }
  }
}
