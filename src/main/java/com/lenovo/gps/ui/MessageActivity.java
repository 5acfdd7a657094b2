/*
 * Shows the user's private-message conversation list, first from a JSON copy of page one saved
 * under mMessage_Page_Key, then from the server through paged HTTP requests. onCreate fills the
 * list from that copy, calls getConverSationList and registers mReceiver. Each server answer goes
 * through mMessageHander into setupConverSationList, which replaces the list on page 1, appends on
 * later pages and advances currentPage. The receiver patches entries of messageItemList in place
 * when broadcasts report new or read messages. onDestroy unregisters the receiver and broadcasts a
 * request for the main screen to reload its Search page.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.adpater.PrivateMsgConverSationAdapter;
import com.lenovo.gps.bean.PrivateMsgConverSations;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.dao.SessionDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.MessageConverstations;
import com.lenovo.gps.httplogic.PrivateMsgDeleteConverSationHttp;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.service.MessageService;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.CustomListView;
import com.lenovo.gps.view.NavigationView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, item-click and long-click listener, so onClick dispatches on view id for
 * the back, refresh and footer buttons.
 */
public class MessageActivity extends Activity implements IActivity, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Preference key holding page 1 as a JSON array of SessionTable; onCreate reads it and
     * setupConverSationList rewrites it each time page 1 arrives.
     */
    public static String mMessage_Page_Key = "message_page_key";
    private CustomListView mMessageListView;
    /**
     * Backing list shared with the adapter by reference; every method mutates this same instance
     * and then calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<SessionTable> messageItemList = new ArrayList<SessionTable>();
    private Button mReturnButton;
    private PrivateMsgConverSationAdapter mPrivateMsgConverSationAdapter;
    private Context mContext;
    private SessionDAO mDao;
    private Button mBtnBack;
    private LinearLayout mNoRecordLayout;
    /**
     * Page index sent as idx. It is reset to 1 by the refresh button and by pull-to-refresh, and
     * rises by one only after a page returns at least one entry.
     */
    private int currentPage = 1;
    /**
     * Footer row holding the load-more button; shown only while the list holds 10 or more entries.
     */
    View foot;
    Button moreButton;
    private Button btnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        mDao = new SessionDAO(mContext);
        setContentView(R.layout.message);
        
        mMessageListView = (CustomListView) this.findViewById(R.id.message_listview);
        LayoutInflater infater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        foot = infater.inflate(R.layout.listviewfoot, null,false);
        mMessageListView.addFooterView(foot);
        moreButton = (Button) foot.findViewById(R.id.listviewfoot_btn_more);
        moreButton.setOnClickListener(this);
        // Hidden until a loaded list reaches the 10-entry threshold.
        foot.setVisibility(View.GONE);
        
        mMessageListView.setOnItemClickListener(this);
        mMessageListView.setOnItemLongClickListener(this);
        mPrivateMsgConverSationAdapter = new PrivateMsgConverSationAdapter(this);
        // Because the adapter holds this list, the later clear and addAll calls appear on screen
        // after notifyDataSetChanged.
        mPrivateMsgConverSationAdapter.setMessageItemList(messageItemList);
        mMessageListView.setAdapter(mPrivateMsgConverSationAdapter);
        mReturnButton = (Button) this.findViewById(R.id.message_back);
        mReturnButton.setOnClickListener(this);
        mNoRecordLayout = (LinearLayout) this.findViewById(R.id.message_norecord);

        // The showback extra makes message_back visible; it is the same view as mReturnButton, so
        // the listener is set on it a second time.
        boolean flg = this.getIntent().getBooleanExtra("showback", false);
        if (flg) {
            mBtnBack = (Button) this.findViewById(R.id.message_back);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnBack.setOnClickListener(this);
        }
        
        btnRefresh = (Button) this.findViewById(R.id.message_refresh);
        btnRefresh.setOnClickListener(this);

        // Show the cached first page until the server answers
        String json = ConfigManager.getStringValue(this, mMessage_Page_Key);
        // The saved copy is used only when it is non-empty and is not an empty JSON array.
        if (json != null && !json.equals("") && json.length() > 0  && !json.equals("[]")) {
            mMessageListView.setVisibility(View.VISIBLE);
            mNoRecordLayout.setVisibility(View.GONE);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SessionTable objects rather than maps.
            Type type = new TypeToken<List<SessionTable>>() {
            }.getType();
            List<SessionTable> persons = gson.fromJson(json, type);
            messageItemList.clear();
            messageItemList.addAll(persons);
            mPrivateMsgConverSationAdapter.notifyDataSetChanged();
            // Ten entries is the threshold for offering more pages: a saved page of 12 shows the
            // footer, while one of 7 hides it.
            if(messageItemList.size()>=10){
            	foot.setVisibility(View.VISIBLE);
            }else{
            	foot.setVisibility(View.GONE);
            }
        }
        // The request runs even when the saved copy was shown, so those rows are replaced once
        // page 1 arrives.
        getConverSationList();
        mMessageListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, which makes setupConverSationList replace
                // the list instead of appending.
                currentPage = 1;
                getConverSationList();
            }
        });
        register();
    }

    /**
     * Listens for three actions; onDestroy unregisters the same receiver, so this must run once
     * per onCreate.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lenovo.gps.service.NEW_MSGACTIVITY_ACTION");
        filter.addAction("com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION");
        filter.addAction("new_msg_add_action");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the service's new-message flag and broadcasts a request to clear the notification
        // while the list is on screen.
        MessageService.mIsExsitNewMsg = false;
        Intent intent = new Intent("com.codoonplus.clearnotify");
        this.sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageService.mIsExsitNewMsg = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        Intent newintent = new Intent();
        newintent.setAction(KeyConstants.Key_UpdateMainUI_MEG);
        // The extra lists the main-screen pages to update, here only the Search module's ordinal,
        // and key_IsLoadData asks that page to reload its data.
        ArrayList<Integer> pageArrayList = new ArrayList<Integer>();
        pageArrayList.add(NavigationView.AppModules.Search.ordinal());
        newintent.putExtra(KeyConstants.key_UpdateUIPages, pageArrayList);
        newintent.putExtra(KeyConstants.key_IsLoadData, true);
        this.sendBroadcast(newintent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Merges a batch of sessions. A row with a matching sessionid is updated, and
            // msg_count grows by the change in unread count: a row with msg_count 20 and unread 2
            // that receives unread 5 ends with msg_count 23 and unread 5.
            if (intent.getAction().equals("com.lenovo.gps.service.NEW_MSGACTIVITY_ACTION")) {
                List<SessionTable> list = (List<SessionTable>) intent
                        .getSerializableExtra(KeyConstants.KEY_SESSION_LIST);
                if (list != null && list.size() > 0) {
                    for (SessionTable mod : list) {
                        boolean isNew = true;
                        for (SessionTable table : messageItemList) {
                            if (table.sessionid == mod.sessionid) {
                                table.msg_count += mod.unread_count - table.unread_count;
                                table.unread_count = mod.unread_count;
                                table.lastmsgcontent = mod.lastmsgcontent;
                                table.customeravatar = mod.customeravatar;
                                table.customerid = mod.customerid;
                                table.customername = mod.customername;
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            // Unknown sessions are inserted at the top, so with several new ones
                            // the last in the batch ends up first.
                            messageItemList.add(0, mod);
                        }
                    }
                    mNoRecordLayout.setVisibility(View.GONE);
                    // The adapter is set again before notifying; an empty batch skips this and
                    // leaves the no-record layout as it was.
                    mMessageListView.setAdapter(mPrivateMsgConverSationAdapter);
                    mPrivateMsgConverSationAdapter.notifyDataSetChanged();
                }
            }
            else if (intent.getAction().equals("com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION")){
            	 // Marks the matching session as read by zeroing its unread count; if no row
            	 // matches, the list only redraws.
            	 SessionTable table = (SessionTable) intent
                         .getSerializableExtra(KeyConstants.KEY_SESSION);
            	 for (int i = 0; i < messageItemList.size(); i++) {
                     SessionTable temp = messageItemList.get(i);
                     if (temp.sessionid == table.sessionid) {
                         temp.unread_count = 0;
                         break;
                     }
                 }
            	 mPrivateMsgConverSationAdapter.notifyDataSetChanged();
            	 return ;
            }
            else if (intent.getAction().equals("new_msg_add_action")){
            	// Counts one more message on the matching session and copies its latest text; the
            	// unread count is left unchanged.
            	SessionTable table = (SessionTable) intent
            			.getSerializableExtra(KeyConstants.KEY_SESSION);
            	for (int i = 0; i < messageItemList.size(); i++) {
            		SessionTable temp = messageItemList.get(i);
            		if (temp.sessionid == table.sessionid) {
            			temp.msg_count++;
            			temp.lastmsgcontent = table.lastmsgcontent;
            			break;
            		}
            	}
            	mPrivateMsgConverSationAdapter.notifyDataSetChanged();
            	return ;
            }
        }

    };

    /**
     * Swaps in mod at the position of the entry with the same sessionid; with no match the list is
     * only redrawn.
     */
    public void updateSessionList(SessionTable mod) {
        if (mod == null || messageItemList == null) {
            return;
        }
        int sessionID = mod.sessionid;
        for (int i = 0; i < messageItemList.size(); i++) {
            if (messageItemList.get(i).sessionid == sessionID) {
                messageItemList.remove(i);
                messageItemList.add(i, mod);
                break;
            }
        }
        mPrivateMsgConverSationAdapter.notifyDataSetChanged();
    }

    
    public void getConverSationList() {
    	// The first check is overridden right away: page 1 stacks from the top, while later pages
    	// stack from the bottom to keep the appended rows in view.
    	if(!mMessageListView.isStackFromBottom()){
    		mMessageListView.setStackFromBottom(true);
    	}
        if (currentPage == 1) {
            mMessageListView.setStackFromBottom(false);
        } else {
            mMessageListView.setStackFromBottom(true);
        }
        // Puts the list header into state 2 before the request, and changeHeaderViewByState
        // redraws it to match; onRefreshComplete in the handler ends it.
        mMessageListView.setState(2);
        mMessageListView.changeHeaderViewByState();
        IHttpTask taskOffset = new MessageConverstations(this);
        // The page travels as a JSON param value: currentPage 3 sends {"idx":3}.
        UrlParameter paraDate = new UrlParameter("param", "{\"idx\":" + currentPage + "}");
        UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
        urlParameterLocation.Add(paraDate);
        taskOffset.AddParameters(urlParameterLocation);
        // The answer is delivered to mMessageHander.
        NetUtil.DoHttpTask(this, taskOffset, mMessageHander);
    }
    
    private IHttpHandler mMessageHander = new IHttpHandler() {
    
    	@Override
    	public void Respose(Object object) {
    		// Completing the refresh before the null check resets the header whether or not the
    		// request succeeded.
    		mMessageListView.onRefreshComplete();
    		// A null answer means the request failed; a toast is shown and the list is left
    		// untouched.
    		if (object == null) {
    			Toast.makeText(MessageActivity.this, "获取消息失败", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		setupConverSationList(object);
    	}
    };

    @Override
    public void RefreshData(Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Returns without opening anything when the clicked row lacks the content view or has no
        // item. Otherwise it writes the last message into the row and opens ConverSationActivity
        // with the session under KEY_SESSION.
        TextView txtContent = (TextView) view.findViewById(R.id.message_content_content);
        SessionTable mod = (SessionTable) mMessageListView.getItemAtPosition(position);
        if (txtContent == null || mod == null) {
            return;
        }
        txtContent.setText(mod.lastmsgcontent);
        Intent intent = new Intent(MessageActivity.this, ConverSationActivity.class);
        intent.putExtra(KeyConstants.KEY_SESSION, mod);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * Deletes locally first. Only when the DAO reports at least one row removed is the entry
     * dropped from the list, matched by its local id, and the server told to delete it by
     * sessionid; that server answer is ignored.
     */
    private void deleteConverSation(SessionTable sessionMod) {
        long result = mDao.deleteBySessionId(sessionMod);
        if (result >= 1) {
            int id = sessionMod.id;
            for (int i = 0; i < messageItemList.size(); i++) {
                SessionTable temp = messageItemList.get(i);
                if (temp.id == id) {
                    messageItemList.remove(i);
                    break;
                }
            }
            mPrivateMsgConverSationAdapter.notifyDataSetChanged();
            // An emptied list shows the no-record layout.
            if (messageItemList.size() <= 0) {
                mNoRecordLayout.setVisibility(View.VISIBLE);
            }
            Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();

            IHttpTask taskOffset = new PrivateMsgDeleteConverSationHttp(this);
            UrlParameter paraDate = new UrlParameter("param", "{\"session_id\":" + sessionMod.sessionid + "}");
            UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
            urlParameterLocation.Add(paraDate);
            taskOffset.AddParameters(urlParameterLocation);
            NetUtil.DoHttpTask(this, taskOffset, new IHttpHandler() {
                @Override
                public void Respose(Object object) {
                }
            });
        } else {
            Toast.makeText(mContext, "删除失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message_back:
            finish();
            break;
        case R.id.message_refresh:
            currentPage = 1;
            getConverSationList();
            break;
        case R.id.listviewfoot_btn_more:
            // currentPage already points past the last loaded page, so the footer button requests
            // the next page without changing it.
            moreButton.setText("正在加载...");
            getConverSationList();
            break;
        default:
            break;
        }
    }

    /**
     * Only an OK ResponseJSON with a data_list changes the list; any other object still goes
     * through the visibility, footer and label updates at the end.
     */
    private void setupConverSationList( Object object) {
        if (object instanceof ResponseJSON) {
            ResponseJSON<PrivateMsgConverSations> mResponseJSON = (ResponseJSON<PrivateMsgConverSations>) object;
            if (mResponseJSON.status.equals("OK") && mResponseJSON.data != null
                    && mResponseJSON.data.data_list != null) {
                // Page 1 replaces the list and re-saves it as JSON. With currentPage 1, the list
                // is cleared, filled and saved, and currentPage then becomes 2.
                if (currentPage == 1) {
                    messageItemList.clear();
                    messageItemList.addAll(mDao.convertSessionList(mResponseJSON.data.data_list));
                    String jsonString = "";
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SessionTable>>() {
                    }.getType();
                    jsonString = gson.toJson(messageItemList, type);
                    ConfigManager.setStringValue(this, mMessage_Page_Key, jsonString);
                } else {
                    messageItemList.addAll(mDao.convertSessionList(mResponseJSON.data.data_list));
                }
                mPrivateMsgConverSationAdapter.notifyDataSetChanged();
                // An empty page leaves currentPage unchanged, so the next load-more tap asks for
                // the same index again.
                if (mResponseJSON.data != null && mResponseJSON.data.data_list != null
                        && mResponseJSON.data.data_list.size() > 0) {
                    currentPage++;
                }
            }
        }
        if (messageItemList.size() > 0) {
            mMessageListView.setVisibility(View.VISIBLE);
            mNoRecordLayout.setVisibility(View.GONE);
        } else {
            mMessageListView.setVisibility(View.GONE);
            mNoRecordLayout.setVisibility(View.VISIBLE);
        }
        if(messageItemList.size()>=10){
        	foot.setVisibility(View.VISIBLE);
        }else{
        	foot.setVisibility(View.GONE);
        }
        // Restores the footer label that onClick changed while loading.
        moreButton.setText("更多...");
    }
}
