/*
 * Weibo download listener whose cancel callback does nothing at all.
 */
package com.lenovo.share;

final class WeiboAuthListener implements com.sina.weibo.sdk.api.share.IWeiboDownloadListener {
    @Override
    public void onCancel() {
    }
}
