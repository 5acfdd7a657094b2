/*
 * Groups an ad id with view and click counts and client version, city and IP fields.
 */
package com.lenovo.gps.bean;

public class AdvParamJSON {

    public int ad_id;
    public String hard_version;
    public int click_count;
    public String city;
    public String soft_version;
    public String system_version;
    public int views_count;
    public String ip;
}
