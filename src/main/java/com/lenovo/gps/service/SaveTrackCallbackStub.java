/*
 * Receiving end of the track callback: it decodes insertTrackLocation transactions and forwards
 * them to the subclass. asInterface returns the local callback, or a SaveTrackCallbackProxy for a
 * remote binder.
 */
package com.lenovo.gps.service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SaveTrackCallbackStub extends Binder implements ISaveTrackCallback {
	static final String DESCRIPTOR = "com.lenovo.gps.service.ISaveTrackCallback";
	static final int TRANSACTION_insertTrackLocation=1;
	
	public SaveTrackCallbackStub(){
		this.attachInterface(this, DESCRIPTOR);
	}
	
	public static ISaveTrackCallback asInterface(IBinder b) {
		if (b == null)
			return null;
		IInterface iin = b.queryLocalInterface(DESCRIPTOR);
		if (iin !=null && iin instanceof ISaveTrackCallback) {
			return (ISaveTrackCallback) iin;
		}
		return new SaveTrackCallbackProxy(b);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers Binder's descriptor query with this interface's name.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_insertTrackLocation: {
			data.enforceInterface(DESCRIPTOR);
			Location _arg0;
			// A leading int marks presence: non-zero means a parceled Location follows, and zero
			// means the caller passed null.
			if ((0 != data.readInt())) {
				_arg0 = Location.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.insertTrackLocation(_arg0);
			reply.writeNoException();
			return true;
		}

		}
		// Unrecognized codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
