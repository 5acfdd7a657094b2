/*
 * Stores chat messages and the sessions they belong to. insert optionally updates the session
 * through a new SessionDAO and then writes the message. The other methods delete one message or a
 * whole conversation, list a session's messages, or count messages by status, each opening and
 * closing the helper per call. The context is kept so that insert can create that SessionDAO.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.MessageTable;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.db.MessageDB;

import java.util.List;

public class MessageDAO {
    private MessageDB db;
    private Context mContext;
    public MessageDAO(Context context) {
        db=new MessageDB(context);
        this.mContext = context;
    }
    public long insert(MessageTable messageTB,SessionTable sessionTB){
        // A null session skips the session update, which is how insertlist stores messages without
        // touching sessions. Otherwise the session is updated before the message is written.
        if (sessionTB!=null) {
        	new SessionDAO(mContext).update(sessionTB);
        }
        db.open();
        long count=db.insert(messageTB);
        db.close();
        return count;
    }
    
    /**
     * Sends each message through insert on its own, so the helper is opened and closed once per
     * message. A null list throws NullPointerException from the loop.
     */
    public void insertlist(List<MessageTable> msglist){
    	for(MessageTable msg : msglist)
    	{
    		insert(msg,null);
    	}
    }
    
    public long deleteConversation(String targetID){
        db.open();
        long count=db.deleteConversation(targetID);
        db.close();
        return count;
    }
    public long deleteAmessage(String messageID,String sessionID){
        db.open();
        long count=db.deleteAmessage(messageID,sessionID);
        db.close();
        return count;
    }
    public  List<MessageTable> getConverSation(String sessionID){
        db.open();
        List<MessageTable> messageTables;
        messageTables=db.getConverSation(sessionID);
        db.close();
        return messageTables;
    }
    public int getCount(int status){
        db.open();
        int count=db.getCount(status);
        db.close();
        return count;
    }

}
