/*
 * Stand-in for the QQ SDK and the QQ app (neither to be had). Every request is kept in `requests`
 * and answered on the main thread through the caller's listener, as QQ answers. A sign-in is
 * granted at once: the openid names this device's QQ account (kept in the stand-in's own
 * preferences), the access token is fresh; the instance keeps both. An open API call answers
 * ret 0 when the instance holds a token and an openid, else a non-zero ret (not signed in).
 * A share to QQ or QZone goes through.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tencent {

	/** Every request handed to QQ, in order: its kind ("login", "shareToQQ", "shareToQzone" or the API path) and parameters. */
	public static final List<Bundle> requests = Collections.synchronizedList(new ArrayList<Bundle>());

	/** The ret an API call gets without a token and an openid. */
	public static final int RET_NOT_SIGNED_IN = 100;

	private static final String EXPIRES_IN = "7776000";

	private final Context context;

	private final Handler main = new Handler(Looper.getMainLooper());

	private String accessToken = "";

	private String openId = "";

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken == null ? "" : accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId == null ? "" : openId;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		keep("login", null).putString("scope", scope);
		openId = account();
		accessToken = UUID.randomUUID().toString().replace("-", "");
		final JSONObject answer = answer(0);
		try {
			answer.put("openid", openId);
			answer.put("access_token", accessToken);
			answer.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		main.post(new Runnable() {
			public void run() {
				listener.onComplete((Object) answer);
			}
		});
	}

	public void requestAsync(String path, Bundle params, String method, final IRequestListener listener,
			final Object state) {
		keep(path, params).putString("method", method);
		final JSONObject answer = answer(accessToken.length() > 0 && openId.length() > 0 ? 0 : RET_NOT_SIGNED_IN);
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(answer, state);
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", params, listener);
	}

	private void share(String kind, Bundle params, final IUiListener listener) {
		keep(kind, params);
		final JSONObject answer = answer(0);
		main.post(new Runnable() {
			public void run() {
				listener.onComplete((Object) answer);
			}
		});
	}

	private static Bundle keep(String kind, Bundle params) {
		Bundle request = params == null ? new Bundle() : new Bundle(params);
		request.putString("request", kind);
		requests.add(request);
		return request;
	}

	private static JSONObject answer(int ret) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("ret", ret);
			answer.put("msg", ret == 0 ? "" : "not signed in");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}

	/** The QQ account signed in on this device: made once, then kept. */
	private String account() {
		SharedPreferences prefs = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
		String account = prefs.getString("openid", null);
		if (account == null) {
			account = Long.toHexString(UUID.randomUUID().getMostSignificantBits()).toUpperCase();
			prefs.edit().putString("openid", account).commit();
		}
		return account;
	}
}
