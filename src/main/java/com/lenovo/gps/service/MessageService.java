package com.lenovo.gps.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.MessageJSON;
import com.lenovo.gps.bean.PrivateMsgConverSations;
import com.lenovo.gps.bean.PrivateMsgItems;
import com.lenovo.gps.bean.PushMessageObject;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.SessionDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.MessageConverstations;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.ui.MainActivity;
import com.lenovo.gps.ui.MessageActivity;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.util.UserSharePreferences;
import com.lenovo.gps.view.NavigationView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新消息推送
 * 
 */
public class MessageService extends Service {

	public static final String NEW_MSG_ACTION = "com.lenovo.gps.service.NEW_MSG_ACTION";
	public static final String NEW_MSG_ADD_ACTION = "new_msg_add_action";
	public static final String SYSTEM_MSG_ACTION = "com.lenovo.gps.service.SYSTEM_MSG_ACTION";
	public static final String kEY_MESSAGE_OBJECT = "key_message_object";
	static SimpleDateFormat formatter_f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context mContext;
	public static boolean  mIsExsitNewMsg = false;  //判断是否有未读消息
	public  static int mCount = 0;  
	public static final String NEW_MSGACTIVITY_ACTION = "com.lenovo.gps.service.NEW_MSGACTIVITY_ACTION";  
    public static final String NEW_MSGACTIVITY_ISREAD_ACTION="com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION";    //判断消息会话是否被已读
	private  List<SessionTable> messageItemList;
	private final String mKey = "MESSAGEID";

	// 收到系统消息列表时保存并显示第一条
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<MessageJSON> entityList = (List<MessageJSON>) msg.obj;
			if (entityList != null && entityList.size() != 0) {
				MessageJSON entity = entityList.get(0);
				ConfigManager.getIntValue(MessageService.this, mKey);
				UserSharePreferences.setSystemMsg(mContext, entity);
				showMessage(entity);
			}
		}
	};
	private final long disTime = 1000*60*60*24*7; // 7天
	private final String mNotityTitle = "乐疯跑";
	public static String ACTIVITY_PAGE_STRING = "ACTIVITY_PAGE_STRING";  // 传需要显示的activity中的广播
    public static final String CLEAR_NOTIFY_ACTION = "com.codoonplus.clearnotify";
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		
		messageItemList = new ArrayList<SessionTable>();
		Log.v("-------messsageservice-------", "start");
	}
    private int requestCount = 0;  //重试请求获取消息的次数
	private Handler mMessageHander = new Handler() {
		public void handleMessage(android.os.Message msg){
			 requestCount++;
			getConverSationList();
		}
	};
	private IHttpHandler mMsgHander = new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			if(object!=null){
				if(object instanceof RequestResult){
					RequestResult result = (RequestResult)object;
					Log.v("getStatusCode",String.valueOf(result.getStatusCode()));
		           if(result.getStatusCode() != 200){
		        	   
		        	   if(requestCount<4){
		        		   mMessageHander.sendEmptyMessageDelayed(0, 10*1000);
		        		   return ;
		        	   }
		           }
				}
				    setupConverSationList(object);
			}
		}
	};
	
	public  void getConverSationList(){
		IHttpTask taskOffset = new MessageConverstations(this);
		UrlParameter paraDate = new UrlParameter("param", "{\"idx\":1}");

		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();
		urlParameterLocation.Add(paraDate);
		taskOffset.AddParameters(urlParameterLocation);
		NetUtil.DoHttpTask(this, taskOffset, mMsgHander);
	}
	
	private void  setupConverSationList(Object object){
		if(object instanceof ResponseJSON){
			ResponseJSON<PrivateMsgConverSations> mResponseJSON = (ResponseJSON<PrivateMsgConverSations>)object;
			if(mResponseJSON.status.equals("OK")&& mResponseJSON.data.data_list!= null){
			   List<PrivateMsgItems> lst = mResponseJSON.data.data_list;
			   if (lst == null || lst.size() == 0 || mResponseJSON.data.total_unread == 0)
					 return ;
			   messageItemList.clear();
			   
			   messageItemList.addAll(new SessionDAO(this).convertSessionList(lst));
				Gson gson = new Gson();
				Type type = new TypeToken<List<SessionTable>> (){}.getType();
				String jsonString = gson.toJson(messageItemList, type);
				ConfigManager.setStringValue(this,MessageActivity.mMessage_Page_Key, jsonString);
				//弹出消息
				MessageJSON notifyMsg = new MessageJSON();
				notifyMsg.message_type = 1;
				notifyMsg.message_content = "你有"+mResponseJSON.data.total_unread+"条新消息";
				showNotification(mNotityTitle, notifyMsg,mResponseJSON.data.total_unread);
				
				Intent intent = new Intent(MessageService.NEW_MSGACTIVITY_ACTION);
				intent.putExtra(KeyConstants.KEY_SESSION_LIST, (Serializable)messageItemList);
				sendBroadcast(intent);
				//发送到马上跑按钮显示未读消息总数
				Intent countIntent = new Intent(MessageService.NEW_MSG_ACTION);
				countIntent.putExtra("MESSAGE_COUNT",mResponseJSON.data.total_unread);
				sendBroadcast(countIntent);
				stopSelf();
			}
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			PushMessageObject messageObject = (PushMessageObject) intent.getSerializableExtra(kEY_MESSAGE_OBJECT);
			if(messageObject!=null && messageObject.type!=null){
				//提示新消息声音
				TextToSpeecher.getInstance(this).playMessgeSound();
				
				//发send用于刷新MainActivity
				Intent newintent = new Intent();
				newintent.setAction(KeyConstants.Key_UpdateMainUI_MEG);
				ArrayList<Integer> pageArrayList = new ArrayList<Integer>();
				pageArrayList.add(NavigationView.AppModules.Search.ordinal());
				newintent.putExtra(KeyConstants.key_UpdateUIPages, pageArrayList);
				newintent.putExtra(KeyConstants.key_IsLoadData, true);
				sendBroadcast(newintent);
				
				
				MessageJSON messageJSON = new MessageJSON();
				messageJSON.message_title = messageObject.text;
				messageJSON.message_content = messageObject.content;
				if (messageObject.type.equals("PMSG")){
					if(NetUtil.isNetEnable(mContext)){
						requestCount = 0;
						mMessageHander.sendEmptyMessageDelayed(0, 0);
					}
				}else if (messageObject.type.equals("SYSTEM")){
					messageJSON.message_type = 1;
					messageJSON.page = messageObject.page;
					showMessage(messageJSON);
				}else if (messageObject.type.equals("ADV")){
					messageJSON.message_type = 0;
					messageJSON.message_url = messageObject.url;
					showMessage(messageJSON);
				}
			}
		}
	}
	
	private static NotificationManager nm;
	/**
	 * 
	 * @param title
	 * @param entity
	 * @param messageCount
	 * @see message_type 0 :链接； 1：程序主界面
	 */
	private void showNotification(String title,MessageJSON entity,int messageCount){
	     // 创建Notification   
	     Notification notification = new Notification(R.drawable.icon,   
	             null, System.currentTimeMillis());
	     // 点击后自动取消
	     notification.flags = Notification.FLAG_AUTO_CANCEL;

	     // 创建点击Notification后启动的Activity   
	     Intent pedometerIntent  = null;
	     switch (entity.message_type) {
			case 0:
				pedometerIntent  = new Intent(Intent.ACTION_VIEW);   
			    pedometerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    pedometerIntent.setData(Uri.parse(entity.message_url));
				break;
			case 1:
			default:
				pedometerIntent  = new Intent(this, MainActivity.class);   
				break;
			} 
	     pedometerIntent.putExtra("MESSAGE_COUNT",messageCount);
	     // 创建PendingIntent，作为设置给Notification的contentIntent   
	     PendingIntent contentIntent = PendingIntent.getActivity(   
	             this, 0, pedometerIntent, 0);
	     
	     // 设置Notification的事件信息   
	     notification.setLatestEventInfo(this, title,   
	             entity.message_content, contentIntent);   
	     
	 
	     nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);   
	     // 发送通知。其中该Notification对象一定要设置contentView或contentIntent之一，否则会发生异常  
	     nm.notify(0, notification); 
	}
	
	private void closeNotify(){
		if (nm != null)
		   nm.cancelAll();
	}
	/**
	 * 显示消息对话框
	 * @param entity
	 */
	private void showMessage(final MessageJSON entity){
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setIcon(R.drawable.icon);
		builder.setTitle(entity.message_title);
		builder.setMessage(entity.message_content);
		
		builder.setPositiveButton("确定", 
				new android.content.DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface arg0, int arg1) {						
						if (nm != null)
						   nm.cancel(0);// 关闭通知
						switch (entity.message_type) {
							case 0:
								Intent i = new Intent(Intent.ACTION_VIEW);   
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setData(Uri.parse(entity.message_url));
								startActivity(i);
								break;
							case 1:
								Intent intent = new Intent(MessageService.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra(ACTIVITY_PAGE_STRING, entity.page);
								startActivity(intent);
								break;
							default:
								break;
						}						
					}
				});
		builder.setNegativeButton("取消", 
				new android.content.DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
		Dialog mDialog = builder.create();
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
		stopSelf();
		
	}
	
    @Override
    public void onDestroy() {
       super.onDestroy();
       Log.v("-------messsageservice-------", "stop");
    }
    
    private Handler mHandlerSevenDayRemind = new Handler(){
		public void handleMessage(android.os.Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
			builder.setIcon(R.drawable.icon);
			builder.setTitle("乐疯跑");
			builder.setMessage("不可思议！你已经连续7天没有运动了，你的朋友们知道吗？");
			
			builder.setPositiveButton("确定", 
					new android.content.DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface arg0, int arg1) {				
							Intent intent = new Intent(MessageService.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消", 
					new android.content.DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
			Dialog mDialog = builder.create();
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mDialog.show();
			UserConfig config = UserConfigManager.getInstance(MessageService.this).getUserConfig();
			config.lastLoginTime = System.currentTimeMillis();
			UserConfigManager.getInstance(MessageService.this).setUserConfig(config);
		};
	};
    private Runnable mRunnable1 = new Runnable() {
		
		@Override
		public void run() {
			long millisecond = UserConfigManager.getInstance(MessageService.this).getUserConfig().lastLoginTime;
			if(millisecond==0){
				// 没有登录记录时，用安装包的修改时间代替
				PackageManager mPackageManager = getPackageManager();
				try {
					PackageInfo pInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
					String time = MessageService.formatter_f.format(new Date(new File(pInfo.applicationInfo.sourceDir).lastModified()));
					try {
						millisecond =  MessageService.formatter_f.parse(time).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if(System.currentTimeMillis()-millisecond >= disTime ){
				mHandlerSevenDayRemind.sendEmptyMessage(0);
			}
			handler.postDelayed(this, 1 * 60 * 1000);
		}
	};
}
