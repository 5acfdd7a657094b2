/*
 * Dialog that shares an image file, plus text built from a track, through the WechatShare,
 * WechatMomentsShare, QqShare, QzoneShare and WeiboShare helpers. onCreate inflates the button
 * layout, registers the SDKs, creates a ShareResultHandler and binds one listener to each button.
 * Each share method prepares its content before calling the matching share call, and does nothing
 * when imagePath is null; with a null track the text fields stay empty. onStop re-enables the main
 * activity's save button, which SharePhotoClickListener disables before the dialog is shown.
 */
package com.lenovo.watermarkcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.fragments.BaseFragment;
import com.lenovo.gps.fragments.TrackDetailFragment1;
import com.lenovo.gps.greendao.Track;
import com.lenovo.share.QqShare;
import com.lenovo.share.QzoneShare;
import com.lenovo.share.WechatMomentsShare;
import com.lenovo.share.WechatShare;
import com.lenovo.share.WeiboShare;

import java.util.ArrayList;

public class ShareDialog extends AlertDialog {
	private Context context = null;
	/**
	 * Set only when the fragment passed in is a TrackDetailFragment1; onCreate uses it only to
	 * switch the heading text.
	 */
	TrackDetailFragment1 detailFragment = null;
	/**
	 * Reset to 0 in each onCreate.
	 */
	int shareStatus = 0;
	String imagePath = null;
	/**
	 * Created in onCreate as a ShareResultHandler bound to this dialog, so it is null until the
	 * dialog has been created.
	 */
	Handler handler = null;
	private Track track = null;
	
	public ShareDialog(Context context, String imagePath, BaseFragment baseFragment,
			Track track) {
		super(context);
		this.context = context;
		if (baseFragment instanceof TrackDetailFragment1)
			this.detailFragment = (TrackDetailFragment1)baseFragment;
		this.imagePath = imagePath;
		this.track = track;
	}
	
	/**
	 * Prepares the image from imagePath and then opens the share; both steps are skipped when no
	 * path was given.
	 */
	final void shareToWechatFriend() {
        Log.i("watermark", "[doShareWechatFriend]");
        if (imagePath != null) {
        	WechatShare.prepareImage(context, imagePath);
            WechatShare.shareToWechat(context);
        }
    }

    final void shareToWechatMoments() {
        Log.i("watermark", "[doShareWechatFriendcircle]");
        if (imagePath != null) {
        	WechatMomentsShare.prepareImage(context, imagePath);
            WechatMomentsShare.shareToWechatMoments(context);
        }
    }

    final void shareToQqFriend() {
        Log.i("watermark", "[doShareQQFriend]");
        if (imagePath != null) {
            QqShare.sharePicture(true, imagePath, false);
            QqShare.shareToQq(context);
        }
    }
    
    /**
     * Builds a title and a summary from string resources around the track's distance, total time
     * and pace, with the image path as the only picture. For example, distance 5230, time 3725 s
     * and pace 325 s give "5.23", "01:02:05" and "05'25''". A negative time or pace, or a null
     * track, leaves that part empty.
     */
    final void shareToQqZone() {
        Log.i("watermark", "[doShareQQZone]");
        if (imagePath != null)
        {
            ArrayList<String> picturePaths = new ArrayList<String>();
            picturePaths.add(imagePath);
            
            String distance = "";
            String time = "";
            String pace = "";
            
            if (track != null) {
            	// Same two-decimal format as the watermark views, in the default locale.
            	distance = String.format("%.2f", track.getDistance().floatValue() / 1000);
            	long timeInSecond = track.getTotalTime();
            	// Mirrors ScoreWatermarkView.setTime, except that a negative value leaves an empty
            	// string instead of "-".
            	if (timeInSecond >= 0) {
            		long h = timeInSecond / 3600;
            		long m = (timeInSecond % 3600) / 60;
            		long s = (timeInSecond % 3600) % 60;
            		time = String.format("%02d:%02d:%02d",
            				h, m, s);
            	}
            	
            	long paceInSeconds = track.getSpeedPace();
            	// Mirrors ScoreWatermarkView.setSpeed, with an empty string instead of "-" for a
            	// negative pace.
            	if (paceInSeconds >= 0) {
            		long paceMin = paceInSeconds / 60;
                    long paceSec = paceInSeconds % 60;
                    
                    pace = String.format("%02d'%02d''", paceMin, paceSec);
            	}
            }
            
            String title = context.getString(R.string.text_qqzone_title_part1)
            		+ distance + context.getString(R.string.text_qqzone_title_part2);
            String summary = context.getString(R.string.text_qqzone_summary_part1)
            		+ time + context.getString(R.string.text_qqzone_summary_part2)
            		+ pace + "\n" + context.getString(R.string.text_qqzone_summary_part3);
            
            QzoneShare.setQzoneContent(title, summary, "http://www.vendor.example", picturePaths);
            QzoneShare.shareToQzone(context);
        }
    }
    
    /**
     * Decodes the saved image into a bitmap and builds the text from three string resources around
     * the distance and the calories; the calories come from String.valueOf and so print
     * unformatted.
     */
    final void shareToWeibo() {
        Log.i("watermark", "[doShareWeibo]");
        if (imagePath != null) {
        	Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        	
        	String distance = "";
        	String cal = "";
        	if (track != null) {
        		distance = String.format("%.2f", track.getDistance().floatValue() / 1000);
        		cal = String.valueOf(track.getCalories());
        	}
            WeiboShare.prepareMessage(bmp, null,
            		context.getString(R.string.text_weibo_sharetext_part1) + distance
            		+ context.getString(R.string.text_weibo_sharetext_part2) + cal
            		+ context.getString(R.string.text_weibo_sharetext_part3));
        	WeiboShare.shareToWeibo(context);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	View shareView = LayoutInflater.from(context).inflate(
				R.layout.activity_share_map, null);
		setContentView(shareView);
    	
    	shareStatus = 0;
    	
        ShareDialogHelper.registerSdks();
        
        if (detailFragment != null) {
        	TextView sharingTitleText = (TextView)this
    				.findViewById(R.id.tv_sharing_title);
    		sharingTitleText.setText(context.getString(R.string.text_sharing_track_title));
        }
        
        // Created before the listeners are attached, so handler is already set when any share
        // button is clicked.
        handler = new ShareResultHandler(this);
        
        Button button = (Button)this.findViewById(R.id.btn_share_wechat_friend);
        button.setOnClickListener(new ShareFirstClickListener(this));
        
        button = (Button)this.findViewById(R.id.btn_share_wechat_friendcircle);
        button.setOnClickListener(new ShareSecondClickListener(this));
        
        button = (Button)this.findViewById(R.id.btn_share_qq_friend);
        button.setOnClickListener(new ShareThirdClickListener(this));
        
        button = (Button)this.findViewById(R.id.btn_share_qq_zone);
        button.setOnClickListener(new ShareFourthClickListener(this));
        
        button = (Button)this.findViewById(R.id.btn_share_weibo);
        button.setOnClickListener(new ShareFifthClickListener(this));
        
        button = (Button)this.findViewById(R.id.btn_sharing_cancel);
        button.setOnClickListener(new ShareCancelClickListener(this));
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        if (context instanceof WatermarkMainActivity) {
			((WatermarkMainActivity) context).enableSaveButton();
		}
    }
}
