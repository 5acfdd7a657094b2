/*
 * Sets up and shows the sharing user interface. The constructor keeps the context, and also keeps
 * it as a WatermarkMainActivity when it is one. The static initSharing passes app identifiers to
 * the QQ, Weibo and WeChat platform classes. The static createBottomShareDialog opens a
 * ShareDialog for a picture path, fragment and track, then restyles its window as a full-width
 * panel at the bottom of the screen.
 */
package com.lenovo.watermarkcamera;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.gps.R;
import com.lenovo.gps.fragments.BaseFragment;
import com.lenovo.gps.greendao.Track;
import com.lenovo.share.platform.QQPlatform;
import com.lenovo.share.platform.SinaPlatform;
import com.lenovo.share.platform.WeiXinPlatform;

public class SharingUtils {

	private static final String TAG = "watermark";
	private Context mContext = null;
	private WatermarkMainActivity mWatermarkMainActivity = null;
	
	/**
	 * mWatermarkMainActivity stays null unless the given context is a WatermarkMainActivity.
	 */
	public SharingUtils(Context context) {
		mContext = context;
		if (context instanceof WatermarkMainActivity) {
			mWatermarkMainActivity = (WatermarkMainActivity)context;
		}	
	}
	
	public static void initSharing() {
		QQPlatform.setQQAppId("YOUR_QQ_APP_ID");
		SinaPlatform.setWeiBoAppKey("YOUR_WEIBO_APP_KEY");
		WeiXinPlatform.setWeiXinAppID("YOUR_WEIXIN_APP_ID");
	}
	
    public static void createBottomShareDialog(Context context, String sharedPicturePath, BaseFragment fragment, Track track) {
    	ShareDialog sDialog = new ShareDialog(context, sharedPicturePath, fragment, track);
    	sDialog.show();

        Window dialogWindow = sDialog.getWindow();  
        // Each field set on lp takes effect only when setAttributes is called below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();   
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  
        lp.x = 0;  
        lp.y = 0;  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        lp.alpha = 1.0f;  
        dialogWindow.setAttributes(lp);  
        // Removing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  

        // 设置窗口弹出动画  
        dialogWindow.setWindowAnimations(R.style.popupAnimation);   
    }

}
