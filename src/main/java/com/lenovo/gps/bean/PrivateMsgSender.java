/*
 * Holds the domain, id, nick and portrait strings describing a private message's sender.
 */
package com.lenovo.gps.bean;

public class PrivateMsgSender {
    public String domain;
    public String id;
    public String nick;
    public String portrait;
}
