/*
 * Finds a BLE heart-rate sensor, connects to it through a bound BLEHRMService and reports its
 * readings to a BleManagerCallback. The constructor binds the service and registers one broadcast
 * receiver. startDiscovery first looks for a bonded device named "Heartrate Sensor" and only
 * otherwise runs classic discovery. The receiver handles the discovery results and the service's
 * connected, disconnected and refresh broadcasts, and mHandler reposts mRunnable so that discovery
 * restarts after a disconnect or a gap in refreshes. mDevice, mHRMService and the three flags are
 * shared between these paths, and stop() must run to unregister the receiver and unbind the
 * service.
 */
package com.cydarix.nordicbleapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.bluetoothle.BluetoothLEClientChar;

import java.util.Iterator;
import java.util.Set;

public class SamsungBleManager implements Const {

	private Context mContext;
	private BluetoothAdapter mAdapter;
	private Intent mService;
	private ServiceConnection mServiceConnection;
	private BLEHRMService mHRMService;
	private BluetoothDevice mDevice;
	private boolean isSurportReconnect = false;
	private boolean isWaiting = false;
	private boolean isDisconnect = true;
	private BleManagerCallback mCallback;

	/**
	 * Returns true only when the Samsung profile class loads, a TestDevice can be constructed and
	 * the SDK is Jelly Bean or newer; any exception, such as ClassNotFoundException, gives false.
	 */
	public static boolean isSupportDevice(Context context) {
		try {
			Class.forName("com.samsung.bluetoothle.BluetoothLEClientProfile");
			new TestDevice(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				return true;
			}
			return false;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * mReceiver, mHandler and mRunnable are field initializers, so they already exist when init()
	 * runs here. mHRMService stays null until HRMConnection receives the service asynchronously.
	 */
	public SamsungBleManager(Context context, BleManagerCallback callback) {
		mContext = context;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mCallback = callback;
		isSurportReconnect = true;
		isDisconnect = true;
		isWaiting = false;
		init();
	}

	public boolean isEnabled() {
		return mAdapter.isEnabled();
	}

	/**
	 * The reconnect flag is cleared so a late discovery-finished broadcast cannot schedule a
	 * rediscovery, and pending mRunnable posts are cancelled before unbinding. Any exception is
	 * only logged.
	 */
	public void stop() {
		try {
			unRegister();
			isSurportReconnect = false;
			if (mDevice != null) {
				mHRMService.disconnectLEDevice(mDevice);
			}
			mHandler.removeCallbacks(mRunnable);
			if (mServiceConnection != null) {
				mContext.unbindService(mServiceConnection);
				mServiceConnection = null;
			}
		} catch (Exception ex) {
			Log.e("error", ex.getMessage());
		}
	}

	private void unRegister() {
		// Nulling the field lets a second stop() skip unregistering.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}

	}

	private void init() {
		bindHrmService();
		setRegisterReceiver();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("debug",
						"-------------------------------------------------------"
								+ device.getName());

				// The first found device whose name is exactly "Heartrate Sensor" ends discovery
				// and becomes mDevice.
				if (device != null
						&& "Heartrate Sensor".equals(device.getName())) {
					mAdapter.cancelDiscovery();
					mDevice = device;
					mCallback.scanBleDevice(mDevice);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Log.d("debug",
						"------------------------------------------------------Discovery finished");
				// Rediscovers only while disconnected and reconnect is allowed. Discovery restarts
				// 5 s later through the handler.
				if (isDisconnect && isSurportReconnect) {
					Log.d("debug",
							"------------------------------------------------------Restart discovery");
					mHandler.postDelayed(mRunnable, 5000);
				}

			} else if (action
					.equals("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.connected")) {
				Log.d("debug",
						"---------------------------------------------------------connected");
				// Clearing isDisconnect stops discovery-finished from restarting discovery while
				// connected.
				isDisconnect = false;
				mDevice = mHRMService.getConnectedLEDevice();
				mCallback.connected(mDevice);
				// Characteristics are discovered before the client configuration descriptors are
				// written and the watchers registered. A failed descriptor write is printed, and
				// the watchers are still registered.
				new Thread(new Runnable() {

					@Override
					public void run() {
						mHRMService.discoverCharacteristics(mDevice);
						try {
							mHRMService.writeClientConfigDesc(mDevice);
							mHRMService.writeClientBatteryConfigDesc(mDevice);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHRMService.registerWatcher();
						mHRMService.registerBatteryWatcher();

					}
				}).start();
			} else if (action
					.equals("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.disconnected")) {
				mCallback.disconnected();
				Log.d("debug",
						"--------------------------------------- Disconnect");
				// isWaiting lets only one delayed rediscovery be pending, so repeated disconnect
				// broadcasts within the 5 s window do not queue more.
				if (!isWaiting) {
					isDisconnect = true;
					isWaiting = true;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startDiscovery();
							isWaiting = false;
						}
					}, 5000);

				}
			} else if (action
					.equals("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.refresh")) {
				Log.d("debug", action);
				populateHeartRateValue();
				// Each refresh schedules rediscovery 10 s ahead. A later HRS_VALUES_REFRESH
				// cancels that post and posts it again, so discovery restarts only after 10 s
				// without values.
				mHandler.postDelayed(mRunnable, 10000);
			} else if (action
					.equals("com.cydarix.nordicbleapp.hrm.BLEHRService.action.HRS_VALUES_REFRESH")) {
				mHandler.removeCallbacks(mRunnable);
				Log.d("debug", "+++++" + action);
				mHandler.removeCallbacks(mRunnable);
				populateHeartRateValue();
				populateBatteryValues();
				mHandler.postDelayed(mRunnable, 10000);
			} else if (action
					.equals("com.cydarix.nordicbleapp.hrm.BLEHRMBatteryService.action.HRP_BATTERY_REFRESH_CHAR")) {
				Log.d("debug",
						"============================get battery");
				populateBatteryValues();
			}

		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager.
	 */
	private Handler mHandler = new Handler() {};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			startDiscovery();
			// Removing mRunnable after it runs drops duplicate copies still queued by repeated
			// refresh posts, so one run covers them all.
			mHandler.removeCallbacks(mRunnable);
		}
	};

	public void startDiscovery() {
		// The callback and toast fire only when the adapter is off, but enable() is requested on
		// every call before discovery().
		if (!mAdapter.isEnabled()) {
			mCallback.openBluetooth();
			Toast.makeText(mContext, "please open bluetooth !",
					Toast.LENGTH_SHORT).show();
		}
		mAdapter.enable();
		discovery();
	}

	private void discovery() {
		// A bonded match sets mDevice and reports it through scanBleDevice, so classic discovery
		// runs only when none is bonded.
		if (!getBondedHRDevice()) {
			Log.d("debug",
					"--------------------------------------------start discovery");
			mAdapter.startDiscovery();
		}
	}

	private void bindHrmService() {
		mServiceConnection = new HRMConnection();
		mService = new Intent(mContext, BLEHRMService.class);
		// BIND_AUTO_CREATE creates the service if it is not running.
		mContext.bindService(mService, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void setRegisterReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.connected");
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.disconnected");
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.refresh");
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRService.action.HRS_VALUES_REFRESH");
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRService.action.HRP_REFRESH_CHAR");
		filter.addAction("com.cydarix.nordicbleapp.hrm.BLEHRMBatteryService.action.HRP_BATTERY_REFRESH_CHAR");

		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void connectBleDevice(BluetoothDevice device) {
		// With no known device this searches instead of connecting. Otherwise, if mDevice is not
		// the service's connected device, its bond is removed, the argument is bonded with a 3 s
		// sleep on the calling thread when createBond starts, and then mDevice is connected.
		if (mDevice == null) {
			discovery();
		} else {
			try {
				Log.d("debug", "state " + device.getBondState());
				if (!mDevice.equals(mHRMService.getConnectedLEDevice())) {
					mDevice.removeBond();
					mHRMService.setRemoteDevice(device);
					if (device.createBond()) {
						Thread.sleep(3000);
					}
					mHRMService.connectLEDevice(mDevice);
				} else {
					Log.d("debug",
							"---------------------------------- it has connected");
					mHRMService.setRemoteDevice(device);
					mHRMService.connectLEDevice(device);
				}
			} catch (Exception ex) {
				Log.e("error", ex.getMessage());
			}
		}
	}
	
	public void disConnected() {
		if (mDevice != null) {
			mHRMService.disconnectLEDevice(mDevice);
			// Clearing mDevice makes connectBleDevice search again and write() refuse.
			mDevice = null;
		}
	}

	private boolean getBondedHRDevice() {
		boolean result = false;
		Set<BluetoothDevice> devices = mAdapter.getBondedDevices();

		// An empty set returns false, and the first name match stops the scan.
		if (!devices.isEmpty()) {
			Iterator<BluetoothDevice> iterator = devices.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice device = iterator.next();
				if ("Heartrate Sensor".equals(device.getName())) {
					Log.d("debug", "Get has bonded device " + device.getName());
					result = true;
					mDevice = device;
					mCallback.scanBleDevice(mDevice);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The characteristic value is read as a flags byte followed by an 8-bit or 16-bit rate. A
	 * malformed value throws and is only logged.
	 */
	private void populateHeartRateValue() {
		int hrValue;
		try {
			BluetoothLEClientChar hrsChar = mHRMService
					.getHrsChar(mDevice, UUIDUtils.Device_CHAR_UUID);
			if (hrsChar != null) {
				byte[] value = hrsChar.getCharVaule();
				// Bit 0 of the flags byte picks the width. For {0x00, 0x48} it is clear, giving
				// 72. For {0x01, 0x2C, 0x01} it is set, giving little-endian 0x012C = 300. Masking
				// with 0xFF keeps byte 0xC8 as 200 rather than -56.
				if ((value[0] & 0x01) == 0) {
					hrValue = value[1] & 0xFF;
				} else {
					hrValue = (value[1] & 0xFF) | ((value[2] & 0xFF) << 8);
				}
				mCallback.getHearRateVate(hrValue);
			} else {
				Log.e("debug",
						"-------------------------------------------------------- null");

			}

		} catch (Exception ex) {
			Log.e("error", "-------------" + ex.getMessage());
		}
	}

	private void populateBatteryValues() {
		int battery;
		try {
			if (mHRMService != null) {
				BluetoothLEClientChar batteryChars = mHRMService
						.getBatteryChar(mDevice, UUIDUtils.Battery_CHAR_UUID);
				if (batteryChars != null) {
					byte[] value = batteryChars.getCharVaule();
					// An empty value is skipped, since it holds no level byte.
					if (value.length > 0) {
						// The level is the first byte read unsigned, so 0x64 gives 100.
						battery = value[0] & 0xFF;
						mCallback.getBatteryValue(battery);
					}
				}
			} else {
				Log.e("debug",
						"-------------------------------------------------------- BluetoothLEClientChar is null");
			}
		} catch (Exception ex) {
			Log.e("error",
					"-----------------------------------battery char error message "
							+ ex.getMessage());
		}

	}

	public void write(String strUUID, final int value) {
		// Without a device this only shows a toast. Otherwise the value goes to the characteristic
		// named by strUUID.
		if (mDevice == null) {
			Toast.makeText(mContext, "The device is null", Toast.LENGTH_SHORT).show();
		} else {
			mHRMService.writeClientWrite(mDevice, strUUID, value);
		}
	}

	public interface BleManagerCallback {

		void connected(BluetoothDevice device);

		void disconnected();

		void openBluetooth();

		void scanBleDevice(BluetoothDevice device);

		void refreshed();

		void getHearRateVate(int value);

		void getBatteryValue(int value);

	}

	/**
	 * mHRMService is set only between onServiceConnected and onServiceDisconnected.
	 * populateBatteryValues checks it for null, while the other paths that use it assume it is
	 * set.
	 */
	private class HRMConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BLEHRMService.HRPBinder binder = (BLEHRMService.HRPBinder) service;
			BLEHRMService hrpService = binder.getService();
			mHRMService = hrpService;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mHRMService = null;
		}
	}
}
