/*
 * Runs a background service that exchanges data with an attached device, reading through a
 * Recorder and writing through a TrackWriter, and reports to the rest of the app only by
 * broadcasts. On start it sends a connection request, and a handshake then moves STATE from 0x81
 * to 0x8A to -1 as replies arrive. Incoming values reach mHandler, which cuts them into frames and
 * passes each one to checkData for checksum validation and dispatch. A watcher thread resends the
 * last payload after each timeout, flips bit settings while unconnected, and gives up after enough
 * misses. Other apps ask for writes with a permission-guarded broadcast.
 */
package com.lenovo.gps.interactive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bratarex.serialport.api.ManchesterEncoding;
import com.bratarex.serialport.api.Recorder;
import com.bratarex.serialport.api.TrackWriter;

import java.util.ArrayList;

public class SerialPortService extends Service
{
    //是否发送重置指令，True表示重置；false表示不重置
	private boolean isResetSendData = true;
	/**
	 * Before a connection, isResetReceiveData is flipped on every timeout and passed to
	 * Recorder.setIsStartFallBit, while isResetSendData flips on every second timeout, so the pair
	 * cycles through all four combinations.
	 */
	private boolean isResetReceiveData = true;
	
	//当前状态()
	private int STATE = 0x81;
	//定义TAG
	private final String TAG = "DebugProtocol";
	//是否已经连接成功
	private boolean isConnection = false;
	//超时等待时间
	public static int TIMEOUT = 500;
	//尝试连接次数
	private int mTryConnectionCounts = 0;
	
	/**
	 * Action of the incoming write request; the int array under EXTRA_WRITETODEVICED_DATA is sent
	 * to the device as given.
	 */
	public final static String ACTION_DATA_WRITETODEVICED = "transferWriteData";
	// Only apps signed with this app's key hold it (AndroidManifest.xml), so no other app can have data written to the device
	public final static String PERMISSION_WRITETODEVICE = "com.lenovo.gps.permission.WRITE_TO_DEVICE";
	public final static String EXTRA_WRITETODEVICED_DATA = "getTransferData";
	/**
	 * Action broadcast for each forwarded frame, carrying the frame id under EXTRA_MSGID, the
	 * whole frame under EXTRA_FROM_DEVICED_DATA and its validation state under EXTRA_STATE.
	 */
	public final static String ACTION_DATA_FROMDEVICED = "transferResultData";
	public final static String EXTRA_STATE = "state";
	public final static String EXTRA_MSGID = "msgID";
	public final static String EXTRA_FROM_DEVICED_DATA = "transferData";
	
	/**
	 * Break is sent when a connected device stops answering, failed when the handshake never
	 * completes, and success when the time-sync reply arrives.
	 */
	public final static String ACTION_BREAK_CONNECTED = "connectedbreak";
	public final static String ACTION_FAILED_CONNECTED = "connectedfailed";
	public final static String ACTION_SUCCESS_CONNECTED = "connectedSuccess";
	public final static String ACTION_PLUG_OUT = "plugOut";
	
	//写数据到底座中
	private int[] mWriteToDevice;

	/**
	 * The recorder and writer are replaced in startReadFromDevice and set to null by the stop
	 * methods; the retry thread copies recorderInstance to a local so its null check and its calls
	 * see the same object.
	 */
	private Recorder recorderInstance;
	private TrackWriter mTrackWriterInstance;
	private Context mContext;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.mContext = this.getApplicationContext();
		Log.d("debug", "start service");
		registerReceiver();
		this.mTrackWriterInstance = new TrackWriter();
		// TIMEOUT is public and static, so it is reset here in case another component changed it
		// earlier.
		TIMEOUT = 500;
		// STATE is set after the request is sent, yet still in time, because replies are processed
		// through mHandler on this same thread only after onCreate returns.
		startReadFromDevice();
		this.STATE = 0x81;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("debug", "stop service");
		// Stopping the reader first also ends the retry thread through isRun, before the writer is
		// released and the receiver removed.
		stopReadFromDevice();
		stopWirteToDevice();
		unRegisterReceiver();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; clients drive the service only through broadcasts.
		return null;
	}
	
	private void registerReceiver()
	{
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(ACTION_DATA_WRITETODEVICED);
		// The permission argument makes the system deliver the write action only from senders
		// holding PERMISSION_WRITETODEVICE.
		if(HeadsetPlugReceiver != null)
			registerReceiver(HeadsetPlugReceiver, localIntentFilter, PERMISSION_WRITETODEVICE, null);
	}

	private void unRegisterReceiver()
	{
		if(HeadsetPlugReceiver != null)
			unregisterReceiver(HeadsetPlugReceiver);
	}
	
	@SuppressWarnings("deprecation")
	private BroadcastReceiver HeadsetPlugReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context paramContext, Intent paramIntent)
		{
			// A missing int-array extra arrives as null, which writeToDevice ignores.
			if (paramIntent.getAction().equals(ACTION_DATA_WRITETODEVICED))
				writeToDevice(paramIntent.getIntArrayExtra(EXTRA_WRITETODEVICED_DATA));
		}
	};
	
	/**
	 * 把数据传送至串口
	 */
	public void writeToDevice(int[] arr)
	{
		// The stored array becomes the payload that the retry thread and checkData resend, and
		// zeroing millisecond restarts its timeout; a null array or a released writer leaves the
		// pending payload unchanged.
		if(arr != null && mTrackWriterInstance != null)
		{
			this.mWriteToDevice = arr;
			this.millisecond = 0;
			this.mTrackWriterInstance.write(arr);
		}
	}
	
	/**
	 * 启动从底座读取数据操作
	 */
	private void startReadFromDevice()
	{
		// A repeated call replaces the previous recorder instead of adding a second one.
		stopReadFromDevice();
		recorderInstance = new Recorder(mHandler);
		recorderInstance.setRecording(true);
		recorderInstance.setThreshold(0);
		recorderInstance.start();
		
		// The request goes out through a fresh TrackWriter, and checkIsReturn then watches for its
		// reply.
		stopWirteToDevice();
		mTrackWriterInstance = new TrackWriter();
		//开始写入连接获取信号
		writeToDevice(SendData.getPostConnection());
		//检查是否有返回值
		checkIsReturn();
		Log.d(TAG, "start connection......");
	}

	/**
	 * 停止从底座读取数据操作
	 */
	private void stopReadFromDevice()
	{
		if(recorderInstance != null)
		{
			recorderInstance.setRecording(false);
			recorderInstance.stop();
			recorderInstance = null;
		}
		// Clearing isRun ends the retry thread's loop at its next check.
		isRun = false;
	}
	
	/**
	 * 停止向底座写数据操作
	 */
	private void stopWirteToDevice()
	{
		if(mTrackWriterInstance != null)
		{
			mTrackWriterInstance.stopAudio();
			mTrackWriterInstance = null;
		}
	}
	
	/**
	 * 校验
	 * @param msgId
	 * @param lst
	 */
	private void checkData(int msgId,final ArrayList<Integer> lst)
	{
		// Runs on mHandler's thread for each complete frame; a valid frame clears the pending
		// payload so the retry thread stops counting, while an invalid one resends the last
		// payload, or nothing if none is pending.
		final IReadData.State state = isValid(lst);
		if(state == IReadData.State.success)
		{
			mWriteToDevice = null;
			switch(msgId)
			{
				// Handshake step one: the reply to the connection request is accepted only while
				// STATE is 0x81, marks the link as up, is forwarded, and triggers the time-sync
				// message, which becomes the new pending payload; a 0x81 reply in any other state
				// is dropped.
				case 0x81:
					if(STATE == 0x81)
					{
						STATE = 0x8A;
						isConnection = true;
						excuteResult(msgId,lst, state);
						//发送同步时间
						writeToDevice(SendData.getPostSyncTime(System.currentTimeMillis()));
					}
					break;
					
				// Handshake step two: the time-sync reply ends the handshake with STATE -1 and a
				// success broadcast, and is not itself forwarded.
				case 0x8A:
					if(STATE == 0x8A)
					{
						STATE = -1;
						Intent broadcast = new Intent(ACTION_SUCCESS_CONNECTED);
						sendBroadcast(broadcast);								
					}
					break;
					
				// Any other id is forwarded whatever STATE is.
				default :
					excuteResult(msgId,lst, state);
					break;
			}
		}
		else
			writeToDevice(mWriteToDevice);
	}
	
	/**
	 * 返回数据到另一界面
	 * @param msgID
	 * @param lst
	 * @param state
	 */
	private void excuteResult(int msgID,ArrayList<Integer> lst,IReadData.State state)
	{
		// A forwarded frame counts as a sign of life, so the miss counter starts over.
		mTryConnectionCounts= 0;
		Intent intent = new Intent(ACTION_DATA_FROMDEVICED);
		intent.putExtra(EXTRA_MSGID, msgID);
		intent.putIntegerArrayListExtra(EXTRA_FROM_DEVICED_DATA, lst);
		// Called only from the success branch of checkData, so this state is always success.
		intent.putExtra(EXTRA_STATE, state);
		sendBroadcast(intent);
	}
	
	/**
	 * 校验是否正确
	 * @param lst
	 * @return
	 */
	private IReadData.State isValid(ArrayList<Integer> lst)
	{		
		IReadData.State state = IReadData.State.fail;
		// A full frame is 0xAA, id, length, the payload values and a checksum, so len is the index
		// of the checksum.
		int len = lst.size() - 1;
		if(len > 2)
		{
			// For lists longer than three values, the length value at index 2 must equal the
			// payload count len - 3; for 0xAA, 0x81, 0x00, 0x2B, len is 3 and n is 0, which
			// matches.
			int n = len - 3;
			if(n != lst.get(2))
				return state;
		}

		int checkVal = 0x00;
		for (int i = 0; i < len; i++)
			checkVal += lst.get(i);

		// The checksum is the low byte of the sum of every value before it: 0xAA + 0x81 + 0x00 =
		// 0x12B gives 0x2B.
		if ((checkVal & 0xFF) == lst.get(len))
			state = IReadData.State.success;
		
		return state;
	}
	
	/**
	 * 判断是否有返回值
	 */
	private int millisecond = 0;
	/**
	 * While a payload is pending, millisecond rises by one per 1 ms sleep, so TIMEOUT 500 means at
	 * least 500 ms; isRun is volatile so this thread sees stopReadFromDevice clear it.
	 */
	private volatile boolean isRun = false;//是否运行检测标识
	
	private void checkIsReturn()
	{
		// Each start resets the miss counter, and the thread runs until isRun is cleared.
		isRun = true;
		mTryConnectionCounts = 0;
    	new Thread(
    	new Runnable()
    	{
    		public void run() 
    		{
    			while(isRun)
    			{
    				// Time advances only while a payload awaits a reply; a valid reply clears
    				// mWriteToDevice and so pauses the count.
    				if(mWriteToDevice != null)
    				{
						 try
						 {
							 Thread.sleep(1);
							 millisecond ++;
						 }
						 catch (InterruptedException e) 
						 {
							 e.printStackTrace();
						 }
    				}
					 // Each time the count passes TIMEOUT, one miss is recorded and the count
					 // restarts.
					 if(millisecond > TIMEOUT && mWriteToDevice != null)
					 {
						mTryConnectionCounts ++;
						millisecond = 0;
						/*发一次：true----false（Thread）
                        接一次：false---true（DataInHandler）*/		
						Recorder recorder = recorderInstance;
						// Starting from true/true, misses 1 to 4 set receive/send to false/true,
						// true/false, false/false and true/true, so each polarity pair is tried in
						// turn until the device answers.
						if(!isConnection && recorder != null)
						{
							if(isResetReceiveData)
							{
								recorder.setIsStartFallBit(isResetReceiveData = !isResetReceiveData);
							}
							else
							{				
								recorder.setIsStartFallBit(isResetReceiveData = !isResetReceiveData);			
								ManchesterEncoding.resetHighLowBit(isResetSendData = !isResetSendData);
							}
						}
						// Unconnected, the 13th miss (more than 12 × 500 ticks, about 6.5 s at the
						// default) ends the handshake with STATE -1 and a failure broadcast; once
						// connected, the 11th miss without a forwarded frame reports a break. Both
						// clear the payload and so stop counting; any other miss resends it.
						if(mTryConnectionCounts > 12 && !isConnection)
						{
							STATE = -1;
							mWriteToDevice = null;
							Intent broadcast = new Intent(ACTION_FAILED_CONNECTED);
							sendBroadcast(broadcast);
						}
						else if(mTryConnectionCounts > 10 && isConnection)
						{
							mWriteToDevice = null;
							Intent broadcast = new Intent(ACTION_BREAK_CONNECTED);
							sendBroadcast(broadcast);
						}
						else
						{
							writeToDevice(mWriteToDevice);
							Log.d("debug", "reSend");
						}
					}
    			}
    		}
    	}).start();
	}
	
	//接收来自Recorder的值
	private Handler mHandler = new Handler()
	{
		// Framing state persists between messages: index counts values since 0xAA, ID and length
		// come from the 2nd and 3rd values, and list collects the frame.
		int index = 0;
		boolean isStart = false;
		int length = 0;
		int ID = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();
		public void handleMessage(Message paramMessage) 
		{
			super.handleMessage(paramMessage);
			switch (paramMessage.what) //数据返回
			{
				case 0x01:
					// Each message carries one value in obj, parsed through its string form.
					int data = Integer.valueOf(String.valueOf(paramMessage.obj));
					
					// 0xAA opens a frame and is stored as its first value; a 0xAA arriving inside
					// an open frame is kept as data.
					if(data == 0xAA)
					{
						isStart = true;
					}
					else if(data == -1 || data == -2)
					{
						// -1 or -2 ends any partial frame: it is appended only if a frame was
						// open, the list goes to checkData only if it then has more than two
						// values, and all framing state is reset.
						if(index != 0)
						{
							list.add(data);
						}
						if(list.size() > 2)//如果大于2则有数据（进一步排除）
						{
							checkData(ID,list);
						}
						index = 0;
						length = 0;
						isStart = false;
						list = new ArrayList<Integer>();
						ID = 0;
					}
					if(isStart)
					{
						index ++;
						if(index == 2)
						{
							ID = data;
						}
						else if(index == 3)
						{
							length = data;
						}
						// A frame is complete at index length + 4; with length 2 it completes on
						// the 6th value. Before the 3rd value arrives, length is 0, so indices 1
						// and 2 cannot trigger this.
						if((index - length) == 4)
						{
							list.add(data);
							checkData(ID,list);
							isStart = false;
							index = 0;
							length = 0;
							list = new ArrayList<Integer>();
							ID = 0;
						}
						else
						{
							list.add(data);
						}
					}
					break;
			}
		};
	};
}
