/*
 * Describes a sent message: session, user, id, content, creation time, read flag and sender.
 */
package com.lenovo.gps.bean;

public class PrivateMsgSendResult {
    public int session_id;
    public String user_id;
    public String create_time;
    public int id;
    public String content;
    public boolean is_read;
    public PrivateMsgSender sender;
}
