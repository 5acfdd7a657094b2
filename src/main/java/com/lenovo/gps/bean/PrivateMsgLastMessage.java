/*
 * Describes a session's last message: sender, content, creation time and read state.
 */
package com.lenovo.gps.bean;

public class PrivateMsgLastMessage {

    public int session_id;
    public String user_id;
    public int id;
    public String content;
    public String create_time;
    public boolean is_read;
    public PrivateMsgSender sender;
}
