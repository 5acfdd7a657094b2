/*
 * Holds a serializable copy of a SessionTable's fields, so a session can be written out with Java
 * serialization and rebuilt later through getSessionTable.
 */
package com.lenovo.gps.service;

import com.lenovo.gps.bean.SessionTable;

import java.io.Serializable;

public class MsgSessionSerializable implements Serializable {

	/**
	 * Fixed version id; changing it makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private String userid;

	private String customerid;

	private String customername;
	 
	private String customeravatar;

	private String lastmsgcontent;

	private String lastmsguser;

	private String updatetime;

	private int    sessionid;

	private int    msg_count;

	private int    unread_count;
	private int    record_id;
	
	/**
	 * Copies all twelve fields one by one; a field added to SessionTable must also be copied here
	 * and in getSessionTable, or it is lost. A null argument throws NullPointerException.
	 */
	public MsgSessionSerializable(SessionTable mod) {
		this.id = mod.id;
		this.userid = mod.userid;
		this.customerid = mod.customerid;
		this.customername = mod.customername;
		this.customeravatar = mod.customeravatar;
		this.lastmsgcontent = mod.lastmsgcontent;
		this.lastmsguser = mod.lastmsguser;
		this.updatetime = mod.updatetime;
		this.sessionid = mod.sessionid;
		this.msg_count = mod.msg_count;
		this.unread_count = mod.unread_count;
		this.record_id = mod.record_id;
	}
	
	/**
	 * Builds a new SessionTable on each call, so changing the returned object leaves this copy's
	 * fields as they were.
	 */
	public SessionTable getSessionTable(){
		SessionTable mod = new SessionTable();
		mod.id = this.id;
		mod.userid = this.userid;
		mod.customerid = this.customerid;
		mod.customername = this.customername;
		mod.customeravatar = this.customeravatar;
		mod.lastmsgcontent = this.lastmsgcontent;
		mod.lastmsguser = this.lastmsguser;
		mod.updatetime = this.updatetime;
		mod.sessionid = this.sessionid;
		mod.msg_count = this.msg_count;
		mod.unread_count = this.unread_count;
		mod.record_id = this.record_id;
		return mod;
	}
}
