/*
 * Declares the Binder callback through which the service hands each new track Location to a
 * client.
 */
package com.lenovo.gps.service;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISaveTrackCallback extends IInterface{

	public void insertTrackLocation(Location location) throws RemoteException;
}
