/*
 * Action names for the broadcasts sent by the profile and heart-rate service. Classes implement
 * this interface to use them unqualified, and receivers must match these exact strings.
 */
package com.cydarix.nordicbleapp;

public interface Const {
	public static final String HEARTRATE_NAME = "Heartrate Sensor";
	public static final String HRP_REFRESH = "com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.refresh";
	public static final String HRP_CONNECTED = "com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.connected";
	public static final String HRP_DISCONNECTED = "com.cydarix.nordicbleapp.hrm.BLEHRMProfile.action.disconnected";
	public static final String HRP_REFRESH_CHAR = "com.cydarix.nordicbleapp.hrm.BLEHRService.action.HRP_REFRESH_CHAR";
	public static final String HRS_VALUES_REFRESH = "com.cydarix.nordicbleapp.hrm.BLEHRService.action.HRS_VALUES_REFRESH";
	/**
	 * Same string as the constant in BLEHRMBatteryService, so both names match one action.
	 */
	public static final String HRP_BATTERY_REFRESH_CHAR = "com.cydarix.nordicbleapp.hrm.BLEHRMBatteryService.action.HRP_BATTERY_REFRESH_CHAR";
}
