/*
 * Holds a user's activity reminder settings, with defaults: switch_state 1, interval 15, begin 9,
 * end 17.
 */
package com.lenovo.gps.bean;

public class ActivityRemindObject {

    public String user_id;
    public int switch_state=1;
    public int interval=15;
    public String begin_time="9";
    public String end_time="17";
    public String week_day="1111100";

}
