/*
 * Holds the UUID strings for the services and characteristics that the manager reads and writes.
 */
package com.cydarix.nordicbleapp;

public class UUIDUtils {

	/**
	 * Each string is a full 128-bit UUID on the Bluetooth base UUID, with the 16-bit number in its
	 * first group.
	 */
	public static final String Write_Client_UUID = "00001805-0000-1000-8000-00805f9b34fb";
	public static final String Write_Char_UUID_2A08 = "00002a08-0000-1000-8000-00805f9b34fb";
	public static final String Write_Char_UUID_2A09 = "00002a09-0000-1000-8000-00805f9b34fb";
	
	public static final String Device_Client_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
	public static final String Device_CHAR_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
	
	public static final String Battery_Client_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
	public static final String Battery_CHAR_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
}
