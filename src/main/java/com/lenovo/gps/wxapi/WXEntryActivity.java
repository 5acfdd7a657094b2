/*
 * Receives WeChat SDK results: share responses close the activity, with a toast unless they
 * succeeded or were cancelled, and a successful login response's code is exchanged for an access
 * token, handing off to TokenResultCallback and then UserInfoResultCallback, which end in
 * navigateAfterLogin. Intents at creation and from onNewIntent go to the shared WechatShare.api,
 * created in onCreate if absent.
 */
package com.lenovo.gps.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.library.DataCenter.http.ConfigApi;
import com.lenovo.gps.ui.activity.LoginActivity;
import com.lenovo.gps.ui.activity.SetBaseUserInfoActivity;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;
import com.lenovo.gps.ui.splash.LoginFragment;
import com.lenovo.share.WechatShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Assigned by the HTTP callbacks' onStart; every dismissal first checks isAdded.
	 */
	LoadingDialogFragment loadingFragment;

	public void navigateAfterLogin(int userAge) {
		// Ages 5 through 85 inclusive go to MainActivity; 4 or 86 go to SetBaseUserInfoActivity
		// with a first-time flag.
		if (userAge >= 5 && userAge <= 85) {
			Intent intent = new Intent(this, MainActivity.class);
			if (loadingFragment.isAdded())
				loadingFragment.dismissAllowingStateLoss();
			startActivity(intent);
		} else {
			Intent intent1 = new Intent(this, SetBaseUserInfoActivity.class);
			//传递一个当前为第一次登陆时的参数值
			Bundle bd = new Bundle();
			bd.putString("isFirstTime", "true");
			intent1.putExtras(bd);
			if (loadingFragment.isAdded())
				loadingFragment.dismissAllowingStateLoss();
			startActivity(intent1);
		}
		// Finishes whichever login screen left its static reference, preferring LoginFragment's,
		// and clears that reference.
		if (LoginFragment.fragemntContext != null) {
			((Activity) LoginFragment.fragemntContext).finish();
			LoginFragment.fragemntContext = null;
		} else if (LoginActivity.activityContext != null) {
			((Activity) LoginActivity.activityContext).finish();
			LoginActivity.activityContext = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_sdk_login);
		if (WechatShare.api == null) {
			WechatShare.api = WXAPIFactory.createWXAPI(this, WechatShare.appId);
		}
		// Delivers the SDK result to onReq or onResp on this activity.
		WechatShare.api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent when the activity is reused.
		setIntent(intent);
		WechatShare.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.i("watermark", "error: " + baseResp.errCode + "p" + baseResp.errStr + ".." + baseResp.getType());
		if (baseResp.getType() == 2) { // 微信分享
			if (baseResp.errCode != BaseResp.ErrCode.ERR_OK && baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, getString(R.string.text_share_weixin_failed), Toast.LENGTH_SHORT).show();
			}
			finish();
		} else {
			// Any other response type is treated as a login. Any error code other than OK closes
			// the activity.
			if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Only auth responses are expected here; any other type reaching this branch would
				// fail this cast.
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				String code = resp.code;
				ConfigApi.getWeChatAccessToken(this, code, LoginActivity.WeiXin_APP_ID,
						LoginActivity.AppSecret, new TokenResultCallback(this));
			} else {
				this.finish();
			}
		}
	}
}
