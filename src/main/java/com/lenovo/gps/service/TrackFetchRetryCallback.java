/*
 * Handles fetch results for the retry pass. Successful points are saved under the service's
 * current trackId, and every outcome sends message 2 so the service handler moves on. Unlike
 * TrackFetchCallback, it leaves syncedTrackIdMap and the DAO session untouched.
 */
package com.lenovo.gps.service;

import android.util.Log;

import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.result.FitLocationResult;
import com.lenovo.fit.sdk.result.Result;

import org.apache.http.Header;

class TrackFetchRetryCallback implements ProgressResultCallback
{

	final SyncHandler downloader;

	TrackFetchRetryCallback(SyncHandler downloader)
	{
		this.downloader = downloader;
	}

	public void handleLocationResult(FitLocationResult result)
	{
		result.getLocationList();
		downloader.service.saveCloudLocationPoints(result.getLocationList(),downloader.service.trackId);
		downloader.service.handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Log.i("wxm", "=========track data======fail111=status code=" + statusCode + "errer==" + error.toString());
		// Failures still send message 2, so one failed track does not stall the retry loop.
		downloader.service.handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onResult(Result result) {
		handleLocationResult((FitLocationResult)result);
	}

	@Override
	public void onProgress(float arg0) {
	}

	@Override
	public void onFailure(int statusCode, String error) {
		Log.i("wxm", "=========track data======fail222=status code=" + statusCode + "errer==" + error.toString());
		downloader.service.handler.sendEmptyMessage(2);
	}
}
