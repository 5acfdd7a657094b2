/*
 * Handles the reply to the WeChat access-token request: onStart shows a loading dialog on the
 * activity, and onSuccess reads the token fields, dismisses the dialog and registers the account
 * through ConfigApi, chaining a UserInfoResultCallback that reaches the activity through this
 * object.
 */
package com.lenovo.gps.wxapi;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lenovo.gps.library.DataCenter.http.ConfigApi;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.Utils.LogUtil;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;

class TokenResultCallback implements IAsyncHttpResultCallback {
    final WXEntryActivity activity;

    TokenResultCallback(WXEntryActivity wXEntryActivity) {
        this.activity = wXEntryActivity;
    }

    @Override
    public void onFailure(Object msg) {
        // On failure the dialog is dismissed, a message is shown and the activity is closed.
        if (this.activity.loadingFragment.isAdded()) {
            this.activity.loadingFragment.dismissAllowingStateLoss();
        }
        LogUtil.e("token request failed:", String.valueOf(msg));
        Toast.makeText(this.activity, "服务器或网络错误,登录失败!", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    @Override
    public void onStart() {
        // Replaces the activity's dialog reference, so the later isAdded checks and dismissals act
        // on this dialog.
        this.activity.loadingFragment = new LoadingDialogFragment();
        this.activity.loadingFragment.show(this.activity.getFragmentManager(), "LoadingFragment");
    }

    @Override
    public void onSuccess(Object msg) {
        // Parsing throws on malformed text; missing keys read as null or 0, and a missing openid
        // is sent as the string "null".
        JSONObject t = JSON.parseObject(msg.toString());
        LogUtil.e("expires_in:", t.getIntValue("expires_in") + "");
        LogUtil.e("openid:", t.getString("openid"));
        LogUtil.e("scope:", t.getString("scope"));
        // Dismissed before registering; UserInfoResultCallback.onStart then shows a new dialog.
        if (this.activity.loadingFragment.isAdded()) {
            this.activity.loadingFragment.dismissAllowingStateLoss();
        }
        //用accessToken和openid注册账号
        ConfigApi.registeAcctount(this.activity, t.getString("access_token"), t.getString("openid") + "", t.getIntValue("expires_in") + "", "YOUR_APP_KEY", "wx", t.getString("nickname"), t.getString("headimgurl"), t.getIntValue("sex") + "", new UserInfoResultCallback(this));
    }
}
