/*
 * Describes one private message session entry: session and user ids, nick, portrait, domain,
 * unread and total counts, and the last message.
 */
package com.lenovo.gps.bean;

public class PrivateMsgItems {
    public int session_id;
    public String user_id;
    public String portrait;
    public String nick;
    public String object_id;

    public String domain;
    public int id;
    public int unread;
    public int total;
    public PrivateMsgLastMessage last_message;
}
