/*
 * Client for one GATT service, set by the UUID given to the base constructor. Its value-change
 * hook is empty, and it exposes the base watcher registration under battery-specific names.
 */
package com.cydarix.nordicbleapp;

import com.samsung.bluetoothle.BluetoothLEClientChar;
import com.samsung.bluetoothle.BluetoothLEClientService;

public class BLEHRMBatteryService extends BluetoothLEClientService {
	public static String TAG = "BLEHRMBatteryService";
	public static final String HRP_BATTERY_REFRESH_CHAR = "com.cydarix.nordicbleapp.hrm.BLEHRMBatteryService.action.HRP_BATTERY_REFRESH_CHAR";

	public BLEHRMBatteryService() {
		super("0000180f-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * 电量特征值变化时回调，不做处理
	 * 
	 * @param character
	 *            :收到通知的特征值；
	 */
	public void onWatcherBatteryValueChanged(BluetoothLEClientChar character) {
	}

	/**
	 * Forwards to the base watcher registration and returns its success flag unchanged.
	 */
	public boolean registerBatteryWatcher() {
		return super.registerWatcher();
	}

	public boolean unregisterBatteryWatcher() {
		return super.unregisterWatcher();
	}
}
