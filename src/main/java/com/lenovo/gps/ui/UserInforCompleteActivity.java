/*
 * Screen where the user fills in gender, height, weight and a hobby before going on to avatar
 * setup. onCreate goes straight to AvatarSetting when the current user's sports history already
 * reports the profile as complete; otherwise it fills the fields from the cached UserBaseInfo.
 * Clicks run through onClick: the step buttons change height by 1 and weight by 0.1, the hobby
 * text opens a wheel popup, submit validates and posts the profile as JSON, and the "later" text
 * skips. On an OK reply the HTTP handler copies the submitted values into the cached user info,
 * then calls nextPage, which records completion and opens AvatarSetting.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.UpdateProfileHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.widget.ArrayWheelAdapter;
import com.lenovo.gps.widget.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 类描述：完善用户资料子界面二Activity
 */
public class UserInforCompleteActivity extends Activity implements View.OnClickListener{
	private RadioGroup mSexRadioGroup;																			//选中的性别
	/**
	 * Set to 1 or 0 by the radio listener and starts as the stored gender; submit sends it and the
	 * success handler copies it back into the cached user info.
	 */
	private int sex;																						//性别	
	
	private EditText mHeightEditText;																			//身高的文本框
	private EditText mWeightEditText;																			//体重的文本框
	
	private TextView mInterestTextView;																			//兴趣爱好
	
	private Button mRegisterButton;																				//提交的按钮
	
	private Button mBtnHeightUp;																				//加身高按钮
	private Button mBtnHeightDown;																				//减身高按钮

	private Button mBtnWeightUp;																				//加体重按钮
	private Button mBtnWeightDown;																				//减体重按钮
	
	/**
	 * Built anew on each hobby click and kept in a field so the OK and cancel buttons and
	 * onKeyDown can dismiss it.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Opened by submit and closed by mUpdateProfileHander once a reply arrives.
	 */
	private CommonDialog mCommonDialogDialog;
	
	private TextView mLaterTextView;																			//暂时不完善用户资料					
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check uses the current user's id; finish() drops this screen so that Back does not
		// return to it.
		if(SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getCompleteUserInfo()){
			Intent intent = new Intent(this,AvatarSetting.class);									
			startActivity(intent);
			finish();
		}
		else{
		setContentView(R.layout.userinforcomplete);
		UserBaseInfo userinfo = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo();
		
		mRegisterButton = (Button)findViewById(R.id.userinforcomplete_btn_submit);
		mRegisterButton.setOnClickListener(this);
		
		
		mHeightEditText = (EditText)findViewById(R.id.userinforcomplete_editvalue_height);
		mHeightEditText.setText(String.valueOf(userinfo.height));
		mWeightEditText = (EditText)findViewById(R.id.userinforcomplete_editvalue_weight);
		mWeightEditText.setText(String.valueOf(userinfo.weight));
		
		// Unsigned with decimals allowed, so the weight field takes digits and a decimal point;
		// the height field gets no such listener here.
		DigitsKeyListener  numericOnlyListener = new DigitsKeyListener (false, true);
		mWeightEditText.setKeyListener(numericOnlyListener);
		
		//性别选项
		mSexRadioGroup = (RadioGroup)findViewById(R.id.userinforcomplete_radio_sex);
		// Gender 1 checks child 0 and any other value checks child 1; sex keeps the stored value
		// until the user changes the selection.
		RadioButton radButton= (RadioButton) mSexRadioGroup.getChildAt(userinfo.gender==1?0:1);
		radButton.setChecked(true);
		sex = userinfo.gender;
		
		
		mLaterTextView = (TextView)findViewById(R.id.userinforcomplete_text_later)	;
		mLaterTextView.setOnClickListener(this);							
		
		mBtnHeightUp = (Button)findViewById(R.id.userinforcomplete_btn_heightup);
		mBtnHeightDown = (Button)findViewById(R.id.userinforcomplete_btn_heightdown);
		
		mBtnWeightUp = (Button)findViewById(R.id.userinforcomplete_btn_weightup);
		mBtnWeightDown = (Button)findViewById(R.id.userinforcomplete_btn_weightdown);
		
		mBtnHeightUp.setOnClickListener(this);
		mBtnHeightDown.setOnClickListener(this);
		
		mBtnWeightUp.setOnClickListener(this);
		mBtnWeightDown.setOnClickListener(this);
		
		mInterestTextView = (TextView)findViewById(R.id.userinforcomplete_txt_interest);
		mInterestTextView.setOnClickListener(this);
		// The hobby is stored URL-encoded, as submit encodes it with UTF-8, so it is decoded for
		// display; a null hobby leaves the text empty.
		if(userinfo.hobby!=null)
			try {
				mInterestTextView.setText(URLDecoder.decode(userinfo.hobby,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		mCommonDialogDialog = new CommonDialog(this);
		
		//性别选择
		mSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves sex unchanged.
				switch(checkedId){
				case R.id.userinforcomplete_radio_man:
					sex = 1;
					break;
				case R.id.userinforcomplete_radio_female:
					sex = 0;
					break;
				}
			}
			
		});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.userinforcomplete_btn_submit:
			submit();
			break;
		case R.id.userinforcomplete_btn_heightup:
			// An empty field only becomes "0" on this click; the next click starts stepping.
			if(mHeightEditText.getText().toString().length()==0){
				mHeightEditText.setText("0");
				break;
			}
			//点击一次增加高度1
			mHeightEditText.setText(String.valueOf(Integer.valueOf(mHeightEditText.getText().toString())+1));
			break;
			
		case R.id.userinforcomplete_btn_heightdown:
			if(mHeightEditText.getText().toString().length()==0){
				mHeightEditText.setText("0");
				break;
			}
			// Lowers the value only while it is above 1, so "2" becomes "1" and further clicks do
			// nothing.
			if(Float.valueOf(mHeightEditText.getText().toString())>1){
				mHeightEditText.setText(String.valueOf(Integer.valueOf(mHeightEditText.getText().toString())-1));
			}
			break;
		case R.id.userinforcomplete_btn_weightup:
			if(mWeightEditText.getText().toString().length()==0){
				mWeightEditText.setText("0");
				break;
			}
			//点击一次增加体重0.1
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			mWeightEditText.setText(String.valueOf(df.format(Float.valueOf(mWeightEditText.getText().toString())+0.1)));
			break;
			
		case R.id.userinforcomplete_btn_weightdown:
			if(mWeightEditText.getText().toString().length()==0){
				mWeightEditText.setText("0");
				break;
			}
			// Steps down only while the value is above 0.1; for example "60.0" becomes "59.9".
			if(Float.valueOf(mWeightEditText.getText().toString())>0.1){
				DecimalFormat df1 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
				mWeightEditText.setText(String.valueOf(df1.format(Float.valueOf(mWeightEditText.getText().toString())-0.1)));
			}
			break;
			
		case R.id.userinforcomplete_txt_interest:{
			//构建PopUpWindow	
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menuView = inflater.inflate(R.layout.popupwindow, null);
			// The last argument makes the popup focusable, so it gets key events while it is
			// shown.
			mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			final WheelView mInterestWheelView = (WheelView) menuView.findViewById(R.id.popupwindow_chooseinterest);
			mInterestWheelView.setAdapter(new ArrayWheelAdapter<String>(getResources().getStringArray(R.array.interest_array), 2));	
			mInterestWheelView.setLabel("");
			mInterestWheelView.setCurrentItem(0);
			
			Display display=this.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Displays larger than 320x480 get size-30 text with no padding, and smaller ones get
			// size-15 text with padding 10; these are set before the popup is shown.
			if (width > 320 && height > 480) {
				mInterestWheelView.TEXT_SIZE = 30;
				mInterestWheelView.PADDING = 0;
			}
			else {
				mInterestWheelView.TEXT_SIZE = 15;
				mInterestWheelView.PADDING = 10;
			}
			//判断Popupwindow的初始选择项
			final String[] arrayString = getResources().getStringArray(R.array.interest_array);
			// An empty hobby gets the first entry at once, matching the wheel's starting item 0;
			// otherwise the wheel moves to the entry equal to the current text, and with no match
			// it stays at 0.
			if(mInterestTextView.getText().toString().length()==0)
				mInterestTextView.setText(getResources().getStringArray(R.array.interest_array)[0]);
			else {
				for (int i=0; i<arrayString.length; i++) {
					if (arrayString[i].equals(mInterestTextView.getText().toString())) {
						mInterestWheelView.setCurrentItem(i);
						break;
					}
				}

			}
			//确定按钮
			TextView okButton = (TextView)menuView.findViewWithTag("ok");
			okButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					// Only OK writes the chosen entry back; cancel leaves the hobby text as it
					// was.
					mInterestTextView.setText(arrayString[mInterestWheelView.getCurrentItemIndex()]);
					mPopupWindow.dismiss();
				}				
			});
			
			//取消按钮
			TextView cancelButton = (TextView)menuView.findViewWithTag("cancel");
			cancelButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
				}				
			});
			
			//获取焦点
			mPopupWindow.setFocusable(true);
			
			//设置弹入弹出效果
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Together with the background drawable set just above, this lets a touch outside the
			// popup dismiss it.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
			
			LinearLayout layout = (LinearLayout)findViewById(R.id.userinforcomplete_layout);
			// Anchors the popup to the bottom of the screen's root layout.
			mPopupWindow.showAtLocation((View) findViewById(R.id.userinforcomplete_layout), Gravity.BOTTOM, 0, 0);
			
			break;
		}
		
		case R.id.userinforcomplete_text_later:
			nextPage();		
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup, but the event still goes on to super, so the default Back
		// handling runs as well.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if (mPopupWindow != null && mPopupWindow.isShowing())
    		{
    			mPopupWindow.dismiss();
    		}
    	}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 方法描述：提交用户的信息
	 */
	private void submit(){
		// A failed check has already shown a toast, so nothing is sent and no progress dialog
		// opens.
		if(!nullVerify())
			return;
		mCommonDialogDialog.openProgressDialog("正在保存...");		
		IHttpTask taskUpdateProfile = new UpdateProfileHttp(this);
		UrlParameterCollection ParameterCollection = new UrlParameterCollection();
		UserBaseInfo userBaseInfo = new UserBaseInfo();
		userBaseInfo.gender = sex;
		// nullVerify has already made sure both fields are non-empty before they are parsed here.
		userBaseInfo.height = Integer.valueOf(mHeightEditText.getText().toString());
		userBaseInfo.weight = Float.valueOf(mWeightEditText.getText().toString());
		try {
			userBaseInfo.hobby = URLEncoder.encode(mInterestTextView.getText().toString(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// Only gender, height, weight and hobby are set on the new UserBaseInfo, so its other
		// fields keep their defaults; the whole object is sent as JSON in a single "param"
		// parameter.
		String tmp= gson.toJson(userBaseInfo, UserBaseInfo.class);
		UrlParameter param = new UrlParameter("param", tmp);
		ParameterCollection.Add(param);
		taskUpdateProfile.AddParameters(ParameterCollection);		
		// The reply is delivered to mUpdateProfileHander below.
		NetUtil.DoHttpTask(this, taskUpdateProfile, mUpdateProfileHander);	
	}
	

	
	/**
	 * 方法描述：是否为空验证
	 */
	public boolean nullVerify() {
		// Runs the checks in order, and the first one that fails shows its toast and returns
		// false; true comes back only when every check passes.
		boolean result=false;
		if ((mHeightEditText.getText().length()==0) || Float.valueOf(mHeightEditText.getText().toString())==0) {
			Toast.makeText(UserInforCompleteActivity.this, "请将资料填写完整!", Toast.LENGTH_SHORT).show();			
		}
		else if((mWeightEditText.getText().length()==0) || mWeightEditText.getText().toString().indexOf(".")==0 || Float.valueOf(mWeightEditText.getText().toString())==0){
			Toast.makeText(UserInforCompleteActivity.this, "请将资料填写完整!", Toast.LENGTH_SHORT).show();
		}
		else if((mInterestTextView.getText().toString().length()==0)){
			Toast.makeText(UserInforCompleteActivity.this, "请将资料填写完整!", Toast.LENGTH_SHORT).show();
		}
		else if (Float.valueOf(mHeightEditText.getText().toString()) < 50 || Float.valueOf(mHeightEditText.getText().toString()) > 200)
			Toast.makeText(UserInforCompleteActivity.this, "请确保身高为50-200厘米!", Toast.LENGTH_SHORT).show();
		else if (Float.valueOf(mWeightEditText.getText().toString()) < 20 || Float.valueOf(mWeightEditText.getText().toString()) > 150)
			Toast.makeText(UserInforCompleteActivity.this, "请确保体重为20~150公斤!", Toast.LENGTH_SHORT).show();
		else {
			result = true;			
		}
		return result;
	}
	
	/**
	 * 方法描述：进行下一页，用户界面引导二
	 */
	private void nextPage(){
		// Sets the completion flag on this user's sports history and saves it through the same
		// manager that onCreate asks about completion, then opens AvatarSetting and finishes.
		SportsHistory history = SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getSportsHistory();
		history.isCompleteUserInfo =1;
		history.userID = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id;
		SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).setSportsHistory(history);
		Intent intent = new Intent(UserInforCompleteActivity.this,AvatarSetting.class);									
		startActivity(intent);
		finish();
	}
	
	

	/**
	 * Handles the profile update reply; every branch closes the progress dialog, and only an OK
	 * status moves on to the next screen.
	 */
	private IHttpHandler mUpdateProfileHander = new IHttpHandler(){
		public void Respose(Object response){
			// A null reply is shown as a server error.
			if (response == null) {
				Toast.makeText(UserInforCompleteActivity.this, "服务器错误!", Toast.LENGTH_SHORT).show();
				mCommonDialogDialog.closeProgressDialog();
			}else{
				if(response instanceof ResponseJSON)
				{
					ResponseJSON<?> responseJson = (ResponseJSON<?>)response;
					// Only status "OK" updates the cached user info, using the values still in the
					// fields and encoding the hobby in the same form submit sent. Any other status
					// on a ResponseJSON closes the dialog with no message, while a reply of
					// another type shows "save failed".
					if (responseJson.status.equals("OK")) {
						mCommonDialogDialog.setProgressDialogMessage("保存成功");
						UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().gender = sex;
						UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().height =Integer.valueOf(mHeightEditText.getText().toString()) ;
						UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().weight = Float.valueOf(mWeightEditText.getText().toString());
						try {
							UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().hobby = URLEncoder.encode(mInterestTextView.getText().toString(),"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// nextPage finishes the activity; the progress dialog is still closed
						// after it returns.
						nextPage();						
					}
				}else{
					Toast.makeText(UserInforCompleteActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
				mCommonDialogDialog.closeProgressDialog();
			}
		}
	};

}
