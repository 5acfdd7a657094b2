package com.lenovo.gps.service;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of ISaveTrackCallback, for a callback that lives in another process. The writes
 * match the reads in SaveTrackCallbackStub.onTransact: an int flag (0 for null), then the Location.
 */
class SaveTrackCallbackProxy implements ISaveTrackCallback {
	private IBinder remote;

	SaveTrackCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void insertTrackLocation(Location location) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(SaveTrackCallbackStub.DESCRIPTOR);
			if (location != null) {
				_data.writeInt(1);
				location.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			remote.transact(SaveTrackCallbackStub.TRANSACTION_insertTrackLocation, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
