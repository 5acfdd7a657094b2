// Stand-in for the Samsung BLE SDK's BluetoothLEClientChar (not served): a characteristic's value and
// its client configuration descriptor.
package com.samsung.bluetoothle;

public class BluetoothLEClientChar {
	private byte[] value = new byte[0];
	private byte[] clientConfigDesc = new byte[0];

	/** (sic) the SDK's spelling, as the callers write it. */
	public byte[] getCharVaule() {
		return value;
	}

	public void setCharValue(byte[] value) {
		this.value = value;
	}

	public void setClientConfigDesc(byte[] descriptor) {
		clientConfigDesc = descriptor;
	}
}
