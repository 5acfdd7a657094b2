/*
 * Static helpers for sharing. registerSdks sets the ids for the QQ, Weibo and WeChat share
 * classes. showShareDialog builds a ShareDialog for an image path, fragment and track, shows it,
 * then restyles its window.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.gps.R;
import com.lenovo.gps.fragments.BaseFragment;
import com.lenovo.gps.greendao.Track;
import com.lenovo.share.QqShare;
import com.lenovo.share.WechatShare;
import com.lenovo.share.WeiboShare;

public class ShareDialogHelper {

	public static void registerSdks() {
		// For QQ and QZone
		QqShare.setAppId("YOUR_QQ_APP_ID");
		// For Weibo
		WeiboShare.setAppKey("YOUR_WEIBO_APP_KEY");
		// For Wechat and Wechat Moments
		WechatShare.setAppId("YOUR_WECHAT_APP_ID");
	}
	
	public static void showShareDialog(Context context, String path, BaseFragment fragment, Track track) {
		ShareDialog dialog = new ShareDialog(context, path, fragment, track);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window is pinned to the bottom edge at full width with zero decor padding, so the
		// sheet spans the screen and enters with the popupAnimation style.
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		wl.x = 0;
		wl.y = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		window.getDecorView().setPadding(0, 0, 0, 0);  
		window.setWindowAnimations(R.style.popupAnimation);
	}
	
}
