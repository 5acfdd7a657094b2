/*
 * Holds an access and refresh token pair with time and expires_in, both long.
 */
package com.lenovo.gps.bean;

public class BaiduPush {

    public long time;
    public long expires_in;
    public String access_token;
    public String refresh_token;
}
