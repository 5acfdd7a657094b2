/*
 * GATT client service for one fixed UUID. It announces characteristic discovery and watched value
 * changes by broadcasting HRP_REFRESH_CHAR and HRS_VALUES_REFRESH Intents that carry no extras.
 */
package com.cydarix.nordicbleapp;

import android.content.Context;
import android.content.Intent;

import com.samsung.bluetoothle.BluetoothLEClientChar;
import com.samsung.bluetoothle.BluetoothLEClientService;

public class BLEHRService extends BluetoothLEClientService implements Const{
	public static String TAG = "BLEHRService";
    private Context mContext = null;

    public BLEHRService(Context ctx) {
    	super("0000180d-0000-1000-8000-00805f9b34fb");
    	this.mContext = ctx;
    }

    /**
     * 发现特征值后广播通知界面;
     * @param characteristic
     */
	public void onDiscoverCharacteristics(BluetoothLEClientChar characteristic){
		Intent i = new Intent(HRP_REFRESH_CHAR);
		mContext.sendBroadcast(i);
	}

	@Override
	public void onWatcherValueChanged (BluetoothLEClientChar clientChar){
		// The base handler runs first; the broadcast carries no value, so receivers fetch the new
		// reading through the characteristic lookup.
		super.onWatcherValueChanged(clientChar);

		 Intent intent = new Intent(HRS_VALUES_REFRESH);
		 mContext.sendBroadcast(intent);
	}


	@Override
	public boolean registerWatcher() {
		return super.registerWatcher();
	}

	@Override
	public boolean unregisterWatcher() {
		return super.unregisterWatcher();
	}
}
