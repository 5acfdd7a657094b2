// Stand-in for the Samsung BLE SDK's BluetoothLEClientService (not served). There is no Samsung BLE
// stack here: no device is ever connected, so nothing is discovered, no characteristic is found
// (getCharbyUUID answers null), watchers cannot be registered and writes go nowhere.
package com.samsung.bluetoothle;

import android.bluetooth.BluetoothDevice;

public class BluetoothLEClientService {
	public BluetoothLEClientService(String serviceUuid) {
	}

	public void discoverCharacteristics(BluetoothDevice device) {
	}

	public void discoverCharacteristics(BluetoothDevice device, String charUuid) {
	}

	public BluetoothLEClientChar getCharbyUUID(BluetoothDevice device, String charUuid) {
		return null;
	}

	public boolean registerWatcher() {
		return false;
	}

	public boolean unregisterWatcher() {
		return false;
	}

	/** Called when a watched characteristic changes; never, with no device. */
	public void onWatcherValueChanged(BluetoothLEClientChar clientChar) {
	}

	public void writeClientConfigDesc(BluetoothLEClientChar clientChar) {
	}

	public void writeCharValue(BluetoothLEClientChar clientChar, int writeType) {
	}
}
