/*
 * Pairs a total unread count with the list of private message sessions.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class PrivateMsgConverSations {
    public int total_unread;
    public List<PrivateMsgItems> data_list;
}
