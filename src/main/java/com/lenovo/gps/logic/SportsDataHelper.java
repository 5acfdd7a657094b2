/*
 * Syncs one sports record with the server in both directions. Uploading builds the JSON on a
 * worker thread and hands it to a main-thread Handler. That Handler either asks an anonymous user
 * to log in or posts the data, and the response handler then reports the result and stores the
 * returned route_id. Downloading requests detail for a route_id and writes the points, per-km
 * times and energy rows under this helper's local sports id on a worker thread. Every branch of
 * the download response handler ends by signalling messageHandler, which calls OnComplete. The
 * Handlers are created with the no-argument constructor, so they bind to the Looper of the thread
 * that builds this helper.
 */
package com.lenovo.gps.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.MedalItem;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.httplogic.SportsHistoryDetailHttp;
import com.lenovo.gps.ui.CodoonApplication;
import com.lenovo.gps.ui.MainActivity;
import com.lenovo.gps.ui.SportsHistoryActivity;
import com.lenovo.gps.ui.WelcomeActivity;
import com.lenovo.gps.util.CommonDialog;

import java.util.List;

public class SportsDataHelper 
{
	private Context mContext;
	private int mSportsID;
	/**
	 * A shared progress dialog, opened by postSportsData and closed on every upload outcome
	 * handled below.
	 */
	private CommonDialog mCommonDialogDialog;
	private DownLoadCallBack mDownLoadCallBack;
	private PostDataCallBack mPostDataCallBack;
	/**
	 * The dialog is made non-cancelable so the progress spinner stays up until an upload result
	 * closes it.
	 */
	public SportsDataHelper(Context context, int sportsid)
	{
		mContext = context;
		mSportsID = sportsid;
		mCommonDialogDialog = new CommonDialog(context);
		mCommonDialogDialog.setCancelable(false);
	}
	/**
	 * 上传运动记录到咕咚网
	 */
	private Handler mStartPostHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Anonymous users are not posted for; they get a login prompt, and closing it either
			// way first dismisses the progress dialog.
			if(UserData.GetInstance(mContext.getApplicationContext()).getIsAnonymousLogin())
			{
				new CommonDialog(mContext).openYesNoAlertDialog("您尚未登录，是否立即登录?",
                        null, new CommonDialog.DialogButtonInterface() {
                   
                    @Override
                    public void onDialogButtonClick(CommonDialog.DialogResult dialogResult) {
                        if (dialogResult == CommonDialog.DialogResult.Yes)
                        {
                            mCommonDialogDialog.closeProgressDialog();
                            // Switching accounts is refused while the service reports a sport
                            // still running.
                            if(((CodoonApplication) mContext.getApplicationContext()).getMainService()!=null
                            		&&((CodoonApplication) mContext.getApplicationContext()).getMainService().getIsSportsRuning())
                            	Toast.makeText(mContext, "运动尚未结束，不能退出登录!", Toast.LENGTH_SHORT).show();
                            else{
	                            // Closes the main screen and the current one, then restarts at the
	                            // welcome screen in a new task with isLogout set. The cast
	                            // requires mContext to be an Activity.
	                            MainActivity.getMaiActivity().finish();
	                            ((Activity) mContext).finish();
	
	                            Intent newIntent = new Intent(mContext,
	                            		WelcomeActivity.class);                  
	                            WelcomeActivity.isLogout = true;
	
	                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            mContext.startActivity(newIntent);
                            }
                        } 
                        else
                        {
                            mCommonDialogDialog.closeProgressDialog();
                            Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });				
			}
			else{
				IHttpTask taskPostSportsData = new PostSportsDataHttp(mContext);
				// msg.obj carries the JSON string built in postSportsData. It is sent as a single
				// parameter named "param".
				String gpsJsonStr = (String) msg.obj;
				
				UrlParameterCollection ParameterCollection = new UrlParameterCollection();
				UrlParameter param = new UrlParameter("param",gpsJsonStr);
				ParameterCollection.Add(param);
				taskPostSportsData.AddParameters(ParameterCollection);
				
				NetUtil.DoHttpTask(mContext, taskPostSportsData, mPostSportsDataHander);
			}
		}
	};
	
	/**
	 * 上传运动数据
	 */
	private IHttpHandler mPostSportsDataHander = new IHttpHandler()
	{
		public void Respose(Object object)
		{
			// The dialog closes before any branch runs. Each branch shows exactly one toast:
			// success, an expired-identity message, or failure.
			mCommonDialogDialog.closeProgressDialog();
			if(object ==null)
				Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
			else if(object instanceof RequestResult)
			{
				RequestResult result = (RequestResult)object;
				//token过期
				if(result.getStatusCode() ==  401 )
				{
					Toast.makeText(mContext, "您的身份已过期,请重新登录后再同步 ", Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
			}
			else if(object instanceof TokenErrorJSON)
			{
				TokenErrorJSON tokJson = (TokenErrorJSON) object;
				if(tokJson.error_code == 3003||tokJson.error_code == 1002)
						Toast.makeText(mContext, "您的身份已过期,请重新登录后再同步", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
			}			
			else if(object instanceof ResponseJSON)
			{
				@SuppressWarnings("unchecked")
				ResponseJSON<PhotoRouteJSON> post_result = (ResponseJSON)object;
				// On "OK", the returned route_id is written to the photo rows and the main row of
				// this record, together with the current user id and the value 1. The open history
				// screen is then refreshed, and the callback is notified last.
				if(post_result.status.equals("OK"))
				{
					GPSPhotoDAO photoDB = new GPSPhotoDAO(mContext);
					photoDB.updatePhotoRoute(mSportsID,post_result.data.route_id);
					GPSMainDAO GPSMainDB = new GPSMainDAO(mContext);
					GPSMainDB.Update(mSportsID,UserData.GetInstance(mContext.
						getApplicationContext()).GetUserBaseInfo().id,1,post_result.data.route_id);
					Toast.makeText(mContext, "运动数据同步成功!", Toast.LENGTH_SHORT).show();
					if (SportsHistoryActivity.getInstance() != null)
					{
						SportsHistoryActivity mActivity = (SportsHistoryActivity) SportsHistoryActivity.getInstance();
						mActivity.refreshData(mSportsID);
					}
					if(mPostDataCallBack!=null)
						mPostDataCallBack.onSuccess(post_result.data.route_id, post_result.data.medals);

				}
				else
					Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(mContext, "运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 上传运动数据
	 * @param callBack 上传成功后的回调
	 */
	public void postSportsData(PostDataCallBack callBack)
	{
		mPostDataCallBack = callBack;
		mCommonDialogDialog.openProgressDialog("正在上传...");
		
		new Thread()
		{
			@Override
			public void run() {
				Message message = mStartPostHander.obtainMessage();
				message.what = 0;
				// The JSON is built here, not on the Handler's thread, because building it reads
				// the database.
				message.obj = new JOSNHelper().getSportsDataJson(mContext, mSportsID);
				
				mStartPostHander.sendMessage(message);
			}
		}.start();
		
	}
	
	/***********下载运动详情数据，并写入数据库 Start************/
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(mDownLoadCallBack!=null)
				mDownLoadCallBack.OnComplete();
		}		
	};
	
	/**
	 * Only route_id is read from the passed record. The downloaded rows are stored under the
	 * sports id given to the constructor, so that local row must already exist.
	 */
	public void downLoadDetailData(GPSTotal mGPSTotal,DownLoadCallBack downLoadCallBack)
	{
		mDownLoadCallBack = downLoadCallBack;
		IHttpTask taskRoute = new SportsHistoryDetailHttp(mContext);
		
		// The request body is a JSON object with route_id inserted by string concatenation.
		UrlParameter para = new UrlParameter("param","{\"route_id\":\""+mGPSTotal.route_id+"\"}");
		UrlParameterCollection urlParameters = new UrlParameterCollection();
		urlParameters.Add(para);
		taskRoute.AddParameters(urlParameters);
		
		NetUtil.DoHttpTask(mContext, taskRoute, mSportsHistoryHander);
	}
	
	private IHttpHandler mSportsHistoryHander = new IHttpHandler()
	{
		public void Respose(Object object)
		{
			// A null, non-OK or empty response still sends the completion message, so the callback
			// runs on every branch.
			if(object ==null)			
				messageHandler.sendEmptyMessage(0);
			else
			{
				if(object instanceof ResponseJSON)
				{
					@SuppressWarnings("unchecked")
					final ResponseJSON<GPSTotal> post_result = (ResponseJSON)object;
					if(post_result.status.equals("OK"))
					{
						if(post_result.data!=null)
						{
							//把轨迹点、配速和能量数据写入数据库
							new Thread()
							{
								public void run()
								{
									try
									{
										// Downloaded rows are tied to the local sports id, not to
										// any id sent by the server.
										final int index = mSportsID;
										GPSTotal mGPSTotal = post_result.data;
										GPSDetailDAO detailDB = new GPSDetailDAO(mContext);
										new GPSMainDAO(mContext);
										MileUseTimeDAO mileTimeDB = new MileUseTimeDAO(mContext);
										if(mGPSTotal.points != null)
										{
											// Each table is filled inside one transaction; if an
											// insert throws, the catch below still signals
											// completion.
											detailDB.open();
											detailDB.beginTransaction();
											for(GPSPoint p:mGPSTotal.points)
											{
												p.id = index;
												//pointflag表示与上一点的关系
												p.pointflag = p.type;
												detailDB.Insert(p);	
											}
											detailDB.setTransactionSuccessful();
											detailDB.endTransaction();
											detailDB.close();	
										}
										
										// Drops the point array once it has been inserted,
										// releasing its reference.
										mGPSTotal.points = null;
										
										if(mGPSTotal.usettime_per_km != null)
										{
											mileTimeDB.open();
											mileTimeDB.beginTransaction();
											for(int i = 0; i<mGPSTotal.usettime_per_km.size();i++)
											{
												GPSMilePoint m = mGPSTotal.usettime_per_km.get(i);
												m.id = index;
												// Per-km rows are stored 0-based, which matches the
												// upload side sending distance as index+1.
												m.index = i;
												mileTimeDB.Insert(m);	
											}
											mileTimeDB.setTransactionSuccessful();
											mileTimeDB.endTransaction();
											mileTimeDB.close();	
										}
										
										if(mGPSTotal.calories_per_m != null)
										{
											GPSEnergyDAO energyDB = new GPSEnergyDAO(mContext);
											energyDB.open();
											energyDB.beginTransaction();
											for(int i = 0; i<mGPSTotal.calories_per_m.length;i++)
											{
												GPSEnergy m = new GPSEnergy();
												m.id = index;
												m.energy = mGPSTotal.calories_per_m[i];
												// Energy rows are numbered from 1 in containerIndex.
												m.containerIndex = i+1;
												energyDB.Insert(m);
											}
											energyDB.setTransactionSuccessful();
											energyDB.endTransaction();
											energyDB.close();	
										}
										messageHandler.sendEmptyMessage(0);
									}
									catch(Exception ex)
									{
										// A failed write still completes the callback; the caller
										// cannot tell failure from success.
										messageHandler.sendEmptyMessage(0);
										
									}
								}
							}.start();
						}
						else
							messageHandler.sendEmptyMessage(0);
					}
					else
						messageHandler.sendEmptyMessage(0);
				}
				else
					messageHandler.sendEmptyMessage(0);
				// Runs right after the response is dispatched, even though the writes may still be
				// in progress on the worker thread.
				System.gc();
			}
		}
	};
	/***********下载运动详情数据，并写入数据库 End************/
	public interface PostDataCallBack
	{	
		/**
		 * 上传成功
		 * @param route_id route_id
		 * @param medals 勋章
		 */
		void onSuccess(String route_id,List<MedalItem> medals);
	}
	
	/**
	 * OnComplete is called on the Handler's thread for both success and failure of a download,
	 * with no result passed.
	 */
	public interface DownLoadCallBack
	{	
		public void OnComplete();
	}
}
