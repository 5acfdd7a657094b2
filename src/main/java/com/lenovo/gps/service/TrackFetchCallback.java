/*
 * Handles the result of fetching one track's location points from the cloud during sync. Whether
 * the fetch succeeds or fails, it sends message 1 to the service handler so the sync moves on.
 * Only a successful fetch stores the points under the service's current trackId, drops the
 * finished entry from syncedTrackIdMap and clears the DAO session.
 */
package com.lenovo.gps.service;

import android.util.Log;

import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.result.FitLocationResult;
import com.lenovo.fit.sdk.result.Result;

import org.apache.http.Header;

class TrackFetchCallback implements ProgressResultCallback
{

	final SyncHandler downloader;

	TrackFetchCallback(SyncHandler downloader)
	{
		this.downloader = downloader;
	}

	public void handleLocationResult(FitLocationResult result)
	{
		result.getLocationList();
		// The points are saved under downloader.service.trackId as it reads at this moment, so
		// that field must still name the track this request was made for.
		downloader.service.saveCloudLocationPoints(result.getLocationList(),downloader.service.trackId);
		// Saved: the retry pass (message 2) need not fetch this event again.
		downloader.service.syncedTrackIdMap.remove(downloader.service.lastSyncTag);
		downloader.service.handler.sendEmptyMessage(1);
		downloader.service.daoSession.clear();
		Log.i("wxm", "=========track data======success=size=" + result.getLocationList().size()+
				"=======mDownLoadTrackId========" + String.valueOf(downloader.service.trackId));
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Log.i("wxm", "=========track data======fail111=status code=" + statusCode + "errer==" + error.toString());
		// A failure also sends message 1, so one failed download does not stop the sync.
		downloader.service.handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onResult(Result result) {
		// The result is cast to FitLocationResult before its location list is read.
		handleLocationResult((FitLocationResult)result);
	}

	@Override
	public void onProgress(float arg0) {
	}

	@Override
	public void onFailure(int statusCode, String error) {
		Log.i("wxm", "=========track data======fail222=status code=" + statusCode + "errer==" + error.toString());
		downloader.service.handler.sendEmptyMessage(1);
	}

}
