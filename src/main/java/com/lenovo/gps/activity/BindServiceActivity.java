package com.lenovo.gps.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.gps.service.IRemoteService;
import com.lenovo.gps.service.ISaveTrackCallback;
import com.lenovo.gps.service.RecordTrackService;
import com.lenovo.gps.service.RemoteServiceStub;

/**
 * Base of the run screen: binds RecordTrackService, hands it the screen's callback for the
 * recorded fixes and reads the recorded time from it. While the screen is in front it stays
 * bound to a run that isAutoBindServcie reports; binding never starts or stops the recording.
 */
public abstract class BindServiceActivity extends BaseSherlockFragmentActivity {

	private IRemoteService mService;
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = RemoteServiceStub.asInterface(binder);
			if (mService != null) {
				try {
					mService.registerCallback(getCallback());
				} catch (RemoteException e) {
					mService = null;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	/** Whether the screen binds the service by itself when it comes to the front. */
	public abstract boolean isAutoBindServcie();

	/** The callback the service hands each recorded fix to. */
	public abstract ISaveTrackCallback getCallback();

	@Override
	protected void onStart() {
		super.onStart();
		if (isAutoBindServcie()) {
			bind();
		}
	}

	@Override
	protected void onStop() {
		unBind();
		super.onStop();
	}

	protected void bind() {
		if (!mBound) {
			mBound = bindService(new Intent(this, RecordTrackService.class), mConnection, BIND_AUTO_CREATE);
		}
	}

	protected void unBind() {
		if (mBound) {
			if (mService != null) {
				try {
					mService.unregisterCallback(getCallback());
				} catch (RemoteException e) {
					// the service is gone already
				}
			}
			unbindService(mConnection);
			mService = null;
			mBound = false;
		}
	}

	/** Marks the pause in the recorded track (the service stores its last fix as a pause point). */
	protected void recordPaused() {
		if (mService != null) {
			try {
				mService.recordLocationPoint();
			} catch (RemoteException e) {
				// nothing recorded
			}
		}
	}

	/** Seconds recorded so far; 0 while no service is bound. */
	protected long getDuration() {
		if (mService != null) {
			try {
				return mService.getElapsedSeconds();
			} catch (RemoteException e) {
				return 0;
			}
		}
		return 0;
	}
}
