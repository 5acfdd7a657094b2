/*
 * Public entry point that hands each fitness call to AsyncHttpImpl, looking it up again with the
 * stored Context every time. getInstance keeps one lazily created object but overwrites the static
 * Context on each call, so every later request uses the most recently supplied Context. Besides
 * forwarding, the only local work is in init, which hashes the app's first signing certificate
 * with MD5, renders it as lowercase hex and passes it on with the key, channel and version.
 */
package com.lenovo.fit.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataSet;
import com.lenovo.fit.sdk.request.FitDataReadRequest;
import com.lenovo.fit.sdk.request.FitEventInsertRequest;
import com.lenovo.fit.sdk.request.FitEventReadRequest;
import com.lenovo.fit.sdk.request.FitStatisticsReadRequest;
import com.lenovo.fit.sdk.result.FitDataReadResult;
import com.lenovo.fit.sdk.result.FitEventInsertResult;
import com.lenovo.fit.sdk.result.FitEventReadResult;
import com.lenovo.fit.sdk.result.FitLocationResult;
import com.lenovo.fit.sdk.result.FitStatisticsResult;
import com.lenovo.fit.sdk.result.Status;
import com.lenovo.fit.sdk.result.UploadResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 	CloudServiceApi是SDK的入口类，应用的大部分功能都通过调用CloudServiceApi来实现，
	是整个SDK的上层接口。CloudServiceApi的实例通过 {@link CloudServiceApi#getInstance(Context) getInstance(Context) }  来获取。
 *
 */
public class CloudServiceApi {

	/**
	 * Shared by all calls; replaced by every getInstance call, not only when the instance is first
	 * built.
	 */
	private static Context mContext = null;
	private static CloudServiceApi mInstance = null;

	private CloudServiceApi(Context context) {
		mContext = context;
	}

	/**
	 * Lookup table indexed by a value from 0 to 15, giving its lowercase hex digit.
	 */
	private static final String hexDigits[] = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Two hex characters per byte, so a 16-byte MD5 digest becomes a 32-character string.
	 */
	private String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));
		return resultSb.toString();
	}

	private String byteToHexString(byte b) {
		int n = b;
		// Java bytes are signed; adding 256 maps them into 0..255 so the table indexes below stay
		// in range, e.g. byte -1 becomes 255, giving d1 15 and d2 15, which is "ff".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * The Context passed here replaces the stored one even when the instance already exists.
	 */
	public static CloudServiceApi getInstance(Context context) {

		mContext = context;
		if (mInstance == null) {
			mInstance = new CloudServiceApi(context);
		}
		return mInstance;
	}

	/**
	 * 根据查询条件读取事件信息
	 * 
	 * @param request
	 *            事件读取请求
	 * @param callback
	 *            回调接口
	 * 
	 */
	public void getFitEvent(FitEventReadRequest request,
			ResultCallback<FitEventReadResult> callback) {

		AsyncHttpImpl.getInstance(mContext).readFitEventDetails(request, callback);

	}
	
	/**
	 * 根据事件id获取事件的定位信息
	 * 
	 * @param eventid
	 *            事件id
	 * @param callback
	 *            获取定位回调接口
	 * 
	 */
	
	public void getFitEventByID(int eventid,ProgressResultCallback<FitLocationResult> callback){
		AsyncHttpImpl.getInstance(mContext).getLocationByEventId(eventid,callback);
	}
	

	/***
	 * 获取应用的签名.
	 * 
	 * @return 返回签名
	 */
	public Signature[] getRawSignature(Context context, String packageName) {
		// A null or empty package name returns null before PackageManager is asked.
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo info;
		try {
			info = pkgMgr.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package is reported as null rather than as an exception.
			return null;
		}
		if (info == null) {
			return null;
		}
		return info.signatures;
	}

	public String getSign(Context context, String packageName)
			throws NoSuchAlgorithmException {
		Signature sigs[] = getRawSignature(context, packageName);
		// With no signatures the sign is null; init passes that null on.
		if (sigs == null || sigs.length == 0) {
			return null;
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		// Only the first signature's bytes are hashed.
		md.update(sigs[0].toByteArray());
		String sign = byteArrayToHexString(md.digest());
		return sign;
	}

	/**
	 * 根据查询条件读取关联的统计结果
	 * 
	 * @param request
	 *            统计读取结果
	 * @param callback
	 *            回调接口
	 */
	public void getStatisticsResult(FitStatisticsReadRequest request,
			ResultCallback<FitStatisticsResult> callback) {
		AsyncHttpImpl.getInstance(mContext).getStatistics(request, callback);
	}

	/**
	 * 初始化接口，通过secret key验证应用身份
	 * 
	 * @param key
	 *            secret key
	 * @param chanel
	 *            渠道名
	 * @param version
	 *            版本号
	 */
	public void init(String key, String chanel, String version) {
		// Stays null when MD5 is unavailable or no signature is found; init still goes ahead with
		// it.
		String sign = null;
		try {
			// Uses the stored Context's own package, so the hash is of the calling app's
			// certificate.
			sign = getSign(mContext.getApplicationContext(),
					mContext.getPackageName());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		AsyncHttpImpl.getInstance(mContext).init(key, sign, chanel, version);

	}

	/**
	 * 插入单个数据点
	 * 
	 * @param dp
	 *            数据点
	 * @param resultCallback
	 *            回调接口
	 */
	public void insertFitDataPoint(FitDataPoint dp,
			ResultCallback<Status> resultCallback) {
		AsyncHttpImpl.getInstance(mContext).insertFitDataPoint(dp,
				resultCallback);
	}

	/**
	 * 插入数据点集
	 * 
	 * @param ds
	 *            数据点集
	 * @param resultCallback
	 *            回调接口
	 */
	public void insertFitDataSet(FitDataSet ds,
			ResultCallback<Status> resultCallback) {
		AsyncHttpImpl.getInstance(mContext).insertFitDataSet(ds, resultCallback);
	}

	/**
	 * 插入事件
	 * 
	 * @param request
	 *            事件插入请求
	 * @param callback
	 *            回调接口
	 * 
	 */
	public void insertFitEvent(FitEventInsertRequest request,
			ResultCallback<Status> callback) {
		AsyncHttpImpl.getInstance(mContext).insertFitEvent(request, callback);
	}public void insertFitEventReturnEventId(FitEventInsertRequest request,
			ResultCallback<FitEventInsertResult> callback) {
		// Same forwarding as insertFitEvent, but the callback is typed for FitEventInsertResult
		// instead of Status.
		AsyncHttpImpl.getInstance(mContext).insertFitEventReturnEventId(request, callback);
	}

	/**
	 * 根据读取请求获取数据点集
	 * 
	 * @param request
	 *            获取数据点集读取请求
	 * @param callback
	 *            获取数据点集回调接口
	 */
	public void readFitData(FitDataReadRequest request,
			ResultCallback<FitDataReadResult> callback) {
		AsyncHttpImpl.getInstance(mContext).readFitData(request, callback);
	}
	
	/**
	 * 上传图片到云端
	 * @param picstr base64后图片
	 * @param fItReason 上传的具体目的
	 * @param eventId 事件ID
	 * @param callback 上传回调接口
	 */
	public void uploadPicture(String picstr,int fItReason,int eventId,
			ProgressResultCallback<UploadResult> callback){
		// Arguments go through unchanged; progress and the outcome arrive on the
		// ProgressResultCallback.
		AsyncHttpImpl.getInstance(mContext).uploadPictureFun(picstr,fItReason,eventId,callback);
	}
}
