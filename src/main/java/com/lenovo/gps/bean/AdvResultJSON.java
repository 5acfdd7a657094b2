/*
 * Describes one ad: id, start and end times, image strings and a link.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class AdvResultJSON {

    public int id;
    public String start_time;
    public String end_time;
    public List<String> imgs;
    public String ad_href;
}
