/*
 * Sends a finished workout to several social services and gathers their replies. The Sina Weibo,
 * Renren and Tencent Weibo methods only start asynchronous SDK requests. Their callbacks share
 * three pieces of state: a running result text, a list of failed-service tags and a reply counter
 * that callers poll. WeChat sharing is a static one-shot send. The QQ flow is a chain of steps:
 * restore or obtain a token, check the user, fetch share media from the app's own server, post the
 * share. Handlers move it along, and a 30-second timer ends it if no result arrives.
 */
package com.lenovo.gps.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.QQShareSource;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GetQQSharePhotoHttp;
import com.lenovo.gps.util.CommonDialog;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWeibo {

	/**
	 * Gets one line per service reply, success or failure, in the order the replies arrive;
	 * getShareResult exposes it as a single string.
	 */
	private StringBuilder stringBuilder = new StringBuilder();

	/**
	 * Holds short tags ("sina", "qq", "renren") for failures a caller may want to retry; some
	 * rejected replies are deliberately left out of it.
	 */
	private ArrayList<String> shareFailList = new ArrayList<String>();

	/**
	 * Every callback here adds exactly 1 to shareCount, so the counter equals the number of Sina
	 * replies received, whatever their outcome.
	 */
	private AsyncWeiboRunner.RequestListener mRequestListener = new AsyncWeiboRunner.RequestListener() {

		public void onIOException(IOException e) {
			shareCount++;
			stringBuilder.append("新浪微博分享失败!\r\n");
			shareFailList.add("sina");
		}

		public void onError(WeiboException e) {
			// Status 20019 gets its own message and is not added to shareFailList, although the
			// reply is still counted.
			if (e.getStatusCode() == 20019)
				stringBuilder.append("新浪微博分享失败![内容重复]" + "\r\n");
			else {
				stringBuilder.append("新浪微博分享失败!\r\n");
				shareFailList.add("sina");
			}
			shareCount++;
		}

		public void onComplete(String response) {
			stringBuilder.append("新浪微博分享成功!\r\n");
			shareCount++;
		}

	};

	/**
	 * A null result is handled like an unsuccessful one: counted, reported and tagged "qq".
	 */
	private HttpCallback mHttpCallback = new HttpCallback() {
		public void onResult(Object object) {
			ModelResult model = (ModelResult) object;

			if (null != model) {
				if (model.isSuccess()) {
					shareCount++;
					stringBuilder.append("腾讯微博分享成功!\r\n");
				} else {
					shareCount++;
					stringBuilder.append("腾讯微博分享失败!\r\n");
					shareFailList.add("qq");
				}
			} else {
				shareCount++;
				stringBuilder.append("腾讯微博分享失败!\r\n");
				shareFailList.add("qq");
			}

		}
	};

	/**
	 * Used only for feed publishing; photo uploads use their own listener in
	 * shareToRenRenWithImage.
	 */
	AbstractRequestListener<FeedPublishResponseBean> listener = new AbstractRequestListener<FeedPublishResponseBean>() {

		public void onComplete(FeedPublishResponseBean bean) {

			shareCount++;
			stringBuilder.append("人人网分享成功!\r\n");
		}

		public void onRenrenError(RenrenError renrenError) {
			shareCount++;
			stringBuilder.append("人人网分享失败!\r\n");

			// Error code 300 still counts as a failed reply and gets a failure line, but it is not
			// tagged for retry.
			if (renrenError.getErrorCode() != 300) {
				shareFailList.add("renren");
			}
		}

		public void onFault(Throwable fault) {
			shareCount++;
			stringBuilder.append("人人网分享失败!\r\n");
			shareFailList.add("renren");
		}
	};

	public ShareToWeibo() {

		shareFailList.clear();
	}

	public String getShareResult() {

		return stringBuilder.toString();
	}

	/**
	 * Each started request produces one increment when its reply arrives, so a caller waits until
	 * this equals the number of requests it launched before reading the result text.
	 */
	public int getShareCount() {

		return shareCount;
	}

	public ArrayList<String> getShareFailList() {

		// Returns the field itself, so the caller sees entries added by later callbacks.
		return shareFailList;
	}

	public String shareToSina(Context context, Weibo weibo, String mContent,
			String mImagePath, String mKey, String lon, String lat, int nCheck)
			throws WeiboException {
		// nCheck 0 shares an image by URL; any other value uploads the image at the given path.
		// The result reaches the listener asynchronously.
		if (nCheck == 0)
			shareToSinaWithURL(context, weibo, mContent, mImagePath, mKey, lon,
					lat);
		else
			shareToSinaWithImage(context, weibo, mContent, mImagePath, mKey,
					lon, lat);

		// The return value is always empty; the outcome only shows through shareCount, the result
		// text and the fail list.
		return "";
	}

	private void shareToSinaWithURL(Context context, Weibo weibo,
			String mContent, String mImageUrl, String mKey, String lon,
			String lat) {
		WeiboParameters bundle = new WeiboParameters();
		// mContent is sent under "source" and mKey under "status", as the parameter names are used
		// here.
		bundle.add("source", mContent);
		bundle.add("url", mImageUrl);
		bundle.add("status", mKey);
		// Coordinates are attached only when non-empty, so a post without a location sends neither
		// key.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/upload_url_text.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", mRequestListener);

	}

	private void shareToSinaWithImage(Context context, Weibo weibo,
			String mContent, String mImageFile, String mKey, String lon,
			String lat) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", mContent);
		bundle.add("pic", mImageFile);
		bundle.add("status", mKey);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/upload.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", mRequestListener);

	}

	/**
	 * Text-only variant: it posts to statuses/update.json without any image and reports through
	 * the same mRequestListener.
	 */
	public String shareToSina(Context context, Weibo weibo, String mContent,
			String mKey, String lon, String lat)
			throws MalformedURLException, IOException, WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", mContent);
		bundle.add("status", mKey);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", mRequestListener);

		return rlt;

	}

	public void shartToRenRen(Context mContext, Renren renren, String mName,
			String mDescription, String mContent, String mImagePath,
			String mCaption, String mActionName, String mActionLink,
			String mMessage, int nCheck) {

		// nCheck 0 publishes a link feed; any other value uploads a local photo.
		if (nCheck == 0) {
			shareToRenRenWithURL(mContext, renren, mName, mDescription,
					mContent, mImagePath, mCaption, mActionName, mActionLink,
					mMessage);
		} else {
			// In the photo branch only the message and image path are used; name, description,
			// caption and action arguments are dropped.
			shareToRenRenWithImage(renren, mMessage, mImagePath);
		}
	}

	private void shareToRenRenWithURL(Context mContext, Renren renren,
			String mName, String mDescription, String mContent,
			String mImageUrl, String mCaption, String mActionName,
			String mActionLink, String mMessage) {

		AsyncRenren asyncRenren = new AsyncRenren(renren);
		FeedPublishRequestParam param = new FeedPublishRequestParam(mName,
				mDescription, mContent, mImageUrl, mCaption, mActionName,
				mActionLink, mMessage);
		asyncRenren.publishFeed(param, listener, true);
	}

	private void shareToRenRenWithImage(Renren renren, String mMessage,
			String mImagePath) {
		PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
		photoParam.setCaption(mMessage);
		// mImagePath must be a local file path here, unlike the URL branch where the same argument
		// is a link.
		photoParam.setFile(new File(mImagePath));
		// Its callbacks update the same counter, text and fail list as the feed listener, but
		// every error is tagged for retry, with no code-300 exception.
		new AsyncRenren(renren).publishPhoto(photoParam,
				new AbstractRequestListener<PhotoUploadResponseBean>() {

					public void onRenrenError(RenrenError renrenError) {

						shareCount++;
						stringBuilder.append("人人网分享失败!" + "\r\n");
						shareFailList.add("renren");
					}

					public void onFault(Throwable fault) {

						shareCount++;
						stringBuilder.append("人人网分享失败!" + "\r\n");
						shareFailList.add("renren");
					}

					public void onComplete(PhotoUploadResponseBean bean) {

						shareCount++;
						stringBuilder.append("人人网分享成功!" + "\r\n");
					}
				});
	}

	public void shareToTencent(Context context, WeiboAPI weiboAPI,
			String mTitle, String mImageUrl, Bitmap bmp, int nCheck) {

		// nCheck 0 sends the image by URL; any other value uploads the Bitmap. Both use
		// mHttpCallback, so each call yields one count.
		if (nCheck == 0) {
			shareToTencentWithURL(context, weiboAPI, mTitle, mImageUrl);
		} else {
			shareToTencentWithImage(context, weiboAPI, mTitle, bmp);
		}
	}

	public void shareToTencentWithURL(Context context, WeiboAPI weiboAPI,
			String mTitle, String mImageUrl) {

		weiboAPI.addPicUrl(context, mTitle, "json", 0, 0, mImageUrl, 0, 0,
				mHttpCallback, null, 4);
	}

	private void shareToTencentWithImage(Context context, WeiboAPI weiboAPI,
			String mTitle, Bitmap bmp) {

		weiboAPI.addPic(context, mTitle, "json", 0, 0, bmp, 0, 0, mHttpCallback,
				null, 4);
	}

	public static void shareToWeiXin(final Context context, IWXAPI api,
			Bitmap bmp, final String url, GPSTotal mGPSTotal, int nCheck) {

		// With a null bitmap nothing happens at all: no dialog, no toast, no request.
		if (bmp != null) {
			// If WeChat is missing, the positive button opens url in a browser through
			// ACTION_VIEW; the negative button only dismisses the dialog.
			if (!api.isWXAppInstalled()) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						context);
				builder.setTitle("温馨提示");
				builder.setMessage("您尚未安装微信,需要安装吗?");
				builder.setPositiveButton("安装",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								Intent browserIntent = new Intent(
										"android.intent.action.VIEW",
										Uri.parse(url));
								context.startActivity(browserIntent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				builder.create().show();
			} else if (!api.isWXAppSupportAPI()) {
				Toast.makeText(context, "请安装微信4.0版本!", Toast.LENGTH_SHORT).show();
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				// The shared page is a fixed web page keyed by the route id, so mGPSTotal must be
				// non-null here.
				webpage.webpageUrl = weixin_IMAGE_URL + "?route_id="
						+ mGPSTotal.route_id;

				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "乐疯跑";
				msg.description = createWeiXinDescription(mGPSTotal);

				// The thumbnail is forced to 150x150 whatever the source aspect ratio; filtering
				// is enabled for the downscale.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				msg.setThumbImage(thumbBmp);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// nCheck 0 sends to a chat session; any other value posts to the timeline.
				if (nCheck == 0)
					req.scene = SendMessageToWX.Req.WXSceneSession;
				else
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			}
		}
	}

	private static String buildTransaction(final String type) {

		// Prefixes the current millisecond time with the type, for example "webpage" followed by
		// the millis, so consecutive requests get different transaction ids unless they fall in
		// the same millisecond.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static String createQQContent(Context mContext, GPSTotal mGPSTotal) {

		// An empty stored city becomes the placeholder, and the placeholder suppresses the
		// "在[city]" fragment below.
		String city = ConfigManager.getStringValue(mContext,
				"cityname_config_key");
		if (city.equals("") || city.length() == 0) {
			city = "未知地";
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("我是#乐疯跑者#，刚刚使用#乐疯跑APP#");

		if (!city.equals("未知地")) {
			stringBuilder.append("在[" + city + "]");
		}

		stringBuilder.append("完成");

		if (mGPSTotal != null) {
			// Sports types other than Walk, Run and Riding append no activity word.
			switch (SportsType.getValue(mGPSTotal.sportsType)) {
				case Walk:
					stringBuilder.append("走路");
					break;
				case Run:
					stringBuilder.append("跑步");
					break;
				case Riding:
					stringBuilder.append("骑行");
					break;
			}
		}

		// The distance is rounded to 2 places with HALF_DOWN, and "0.00" pads the result, so 3.5
		// prints as "3.50".
		float mDistance = new BigDecimal(mGPSTotal.TotalDistance).setScale(2,
				BigDecimal.ROUND_HALF_DOWN).floatValue();

		stringBuilder.append(new DecimalFormat("0.00").format(mDistance)
				+ "公里,");
		stringBuilder.append("用时");

		int mTotalTime = 0;
		if (mGPSTotal != null) {
			// TotalTime is in milliseconds; integer division truncates, so 1,799,999 ms reports 29
			// minutes.
			mTotalTime = mGPSTotal.TotalTime / (1000 * 60);
		}

		stringBuilder.append(String.valueOf(mTotalTime) + "分钟,");

		stringBuilder.append("平均速度");

		float speed = 0.f;
		// Distance per millisecond times 3,600,000 gives per hour: 5.0 over 1,800,000 ms gives
		// 10.00. A zero time leaves the speed at 0.00.
		if (mGPSTotal.TotalTime > 0)
			speed = (float) ((mGPSTotal.TotalDistance / mGPSTotal.TotalTime) * 1000.0 * 3600.0);
		BigDecimal speedBigDecimal = new BigDecimal(speed);

		float mSpeed = speedBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();

		stringBuilder.append(String.valueOf(new DecimalFormat("0.00")
				.format(mSpeed)));
		stringBuilder.append("公里/小时,");

		// Energy is rounded to 1 place and printed with String.valueOf, so 120 shows as "120.0".
		float mEnergy = new BigDecimal(mGPSTotal.TotalContEnergy).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		stringBuilder.append(String.valueOf(mEnergy));
		stringBuilder.append("大卡。");

		stringBuilder.append("快来@乐跑官方 一起运动吧！");

		return stringBuilder.toString();
	}

	/**
	 * Uses the same distance, time, speed and energy arithmetic as createQQContent, but with no
	 * city lookup and different fixed wording.
	 */
	public static String createWeiXinDescription(GPSTotal mGPSTotal) {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("我刚使用#乐疯跑#完成追踪");

		if (mGPSTotal != null) {
			switch (SportsType.getValue(mGPSTotal.sportsType)) {
				case Walk:
					stringBuilder.append("走路");
					break;
				case Run:
					stringBuilder.append("跑步");
					break;
				case Riding:
					stringBuilder.append("骑行");
					break;
			}
			stringBuilder.append("运动");
		}

		float mDistance = new BigDecimal(mGPSTotal.TotalDistance).setScale(2,
				BigDecimal.ROUND_HALF_DOWN).floatValue();

		stringBuilder.append(new DecimalFormat("0.00").format(mDistance)
				+ "公里,");
		stringBuilder.append("用时");

		int mTotalTime = 0;
		if (mGPSTotal != null) {
			mTotalTime = mGPSTotal.TotalTime / (1000 * 60);
		}

		stringBuilder.append(String.valueOf(mTotalTime) + "分钟,");

		stringBuilder.append("平均速度");

		float speed = 0.f;
		if (mGPSTotal.TotalTime > 0)
			speed = (float) ((mGPSTotal.TotalDistance / mGPSTotal.TotalTime) * 1000.0 * 3600.0);
		BigDecimal speedBigDecimal = new BigDecimal(speed);

		float mSpeed = speedBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();

		stringBuilder.append(String.valueOf(new DecimalFormat("0.00")
				.format(mSpeed)));
		stringBuilder.append("公里/小时,");

		stringBuilder.append("燃烧");

		float mEnergy = new BigDecimal(mGPSTotal.TotalContEnergy).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		stringBuilder.append(String.valueOf(mEnergy));
		stringBuilder.append("大卡。");

		stringBuilder.append("快来和我一起运动吧！");

		return stringBuilder.toString();
	}

	private static final String weixin_IMAGE_URL = "http://www.sportsapp.example/static_file/mobile/weixin.html";

	/**
	 * Incremented only by the SDK callbacks above; it is never reset, so one instance accumulates
	 * counts across every share it starts.
	 */
	private int shareCount = 0;

	/**
	 * True from shareQQ until a final result or the timeout; mTimeHandler checks it to decide
	 * whether to report failure.
	 */
	private boolean isSharing = false;
	
	public void shareToQQ(Context context, GPSTotal mGpsTotal) {
		
		// Without a network, the QQ flow stops before any dialog, token lookup or field
		// assignment.
		if (!NetUtil.isNetEnable(context)) {
			Toast.makeText(context, "网络不可用!", Toast.LENGTH_SHORT).show();
			return;
		}
		mContext = context;
		this.mGpsTotal = mGpsTotal;
		mCommonDialog = new CommonDialog(context);
		// The Tencent instance is recreated on every call, so each share starts from the stored
		// token and not from an earlier session.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context
				.getApplicationContext());
		UserConfig userConfig = UserConfigManager.getInstance(
				context.getApplicationContext()).getUserConfig();

		// A saved token is used directly. Otherwise login runs first, and
		// BaseUiListener.onComplete stores the new token and then calls shareQQ.
		if (userConfig.qqToken.length() > 0) {
			mTencent.setAccessToken(userConfig.qqToken,
					userConfig.qqExpiresin);
			mTencent.setOpenId(userConfig.qqOpenid);
			shareQQ();
		} else {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			};

			mTencent
					.login(
							(Activity) context,
							"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
							listener);
		}
	}

	/**
	 * Handles QQ login results: a completed login is persisted and immediately continues into
	 * shareQQ.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(JSONObject response) {
			String expires_in = "";
			String access_token = "";
			String userid = "";
			try {
				// Each key is read separately, so a missing field leaves an empty string for it
				// while the others are still stored.
				userid = response.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				expires_in = response.getString("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				access_token = response.getString("access_token");
			} catch (JSONException e) {
			}
			// The token is saved before shareQQ so later calls to shareToQQ can skip login.
			UserConfig userConfig = UserConfigManager.getInstance(
					mContext.getApplicationContext()).getUserConfig();
			userConfig.qqToken = access_token;
			userConfig.qqExpiresin = expires_in;
			userConfig.qqOpenid = userid;
			UserConfigManager.getInstance(mContext.getApplicationContext())
					.setUserConfig(userConfig);
			// login success start share
			shareQQ();
		}

		protected void doComplete(JSONObject values) {

		}

		public void onError(UiError e) {

			// Shows only the numeric error code; the share does not continue.
			Toast.makeText(mContext, String.valueOf(e.errorCode), Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {

		}
	}

	/**
	 * Message codes: 0 means re-login, -1 failure, 3 fetch share media. Anything else, including
	 * the 1 sent on success, ends as success. Created without a Looper argument, it is bound to
	 * the thread that constructs this object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {

					}
				};

				// Reached when the user-info check reports a non-zero ret; a successful login
				// re-enters shareQQ through BaseUiListener.
				mTencent
						.login(
								(Activity) mContext,
								"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
								listener);
            }else if(msg.what == -1){
				isSharing = false;
				Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
            }else if(msg.what == 3){
				// The route id is wrapped in a JSON object string under "param"; the reply goes to
				// mGETPhotoHander.
				IHttpTask taskRoute = new GetQQSharePhotoHttp(mContext);
				UrlParameter para = new UrlParameter("param",
                        "{\"route_id\":\"" + mGpsTotal.route_id + "\"}");
				UrlParameterCollection urlParameters = new UrlParameterCollection();
				urlParameters.Add(para);
				taskRoute.AddParameters(urlParameters);

				NetUtil.DoHttpTask(mContext, taskRoute, mGETPhotoHander);
			}else{
				isSharing = false;
				// Clearing isSharing first makes the pending timeout do nothing when it fires.
				Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT).show();
            }
		};
	};
	
	private Context mContext;
	GPSTotal mGpsTotal;
	Tencent mTencent;
	private CommonDialog mCommonDialog;

	/**
	 * Requires mCommonDialog, mTencent and mContext to be set, which shareToQQ does before calling
	 * it.
	 */
	void shareQQ() {
		
	  mCommonDialog.openProgressDialog("正在分享到QQ空间,请稍候...");
	  isSharing = true;
	  // Removing any earlier timeout before re-arming keeps one pending 30-second check even when
	  // shareQQ runs again after re-login.
	  mTimeHandler.removeMessages(0);
	  mTimeHandler.sendEmptyMessageDelayed(0, 30*1000);
	  mTencent.requestAsync("user/get_simple_userinfo", null,
             "GET", new UserInfoApiListener(), null);
	}

	/**
	 * Fires 30 seconds after shareQQ; it reports failure only if no final result has cleared
	 * isSharing by then.
	 */
	private Handler mTimeHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(isSharing){
				isSharing = false;
				mCommonDialog.closeProgressDialog();
				Toast.makeText(mContext, "分享失败!", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Checks the token with a user-info request; ret 0 moves on to fetching share media, anything
	 * else triggers a new login.
	 */
	private class UserInfoApiListener implements IRequestListener {

		public void onComplete(JSONObject response, Object state) {

			try {

				// A JSON error in the reply falls to the catch, leaving isSharing set, so the
				// 30-second timer ends the attempt.
				if (response.getInt("ret") != 0) {
					mCommonDialog.closeProgressDialog();
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void doComplete(JSONObject response, Object state) {

		}

		/**
		 * These exception callbacks take no action, so network errors during the token check
		 * surface only through the timeout.
		 */
		@Override
		public void onIOException(IOException e, Object state) {

		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {

		}

		@Override
		public void onJSONException(JSONException e, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {

		}

		@Override
		public void onUnknowException(Exception e, Object state) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {

		}
	}

	/**
	 * Receives the final add_share reply and turns it into message -1 or 1 for mHandler.
	 */
	private class BaseApiListener implements IRequestListener {

		public void onComplete(JSONObject response, Object state) {

			// The progress dialog closes before the result is examined, so it disappears even when
			// parsing fails.
			mCommonDialog.closeProgressDialog();
			try {

				if (response.getInt("ret") != 0) {
					mHandler.sendEmptyMessage(-1);
				} else if (response.getInt("ret") == 0) {
					mHandler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void doComplete(JSONObject response, Object state) {

		}

		@Override
		public void onIOException(IOException e, Object state) {

		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {

		}

		@Override
		public void onJSONException(JSONException e, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {

		}

		@Override
		public void onUnknowException(Exception e, Object state) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {

		}
	}

    /**
     * Builds the QQ share from the server's reply: title from createQQContent, link from the
     * returned url, and image only when one is provided.
     */
    private IHttpHandler mGETPhotoHander = new IHttpHandler() {
		
		@Override
		public void Respose(Object object) {
			
			if (object != null) {
				if (object instanceof ResponseJSON) {
					ResponseJSON<QQShareSource> qqJson = (ResponseJSON<QQShareSource>) object;
					// Only status "OK" continues; every other path closes the dialog but leaves
					// isSharing set, so the timer later shows the failure toast.
					if (qqJson.status.equals("OK")) {
						Bundle parmas = new Bundle();
						parmas.putString("title",
								createQQContent(mContext, mGpsTotal));
						parmas.putString("url", qqJson.data.url);
						// An empty or null image string omits "images" entirely rather than
						// sending an empty value.
						if (qqJson.data.image != null
								&& qqJson.data.image.length() > 0) {
							parmas.putString("images", qqJson.data.image);
						}
						parmas.putString("type", "4");
						mTencent.requestAsync("share/add_share", parmas, "POST",
								new BaseApiListener(), null);
					}else{
						mCommonDialog.closeProgressDialog();
					}
				}else{
					mCommonDialog.closeProgressDialog();
				}
			}else{
				mCommonDialog.closeProgressDialog();
			}
		}
	};
}
