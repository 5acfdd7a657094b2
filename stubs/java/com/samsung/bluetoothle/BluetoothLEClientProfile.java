// Stand-in for the Samsung BLE SDK's BluetoothLEClientProfile (not served). There is no Samsung BLE
// stack here: no device can be connected (connectLEDevice answers false, getConnectedLEDevice null,
// the state stays disconnected), so the connection callbacks are never called.
package com.samsung.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

public class BluetoothLEClientProfile {
	/** The only state this stand-in reaches. */
	private static final int STATE_DISCONNECTED = 0;

	private final ArrayList<Object> services = new ArrayList<Object>();

	public BluetoothLEClientProfile(Context context) {
	}

	public void registerLEProfile(ArrayList<Object> profileServices) {
		services.addAll(profileServices);
	}

	public void unregisterLEProfile() {
		services.clear();
	}

	public void finish() {
	}

	public void setRemoteDevice(BluetoothDevice device) {
	}

	public boolean connectLEDevice(BluetoothDevice device) {
		return false;
	}

	public boolean disconnectLEDevice(BluetoothDevice device) {
		return false;
	}

	public BluetoothDevice getConnectedLEDevice() {
		return null;
	}

	public int getLEProfileState() {
		return STATE_DISCONNECTED;
	}

	public void discoverCharacteristics(BluetoothDevice device) {
	}

	public void onDiscoverCharacteristics(BluetoothDevice device) {
	}

	public void onLEDeviceConnected(BluetoothDevice device) {
	}

	public void onLEDeviceDisconnected(BluetoothDevice device) {
	}
}
