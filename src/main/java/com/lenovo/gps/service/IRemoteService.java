/*
 * Declares the Binder interface of the track-recording service: clients add or remove location
 * callbacks, read elapsed seconds and save the current point.
 */
package com.lenovo.gps.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface{

	public void registerCallback(ISaveTrackCallback cb) throws RemoteException;

	public void unregisterCallback(ISaveTrackCallback cb) throws RemoteException;
 
	public long getElapsedSeconds() throws RemoteException;

	public void recordLocationPoint() throws RemoteException;

}
