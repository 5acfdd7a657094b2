/*
 * Fetches a messaging token for a logged-in user. It posts the version, user id, user token and
 * name to a fixed backend URL, then reads the "token" field from the JSON reply. The result goes
 * to the caller's callback. Each outcome is logged through LogHttp before the callback runs, and
 * onStart is forwarded before the result.
 */
package com.lenovo.gps.library.DataCenter.account;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lenovo.gps.library.DataCenter.http.AsynHttpUrl;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.DataCenter.http.LogHttp;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Package-private, so only classes in the account package can call it.
 */
class LoginHttpImpl
{	
	private static final String TAG = "LoginHttpImpl";
	
	/**
	 * 获取rongcloud　token
	 * @param userId							用户id
	 * @param userToken						用户Token
	 * @param name								用户名
	 * @param callback							http返回结果回调
	 */
	public static void getRcloudToken(String userId, String userToken, String name, final IAsyncHttpResultCallback callback)
	{
		final RequestParams params = new RequestParams();
    	params.put("ver", AsynHttpUrl.VER);
    	// String.valueOf on a null String gives the text "null", so a missing id is sent as that
    	// word.
    	params.put("userid", String.valueOf(userId));
    	params.put("userToken", userToken);
    	params.put("name", name);
    	
    	// A new client is created per call; no connection state is shared between requests.
    	AsyncHttpClient client = new AsyncHttpClient();
    	final String url = AsynHttpUrl.HTTP_BACK_GET_RCLOUD_TOKEN;
    	client.post(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
            	LogHttp.onStart(TAG, url, params.toString());
            	callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
            {
            	String rcloudToken = null;	
            	try
            	{   
            		// A body that is not JSON or has no "token" key throws, so a 200 reply is
            		// still reported as a failure with its status.
            		JSONObject jsonObject = new JSONObject(new String(bytes));
            		rcloudToken = jsonObject.getString("token");   
            	}
            	catch (Exception e)
            	{   
            		e.printStackTrace();   
            		LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
            		callback.onFailure(statusCode);
            		// Returning here keeps onSuccess from also firing after onFailure.
            		return;
            	}

            	LogHttp.onSuccess(TAG, url, rcloudToken);
            	callback.onSuccess(rcloudToken);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
            	// Transport or non-2xx errors pass only the status code on, and the body and
            	// exception are dropped.
            	LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
            	callback.onFailure(statusCode);
            }
        });
		
	}
}
