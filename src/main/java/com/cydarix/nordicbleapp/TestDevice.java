/*
 * A concrete Samsung LE client profile subclass that isSupportDevice constructs to test support.
 */
package com.cydarix.nordicbleapp;

import android.content.Context;

import com.samsung.bluetoothle.BluetoothLEClientProfile;

public class TestDevice extends BluetoothLEClientProfile {

	public TestDevice(Context context) {
		super(context);
	}

}
