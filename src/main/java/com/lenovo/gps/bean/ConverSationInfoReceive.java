/*
 * Pairs a record_count with the list of conversation messages received.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class ConverSationInfoReceive {
    public int record_count;
    public List<ConverSationInfoList> data_list ;
}
