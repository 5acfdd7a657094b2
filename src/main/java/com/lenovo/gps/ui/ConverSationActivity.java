/*
 * Shows one private-message conversation, loads it from the server page by page, and sends new
 * messages into it. onCreate reads a session object from the intent, or a target user id when
 * there is none, and requests page 1. Each list response goes through setupData: page 1 replaces
 * the list, and later pages are inserted at the front. Sends go to the reply request when
 * mSession_ID is known and to create-conversation when it is -1; on success, the handlers append a
 * local row and adopt the session id the server returns. Between onStart and onStop, a receiver
 * reloads page 1 on new-message broadcasts.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.ConverSationAdpater;
import com.lenovo.gps.bean.ConverSationInfoList;
import com.lenovo.gps.bean.ConverSationInfoReceive;
import com.lenovo.gps.bean.MessageTable;
import com.lenovo.gps.bean.PrivateMsgCreateResult;
import com.lenovo.gps.bean.PrivateMsgSendResult;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.SessionDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.ConverSationListHttp;
import com.lenovo.gps.httplogic.PrivateMsgCreateHttp;
import com.lenovo.gps.httplogic.PrivateMsgDeleteAMsg;
import com.lenovo.gps.httplogic.PrivateMsgSendHttp;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.ConverSationView;
import com.lenovo.gps.view.CustomListView2;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ConverSationActivity extends Activity implements View.OnClickListener, IActivity {

	private CustomListView2 mConverSationListView;
	private Button mBtnBack;
	private EditText mExtSendInfo;
	private Button mBtnSumbit;
	private UserBaseInfo mUserInfo;
	private ConverSationAdpater mConverSationAdpater;
	private Context mContext;
	private String mNick;
	private SessionTable mSessionMod;
	/**
	 * Formats the createtime of rows added locally after a successful send, using a month, day,
	 * hour:minute pattern; onCreate sets it to the device's default time zone.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM月dd HH:mm");
	private CommonDialog mCommonDialogDialog;
	/**
	 * One list instance is shared with the adapter, and setupData and both send handlers change it
	 * in place before calling notifyDataSetChanged, so the field must never be reassigned.
	 */
	private List<MessageTable> mMessageTables = new ArrayList<MessageTable>();
	/**
	 * Index of the next page to request. It is reset to 1 by the receiver and advanced only when a
	 * page brings rows, so an empty page is requested again on the next refresh.
	 */
	private int currentPage = 1;
	private String mUserID;
	private TextView txtTitle;
	/**
	 * A value of -1 means no conversation exists yet, and onClick then routes sends to createMsg.
	 * Both send handlers overwrite this field with the server's session_id after a success.
	 */
	private int mSession_ID;

	/**
	 * Other party's id from the "userid" extra; it is sent as session_user_id in list queries only
	 * while mSession_ID is -1, and as receiver_id when creating a conversation.
	 */
	private String mSession_UserID = "";
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting to page 1 makes setupData clear the list and reload the newest page
			// instead of prepending older ones.
			if (intent.getAction().equals("com.lenovo.gps.service.NEW_MSG_ACTION")) {
				currentPage = 1;
				getConversation(mSession_ID);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mDateFormat.setTimeZone(TimeZone.getDefault());
		mUserInfo = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo();
		setContentView(R.layout.conversation);
		mBtnBack = (Button) findViewById(R.id.conversation_back);
		mBtnBack.setOnClickListener(this);
		mBtnSumbit = (Button) findViewById(R.id.conversation_submit);
		mBtnSumbit.setOnClickListener(this);
		mExtSendInfo = (EditText) findViewById(R.id.conversation_sendinfo);
		mExtSendInfo.setOnClickListener(this);
		mNick = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().nick;
		txtTitle = (TextView) findViewById(R.id.conversation_nickname);

		// The session extra may be absent, in which case the title comes from the "nickname" extra
		// and the conversation is looked up by user id.
		mSessionMod = (SessionTable) getIntent().getSerializableExtra(KeyConstants.KEY_SESSION);
		
		mSession_UserID = getIntent().getStringExtra("userid");
		
		if (mSessionMod != null) {
			txtTitle.setText(mSessionMod.customername);
			mSession_ID = mSessionMod.sessionid;
			getConversation(mSession_ID);
		} else {
			txtTitle.setText(getIntent().getStringExtra("nickname"));
			mSession_ID = -1;
			getConversation(mSession_ID);
		}

		mConverSationListView = (CustomListView2) findViewById(R.id.conversation_listview);
		// The adapter receives the other party's avatar from the session, or an empty string when
		// there is no session object.
		mConverSationAdpater = new ConverSationAdpater(this,mSessionMod != null ? mSessionMod.customeravatar:"");
		mConverSationAdpater.setMessageTable(mMessageTables);
		mConverSationListView.setAdapter(mConverSationAdpater);

		// After the first load currentPage is above 1, so pulling to refresh fetches the next page
		// back, and setupData inserts it at the top.
		mConverSationListView.setonRefreshListener(new CustomListView2.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getConversation(mSession_ID);
			}
		});

		mCommonDialogDialog = new CommonDialog(mContext);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 接收到新消息
		registerReceiveMsg();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the empty catch swallows it.
		try {
			if (mMsgReceiver != null)
				unregisterReceiver(mMsgReceiver);
		} catch (Exception e) {
		}
		SessionDAO dao = new SessionDAO(mContext);
		int val = dao.getUnreadCount();
		// The same clear-notify broadcast is also sent from onResume.
		sendBroadcast(new Intent("com.codoonplus.clearnotify"));
	}

	private void registerReceiveMsg() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lenovo.gps.service.NEW_MSG_ACTION");
		registerReceiver(mMsgReceiver, filter);
	}

	@Override
	public void onClick(View v) {

		if (mBtnBack == v) {
			finish();
		} else if (mBtnSumbit == v) {
			// The text is trimmed first, so whitespace-only input counts as empty and shows the
			// toast.
			String sendContent = mExtSendInfo.getText().toString().trim();
			hideSoftInput();
			if (!TextUtils.isEmpty(sendContent)) {
				// This progress dialog is closed by mSendHandler or mCreateHandler, whichever
				// request was issued.
				mCommonDialogDialog.openProgressDialog("发送中...");
				if (mSession_ID != -1) {
					sendPrivateMsg(sendContent,mSession_ID);
				}else{
					createMsg(mSession_UserID, sendContent);
				}
			} else {
				Toast.makeText(mContext, getString(R.string.cantempty), Toast.LENGTH_SHORT).show();
			}

		} else if (mExtSendInfo == v) {

		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Builds the param JSON by string concatenation. For example, session 12 on page 1 gives
	 * {"session_id":12,"idx":1,"ver":"2"}.
	 */
	public void getConversation(int session_id) {
		IHttpTask taskOffset = new ConverSationListHttp(this,session_id);
		UrlParameter paraDate;

		// With no session id yet, the query adds session_user_id; JSONObject.quote wraps the id in
		// quotes and escapes it.
		if (session_id == -1) {
			paraDate = new UrlParameter("param", "{\"session_id\":" + session_id + ",\"idx\":" + currentPage
					+ ",\"session_user_id\":" + JSONObject.quote(mSession_UserID) + ",\"ver\":\"2\"}");
		} else {
			paraDate = new UrlParameter("param", "{\"session_id\":" + session_id + ",\"idx\":" + currentPage + ",\"ver\":\"2\"}");
		}

		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paraDate);

		taskOffset.AddParameters(urlParameterLocation);

		NetUtil.DoHttpTask(this, taskOffset, mConverSationListHandler);

	}

	/**
	 * Closes the dialog and ends the refresh animation even when the response is null, and passes
	 * only non-null responses to setupData.
	 */
	private IHttpHandler mConverSationListHandler = new IHttpHandler() {
		
		@Override
		public void Respose(Object object) {
			if (mCommonDialogDialog != null) {
				mCommonDialogDialog.closeProgressDialog();
			}
			if (mConverSationListView != null) {
				mConverSationListView.onRefreshComplete();
			}

			if (object != null) {
				setupData(object);
			}
		}
	};

	private void sendPrivateMsg(String content,int session_id) {

		// JSONObject.quote escapes quotes and newlines in the typed text so the hand-built JSON
		// stays valid.
		UrlParameter paraData = new UrlParameter("param", "{\"content\":" + JSONObject.quote(content) + ",\"session_id\":" + session_id + "}");
		sendMsg(paraData, "http://api.fitness.example/api/privatemsg_reply_message");
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendBroadcast(new Intent("com.codoonplus.clearnotify"));

	}

	private void createMsg(String userID, String content) {
		UrlParameter paraData = new UrlParameter("param", "{\"content\":" + JSONObject.quote(content) + ",\"receiver_id\":" + JSONObject.quote(userID) + "}");
		sendCreateMsg(paraData, "http://api.fitness.example/api/privatemsg_create_conversation");
	}

	/**
	 * On an OK status, the displayed content is read again from the input box, not taken from the
	 * request, and the box is cleared only afterwards. On null the handler shows a failure toast;
	 * on a non-OK status the text is left in place.
	 */
	private IHttpHandler mCreateHandler = new IHttpHandler() {
		
		@Override
		public void Respose(Object object) {
			mCommonDialogDialog.closeProgressDialog();
			if (object == null) {
				Toast.makeText(ConverSationActivity.this, "发送消息失败", Toast.LENGTH_SHORT).show();
			} else if (object instanceof ResponseJSON) {
				ResponseJSON<PrivateMsgCreateResult> mResponseJSON = (ResponseJSON<PrivateMsgCreateResult>) object;
				if (mResponseJSON.status.equals("OK")) {
					// Storing the returned session id makes later sends from this screen use the
					// reply request.
					mSession_ID = mResponseJSON.data.session_id;
					String content = mExtSendInfo.getText().toString().trim();
					PrivateMsgCreateResult item = mResponseJSON.data;

					MessageTable mod = new MessageTable();
					mod.sessionid = item.session_id;
					mod.content = content;
					mod.messageid = String.valueOf(mResponseJSON.data.id);
					mod.my_self = true;
					mod.createtime = mDateFormat.format(new Date(System.currentTimeMillis()));
					mMessageTables.add(mod);
					mConverSationAdpater.notifyDataSetChanged();
					// Scrolls to the row just appended at the end of the list.
					mConverSationListView.setSelection(mMessageTables.size() - 1);
					mExtSendInfo.setText("");
				}
			}

		}
	};

	private void sendCreateMsg(UrlParameter paraData, String url) {
		IHttpTask taskOffset = new PrivateMsgCreateHttp(this,url);
		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paraData);
		taskOffset.AddParameters(urlParameterLocation);
		NetUtil.DoHttpTask(this, taskOffset, mCreateHandler);
	}

	private IHttpHandler mSendHandler = new IHttpHandler() {
		
		@Override
		public void Respose(Object object) {
			mCommonDialogDialog.closeProgressDialog();
			if (object == null) {
				Toast.makeText(ConverSationActivity.this, "发送消息失败", Toast.LENGTH_SHORT).show();
			} else if (object instanceof ResponseJSON) {
				ResponseJSON<PrivateMsgSendResult> mResponseJSON = (ResponseJSON<PrivateMsgSendResult>) object;
				if (mResponseJSON.status.equals("OK")) {
					mSession_ID = mResponseJSON.data.session_id;
					String content = mExtSendInfo.getText().toString().trim();

					MessageTable mod = new MessageTable();

					mod.sessionid = mSession_ID;
					mod.content = content;
					mod.messageid = String.valueOf(mResponseJSON.data.id);
					mod.my_self = true;
					mod.createtime = mDateFormat.format(new Date(System.currentTimeMillis()));

					mMessageTables.add(mod);
					mConverSationAdpater.notifyDataSetChanged();
					mConverSationListView.setSelection(mMessageTables.size() - 1);

					// Only when the screen was opened with a session object: updates its summary
					// fields (last message, sender nick, unread reset to 0, msg_count plus one)
					// and broadcasts it as "new_msg_add_action".
					if (mSessionMod != null) {
						mSessionMod.lastmsgcontent = content;
						mSessionMod.lastmsguser = mResponseJSON.data.sender.nick;
						mSessionMod.unread_count = 0;
						mSessionMod.msg_count++;
						// The session's avatar field is set to the current user's large icon.
						mSessionMod.customeravatar = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().get_icon_large;

						Intent newIntent = new Intent("new_msg_add_action");
						newIntent.putExtra(KeyConstants.KEY_SESSION, mSessionMod);
						sendBroadcast(newIntent);
					}

					mExtSendInfo.setText("");
				}
			}

		}
	};
	
	private void sendMsg(UrlParameter paraData, String url) {
		IHttpTask taskOffset = new PrivateMsgSendHttp(this, url);

		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paraData);

		taskOffset.AddParameters(urlParameterLocation);

		NetUtil.DoHttpTask(this, taskOffset, mSendHandler);

	}

	@Override
	public void RefreshData(Intent data) {

	}

	/**
	 * 删除消息
	 */
	private ConverSationView.IPrivateDeleteMsg mDeleteMsgOnClick = new ConverSationView.IPrivateDeleteMsg() {

		@Override
		public void deleteMsg(final int messageId, final int sessionId) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ConverSationActivity.this);
			builder.setTitle("删除");
			builder.setMessage("是否删除此条消息");
			builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					deleteAMsg(messageId, mSession_ID);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	};

	/**
	 * Posts message_id and session_id in the param JSON. The callback is empty, so neither the
	 * list nor the adapter changes here.
	 */
	private void deleteAMsg(final int message_id, final int session_id) {
		Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

		IHttpTask taskOffset = new PrivateMsgDeleteAMsg(this);
		UrlParameter paraDate = new UrlParameter("param", "{\"message_id\":" + message_id + ",\"session_id\":" + session_id + "}");

		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paraDate);
		taskOffset.AddParameters(urlParameterLocation);

		NetUtil.DoHttpTask(this, taskOffset, new IHttpHandler() {

			@Override
			public void Respose(Object object) {

			}
		});

	}

	/**
	 * Acts only on a ResponseJSON with status "OK" and a non-empty data_list. Example: after page
	 * 1 loads, currentPage becomes 2, and the next refresh fetches page 2 and inserts its rows at
	 * index 0.
	 */
	private void setupData(Object object) {
		if (object instanceof ResponseJSON) {
			ResponseJSON<ConverSationInfoReceive> mResponseJSON = (ResponseJSON<ConverSationInfoReceive>) object;
			if (mResponseJSON.status.equals("OK")) {
				List<ConverSationInfoList> lst = mResponseJSON.data.data_list;
				if (lst != null && lst.size() > 0) {
					if (currentPage == 1) {
						mMessageTables.clear();
						mMessageTables.addAll(convertMsgList(lst));
						mConverSationAdpater.notifyDataSetChanged();
						mConverSationListView.setSelection(mMessageTables.size() - 1);
						if(mSessionMod != null){
							// The read broadcast, carrying the unread count, is sent only when the
							// session had unread messages.
							if (mSessionMod.unread_count > 0) {
								Intent newIntent = new Intent("com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION");
								newIntent.putExtra(KeyConstants.KEY_SESSION, mSessionMod);
								newIntent.putExtra("MESSAGE_READ_COUNT",mSessionMod.unread_count);
								sendBroadcast(newIntent);
							}
						}
							
					} else {
						mConverSationListView.setSelection(0);
						// Older rows go in at index 0, so earlier pages sit above the rows already
						// shown.
						mMessageTables.addAll(0, convertMsgList(lst));
						mConverSationAdpater.notifyDataSetChanged();
					}
					currentPage++;
				}

			}
		}

	}

	/**
	 * Walks the server list backwards, so input [a, b, c] yields rows [c, b, a]. Each item's
	 * sender must be non-null because its portrait is read.
	 */
	private List<MessageTable> convertMsgList(List<ConverSationInfoList> lst) {
		List<MessageTable> msgList = new ArrayList<MessageTable>();

		for(int i = lst.size() - 1; i >= 0; i--){
			ConverSationInfoList item = lst.get(i);
			MessageTable mod = new MessageTable();
			mod.sessionid = item.session_id;
			mod.messageid = String.valueOf(item.id);
			mod.content = item.content;
			mod.createtime = item.create_time;
			mod.portrait = item.sender.portrait;
			mod.my_self = item.my_self;
			mod.show_date = item.show_date;
			msgList.add(mod);
		}

		return msgList;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSessionMod != null) {
			// On destroy, the session is broadcast under the read action whenever one exists,
			// without the count extra that setupData adds.
			Intent newIntent = new Intent("com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION");
			newIntent.putExtra(KeyConstants.KEY_SESSION, mSessionMod);
			sendBroadcast(newIntent);
		}
	}
}
