/*
 * Fills the form from the session user, checks the input on save and sends it through
 * ConfigApi.updateUserInfo. On success it copies the server's stored values back into the session
 * user and updates that user's database row. The first-time flag hides the back arrow so the form
 * cannot be skipped, and it decides whether the main screen opens after saving. A loading dialog
 * covers the request from onStart until success or failure.
 */
package com.lenovo.gps.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.library.DataCenter.http.ConfigApi;
import com.lenovo.gps.library.DataCenter.http.IAsyncHttpResultCallback;
import com.lenovo.gps.library.bean.BaseBean;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;
import com.lenovo.gps.utils.UserSession;

/**
 * The user's base data: height (cm), weight (kg), age and gender. Saving sends them to the account
 * server and keeps the account it answers with in the UserInfo table. After the first sign-in
 * (String extra "isFirstTime" = "true") the main screen follows; otherwise the screen closes. An
 * age outside 5 to 85 is not taken, the same range the sign-in asks for.
 */
public class SetBaseUserInfoActivity extends Activity {

	/**
	 * These are inclusive bounds checked in save(): 5 and 85 pass, while 4 and 86 get the
	 * age-range message.
	 */
	public static final int MIN_AGE = 5;
	public static final int MAX_AGE = 85;

	private EditText heightEdit;
	private EditText weightEdit;
	private EditText ageEdit;
	private RadioGroup genderGroup;
	private boolean firstTime;
	private LoadingDialogFragment loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_base_user_info);
		// Any value other than the exact string "true", including a missing extra, means this is
		// not the first time.
		firstTime = "true".equals(getIntent().getStringExtra("isFirstTime"));
		((TextView) findViewById(R.id.action_bar_title)).setText(R.string.title_base_user_info);
		View back = findViewById(R.id.image_back);
		back.setVisibility(firstTime ? View.GONE : View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		heightEdit = (EditText) findViewById(R.id.base_info_height);
		weightEdit = (EditText) findViewById(R.id.base_info_weight);
		ageEdit = (EditText) findViewById(R.id.base_info_age);
		genderGroup = (RadioGroup) findViewById(R.id.base_info_gender);
		UserInfo user = UserSession.getCurrentUser();
		if (user != null) {
			// Zero or a negative value counts as unset and leaves the field empty.
			if (user.getHeight() > 0) {
				heightEdit.setText(String.valueOf(user.getHeight()));
			}
			if (user.getWeight() > 0) {
				weightEdit.setText(String.valueOf(user.getWeight()));
			}
			if (user.getAge() > 0) {
				ageEdit.setText(String.valueOf(user.getAge()));
			}
			// Gender 2 checks female; any other value, including 0, checks male.
			genderGroup.check(user.getGender() == 2 ? R.id.base_info_female : R.id.base_info_male);
		}
		findViewById(R.id.base_info_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final UserInfo user = UserSession.getCurrentUser();
		int height;
		float weight;
		int age;
		try {
			// An empty or non-numeric field throws and gives the incomplete message; weight also
			// accepts decimals such as "62.5".
			height = Integer.parseInt(heightEdit.getText().toString().trim());
			weight = Float.parseFloat(weightEdit.getText().toString().trim());
			age = Integer.parseInt(ageEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.base_info_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing session user is reported like incomplete input, since there is no user id to
		// send.
		if (user == null || height <= 0 || weight <= 0) {
			Toast.makeText(this, R.string.base_info_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		if (age < MIN_AGE || age > MAX_AGE) {
			Toast.makeText(this, R.string.base_info_age_range, Toast.LENGTH_SHORT).show();
			return;
		}
		// Female is sent as 2 and male as 1, the same mapping used when the form was filled.
		int gender = genderGroup.getCheckedRadioButtonId() == R.id.base_info_female ? 2 : 1;
		ConfigApi.updateUserInfo(this, user.getUserId(), height, weight, age, gender, new IAsyncHttpResultCallback() {
			@Override
			public void onStart() {
				loading = new LoadingDialogFragment();
				loading.show(getFragmentManager(), "LoadingFragment");
			}

			@Override
			public void onSuccess(Object content) {
				dismissLoading();
				// The local user takes the values from the server's reply, not the typed ones, so
				// the table matches the account server.
				UserInfo stored = JSON.parseObject(content.toString(), BaseBean.class).getUserInfo();
				user.setHeight(stored.getHeight());
				user.setWeight(stored.getWeight());
				user.setAge(stored.getAge());
				user.setGender(stored.getGender());
				DataBaseHelper.getDaoSessionInstance(SetBaseUserInfoActivity.this).getUserInfoDao().update(user);
				// On the first run the main screen starts before this one closes; otherwise
				// finishing returns to the previous screen.
				if (firstTime) {
					startActivity(new Intent(SetBaseUserInfoActivity.this, MainActivity.class));
				}
				finish();
			}

			@Override
			public void onFailure(Object content) {
				dismissLoading();
				// The form keeps its input so the user can try again.
				Toast.makeText(SetBaseUserInfoActivity.this, R.string.base_info_save_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void dismissLoading() {
		// The dialog may never have been added or may already be gone; dismissAllowingStateLoss
		// avoids an exception when the reply arrives after the activity has saved its state.
		if (loading != null && loading.isAdded()) {
			loading.dismissAllowingStateLoss();
		}
	}
}
