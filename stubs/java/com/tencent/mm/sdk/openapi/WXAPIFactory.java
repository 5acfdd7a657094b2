/*
 * Stand-in for the WeChat SDK and the WeChat app (neither to be had). A request is answered the
 * way WeChat answers it: by starting the app's <package>.wxapi.WXEntryActivity with the answer in
 * the Intent, which handleIntent hands to the app's IWXAPIEventHandler. A sign-in is granted at
 * once with a fresh auth code; the code names this device's WeChat account (kept in the stand-in's
 * own preferences), so the stand-in server gives the same account the same openid every time. A
 * share goes through.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

	private static final String TYPE = "wxapi_type";
	private static final String ERR_CODE = "wxapi_errcode";
	private static final String TRANSACTION = "wxapi_transaction";
	private static final String CODE = "wxapi_code";
	private static final String STATE = "wxapi_state";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {

		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.putExtra(TYPE, req.getType());
			answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			answer.putExtra(TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				answer.putExtra(CODE, account() + "-" + UUID.randomUUID());
				answer.putExtra(STATE, ((SendAuth.Req) req).state);
			} else if (!(req instanceof SendMessageToWX.Req)) {
				return false;
			}
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(TYPE)) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra(TYPE, 0) == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				auth.state = intent.getStringExtra(STATE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(TRANSACTION);
			handler.onResp(resp);
			return true;
		}

		/** The WeChat account signed in on this device: made once, then kept. */
		private String account() {
			SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
			String account = prefs.getString("account", null);
			if (account == null) {
				account = Long.toHexString(UUID.randomUUID().getMostSignificantBits());
				prefs.edit().putString("account", account).commit();
			}
			return account;
		}
	}
}
