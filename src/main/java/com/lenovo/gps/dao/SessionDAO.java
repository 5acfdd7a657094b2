/*
 * Moves session data between the server's private-message items and the local session table held
 * by SessionTbDB. convertSessionList turns fetched PrivateMsgItems into SessionTable rows for the
 * signed-in user, and insert then stores them. The other methods each open the database, run one
 * query or write, and close it again. Deleting a session also removes its conversation through
 * MessageDAO.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.PrivateMsgItems;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.db.SessionTbDB;
import com.lenovo.gps.logic.UserData;

import java.util.ArrayList;
import java.util.List;

public class SessionDAO {
	
	private SessionTbDB db;
	private Context mContext;
	
	public SessionDAO(Context context)
	{
		db = new SessionTbDB(context);
		mContext = context;
	}
	
	/**
	 * Opens and closes the database once per element rather than once around the whole loop. An
	 * empty list never touches the database.
	 */
	public void insert(List<SessionTable> sessionList)
	{
		for(SessionTable mod : sessionList)
		{
			db.open();
			db.insert(mod);
			db.close();
		}
			
	}
	
	public long update(SessionTable sessionTB)
	{
		db.open();
		long count = db.update(sessionTB);
		db.close();
		return count;
	}
	
	public int isExsitRecord(int sessionID)
	{
		db.open();
		int count = db.isExsitRecord(sessionID);
		db.close();
		return count;
	}
	
	public List<SessionTable> convertSessionList(List<PrivateMsgItems> messageItemList)
	{
		// Stays null when no user is signed in, so in that case callers get null rather than an
		// empty list.
		List<SessionTable> lst = null;
		UserBaseInfo user = UserData.GetInstance(mContext).GetUserBaseInfo();
		
		if(user != null)
		{
			lst = new ArrayList<SessionTable>();
			for(PrivateMsgItems item : messageItemList)
			{
				SessionTable mod = new SessionTable();
				
				mod.sessionid = item.session_id;
				mod.customeravatar = item.portrait;
				mod.customername = item.nick;
				mod.userid = item.user_id;
				// Each item must carry a last_message with a sender, because these fields are read
				// without null checks.
				mod.lastmsguser = item.last_message.sender.nick;
				mod.lastmsgcontent = item.last_message.content;
				mod.updatetime = item.last_message.create_time;
				mod.msg_count = item.total;
				// The server item's id goes to record_id, while session_id fills sessionid.
				mod.record_id = item.id;
				mod.unread_count = item.unread;
				lst.add(mod);
			}
		}
		
		return lst;
	}
	
	public long insert(SessionTable sessionTB)
	{
		db.open();
		long count = db.insert(sessionTB);
		db.close();
		return count;
	}
	
	public long deleteBySessionId(SessionTable sessionTb)
	{
		db.open();
		long count = db.deleteBySessionId(sessionTb);
		// Messages are cleared only when at least one session row was actually deleted; with a
		// count of 0 the conversation is left alone.
		if(count > 0)
		{
			// Runs while this DAO's own database is still open, before the close below.
			new MessageDAO(mContext).deleteConversation(String.valueOf(sessionTb.sessionid));
		}

		db.close();
		return count;
	}
	
	public int getUnreadCount()
	{
		db.open();
		int count = db.getUnrendCount();
		db.close();
		return count;
	}
	
	public SessionTable getSessionIDbyUserID(String customerID , String userID)
	{
		db.open();
		SessionTable sessionTable = db.getSessionIDbyUserID(customerID , userID);
		db.close();
		return sessionTable;
	}
	
	
	public SessionTable getConversation(String sessionID) {
		db.open();
		SessionTable resultTable = db.getConversation(sessionID);
    	db.close();
		return resultTable;
	}
	
	public List<SessionTable> getConversationList() {
		db.open();
		List<SessionTable> messageList = db.getConversationList();
    	db.close();
		return messageList;
	}
	
	
	public boolean isNewMsg(SessionTable mod)
	{
		db.open();
		boolean isNewMsg = db.isNewMsg(mod);
		db.close();
		return isNewMsg;
	}

}
