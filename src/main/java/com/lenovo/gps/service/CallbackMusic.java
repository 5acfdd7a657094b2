/*
 * Receives music playback updates: cover bitmap, track name, progress value, UI state, and current
 * and total time as ready-made strings.
 */
package com.lenovo.gps.service;

import android.graphics.Bitmap;

import com.lenovo.gps.bean.MusicUIState;

public interface CallbackMusic {
	public void executeUpdateAvatar(Bitmap bitMap);
	public void executeUpdateMusicName(String currentMusicName);
	public void executeUpdateProcess(int progress);	
	public void executeUpdateUIState(MusicUIState state);	
	public void executeUpdateCurrentTime(String time);
	public void executeUpdateTotalTime(String time);
}
