/*
 * Groups three GATT client services into one profile. Discovery, lookup, watcher and write
 * requests go to the service that owns each characteristic, and connection and discovery callbacks
 * become broadcast Intents. The constructor builds the services and registers them as one list, so
 * lookups through them rely on that registration. Broadcasts use action names from Const and carry
 * the device under BluetoothDevice.EXTRA_DEVICE. The bound Android service creates the instance in
 * its onCreate and forwards client calls here.
 */
package com.cydarix.nordicbleapp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.bluetoothle.BluetoothLEClientChar;
import com.samsung.bluetoothle.BluetoothLEClientProfile;

import java.util.ArrayList;

public class BLEHRMProfile extends BluetoothLEClientProfile implements Const {
	public final String TAG = "BLEHRMProfile";
	private Context mContext;
	private BLEHRMBatteryService mHRBatteryService = null;
	private BLEHRWriteService mHRWriteService = null;
	private BLEHRService mHRService = null;

	public BLEHRMProfile(Context context) {
		super(context);
		this.mContext = context;
		// These three services are registered with the profile, in this order.
		ArrayList<Object> services = new ArrayList<Object>();
		mHRService = new BLEHRService(mContext);
		mHRBatteryService = new BLEHRMBatteryService();
		mHRWriteService = new BLEHRWriteService();
		services.add(mHRService);
		services.add(mHRBatteryService);
		services.add(mHRWriteService);
		// Registration runs inside the constructor, so the services are registered as soon as the
		// profile object exists.
		registerLEProfile(services);
	}

	/**
	 * 发现设备的特征值
	 */
	@Override
	public void discoverCharacteristics(BluetoothDevice device) {
		super.discoverCharacteristics(device);
	}

	public void discoverDINBatteryServiceChars(BluetoothDevice device) {
		mHRBatteryService.discoverCharacteristics(device);
	}

	/**
	 * 根据UUID 查找characteristic
	 */
	public void discoverHrsCharByUuid(BluetoothDevice device, String characterUuid) {
		mHRService.discoverCharacteristics(device, characterUuid);
	}

	/**
	 * 获取 battery 对应的特征值；
	 */
	public BluetoothLEClientChar getBatteryChar(BluetoothDevice device, String uuid) {
		return mHRBatteryService.getCharbyUUID(device, uuid);
	}

	public BluetoothLEClientChar getHrsChar(BluetoothDevice device, String uuid) {
		return mHRService.getCharbyUUID(device, uuid);
	}

	public boolean isDeviceSupportBLS(BluetoothDevice device) {
		try {
			// Support is reported only when the heart-rate service returns a characteristic for
			// this fixed UUID; a null result and any exception from the lookup both give false.
			BluetoothLEClientChar dchar = mHRService.getCharbyUUID(device,
					"00002a37-0000-1000-8000-00805f9b34fb");
			if (dchar != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 找到Characteristic 后广播通知界面
	 */
	@Override
	public void onDiscoverCharacteristics(BluetoothDevice device) {
		super.onDiscoverCharacteristics(device);

		Intent intent = new Intent();
		intent.setAction(HRP_REFRESH);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onLEDeviceConnected(BluetoothDevice device) {
		super.onLEDeviceConnected(device);
		Intent intent = new Intent();
		intent.setAction(HRP_CONNECTED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onLEDeviceDisconnected(BluetoothDevice device) {
		super.onLEDeviceDisconnected(device);
		Intent intent = new Intent();
		intent.setAction(HRP_DISCONNECTED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 注册监听电量Characteristic的通知；
	 */
	public void registerBatteryWatcher() {
		mHRBatteryService.registerBatteryWatcher();
	}

	public void registerWatcher() {
		mHRService.registerWatcher();
	}

	/**
	 * 注销profile
	 */
	public void unregister() {

		unregisterLEProfile();
	}

	/**
	 * 取消监听Characteristic的通知；
	 */
	public void unregisterWatcher() {
		mHRService.unregisterWatcher();
	}

	public void writeClientBatteryConfigDesc(BluetoothDevice device) {
		// Bytes 1, 0 form the little-endian 16-bit value 0x0001, which in the GATT client
		// configuration format enables notifications. The characteristic must already be
		// discovered for this device before calling.
		byte[] descriptor_value = new byte[] { (byte) 1, (byte) 0 };
		BluetoothLEClientChar clientChar = mHRBatteryService.getCharbyUUID(device, "00002a19-0000-1000-8000-00805f9b34fb");
		clientChar.setClientConfigDesc(descriptor_value);
		mHRBatteryService.writeClientConfigDesc(clientChar);
	}

	public void writeDataToDevice(BluetoothDevice device, String strUUID, int nValue) {
		BluetoothLEClientChar pChar = null;
		try {
			pChar = mHRWriteService.getCharbyUUID(device, strUUID);
		} catch (Exception e) {
			pChar = null;
		}

		// A failed or empty lookup only logs and returns, so nothing is written until the
		// characteristic has been discovered.
		if (pChar == null) {
			Log.d("debug", "writeChar is null");
			return;
		}
		// Only the low 8 bits of nValue are sent; for example 300 becomes the single byte 44 (300
		// - 256).
		byte[] WriteData = new byte[] { (byte) nValue };
		pChar.setCharValue(WriteData);
		mHRWriteService.writeCharValue(pChar, 1);
	}

	public void writeClientConfigDesc(BluetoothDevice device) {
		// Same two-byte configuration write as the battery variant, aimed at the fixed
		// characteristic that isDeviceSupportBLS probes.
		byte[] descriptor_value = new byte[] { (byte) 1, (byte) 0 };
		BluetoothLEClientChar clientChar = mHRService.getCharbyUUID(device, "00002a37-0000-1000-8000-00805f9b34fb");
		clientChar.setClientConfigDesc(descriptor_value);
		mHRService.writeClientConfigDesc(clientChar);
	}
}
