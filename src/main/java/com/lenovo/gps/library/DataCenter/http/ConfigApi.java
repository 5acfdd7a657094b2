/*
 * Static helpers that forward registration, WeChat access-token and user-info update requests to
 * the AsyncHttpImpl singleton for the given context, passing the caller's callback through
 * unchanged.
 */
package com.lenovo.gps.library.DataCenter.http;

import android.content.Context;

import org.json.JSONException;

public class ConfigApi
{


	public static void registeAcctount(Context context, String userId,
			String loginPwd, String nickName, String phoneNumber, String email,
			String birthday, String sex, String icon,
			IAsyncHttpResultCallback callback)
	{
		AsyncHttpImpl.getInstance(context).registeAccountFun(userId, loginPwd,
				nickName, phoneNumber, email, birthday, sex, icon, callback);
	}
	
	public static void getWeChatAccessToken(Context context, String code,
			String appId, String secret,
			IAsyncHttpResultCallback callback)
	{
			AsyncHttpImpl.getInstance(context).getWeChatAccessTokenByCodeFun(
					code, appId, secret, callback);
			
	}

	public static void updateUserInfo(Context context, String userId,
			int height, float weight, int age, int gender,
			IAsyncHttpResultCallback callback)
	{
		try
		{
			AsyncHttpImpl.getInstance(context).UpdateUserInfo(userId, height,
					weight, age, gender,callback);
		}
		catch (JSONException e)
		{
			// A JSONException from the update call is only printed here, not passed on to the
			// caller.
			e.printStackTrace();
		}
	}
}
