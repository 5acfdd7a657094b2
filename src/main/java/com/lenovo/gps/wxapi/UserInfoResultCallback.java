/*
 * Handles the account-registration reply for the WeChat login, reaching the activity through the
 * token callback: onStart shows a new loading dialog, and onSuccess parses the body into a
 * BaseBean, marks its user as a Wechat login, saves it with UserSession and routes by age before
 * finishing the activity.
 */
package com.lenovo.gps.wxapi;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.Utils.LogUtil;
import com.lenovo.gps.library.bean.BaseBean;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;
import com.lenovo.gps.utils.UserSession;

class UserInfoResultCallback implements IAsyncHttpResultCallback {
    final TokenResultCallback tokenCallback;

    UserInfoResultCallback(TokenResultCallback tokenResultCallback) {
        this.tokenCallback = tokenResultCallback;
    }

    @Override
    public void onFailure(Object msg) {
        LogUtil.e("onFailure", msg + "");
        // On failure the dialog is dismissed, a message is shown and the activity is closed.
        if (this.tokenCallback.activity.loadingFragment.isAdded()) {
            this.tokenCallback.activity.loadingFragment.dismissAllowingStateLoss();
        }
        Toast.makeText(this.tokenCallback.activity, "服务器或网络错误,登录失败!", Toast.LENGTH_SHORT).show();
        this.tokenCallback.activity.finish();
    }

    @Override
    public void onStart() {
        // Replaces the activity's dialog reference, so later isAdded checks see only this new
        // dialog.
        this.tokenCallback.activity.loadingFragment = new LoadingDialogFragment();
        this.tokenCallback.activity.loadingFragment.show(this.tokenCallback.activity.getFragmentManager(), "LoadingFragment");
    }

    @Override
    public void onSuccess(Object msg) {
        LogUtil.e("onSuccess", msg + "");
        BaseBean bean = JSON.parseObject(msg.toString(), BaseBean.class);
        UserInfo userInfo = bean.getUserInfo();
        // Set before saving so the user passed to UserSession carries the login type.
        userInfo.setLoginType("Wechat");
        UserSession.saveLogin(userInfo, this.tokenCallback.activity);
        this.tokenCallback.activity.navigateAfterLogin(userInfo.getAge());
        // Runs after navigateAfterLogin has started the next screen, closing this login activity.
        this.tokenCallback.activity.finish();
    }
}
