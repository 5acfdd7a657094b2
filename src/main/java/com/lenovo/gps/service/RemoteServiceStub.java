/*
 * Server-side base for IRemoteService: a Binder that decodes incoming transactions and calls the
 * matching method on the subclass. asInterface returns the local object itself when the binder
 * lives in this process, and otherwise wraps the remote binder in a RemoteServiceProxy.
 */
package com.lenovo.gps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder implements IRemoteService {

	static final String DESCRIPTOR = "com.lenovo.gps.service.IRemoteService";
	/**
	 * These codes must stay identical to the ones the proxy sends; a mismatch runs the wrong
	 * method or falls through to Binder's default handling.
	 */
	static final int TRANSACTION_getElapsedSeconds = 1;
	static final int TRANSACTION_recordLocationPoint = 2;
	static final int TRANSACTION_registerCallback = 3;
	static final int TRANSACTION_unregisterCallback = 4;

	public RemoteServiceStub() {
		// Attaching this object under the descriptor is what lets queryLocalInterface return it to
		// callers in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IRemoteService asInterface(IBinder b) {
		if (b == null)
			return null;
		IInterface iin = b.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IRemoteService) {
			return (IRemoteService) iin;
		}
		return new RemoteServiceProxy(b);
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
		case TRANSACTION_getElapsedSeconds: {
			// enforceInterface rejects a parcel whose leading token is not this descriptor.
			data.enforceInterface(DESCRIPTOR);
			long _result = this.getElapsedSeconds();
			reply.writeNoException();
			reply.writeLong(_result);
			return true;
		}
		case TRANSACTION_recordLocationPoint: {
			data.enforceInterface(DESCRIPTOR);
			this.recordLocationPoint();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_registerCallback: {
			data.enforceInterface(DESCRIPTOR);
			ISaveTrackCallback _arg0;
			// The incoming binder is used directly if it is local, and is otherwise wrapped as a
			// callback proxy.
			_arg0 = SaveTrackCallbackStub.asInterface(data.readStrongBinder());
			this.registerCallback(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unregisterCallback: {
			data.enforceInterface(DESCRIPTOR);
			ISaveTrackCallback _arg0;
			_arg0 = SaveTrackCallbackStub.asInterface(data.readStrongBinder());
			this.unregisterCallback(_arg0);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
