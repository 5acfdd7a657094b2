/*
 * Describes one message in a conversation session: sender, content, creation time, read state, and
 * flags for own messages and date display.
 */
package com.lenovo.gps.bean;

public class ConverSationInfoList {
    public int session_id;
    public String user_id;
    public String create_time;
    public int id;
    public String content;
    public boolean is_read;
    public PrivateMsgSender sender;
    public boolean my_self;
    public boolean show_date;
}
