package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lenovo.gps.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The sign-in screen shown when the app starts without a signed-in user after its first start:
 * one button that signs in with WeChat. WeChat answers through wxapi.WXEntryActivity, which closes
 * this screen (activityContext) once the user is signed in.
 */
public class LoginActivity extends Activity {

	public static Context activityContext;

	public static String WeiXin_APP_ID = "YOUR_WEIXIN_APP_ID";

	public static String AppSecret = "YOUR_WEIXIN_APP_SECRET";

	/** Asks WeChat to sign the user in with their WeChat profile. */
	public static void sendWeChatAuth(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WeiXin_APP_ID);
		api.registerApp(WeiXin_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		activityContext = this;
		findViewById(R.id.login_wechat_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWeChatAuth(LoginActivity.this);
			}
		});
	}
}
