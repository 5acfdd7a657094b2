/*
 * Runs the sign-in screen, where a user can log in with email and password, open registration or
 * external login, or continue as an anonymous user. An email login first checks the address format
 * locally, then posts a password grant and hands the reply to the authorization handler. On
 * success the handler stores the tokens and requests the user profile, whose handler saves the
 * profile, moves anonymous records to the new user id and opens the next screen. A static
 * reference to the live instance lets other code reach this screen until it is destroyed.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.ChangeAnonymousDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AuthorizationHttp;
import com.lenovo.gps.httplogic.UserInfoHttp;
import com.lenovo.gps.logic.ActivityViewManager;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.AnimationSetting;
import com.lenovo.gps.util.CommonDialog;

public class LoginActivity extends Activity implements OnClickListener {

	private ImageView mLogoImageView;
	private Button mBtnLogin;
	private LinearLayout mViewRegister;
	private EditText mPassword;
	private EditText mAccount;
	private RelativeLayout mViewExternalLogin;
	private CommonDialog mCommonDialogDialog;
	private Button mBtnReturnBack;
	private TextView mLoginLaterTextView;
	/**
	 * Set on the first window focus so the logo animation plays only once, not every time focus
	 * returns.
	 */
	private boolean isPlayAnimation = false;

	/**
	 * Assigned in onCreate and cleared in onDestroy, so it is null before the first creation and
	 * after destruction.
	 */
	private static Activity mLoginActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		// Clears the activities tracked by the manager before this screen takes over.
		ActivityViewManager.clearAllActivity();

		mBtnLogin = (Button) this.findViewById(R.id.login_btn_experience);
		mBtnLogin.setOnClickListener(this);

		mViewRegister = (LinearLayout) this.findViewById(R.id.login_btn_register);
		mViewRegister.setOnClickListener(this);

		mAccount = (EditText) this.findViewById(R.id.login_text_account);
		mPassword = (EditText) this.findViewById(R.id.login_text_password);

		mViewExternalLogin = (RelativeLayout) this.findViewById(R.id.login_btn_externallogin);
		mViewExternalLogin.setOnClickListener(this);

		mLoginLaterTextView = (TextView) this.findViewById(R.id.login_text_later);
		mLoginLaterTextView.setOnClickListener(this);
		mCommonDialogDialog = new CommonDialog(this);

		mLogoImageView = (ImageView) this.findViewById(R.id.login_image_logo);

		mBtnReturnBack = (Button) this.findViewById(R.id.login_btn_returnback);
		mBtnReturnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.finish();
			}
		});

		// Attaches the floating-in animation here; onWindowFocusChanged starts it explicitly once
		// the window has focus.
		mLogoImageView.setAnimation(AnimationSetting.floatingTopIn());
		mLoginActivity = this;
	}

	/**
	 * Returns false when either field is empty; whitespace-only text counts as non-empty here.
	 */
	private boolean InputValidate() {
		if (TextUtils.isEmpty(mAccount.getText()) || TextUtils.isEmpty(mPassword.getText())) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn_experience:
			if (InputValidate() == false) {
				Toast.makeText(LoginActivity.this, "请输入邮箱或密码!", Toast.LENGTH_SHORT).show();
				break;
			}
			else
			{
				if(!TextUtils.isEmpty(mAccount.getText()))
				{
					String email=mAccount.getText().toString().trim();
					// Rejects a missing '@' or one at index 0, so the local part must have at
					// least one character.
					if(email.indexOf("@")<=0)
					{
						Toast.makeText(LoginActivity.this, "请输入正确的Email地址.", Toast.LENGTH_SHORT).show();
						break;
					}
					else
					{
						String[] arrayemail=email.split("@");
						if(arrayemail.length!=2)
						{
							Toast.makeText(LoginActivity.this, "请输入正确的Email地址.", Toast.LENGTH_SHORT).show();
							break;
						}
						else
						{
							// The domain must have a dot that is neither its first nor its last
							// character; for example "b.com" has its first dot at 1 and its last
							// at 3, not 4, so it passes.
							if(arrayemail[1].indexOf(".")<=0 || arrayemail[1].lastIndexOf(".")==arrayemail[1].length()-1)
							{
								Toast.makeText(LoginActivity.this, "请输入正确的Email地址.", Toast.LENGTH_SHORT).show();
								break;
							}
							else
							{
								String[] dotarray = arrayemail[1].split("\\.");
								if(dotarray.length<2 || dotarray[dotarray.length - 1].length() > 4 )
								{
									Toast.makeText(LoginActivity.this, "请输入正确的Email地址.", Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
						
				}
			}

			Login();
			break;
		case R.id.login_btn_register:
			// Any resultCode from registration reaches onActivityResult, which closes this screen
			// only when the code is 200.
			startActivityForResult(new Intent(this, RegisterActivity.class), 100);
			break;
		case R.id.login_btn_externallogin:
			startActivity(new Intent(this, ExternalLoginActivity.class));
			break;
		case R.id.login_text_later: {
			// Builds a fixed anonymous profile with default body values; only runAge is carried
			// over from a stored anonymous row.
			UserBaseInfo userBaseInfo = new UserBaseInfo();
			userBaseInfo.id = "anonymous";
			userBaseInfo.nick = "匿名用户";
			userBaseInfo.weight = 60;
			userBaseInfo.height = 170;
			userBaseInfo.gender = 1;
			UserInfoDAO mUserInfoDAO = new UserInfoDAO(this);

			UserBaseInfo user = mUserInfoDAO.getByUserId(userBaseInfo.id);
			if (user != null)
				userBaseInfo.runAge = user.runAge;

			// Deleting before inserting keeps a single anonymous row, so repeated anonymous entry
			// does not create duplicates.
			mUserInfoDAO.deleteByUserId(userBaseInfo.id);
			UserData.GetInstance(this.getApplicationContext()).setIsAnonymousLogin(true);
			mUserInfoDAO.Insert(userBaseInfo);
			UserData.GetInstance(this.getApplicationContext()).SetUserBaseInfo(userBaseInfo);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
		}
	}

	/**
	 * Opens the progress dialog, which stays up until one of the handlers closes it. The email is
	 * trimmed, but the password is sent exactly as typed.
	 */
	private void Login() {
		mCommonDialogDialog.openProgressDialog("正在登录...");
		IHttpTask taskAuthorization = new AuthorizationHttp(this);
		UrlParameterCollection ParameterCollection = new UrlParameterCollection();

		UrlParameter paraEmail = new UrlParameter("email", mAccount.getText().toString().trim());
		ParameterCollection.Add(paraEmail);

		UrlParameter paraPassword = new UrlParameter("password", mPassword.getText().toString());
		ParameterCollection.Add(paraPassword);

		UrlParameter paraGrant_type = new UrlParameter("grant_type", "password");
		ParameterCollection.Add(paraGrant_type);

		UrlParameter paraClient_id = new UrlParameter("client_id", "YOUR_CLIENT_ID");
		ParameterCollection.Add(paraClient_id);

		UrlParameter paraScope = new UrlParameter("scope", "user");
		ParameterCollection.Add(paraScope);

		taskAuthorization.AddParameters(ParameterCollection);

		NetUtil.DoHttpTask(this, taskAuthorization, mAuthorizationHander);
	}

	/**
	 * Handles both the password login and the token refresh sent from the user-info handler. A
	 * null reply means the request failed outright, and the other results are told apart by type.
	 */
	private IHttpHandler mAuthorizationHander = new IHttpHandler() {
		public void Respose(Object object) {
			if (object == null) {
				Toast.makeText(LoginActivity.this, "服务器或网络错误,登录失败！", Toast.LENGTH_SHORT).show();
				mCommonDialogDialog.closeProgressDialog();
			} else {
				if (object instanceof AuthorizationJSON) {
					AuthorizationJSON authorizationJSON = (AuthorizationJSON) object;

					//先关闭其他数据库
					SportsHistoryManager.close();
					UserData.GetInstance(getApplicationContext()).Close();
					UserConfigManager.close();
					
					//保存token信息
					UserConfig mConfig = UserConfigManager.getInstance(getApplicationContext()).getUserConfig();
					mConfig.userToken = authorizationJSON.access_token;
					mConfig.userRefreshToken = authorizationJSON.refresh_token;
					UserConfigManager.getInstance(getApplicationContext()).setUserConfig(mConfig);

					// 获取登陆用户数据
					mCommonDialogDialog.setProgressDialogMessage("正在获取用户信息...");
					// The progress dialog stays open here and is closed by the user-info handler.
					IHttpTask taskuserInfo = new UserInfoHttp(LoginActivity.this);
					NetUtil.DoHttpTask(LoginActivity.this, taskuserInfo, mUserInfoHander);
				}
				if (object instanceof RequestResult) {
					RequestResult result = (RequestResult) object;
					mCommonDialogDialog.closeProgressDialog();
					// Status 400 is shown as wrong credentials and 500 as a server error; any
					// other code gets the generic failure message.
					if (result.getStatusCode() == 400) {
						Toast.makeText(LoginActivity.this, "邮箱或密码错误!", Toast.LENGTH_SHORT).show();
					} else if (result.getStatusCode() == 500) {
						Toast.makeText(LoginActivity.this, "内部服务器错误!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this, "服务器或网络错误,登录失败!", Toast.LENGTH_SHORT).show();
					}

				}

				if (object instanceof TokenErrorJSON) {
					mCommonDialogDialog.closeProgressDialog();
					TokenErrorJSON errorJSON = (TokenErrorJSON) object;
					// Only error_code 3003 shows a message; any other token error just closes the
					// dialog.
					if (errorJSON.error_code == 3003) {
						Toast.makeText(LoginActivity.this, "邮箱或密码错误!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	private IHttpHandler mUserInfoHander = new IHttpHandler() {
		public void Respose(Object object) {
			// The dialog is closed first, so every branch below runs with it dismissed.
			mCommonDialogDialog.closeProgressDialog();
			if (object == null) {
				Toast.makeText(LoginActivity.this, "服务器或网络错误!", Toast.LENGTH_SHORT).show();
			} else {
				if (object instanceof TokenErrorJSON) {
					TokenErrorJSON error = (TokenErrorJSON) object;
					// Error 1002 triggers a refresh_token grant that uses the stored refresh token
					// and is routed back to the authorization handler. On success that handler
					// saves the new tokens and requests the profile again.
					if (error.error_code == 1002) {
						IHttpTask taskAuthorization = new AuthorizationHttp(LoginActivity.this);
						UrlParameterCollection ParameterCollection = new UrlParameterCollection();

						UrlParameter paraGrant_type = new UrlParameter("grant_type", "refresh_token");
						ParameterCollection.Add(paraGrant_type);

						UrlParameter paraRefreshToken = new UrlParameter("refresh_token",
								UserConfigManager.getInstance(getApplicationContext()).getRefreshToken());
						ParameterCollection.Add(paraRefreshToken);

						UrlParameter paraClient_id = new UrlParameter("client_id", "YOUR_CLIENT_ID");
						ParameterCollection.Add(paraClient_id);

						UrlParameter paraScope = new UrlParameter("scope", "user");
						ParameterCollection.Add(paraScope);

						taskAuthorization.AddParameters(ParameterCollection);

						NetUtil.DoHttpTask(LoginActivity.this, taskAuthorization, mAuthorizationHander);
					} else {
						Toast.makeText(LoginActivity.this, "服务器或网络错误!", Toast.LENGTH_SHORT).show();
					}
				} else if (object instanceof UserBaseInfo) {
					UserBaseInfo userinfo = (UserBaseInfo) object;
					
					//获取用户信息成功后，直接保存到静态对象中
					UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(userinfo);
					
					// 获取用户数据库对象
					UserInfoDAO mUserInfoDAO = new UserInfoDAO(LoginActivity.this);
					// 删除相同uid的用户数据信息
					mUserInfoDAO.deleteByUserId(userinfo.id);

					userinfo.tokenid = UserConfigManager.getInstance(getApplicationContext()).getToken();
					// Deleting by both user id and token id removes any older row that shares
					// either one before the single insert below.
					mUserInfoDAO.deleteByTokenId(userinfo.tokenid);

					mUserInfoDAO.Insert(userinfo);

					// 修改成功后，在把用户数据保存到对象中
					UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(userinfo);

					// 修改匿名用户的id
					ChangeAnonymousDAO mChangeAnonymousDAO = new ChangeAnonymousDAO();
					// Reassigns records saved under the anonymous id to the signed-in user's id.
					mChangeAnonymousDAO.updateAnonymous(LoginActivity.this, userinfo.id);

					// 确定要跳转的页面
					if (!SportsHistoryManager
							.getInstance(getApplicationContext(),
									UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id)
							.getCompleteUserInfo()) {
						startActivity(new Intent(LoginActivity.this, UserInforCompleteActivity.class));
					} else {
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
					}
					
					// Closes the welcome screen too, if one is still alive, so going back does not
					// return to it.
					if(WelcomeActivity.getIntanse() != null){
						WelcomeActivity.getIntanse().finish();
					}
					
					LoginActivity.this.finish();							
				} else {
					Toast.makeText(LoginActivity.this, "获取用户信息失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode; any child that returns result code 200 closes this screen.
		if (resultCode == 200)
			finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Both conditions are needed, because focus can be gained many times but the animation
		// should start only once.
		if (hasFocus && !isPlayAnimation) {
			isPlayAnimation = true;
			mLogoImageView.startAnimation(AnimationSetting.floatingTopIn());
		}
	}

	/**
	 * Returns the running instance, or null when none exists.
	 */
	public static Activity getIntanse() {
		return mLoginActivity;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference before teardown, so getIntanse stops returning this
		// destroyed activity.
		mLoginActivity = null;
		super.onDestroy();
	}
}
