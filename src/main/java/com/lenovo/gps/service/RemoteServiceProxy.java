/*
 * Client-side proxy that turns each IRemoteService call into a Binder transaction on a remote
 * IBinder. Every method obtains a request and a reply Parcel, writes the stub's interface token
 * and transacts with the code RemoteServiceStub dispatches on. It then calls readException, so an
 * exception written by the service is rethrown here. Both parcels are recycled in finally even
 * when the call throws.
 */
package com.lenovo.gps.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteServiceProxy implements IRemoteService {
	private IBinder remote;

	RemoteServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void registerCallback(ISaveTrackCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
			// A null callback is sent as a null binder, which the stub's asInterface turns back
			// into null.
			_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
			// Flags 0 make the call synchronous: it blocks until the service has written its
			// reply.
			remote.transact(RemoteServiceStub.TRANSACTION_registerCallback, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void unregisterCallback(ISaveTrackCallback cb)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
			_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
			remote.transact(RemoteServiceStub.TRANSACTION_unregisterCallback, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public long getElapsedSeconds() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		long _res = 0;
		try {
			_data.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
			remote.transact(RemoteServiceStub.TRANSACTION_getElapsedSeconds, _data,
					_reply, 0);
			_reply.readException();
			// The long is read only after readException, which matches the stub's order of
			// writeNoException and then writeLong.
			_res = _reply.readLong();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _res;
	}

	@Override
	public void recordLocationPoint() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
			remote.transact(RemoteServiceStub.TRANSACTION_recordLocationPoint,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
