/*
 * Stand-in for AMap's old location SDK (not served in this API): a weather forecast. The stand-in
 * answers live-weather searches only, so no forecast is ever delivered.
 */
package com.amap.api.location;

public class AMapLocalWeatherForecast {
}
