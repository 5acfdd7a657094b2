/*
 * Base for screens that share a title bar. onCreate runs the subclass's initialize, then looks up
 * the title-bar views and attaches their click handlers, so any layout set in initialize is in
 * place before the lookups. setCustomTitleBar installs and styles the title bar,
 * sendMsgToSetProgressDialog posts progress text to a subclass's Handler, and backHome finishes
 * every activity held in a static stack shared by all subclasses.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.util.Common;

import java.util.Stack;

/**
 * 客户端界面的基类
 */
public abstract class BaseActivity extends Activity
{
	public static final String TAG = "com.BrineNia.activity.BaseActivity";
	
	//message id
	protected static final int MSG_SET_DIALOG = 9999;
	protected final String KEY_MSG_CONTENT = "MessageString";
	
    protected Button BtnLeft = null;
    protected Button BtnRight = null;
    protected TextView title = null;
    
    //interface
    protected abstract void initialize(); 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The shared Common instance is set up with the application context before any other
    	// creation work runs.
    	Common.getInstance(BaseActivity.this.getApplicationContext());
        super.onCreate(savedInstanceState);
        initialize();
        findViews();
        setListener();
    }
    
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    protected void findViews(){
    	BtnLeft = (Button)findViewById(R.id.Button_TitleBar_Left);
        title = (TextView)findViewById(R.id.TextView_TitleBar_Title);
    }
    
    protected void setListener(){
    	// The left button closes only the current screen.
    	if(BtnLeft != null){
			BtnLeft.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View button)
	            { 
	                finish();
	            }
	        });
    	}
        
        // BtnRight is never assigned in this class, so this branch acts only if a subclass sets it
        // before setListener runs.
        if(BtnRight != null){
        	BtnRight.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				backHome();
    			}
    		});
        }
    }
    
    //设置标题栏
    protected final void setCustomTitleBar(int resId_TitleBar,String leftTxt,int middle_bg,String middle_txt, int resId_RightBtn,String rtTxt){
    	// Android accepts this only if Window.FEATURE_CUSTOM_TITLE was requested before the
    	// content view was set.
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        
        // Because BtnRight is not assigned here, this check is normally true, and the left button
        // and title are looked up again inside the newly installed title bar.
        if(!(BtnLeft != null && BtnRight != null && title != null)){
        	BtnLeft = (Button)findViewById(R.id.Button_TitleBar_Left);
        	title = (TextView)findViewById(R.id.TextView_TitleBar_Title);
        }
        
        BtnLeft.setText(leftTxt);
        BtnLeft.setBackgroundResource(resId_TitleBar);
       
        if(TextUtils.isEmpty(middle_txt)){
        	// Converts dp to pixels with rounding: at density 1.5, 20 dp gives 30.5, which
        	// truncates to 30 px. An empty title gets a 20 dp height and a non-empty one 25 dp.
        	float density = getResources().getDisplayMetrics().density;    
        	int size = (int)(20 * density + 0.5f); 
        	title.setHeight(size);
        }else{
        	float density = getResources().getDisplayMetrics().density;    
        	int size = (int)(25 * density + 0.5f);
        	title.setHeight(size);
	        title.setText(middle_txt);
        }
        title.setBackgroundResource(middle_bg);
    }
    
    //通知ProgressDialog更新文字
    protected void sendMsgToSetProgressDialog(Handler mHandler, String content){
    	Bundle b = new Bundle();
    	Message msg = new Message();
    	msg.what = MSG_SET_DIALOG;
    	b.putString(KEY_MSG_CONTENT, content);
    	msg.setData(b);
    	mHandler.sendMessage(msg);	
    } 
    
    //自定义栈
    private static Stack<Activity> sActivityStack = new Stack<Activity>();
    public static void pushActivity(Activity a){
    }
    
    public static void popActivity(Activity a){
    }

    /**
     * Finishes each activity held in the shared stack, then empties it so none is finished twice.
     */
    protected void backHome(){
    	for(Activity a: sActivityStack){
    		a.finish();
    	}
    	sActivityStack.clear();
    }
}
