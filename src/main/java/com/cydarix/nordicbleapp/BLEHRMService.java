/*
 * Android bound service that owns one profile instance, built in onCreate and torn down in
 * onDestroy. It hands in-process clients a Binder that returns the service object itself. Each
 * public method forwards one call to the profile. Connect, disconnect and the three watcher
 * methods check for a missing profile first, while the rest assume onCreate has already run.
 * Connection and discovery results reach clients as broadcasts sent by the profile.
 */
package com.cydarix.nordicbleapp;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.samsung.bluetoothle.BluetoothLEClientChar;

public class BLEHRMService extends Service {

	private final IBinder mBinder = new HRPBinder();
    private BLEHRMProfile mHRMProfile = null;

    /**
     * Class for clients to access.  Because we know this service always runs in
     * the same process as its clients, we don't need to deal with IPC.
     */
    public class HRPBinder extends Binder {
    	/**
    	 * Returns the enclosing service object rather than a proxy, so calls on it run directly on
    	 * the caller's thread.
    	 */
    	public BLEHRMService getService() {
            return BLEHRMService.this;
        }
    }

    public BLEHRMService(){

    }

    public boolean connectLEDevice(BluetoothDevice device) {
        // Returns false instead of forwarding when the profile has not been built yet.
        if (mHRMProfile == null) {
        	return false;
        }
    	return mHRMProfile.connectLEDevice(device);
    }

    public boolean disconnectLEDevice(BluetoothDevice device) {
        if (mHRMProfile == null) {
        	return false;
        }
    	return mHRMProfile.disconnectLEDevice(device);
    }

    public void discoverCharacteristics(BluetoothDevice device) {
    	mHRMProfile.discoverCharacteristics(device);
    }

    public void discoverDINBatteryServiceChars(BluetoothDevice device) {
    	mHRMProfile.discoverDINBatteryServiceChars(device);
    }

    public void discoverHrsCharByUuid(BluetoothDevice device, String characterUuid) {
    	mHRMProfile.discoverHrsCharByUuid(device, characterUuid);
    }

    public BluetoothLEClientChar getBatteryChar (BluetoothDevice device, String uuid) {
        return mHRMProfile.getBatteryChar(device, uuid);
    }

    /**
     * Gives the same result as getConnectedLEDevice; both read the profile's connected device.
     */
    public BluetoothDevice getConnectedDevice() {
        return mHRMProfile.getConnectedLEDevice();
    }

    public BluetoothDevice getConnectedLEDevice() {
        return mHRMProfile.getConnectedLEDevice();
    }

    public BluetoothLEClientChar getHrsChar (BluetoothDevice device, String uuid) {
        return mHRMProfile.getHrsChar(device, uuid);
    }

    public int getProfileState() {
    	return mHRMProfile.getLEProfileState();
    }

    public boolean isDeviceSupportBLS(BluetoothDevice device){
    	return mHRMProfile.isDeviceSupportBLS(device);
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

    @Override
    public void onCreate() {
    	// The profile is built with the base context, and its constructor registers its three
    	// services at once.
    	Context context = getBaseContext();
    	mHRMProfile = new BLEHRMProfile(context);
    }

	@Override
	public void onDestroy() {
	    // Unregisters the profile before finishing it, then lets the superclass complete
	    // destruction.
	    mHRMProfile.unregister();
	    mHRMProfile.finish();
	    super.onDestroy();
	}

	public void registerBatteryWatcher() {
        if (mHRMProfile != null) {
        	mHRMProfile.registerBatteryWatcher();
        }
	}

	public void registerWatcher() {
        if (mHRMProfile != null) {
        	mHRMProfile.registerWatcher();
        }
	}

    public void setRemoteDevice(BluetoothDevice device) {
    	mHRMProfile.setRemoteDevice(device);
    }

	public void unregisterWatcher() {
        if (mHRMProfile != null) {
        	mHRMProfile.unregisterWatcher();
        }
	}

    public void writeClientBatteryConfigDesc(BluetoothDevice device) {
    	mHRMProfile.writeClientBatteryConfigDesc(device);
    }

    public void writeClientConfigDesc(BluetoothDevice device) {
    	mHRMProfile.writeClientConfigDesc(device);
    }

	public void writeClientWrite(BluetoothDevice device, String strUUID, int nValue) {
		mHRMProfile.writeDataToDevice(device, strUUID, nValue);
	}
}
