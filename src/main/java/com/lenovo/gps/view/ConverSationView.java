/*
 * Builds a vertical chat transcript by appending views. Each addConverSation call may first add a
 * centred time label, then adds a horizontal row holding an 80 px avatar and a linkified text
 * bubble, ordered and styled by side. A time label appears only when the parsed time is more than
 * three minutes after the previously added message, so messages should be added in chronological
 * order. An avatar shows a default icon until a loaded image replaces it. removeConverSationView
 * drops the whole row containing mFocusView.
 */
package com.lenovo.gps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.AsyncImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ConverSationView extends LinearLayout implements View.OnLongClickListener{
    private Context mContext;
    private View mFocusView;
    /**
     * The pattern carries no year, so parsed times fall in the default year and only the
     * differences between them matter.
     */
    private SimpleDateFormat formatter_f = new SimpleDateFormat("MM月dd HH:mm");
    /**
     * Stays 0 until a message is added; the first time label then gets no top margin.
     */
    private long mLastTime = 0;
    public ConverSationView(Context context){
    	super(context);
    	mContext = context;  	
    	formatter_f.setTimeZone(TimeZone.getDefault());
    	this.setOrientation(LinearLayout.VERTICAL);
    	this.setScrollbarFadingEnabled(true);
  	  	this.setScrollContainer(true);
  	  	this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public ConverSationView(Context context, AttributeSet attrs) {
    	super(context,attrs);
		this.mContext = context;
		formatter_f.setTimeZone(TimeZone.getDefault());
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
    
   
    /**
     * 
     * @param content  内容
     * @param isLeft  是否左侧显示
     */
    public void addConverSation(String content,int id, boolean isLeft,String url,String time){  
    	// Null, empty or spaces-only content is dropped before addTime, so it adds neither a time
    	// label nor a row.
    	if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.replace(" ", ""))){
    		return ;
    	}

    	addTime(time);
        
    	LinearLayout  mLinearLayout = new LinearLayout(mContext);
    	LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	paramsLinear.topMargin = 10;
    	mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

    	paramsLinear.gravity  = isLeft == true ? Gravity.LEFT : Gravity.RIGHT;
    	mLinearLayout.setLayoutParams(paramsLinear);
    	mLinearLayout.setGravity(isLeft == true ? Gravity.LEFT : Gravity.RIGHT);

    	LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        TextView txtContent = new TextView(mContext);
        txtContent.setTextAppearance(mContext, R.style.msg_content );
        txtContent.setGravity(Gravity.TOP);
        txtContent.setAutoLinkMask(Linkify.ALL);//识别网址 、 邮件、 电话
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        
        ImageView imgAvatar = getAvatar(url);
        if(isLeft){
        	// A 100 px margin on the far side keeps the bubble off the full width; left rows put
        	// the avatar first and right rows put it last.
        	paramsContent.rightMargin = 100;
        	txtContent.setLayoutParams(paramsContent);
        	txtContent.setBackgroundResource(R.drawable.icon_conversation_customer);
        	mLinearLayout.addView(imgAvatar);
        	mLinearLayout.addView(txtContent);
        }else{
        	paramsContent.leftMargin = 100;
        	txtContent.setLayoutParams(paramsContent);
        	txtContent.setBackgroundResource(R.drawable.icon_conversation_self);
        	mLinearLayout.addView(txtContent);
        	mLinearLayout.addView(imgAvatar);
        }
        
        txtContent.setOnLongClickListener(this);
        // The caller's id lets the long-click handler tell which message was pressed.
        txtContent.setId(id);
        txtContent.setText(content);
        addView(mLinearLayout);
        requestLayout();
    }

    /**
     * 相距3分钟,显示时间，否则不显示
     * @param time
     */
    private void addTime(String time) {
    	// If parsing throws, result stays 0, so no label is added and mLastTime is reset to 0.
    	long current = 0;
    	long result = 0;
		try {
			current = formatter_f.parse(time).getTime();
			result = current - mLastTime;
		} catch (Exception e) {
		}
		// For example, 10:00 then 10:04 gives 240000 ms, which exceeds 180000 ms and adds a label,
		// while 10:02 would not.
		if(result >  3*60*1000){
			TextView txtTime = new TextView(mContext);
			LinearLayout.LayoutParams paramsTime = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsTime.gravity  = Gravity.CENTER_HORIZONTAL;
			paramsTime.topMargin = mLastTime == 0 ? 0 : 60;
			txtTime.setLayoutParams(paramsTime);
			txtTime.setText(time);
			txtTime.setPadding(10,0,10,0);
			txtTime.setTextColor(Color.parseColor("#ffffff"));
			txtTime.setBackgroundResource(R.drawable.icon_message_timebg);
			txtTime.setGravity(Gravity.CENTER);
	        addView(txtTime);
		}
		mLastTime = current;
	}

	private ImageView getAvatar(String url) {
		ImageView imgAvatar = new ImageView(mContext);
        LinearLayout.LayoutParams paramsAvatar = new LinearLayout.LayoutParams(80, 80);
        imgAvatar.setLayoutParams(paramsAvatar);
        imgAvatar.setImageResource(R.drawable.default_headicon);
        imgAvatar.setPadding(2, 2, 2, 2);
        imgAvatar.setBackgroundResource(R.drawable.icon_message_frame);
        if(url != null){
        	File file = new File(url);
        	// Avatars with these file names keep the default icon and are never fetched.
        	if(file.getName().equals("female_m.png") || file.getName().equals("female_t.png")){
        		imgAvatar.setImageResource(R.drawable.default_headicon);
        	}else{
        		String demandUrl = url.replace("_4", "_2");
        		// Either an immediately returned bitmap or the later callback may set the image; a
        		// null from either leaves the default icon.
        		Bitmap bitmap  = new AsyncImageLoader().loadBitmapByServer(demandUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						if(imageDrawable != null){
							imgAvatar.setImageBitmap(imageDrawable);
						}
					}
				});
        		if(bitmap != null){
        			imgAvatar.setImageBitmap(bitmap);
        		}
        	}
		}
		return imgAvatar;
	}

	/**
     * 移除当前焦点消息所在的行
     */
    public void removeConverSationView(){
    	if(mFocusView != null && mFocusView.getParent() != null){
    		// Removes the parent row, so the bubble and its avatar go together.
    		this.removeView((View)mFocusView.getParent());
    	}
    	requestLayout();
    	invalidate();
    }
    
    private IPrivateDeleteMsg mDeleteMsgListener;
    
   
    /**
     * Overloads View's setOnClickListener with a different parameter type and only stores the
     * delete callback.
     */
    public void setOnClickListener(IPrivateDeleteMsg l) {
    	mDeleteMsgListener = l;
    }
    
    /**
     * 私信删除回调
     * 
     */
    public interface IPrivateDeleteMsg {
        void deleteMsg(int index, int send);
    }

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	private boolean isLetter(char c){
	    int k = 0x80;
	    // Dividing by 0x80 yields 0 only for chars below 128, so this is true just for ASCII.
	    return c/k == 0 ? true : false;
	}
	
	/**
	 * Counts ASCII chars as 1 and all others as 2, so "ab中" gives 4; null gives 0.
	 */
	private int length(String s){
	    if(s == null) return 0;
	    char[] c = s.toCharArray();
	    int len = 0;
	    for (int i = 0; i < c.length; i++) {
	        len++;
	        if (!isLetter(c[i])) {
	            len++;
	        }
	    }
	    return len;
	} 

}
