package com.lenovo.fit.sdk.data;

/**
 * The device part of a data source, sent to the fit cloud as JSON; the serial number is the
 * device's IMEI.
 */
public class FitDevice {

	private String serialNumber;
	private String manufacturer;
	private String model;
	private String version;
	private int type;

	public FitDevice(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(int type) {
		this.type = type;
	}
}
