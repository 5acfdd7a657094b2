package com.lenovo.gps.library.DataCenter.http;

import android.content.Context;

import com.lenovo.gps.ServerSetting;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The account requests of the data center over android-async-http: WeChat's sign-in API (token
 * by code, then the user's WeChat profile) and the app's account server (register, update).
 * Every URL goes through the server setting. The callback's onStart, onSuccess and onFailure run
 * on the thread that made the request (the main thread); success hands on the answer's text.
 */
public class AsyncHttpImpl
{
	private static final String WECHAT_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String WECHAT_USER_INFO = "https://api.weixin.qq.com/sns/userinfo";

	private static AsyncHttpImpl mInstance;

	private final Context mContext;
	private final AsyncHttpClient client = new AsyncHttpClient();

	private AsyncHttpImpl(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static AsyncHttpImpl getInstance(Context context)
	{
		if (mInstance == null || mInstance.mContext != context.getApplicationContext())
		{
			mInstance = new AsyncHttpImpl(context);
		}
		return mInstance;
	}

	/**
	 * Signs the WeChat user in to the account server, which registers the account the first time
	 * and answers with the stored account.
	 */
	public void registeAccountFun(String accessToken, String openId, String expiresIn,
			String appKey, String loginType, String nickName, String portrait, String gender,
			IAsyncHttpResultCallback callback)
	{
		RequestParams params = new RequestParams();
		params.put("access_token", accessToken);
		params.put("openid", openId);
		params.put("expires_in", expiresIn);
		params.put("app_key", appKey);
		params.put("type", loginType);
		params.put("nickname", nickName);
		params.put("portrait", portrait);
		params.put("gender", gender);
		client.post(ServerSetting.url(AsynHttpUrl.HTTP_REGISTER_ACCOUNT), params, new CallbackHandler(callback));
	}

	/**
	 * Exchanges the auth code for an access token, then reads the user's WeChat profile with it;
	 * success hands on the token's fields together with the profile's (nickname, sex, headimgurl).
	 */
	public void getWeChatAccessTokenByCodeFun(String code, String appId, String secret,
			final IAsyncHttpResultCallback callback)
	{
		RequestParams params = new RequestParams();
		params.put("appid", appId);
		params.put("secret", secret);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		client.get(ServerSetting.url(WECHAT_ACCESS_TOKEN), params, new CallbackHandler(callback)
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response)
			{
				try
				{
					final JSONObject token = new JSONObject(response);
					if (token.has("errcode"))
					{
						callback.onFailure(response);
						return;
					}
					RequestParams user = new RequestParams();
					user.put("access_token", token.getString("access_token"));
					user.put("openid", token.getString("openid"));
					client.get(ServerSetting.url(WECHAT_USER_INFO), user, new CallbackHandler(callback)
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String profile)
						{
							try
							{
								JSONObject fields = new JSONObject(profile);
								for (Iterator<String> keys = fields.keys(); keys.hasNext();)
								{
									String key = keys.next();
									if (!token.has(key))
									{
										token.put(key, fields.get(key));
									}
								}
								callback.onSuccess(token.toString());
							}
							catch (JSONException e)
							{
								callback.onFailure(profile);
							}
						}
					});
				}
				catch (JSONException e)
				{
					callback.onFailure(response);
				}
			}
		});
	}

	/** Sends the user's base data to the account server, which answers with the stored account. */
	public void UpdateUserInfo(String userId, int height, float weight, int age, int gender,
			IAsyncHttpResultCallback callback) throws JSONException
	{
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("height", height);
		body.put("weight", (double) weight);
		body.put("age", age);
		body.put("gender", gender);
		client.post(mContext, ServerSetting.url(AsynHttpUrl.HTTP_UPDATE_USERINFO),
				new StringEntity(body.toString(), "UTF-8"), "application/json", new CallbackHandler(callback));
	}

	/** Hands a request's start, answer text or failure to the data center's callback. */
	private static class CallbackHandler extends TextHttpResponseHandler
	{
		private final IAsyncHttpResultCallback callback;

		CallbackHandler(IAsyncHttpResultCallback callback)
		{
			super("UTF-8");
			this.callback = callback;
		}

		@Override
		public void onStart()
		{
			callback.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response)
		{
			callback.onSuccess(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error)
		{
			callback.onFailure(response != null ? response : String.valueOf(error));
		}
	}
}
