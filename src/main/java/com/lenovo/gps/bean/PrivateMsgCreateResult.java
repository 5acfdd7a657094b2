/*
 * Describes a created message session: ids, an obj_user, the last message and an unread count.
 */
package com.lenovo.gps.bean;

public class PrivateMsgCreateResult {
    public int id;
    public String object_id;
    public PrivateMsgObjUser obj_user;
    public PrivateMsgLastMessage last_message;

    public int session_id;
    public int unread_count;
}
