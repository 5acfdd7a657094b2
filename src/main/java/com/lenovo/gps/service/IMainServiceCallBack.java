/*
 * Events a sports-tracking service pushes to a registered listener. They carry sensor and GPS
 * info, heart rate, UI state codes, Bluetooth connect and disconnect, GPS signal arrival, location
 * changes, mile points, a time-up notice, spoken text, total time as a string, nearby people and
 * resumed session data.
 */
package com.lenovo.gps.service;

import android.location.Location;

import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;

import java.util.List;

public interface IMainServiceCallBack
{
	public void UpdateGSensorInfo(GPSSender info);
	public void UpdateHeartRate(HeartRateData mBLEEntity);
	public void UpdateUI(int state);
	public void onBluetoothConneted(String name);
	public void onBluetoothDisconnet();
	public void onReceivedGPSSignal();
	public void InitLocation(Location location);
	public void AddMilePoint(List<GPSMilePoint> listGPSWaypoint);
	public void NotifyTimesUp();
	public void UpdateGPSInforation(GPSSender sender);
	public void LocationChange(Location location);
	public void ShowWord(String word);
	public void UpdateTotalTime(String disagremt);
	public void DisplaySurroundPerson(List<SurroundPersonJSON> listSurroundPersonJSON);
	public void ResumeSportsData(SportsData sportsData);
}
