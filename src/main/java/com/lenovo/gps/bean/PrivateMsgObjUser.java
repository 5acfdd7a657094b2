/*
 * Holds a user's nick and a get_icon_tiny string.
 */
package com.lenovo.gps.bean;

public class PrivateMsgObjUser {
    public String nick ;
    public String get_icon_tiny;
}
