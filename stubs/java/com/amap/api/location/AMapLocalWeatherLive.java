/*
 * Stand-in for AMap's old location SDK (not served in this API): the live weather where the
 * device is, as the weather search found it.
 */
package com.amap.api.location;

public class AMapLocalWeatherLive {

	private final AMapLocException exception;
	private final String weather;
	private final String temperature;

	AMapLocalWeatherLive(AMapLocException exception, String weather, String temperature) {
		this.exception = exception;
		this.weather = weather;
		this.temperature = temperature;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}
}
