/*
 * Registers an account, then signs it in and loads its profile through three chained requests. The
 * register answer starts the authorization; that answer stores the tokens and starts the user-info
 * request; that answer stores the user and moves on to profile completion. One progress dialog
 * spans the chain, changes its text between steps, and closes on each failure and at the end.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.RegistBackJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.ChangeAnonymousDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AuthorizationHttp;
import com.lenovo.gps.httplogic.RegisterHttp;
import com.lenovo.gps.httplogic.UserInfoHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;

/**
 * Registers a new account (e-mail, password, nickname) through RegisterHttp, then signs it in
 * the way LoginActivity does and goes on to complete the profile; the result 200 closes the
 * sign-in screen that started it.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText mEmail;
	private EditText mPassword;
	private EditText mNick;
	private CommonDialog mCommonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mEmail = (EditText) findViewById(R.id.register_text_email);
		mPassword = (EditText) findViewById(R.id.register_text_password);
		mNick = (EditText) findViewById(R.id.register_text_nick);
		findViewById(R.id.register_btn_submit).setOnClickListener(this);
		findViewById(R.id.register_btn_returnback).setOnClickListener(this);
		mCommonDialog = new CommonDialog(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked id is the submit button.
		if (v.getId() == R.id.register_btn_returnback) {
			finish();
			return;
		}
		String email = mEmail.getText().toString().trim();
		// Only the e-mail is trimmed; the password and nickname are checked and sent as typed, so
		// a nickname of only spaces passes.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(mPassword.getText()) || TextUtils.isEmpty(mNick.getText())) {
			Toast.makeText(this, "请将资料填写完整!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (email.indexOf("@") <= 0 || email.indexOf(".", email.indexOf("@")) < 0) {
			Toast.makeText(this, "请输入正确的Email地址.", Toast.LENGTH_SHORT).show();
			return;
		}
		mCommonDialog.openProgressDialog("正在注册...");
		IHttpTask task = new RegisterHttp(this);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("email", email));
		parameters.Add(new UrlParameter("password", mPassword.getText().toString()));
		parameters.Add(new UrlParameter("nick", mNick.getText().toString()));
		task.AddParameters(parameters);
		NetUtil.DoHttpTask(this, task, mRegisterHandler);
	}

	/**
	 * Success is a RegistBackJSON with rs true. The password grant then signs in with the e-mail
	 * and password read again from the fields.
	 */
	private IHttpHandler mRegisterHandler = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			if (object instanceof RegistBackJSON && ((RegistBackJSON<?>) object).rs) {
				mCommonDialog.setProgressDialogMessage("正在登录...");
				IHttpTask task = new AuthorizationHttp(RegisterActivity.this);
				UrlParameterCollection parameters = new UrlParameterCollection();
				parameters.Add(new UrlParameter("email", mEmail.getText().toString().trim()));
				parameters.Add(new UrlParameter("password", mPassword.getText().toString()));
				parameters.Add(new UrlParameter("grant_type", "password"));
				parameters.Add(new UrlParameter("client_id", "YOUR_CLIENT_ID"));
				parameters.Add(new UrlParameter("scope", "user"));
				task.AddParameters(parameters);
				NetUtil.DoHttpTask(RegisterActivity.this, task, mAuthorizationHandler);
			} else {
				mCommonDialog.closeProgressDialog();
				// A String in info is shown as the server's own message; any other info, or any
				// other answer type, gets the generic failure text.
				if (object instanceof RegistBackJSON && ((RegistBackJSON<?>) object).info instanceof String) {
					Toast.makeText(RegisterActivity.this, (String) ((RegistBackJSON<?>) object).info, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "服务器或网络错误,注册失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private IHttpHandler mAuthorizationHandler = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			if (!(object instanceof AuthorizationJSON)) {
				mCommonDialog.closeProgressDialog();
				Toast.makeText(RegisterActivity.this, "服务器或网络错误,登录失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			AuthorizationJSON authorization = (AuthorizationJSON) object;
			// The three managers are closed before the config is fetched again through
			// getInstance, and the access and refresh tokens are written into that fresh copy.
			SportsHistoryManager.close();
			UserData.GetInstance(getApplicationContext()).Close();
			UserConfigManager.close();
			UserConfig config = UserConfigManager.getInstance(getApplicationContext()).getUserConfig();
			config.userToken = authorization.access_token;
			config.userRefreshToken = authorization.refresh_token;
			UserConfigManager.getInstance(getApplicationContext()).setUserConfig(config);
			NetUtil.DoHttpTask(RegisterActivity.this, new UserInfoHttp(RegisterActivity.this), mUserInfoHandler);
		}
	};

	private IHttpHandler mUserInfoHandler = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			mCommonDialog.closeProgressDialog();
			if (!(object instanceof UserBaseInfo)) {
				Toast.makeText(RegisterActivity.this, "获取用户信息失败!", Toast.LENGTH_SHORT).show();
				return;
			}
			UserBaseInfo userinfo = (UserBaseInfo) object;
			UserInfoDAO userInfoDAO = new UserInfoDAO(RegisterActivity.this);
			// Rows for this user id and for this token are both deleted before the insert, so
			// neither repeats. The token must be set first, because the second delete uses it.
			userInfoDAO.deleteByUserId(userinfo.id);
			userinfo.tokenid = UserConfigManager.getInstance(getApplicationContext()).getToken();
			userInfoDAO.deleteByTokenId(userinfo.tokenid);
			userInfoDAO.Insert(userinfo);
			UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(userinfo);
			new ChangeAnonymousDAO().updateAnonymous(RegisterActivity.this, userinfo.id);
			startActivity(new Intent(RegisterActivity.this, UserInforCompleteActivity.class));
			if (WelcomeActivity.getIntanse() != null) {
				WelcomeActivity.getIntanse().finish();
			}
			// setResult comes before finish so the caller receives 200.
			setResult(200);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// This covers leaving the screen while a request is still out, so the dialog does not
		// outlive its window.
		mCommonDialog.closeProgressDialog();
		super.onDestroy();
	}
}
