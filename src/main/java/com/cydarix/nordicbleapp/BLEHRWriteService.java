/*
 * Client service with its own UUID; the profile uses it only as the target of single-byte
 * characteristic writes.
 */
package com.cydarix.nordicbleapp;

import com.samsung.bluetoothle.BluetoothLEClientService;

public class BLEHRWriteService extends BluetoothLEClientService {
	public static String TAG = "BLEHRMBatteryService";
	public static final String HRP_BATTERY_REFRESH_CHAR = "com.cydarix.nordicbleapp.hrm.BLEHRMBatteryService.action.HRP_BATTERY_REFRESH_CHAR";

	public BLEHRWriteService() {
		super("00001805-0000-1000-8000-00805f9b34fb");
	}
}
