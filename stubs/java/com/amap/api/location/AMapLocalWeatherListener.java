/*
 * Stand-in for AMap's old location SDK (not served in this API): the app's receiver of weather
 * search results.
 */
package com.amap.api.location;

public interface AMapLocalWeatherListener {

	void onWeatherLiveSearched(AMapLocalWeatherLive weatherLive);

	void onWeatherForecaseSearched(AMapLocalWeatherForecast weatherForecast);
}
