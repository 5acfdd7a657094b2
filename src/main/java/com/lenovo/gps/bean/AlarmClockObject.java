/*
 * Holds a user's alarm settings, defaulting to switch_state 1, wake-up 6:30, period 30.
 */
package com.lenovo.gps.bean;

public class AlarmClockObject {

    public String user_id;
    public int switch_state=1;
    public String wakeup_time="6:30";
    public int wakeup_period=30;
    public String week_day="1111100";

}
