/*
 * Operations a sports-tracking service offers its clients. They cover registering callback
 * listeners, starting, pausing, resuming, restarting and stopping a session, and saving or
 * deleting its record. Others read distance, location count, current location and running data,
 * control a Bluetooth connection and play a completion sound.
 */
package com.lenovo.gps.service;

import android.location.Location;

import com.lenovo.gps.bean.SportsData;

public interface IMainService
{
	public void RegisterCallBack(IMainServiceCallBack iMainServiceCallBack);
	public void UnRegisterCallBack(IMainServiceCallBack iMainServiceCallBack);
	public boolean getIsReceivedGPSSignal();
	public void StartSports();
	public void PauseSports();
	public void ResumeSports();
	public void SaveSportsRecord(boolean isSaves);
	public void StopSports();
	public boolean DeleteSportsRecord();
	public double getTotalDistance();
	public int getLocationCount();
	public SportsData getRuningSportsData();
	public boolean getIsRestart();
	public boolean getSportsIsRuning();
	public void setSportsIsRuning(boolean speedSportsIsRunning);
	public void ReStartSports();
	public Location getCurrentLocation();
	public boolean isBluetoothEnable();
	public void connetBluetooth();
	public void stopBluetooth();
	public String getBluetoothName();
	public boolean isBluetoothConneted();
	public void PlayCompleteSound();
}
