/*
 * Shows the settings screen. It loads the saved voice-prompt and animation choices from the
 * current user's SportsHistoryManager into two radio groups, and it writes each later radio change
 * back into that same per-user record. Clicks either close the screen, open user information, show
 * a login prompt for anonymous users, open feedback, or open the rating page. Each handler looks
 * up the manager again by the current user's id, so there is no cached manager state to keep in
 * sync.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.CommonDialog.DialogButtonInterface;
import com.lenovo.gps.util.CommonDialog.DialogResult;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements IActivity, OnClickListener, OnCheckedChangeListener
{

	private RelativeLayout mUserInforRelativeLayout;
	private Button mReturnButton;
	//管理声音提示
	private RadioGroup mVoicePromptGroup;
	//选择动画
	private RadioGroup mSelectAnimationGroup;
	private PopupWindow mPopupWindow;
	private final String URL = "https://play.google.com/store/apps/details?id=com.lenovo.gps&" +
			"feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5jb2Rvb24uZ3BzIl0";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mUserInforRelativeLayout = (RelativeLayout)findViewById(R.id.setting_rlt_userinformation);
		mReturnButton = (Button)findViewById(R.id.setting_btn_returnback);
		mReturnButton.setOnClickListener(this);
		//声音提示
		mVoicePromptGroup = (RadioGroup)findViewById(R.id.setting_chk_voiceprompt);
		mVoicePromptGroup.setOnCheckedChangeListener(this);
		//选择动画
		mSelectAnimationGroup = (RadioGroup)findViewById(R.id.setting_chk_aniselect);
		mSelectAnimationGroup.setOnCheckedChangeListener(this);

		mUserInforRelativeLayout.setOnClickListener(this);
		
		//初始化选项控件的选中状态
		SportsHistoryManager historyManager = SportsHistoryManager.getInstance(getApplicationContext(), 
				UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id);
		// The left button means voice prompts are on, and the right button means they are off.
		// onCheckedChanged stores 1 and 0 for these same ids.
		if(historyManager.getIsVoicePrompt())
		{
			mVoicePromptGroup.check(R.id.setting_chk_voice_left);
		}else
		{
			mVoicePromptGroup.check(R.id.setting_chk_voice_right);
		}
		// Maps stored values to buttons: 0 to right, 1 to left, 2 to middle. Any other value
		// leaves the group unchecked. onCheckedChanged writes the inverse mapping, so both
		// switches must change together.
		switch (historyManager.getSelectAnimation()) {
		case 0:
			mSelectAnimationGroup.check(R.id.setting_chk_aniselect_right);
			break;
		case 1:
			mSelectAnimationGroup.check(R.id.setting_chk_aniselect_left);
			break;
		case 2:
			mSelectAnimationGroup.check(R.id.setting_chk_aniselect_middle);
			break;
		default:
			break;
		}
		for(int i = 80; i < 191; i++)
		{
			numIntegers.add(i);
		}
	}
	
	@Override
	public void RefreshData(Intent data) {
		
	}
	
	List<Integer> numIntegers = new ArrayList<Integer>();
	@Override
	public void onClick(View v) 
	{
		Intent intent = null;
		switch (v.getId()) 
		{
		case R.id.setting_btn_returnback:
			finish();
			break;
		case R.id.setting_rlt_userinformation:
			final UserData userData = UserData.GetInstance(getApplicationContext());
			if(userData.getIsAnonymousLogin())
			{
				CommonDialog comdialog = new CommonDialog(SettingActivity.this);
				// Anonymous users get a yes/no prompt instead of the information screen. Answering
				// Yes starts the logout-to-login flow, and answering No does nothing.
				comdialog.openYesNoAlertDialog("您尚未登录，是否立即登录?", null, new DialogButtonInterface() {
					@Override
					public void onDialogButtonClick(DialogResult dialogResult) {
						if(dialogResult == DialogResult.Yes)
						{
							// Leaving is blocked while the main service reports a sport in
							// progress. A null service counts as not running.
							if(((CodoonApplication)getApplicationContext()).getMainService()!=null && ((CodoonApplication)getApplicationContext()).getMainService().getIsSportsRuning())
							{
								Toast.makeText(SettingActivity.this, "运动尚未结束，不能退出登录!", Toast.LENGTH_SHORT).show();
							}else
							{
								// Closes the main activity and this one, then opens the welcome
								// screen in a new task. isLogout is set before startActivity so
								// the welcome screen can read it.
								MainActivity.getMaiActivity().finish();
								finish();
								//退出到登录界面
								Intent intent = new Intent(SettingActivity.this, WelcomeActivity.class);
								WelcomeActivity.isLogout = true;
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}	
					}
				});
				// Returns right after showing the dialog. The rest of the flow runs later in the
				// button callback.
				return;
			}else
			{
				intent = new Intent();
				intent.setClass(SettingActivity.this, UserInformationActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.setting_rlt_feedback:
			intent = new Intent();
			intent.setClass(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_rlt_grade:
			// Hands the fixed rating URL to whatever app handles ACTION_VIEW.
			Intent fIntent = new Intent("android.intent.action.VIEW",Uri.parse(URL));
			startActivity(fIntent);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//更新数据
		SportsHistoryManager historyManager = SportsHistoryManager.getInstance(getApplicationContext(), 
				UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id);
		// Updates the shared history record in place. Only the field tied to the checked id
		// changes, then the whole record is saved back. For example, checking the middle animation
		// button sets isMaleSelectAnimation to 2 and leaves isVoicePrompt untouched.
		SportsHistory sportsHistory = historyManager.getSportsHistory();
		// Stamps the record with the current user id before saving, so the stored record belongs
		// to the logged-in user.
		sportsHistory.userID = UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id;
		switch (checkedId) 
		{
		case R.id.setting_chk_voice_left:
			sportsHistory.isVoicePrompt = 1;
			break;
		case R.id.setting_chk_voice_right:
			sportsHistory.isVoicePrompt = 0;
			break;
		case R.id.setting_chk_aniselect_left:
			sportsHistory.isMaleSelectAnimation = 1;
			break;
		case R.id.setting_chk_aniselect_middle:
			sportsHistory.isMaleSelectAnimation = 2;
			break;
		case R.id.setting_chk_aniselect_right:
			sportsHistory.isMaleSelectAnimation = 0;
			break;
		// An unknown id changes no field, but the record is still saved with the refreshed userID.
		default:
			break;
		}
		SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).setSportsHistory(sportsHistory);
	}

}
