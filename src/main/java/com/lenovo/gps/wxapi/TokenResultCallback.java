package com.lenovo.gps.wxapi;

import com.a.a.a_2;
import com.a.a.e_2;
import com.lenovo.gps.library.DataCenter.http.ConfigApi;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.Utils.LogUtil;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;

/**
 * Second login step: the token response is used to register the account.
 */
class TokenResultCallback implements IAsyncHttpResultCallback {
    final WXEntryActivity activity;

    TokenResultCallback(WXEntryActivity wXEntryActivity) {
        this.activity = wXEntryActivity;
    }

    @Override
    public void onFailure(Object msg) {
        // On failure the dialog is dismissed and the activity stays open.
        if (this.activity.loadingFragment.isVisible()) {
            this.activity.loadingFragment.dismiss();
        }
    }

    @Override
    public void onStart() {
        // Each request replaces the activity's dialog, so later dismiss calls act on the newest
        // one.
        this.activity.loadingFragment = new LoadingDialogFragment();
        this.activity.loadingFragment.show(this.activity.getFragmentManager(), "LoadingFragment");
    }

    @Override
    public void onSuccess(Object msg) {
        e_2 t = a_2.b(msg.toString());
        LogUtil.e("expires_in:", t.c("expires_in") + "");
        LogUtil.e("openid:", t.d("openid"));
        LogUtil.e("scope:", t.d("scope"));
        if (this.activity.loadingFragment.isVisible()) {
            this.activity.loadingFragment.dismiss();
        }
        //用accessToken和openid注册账号
        ConfigApi.registeAcctount(this.activity, t.d("access_token"), t.d("openid") + "", t.c("expires_in") + "", "YOUR_APP_KEY", "wx", "nickName", "portrait", "gender", new UserInfoResultCallback(this));
    }
}
