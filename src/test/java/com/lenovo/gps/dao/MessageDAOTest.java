/*
 * Checks that SessionDAO and MessageDAO store rows for the user held in UserData. A session
 * inserted for "me" is listed with its unread count, and a message with the same session id reads
 * back in that conversation. Once the signed-in user changes, the same DAO lists nothing.
 */
package com.lenovo.gps.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lenovo.gps.bean.MessageTable;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.logic.UserData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Private messages: a session stored for the signed-in user is listed for that user only, and a
 * message stored with it reads back in its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDAOTest {

	/**
	 * Closes the UserData singleton after the test, so the user set here does not carry into other
	 * tests.
	 */
	@After
	public void forgetUser() {
		UserData.GetInstance(RuntimeEnvironment.getApplication()).Close();
	}

	@Test
	public void sessionAndMessageAreStoredAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		UserBaseInfo me = new UserBaseInfo();
		me.id = "me";
		// The current user must be set before the insert and the list calls, because the session's
		// userid has to match it.
		UserData.GetInstance(context).SetUserBaseInfo(me);

		SessionTable session = new SessionTable();
		session.sessionid = 5;
		session.record_id = 50;
		session.userid = "me";
		session.customerid = "you";
		session.customername = "You";
		session.customeravatar = "http://static.sportsapp.example/you.png";
		session.lastmsgcontent = "hi";
		session.lastmsguser = "You";
		session.updatetime = "2013-06-01 10:00:00";
		session.unread_count = 1;
		SessionDAO sessions = new SessionDAO(context);
		sessions.insert(session);

		List<SessionTable> mine = sessions.getConversationList();
		assertEquals(1, mine.size());
		assertEquals("you", mine.get(0).customerid);
		// The count comes from the session's unread_count of 1.
		assertEquals(1, sessions.getUnreadCount());

		MessageTable message = new MessageTable();
		message.sessionid = 5;
		message.messageid = "m1";
		message.content = "hi";
		message.createtime = "2013-06-01 10:00:00";
		MessageDAO messages = new MessageDAO(context);
		// A return of −1 counts as a failed insert here.
		assertNotEquals(-1L, messages.insert(message, null));
		// Conversations are looked up by the session id, passed as a string.
		List<MessageTable> conversation = messages.getConverSation("5");
		assertEquals(1, conversation.size());
		assertEquals("hi", conversation.get(0).content);

		UserBaseInfo other = new UserBaseInfo();
		other.id = "other";
		UserData.GetInstance(context).SetUserBaseInfo(other);
		// For a user with no sessions, the list call returns null, not an empty list.
		assertNull(sessions.getConversationList());
	}
}
