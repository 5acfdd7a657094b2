/*
 * Holds one chat session's ids, the other party's name and avatar, the latest message and counts.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole session row can be handed on through Java serialization.
 */
public class SessionTable  implements Serializable{
	public int id;
	
	public int sessionid;
	
	public String userid;
	
	public String customerid;
	
	public String customername;
	
	public String customeravatar;
	
	public String updatetime;
	
	public String lastmsgcontent;
	
	public String lastmsguser;
	
	public int unread_count;
	
	public int msg_count;
	
	public int record_id;

	/**
	 * Starts as true for every new object until a caller clears it.
	 */
	public boolean isLoading = true;
}
