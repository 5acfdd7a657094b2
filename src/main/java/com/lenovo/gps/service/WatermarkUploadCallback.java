/*
 * Handles the reply to uploading a track's watermark image. On success the image URL goes onto the
 * service's currentTrack and message 3 uploads that track. Otherwise message 4 moves on to the
 * next queued thumbnail or to the download.
 */
package com.lenovo.gps.service;

import android.util.Log;

import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.result.Result;
import com.lenovo.fit.sdk.result.UploadResult;

import org.apache.http.Header;

class WatermarkUploadCallback implements ProgressResultCallback
{
  final DataCloudService service;

  WatermarkUploadCallback(DataCloudService service)
  {
    this.service = service;
  }

  public void handleResult(UploadResult result)
  {
    String wartermarkUrl = result.getFitUploadImage().getImgUrl();
    String thumbImgUrl = result.getFitUploadImage().getThumbUrl();
    Log.i("jdoe", "========uploadTrackthumbImg==11111=");
    // Without a currentTrack there is nothing to attach the URL to, so the sequence skips straight
    // to message 4.
    if (this.service.currentTrack != null)
    {
      this.service.currentTrack.setWatermarkServerUrl(wartermarkUrl);
      this.service.handler.sendEmptyMessage(3);
    }
    else
    {
      this.service.handler.sendEmptyMessage(4);
    }
  }

  public void onProgress(float progress)
  {
  }

  public void onFailure(int statusCode, String error_msg)
  {
	Log.i("jdoe", "========uploadTrackthumbImg==22222=");
    // Failures skip the track upload, and currentTrack keeps its previous watermark URL.
    this.service.handler.sendEmptyMessage(4);
  }

  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
  {
	Log.i("jdoe", "========uploadTrackthumbImg==3333=");
    this.service.handler.sendEmptyMessage(4);
  }

public void onResult(Result result) {
	
	// The generic Result is cast to UploadResult; any other result type would throw
	// ClassCastException.
	handleResult((UploadResult)result);
	
}
}
