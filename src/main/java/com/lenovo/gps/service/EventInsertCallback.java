/*
 * Handles the reply to uploading a track event to the cloud. It writes the outcome into the
 * service's currentTrack row. Whether the upload worked or failed, it then posts message 4, so
 * SyncHandler moves on to the next thumbnail upload or to the download pass.
 */
package com.lenovo.gps.service;

import android.util.Log;

import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.result.FitEventInsertResult;
import com.lenovo.fit.sdk.result.Result;

import org.apache.http.Header;

class EventInsertCallback implements ResultCallback
{
  final DataCloudService service;

  EventInsertCallback(DataCloudService service)
  {
    this.service = service;
  }

  public void handleInsertResult(FitEventInsertResult result)
  {
    if ((this.service.currentTrack != null) && (this.service.trackDao != null))
    {
      // 200 marks a finished upload. currentTrack is then cleared, so a later message 3 finds
      // nothing to upload.
      this.service.currentTrack.setSyncStatus(Long.valueOf(200L));
      this.service.currentTrack.setEventId(result.getEventId());
      this.service.trackDao.update(this.service.currentTrack);
      this.service.currentTrack = null;
    }
    this.service.handler.sendEmptyMessage(4);
    Log.i("jdoe", "===================uploadDataToCloud==success==");
  }

  public void onFailure(int statusCode, String error_msg)
  {
    if ((this.service.currentTrack != null) && (this.service.trackDao != null))
    {
      // The failure status code itself is stored as the sync status, so a 500 reply leaves
      // syncStatus 500. currentTrack is not cleared here.
      this.service.currentTrack.setSyncStatus(Long.valueOf(statusCode));
      this.service.trackDao.update(this.service.currentTrack);
    }
    this.service.handler.sendEmptyMessage(4);
    Log.i("jdoe", "===================uploadDataToCloud==error1==" + statusCode + "message==" + error_msg);
  }

  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
  {
    if ((this.service.currentTrack != null) && (this.service.trackDao != null))
    {
      this.service.currentTrack.setSyncStatus(Long.valueOf(statusCode));
      this.service.trackDao.update(this.service.currentTrack);
    }
    this.service.handler.sendEmptyMessage(4);
    Log.i("jdoe", "===================uploadDataToCloud==error2==" + statusCode + "error==" + throwable.toString());
  }

/**
 * The SDK hands back a generic Result, which is cast to FitEventInsertResult; any other result
 * type would throw ClassCastException.
 */
public void onResult(Result result) {
	
	handleInsertResult((FitEventInsertResult)result);
	
}
}
