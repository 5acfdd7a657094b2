/*
 * Runs a Renren OAuth login in a WebView, then uses the Renren access token either to bind a
 * Renren account to the current user or to sign in to the app's own server. onCreate clears
 * cookies, cache and form data, then checks the network; bindViews loads the authorize page, and
 * onPageFinished cuts the token out of the redirect URL and sends it through RenRenTokenHttp to
 * mTokenHander. That handler picks, by isBindAction, either a bind request answered by
 * mWeiboBindHander or an external authorization request answered by mAuthorizationHander.
 * mAuthorizationHander stores the server tokens and asks for user info through mUserInfoHander,
 * which may send a refresh request that loops back to mAuthorizationHander. The progress dialog
 * opens when the token is found and is closed by the handler that ends each path.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.RenRenTokenJson;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.bean.UserExternalToken;
import com.lenovo.gps.bean.WeiboBindParam;
import com.lenovo.gps.dao.ChangeAnonymousDAO;
import com.lenovo.gps.dao.UserExternalTokenDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AuthorizationHttp;
import com.lenovo.gps.httplogic.ExternalAuthorizationHttp;
import com.lenovo.gps.httplogic.RenRenTokenHttp;
import com.lenovo.gps.httplogic.UserInfoHttp;
import com.lenovo.gps.httplogic.WeiboBindHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;

import java.net.URLDecoder;

public class RenrenAuthActivity extends Activity {
	private final String OAUTH_CONSUMER_KEY = "YOUR_RENREN_CLIENT_ID";
	/**
	 * response_type=token makes Renren put the access token straight into the redirect URL to
	 * login_success.html, with no code exchange, and onPageFinished reads it from there.
	 */
	String authUrl = "http://graph.renren.com/oauth/authorize?client_id="+OAUTH_CONSUMER_KEY+"&response_type=token&redirect_uri=http://graph.renren.com/oauth/login_success.html&display=mobile&scope=status_update,photo_upload,publish_feed";
	private WebView webView;
	private Button mBtnReturnBack;
	private LinearLayout mLoadingView;
	private CommonDialog mCommonDialogDialog;
	/**
	 * Null until mTokenHander reads the server reply, so saveToken does nothing before that.
	 */
	private String mRenRenToken;
	/**
	 * Set from the intent extra key_weibo_actionparam and read in mTokenHander to choose between
	 * the bind request and the login request.
	 */
	private boolean isBindAction = false;//绑定还是登录动作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//处于登陆网站及认证状态的authorize页面。
    	setContentView(R.layout.renrenauthorize);
    	 //拿到界面上的webview并开始授权
    	webView = (WebView) findViewById(R.id.renren_webview);
    	
    	//清空一下webview记录的cookie
    	CookieSyncManager.createInstance(this);
		// Removing every cookie means no earlier Renren session is reused, so the user must sign
		// in on the authorize page each time.
		CookieManager  cookieManager=CookieManager.getInstance();
	    cookieManager.removeAllCookie();
     	// 清除当前webview访问的历史记录
     	//只会webview访问历史记录里的所有记录除了当前访问记录
     	webView.clearHistory();
    	// 清除网页访问留下的缓存
        //由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
     	webView.clearCache(true);
     	//清除表单数据，这个方法会把webview中Autocomplete的 历史记录清空. 
     	webView.clearFormData();
        // 显示自定义View
        mLoadingView = (LinearLayout) findViewById(R.id.page_loading);
	    // Stays visible until the WebChromeClient in bindViews reports progress of 100.
	    mLoadingView.setVisibility(View.VISIBLE);
	    // 判断网络是否可用
    	if (!NetUtil.isNetEnable(this)) {
    		// On this path no page is loaded and mCommonDialogDialog stays null; the dialog's only
    		// button closes the activity.
    		new AlertDialog.Builder(this).setMessage("网络不可用,请检查网络设置!")
    			.setIcon(R.drawable.icon)
    			.setTitle("乐疯跑")
    			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialoginterface, int i) {
    				RenrenAuthActivity.this.finish();
    			}
    		}).show();
    	}else{
			// Created only when the network is available, and used by onPageFinished and by every
			// handler.
			mCommonDialogDialog = new CommonDialog(this);//初始化进度条
	    	//拿到左上角返回键
			mBtnReturnBack = (Button)findViewById(R.id.renrenauthorize_btn_returnback);
		    mBtnReturnBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
						finish();
				}
		     });
	    	// The flag below is read after loading starts. This works because WebView callbacks
	    	// arrive later on the main thread, after onCreate has returned.
	    	bindViews();//开始授权！
	    	if(getIntent()!=null){
	    		isBindAction = getIntent().getBooleanExtra("key_weibo_actionparam", false);
	    	}
    	}
    }
    private void bindViews(){
    	
    	WebSettings webSettings = webView.getSettings();
    	
    	// The Renren authorize page is shown with JavaScript enabled.
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setSupportZoom(true); 
    	webSettings.setBuiltInZoomControls(true); 

    	webView.setWebChromeClient(new WebChromeClient() {  
    	     public void onProgressChanged(WebView view, int newProgress) {  
    	         super.onProgressChanged(view, newProgress);  
    	         // Progress runs up to 100, so the loading view is hidden only once the page has
    	         // fully loaded.
    	         if(newProgress >= 100) {  
    	        	 RenrenAuthActivity.this.mLoadingView.setVisibility(View.GONE);  
    	         }  
    	     }  
    	});

    	webView.loadUrl(com.lenovo.gps.ServerSetting.url(authUrl));
    	webView.requestFocusFromTouch();
    	webView.clearCache(true);
    
    	// The client is installed after loadUrl, but onPageFinished still sees each page,
    	// including the redirect that carries the token.
    	final WebViewClient wvc = new WebViewClient() {
    	    public void onPageFinished(WebView view, String url) {
    	        super.onPageFinished(view, url);
    	        // Reads the WebView's current URL rather than the url argument.
    	        String reUrl = webView.getUrl();
    	        // Only a URL that holds access_token goes on; the login form and other pages fall
    	        // through with no action.
    	        if(reUrl.indexOf("access_token")!=-1){//访问授权的URL地址   获取access_token
    	        	mCommonDialogDialog.openProgressDialog("正在登录...");
    	        	Uri.parse(reUrl);
    	        	// Adding 6 skips the six characters of "token=". For
    	        	// "...#access_token=ab%7Ccd&expires_in=86400" the substring up to &expires_in
    	        	// is "ab%7Ccd", and decoding turns it into "ab|cd".
    	        	int startPos = reUrl.indexOf("token=")+6;
    	        	int endPos = reUrl.indexOf("&expires_in");
    	        	String accessToken = URLDecoder.decode(reUrl.substring(startPos, endPos));
    	        	if(accessToken !=null){
    	        		// Sends the Renren token to the server as oauth_token; the reply, or null
    	        		// on failure, goes to mTokenHander.
    	        		IHttpTask taskTokenHttpTask = new RenRenTokenHttp(RenrenAuthActivity.this);
    	            	UrlParameterCollection ParameterCollection = new UrlParameterCollection();
    	             	//access token
    	    	        UrlParameter paraEmail = new UrlParameter("oauth_token",accessToken.toString());
    	    	        ParameterCollection.Add(paraEmail);
    	    	        
    	        		taskTokenHttpTask.AddParameters(ParameterCollection);
    	            	NetUtil.DoHttpTask(RenrenAuthActivity.this, taskTokenHttpTask, mTokenHander);
    	        	}
    	        }
    	    }
    	};

    	webView.setWebViewClient(wvc); 
    }
    //保存renren token
    private void saveToken(){
    	if(mRenRenToken !=null){
    		UserExternalTokenDAO mUserExternalTokenDAO = new UserExternalTokenDAO(RenrenAuthActivity.this);
        	// The id comes from UserData, so on the login path this must run after SetUserBaseInfo
        	// has stored the new user.
        	String userid =UserData.GetInstance(RenrenAuthActivity.this).GetUserBaseInfo().id;
        	UserExternalToken userExternalToken = mUserExternalTokenDAO.getByUserID(userid);
        	if(userExternalToken !=null){//如果本地有保存过。
        		userExternalToken.renrentoken = mRenRenToken;
        		mUserExternalTokenDAO.update(userExternalToken);
        	}else{//如果没有保存
        		userExternalToken = new UserExternalToken();
        		userExternalToken.userid = userid;
        		userExternalToken.renrentoken = mRenRenToken;
        		mUserExternalTokenDAO.insert(userExternalToken);
        	}
    	}
    }
	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		//网络不可用时进度条未初始化
		if(mCommonDialogDialog != null){
			mCommonDialogDialog.closeProgressDialog();
		}
	}
	 //获取RenRenToken的回调
	 private IHttpHandler mTokenHander= new IHttpHandler() {

			@Override
			public void Respose(Object object) {
				if(object == null){
					Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误,登录失败！", Toast.LENGTH_SHORT).show();
					mCommonDialogDialog.closeProgressDialog();
				}else {
					// Any other reply type counts as a failed login.
					if (object instanceof RenRenTokenJson){//获取RenRenToken成功或失败
						RenRenTokenJson renrenJson = (RenRenTokenJson)object;
						// Kept for saveToken, which runs after a bind succeeds or after the user
						// info arrives.
						mRenRenToken = renrenJson.oauth_token;
						if(isBindAction){//如果是绑定的话
							IHttpTask taskWeiboBind = new WeiboBindHttp(RenrenAuthActivity.this);
			        		UrlParameterCollection ParameterCollection = new UrlParameterCollection();
			        		WeiboBindParam weiboBindParam = new WeiboBindParam();
			        		weiboBindParam.token = renrenJson.oauth_token;
			        		// The bind request sends an empty secret, an expire_in of 0, and a
			        		// catalog and source naming the provider. Gson packs all of it as JSON
			        		// into one "param" field.
			        		weiboBindParam.secret = "";
			        		weiboBindParam.external_user_id = renrenJson.user.id;
			        		weiboBindParam.catalog = "lephone_oauth_2.0";
			        		weiboBindParam.source = "renren";
			        		weiboBindParam.expire_in = 0l;
			        		Gson gson = new Gson();
			    			UrlParameter param = new UrlParameter("param",
			    					gson.toJson(weiboBindParam, WeiboBindParam.class));
			    	        ParameterCollection.Add(param);
			    	        
			    	        taskWeiboBind.AddParameters(ParameterCollection);
			            	NetUtil.DoHttpTask(RenrenAuthActivity.this, taskWeiboBind, mWeiboBindHander);
						}else{//正常授权
							// The login request sends the same values as separate fields, together
							// with the app's client_id.
							IHttpTask taskAuthorization = new ExternalAuthorizationHttp(RenrenAuthActivity.this);
							UrlParameterCollection ParameterCollection = new UrlParameterCollection();
			                
			                //用户名  oauth_token
					        UrlParameter paraEmail = new UrlParameter("token",renrenJson.oauth_token.toString());
					        ParameterCollection.Add(paraEmail);
					        //用户id
					        UrlParameter paraGrant_type = new UrlParameter("external_user_id",renrenJson.user.id);
					        ParameterCollection.Add(paraGrant_type);
					        
					        //传Lephone应用的app key
					        UrlParameter paraClient_id = new UrlParameter("client_id", "YOUR_LEPHONE_CLIENT_ID");
					        ParameterCollection.Add(paraClient_id);
					        //替源类型
					        UrlParameter paraCatalog = new UrlParameter("catalog", "lephone_oauth_2.0");
					        ParameterCollection.Add(paraCatalog);
					        
					        //来源
					        UrlParameter paraScope = new UrlParameter("source", "renren");
					        ParameterCollection.Add(paraScope);
					        
							taskAuthorization.AddParameters(ParameterCollection);
							NetUtil.DoHttpTask(RenrenAuthActivity.this, taskAuthorization, mAuthorizationHander);
						}
					}else{
						Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误,登录失败！", Toast.LENGTH_SHORT).show();
						mCommonDialogDialog.closeProgressDialog();
					}
				}
			}
	    };
		//微博绑定操作
		 private IHttpHandler mWeiboBindHander= new IHttpHandler() {

				@Override
				public void Respose(Object object) {
					// Every branch below ends the bind flow, so the dialog is closed first.
					mCommonDialogDialog.closeProgressDialog();
					if(object == null){
						Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误,绑定失败！", Toast.LENGTH_SHORT).show();
					}else {
						if (object instanceof ResponseJSON){
							ResponseJSON<String> bindJson = (ResponseJSON<String>)object;
							// The status is lower-cased before the compare, so "OK" and "ok" both
							// count as success.
							if(bindJson.status.toLowerCase().equals("ok")){//绑定成功
								Toast.makeText(RenrenAuthActivity.this, "人人网绑定成功！", Toast.LENGTH_SHORT).show();
								//保存RenRenToken到本地
								saveToken();
								Intent intent = getIntent();
								// The caller gets result code 5 with key_weibo_returnvalue
								// "renren" only on success; on failure no result is set before
								// finish.
								intent.putExtra("key_weibo_returnvalue", "renren");
								setResult(5, intent);
							}else{//绑定失败
								Toast.makeText(RenrenAuthActivity.this, "人人网绑定失败！", Toast.LENGTH_SHORT).show();
							}
							finish();
						}else{
							Toast.makeText(RenrenAuthActivity.this, "人人网绑定失败！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}

				}
		 };
   //externalauthorization 回调
   private IHttpHandler mAuthorizationHander= new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			if(object == null){
				Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误,登录失败！", Toast.LENGTH_SHORT).show();
				mCommonDialogDialog.closeProgressDialog();
			}else {
				//如果返回正常的，获取用户基本信息
				if (object instanceof AuthorizationJSON){
					AuthorizationJSON authorizationJSON = (AuthorizationJSON)object;
					//clean data
					SportsHistoryManager.close();
					UserData.GetInstance(getApplicationContext()).Close();
					UserConfigManager.close();
					
					//save token to userconfig
					UserConfig mConfig = UserConfigManager.getInstance(getApplicationContext()).getUserConfig();
					mConfig.userToken = authorizationJSON.access_token;
					// The refresh token is kept so mUserInfoHander can renew an expired access
					// token.
					mConfig.userRefreshToken = authorizationJSON.refresh_token;
					UserConfigManager.getInstance(getApplicationContext()).setUserConfig(mConfig);
					
					//get user base info
					mCommonDialogDialog.setProgressDialogMessage("正在获取用户信息...");
					// No parameters are added to this request.
					IHttpTask taskuserInfo = new UserInfoHttp(RenrenAuthActivity.this);
		        	NetUtil.DoHttpTask(RenrenAuthActivity.this, taskuserInfo, mUserInfoHander);
		        }
				//请求出错
		        if (object instanceof RequestResult){
		        	RequestResult result = (RequestResult)object;
					mCommonDialogDialog.closeProgressDialog();
		        	// A 400 status shows the email-or-password message and a 500 shows the
		        	// internal-server message; any other status shows the general failure.
		        	if(result.getStatusCode()==400){
		        		Toast.makeText(RenrenAuthActivity.this, "邮箱或密码错误!", Toast.LENGTH_SHORT).show();
		        	}else if(result.getStatusCode()==500){
		        		Toast.makeText(RenrenAuthActivity.this, "内部服务器错误!", Toast.LENGTH_SHORT).show();
		        	}else{
		        		Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误,登录失败!", Toast.LENGTH_SHORT).show();
		        	}
		         }
		        if (object instanceof TokenErrorJSON){
		        	mCommonDialogDialog.closeProgressDialog();
		        	TokenErrorJSON errorJSON = (TokenErrorJSON)object;
		        	// Only error_code 3003 shows a message; other codes just close the dialog.
		        	if(errorJSON.error_code == 3003){
	        			Toast.makeText(RenrenAuthActivity.this, "邮箱或密码错误!", Toast.LENGTH_SHORT).show();
	        		}
		        }
			}
		}
   };
   
	 
	//获取用户基本信息回调
   private IHttpHandler mUserInfoHander= new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			// Closed at the start, so the refresh path below goes on with no progress dialog
			// showing.
			mCommonDialogDialog.closeProgressDialog();
			if(object == null){
				Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误!", Toast.LENGTH_SHORT).show();
			}else {
				if(object instanceof TokenErrorJSON){//err token
					TokenErrorJSON error = (TokenErrorJSON)object;
					// Sends a refresh_token grant with the stored refresh token and scope "user"
					// to mAuthorizationHander. If that succeeds, new tokens are saved and user
					// info is requested again, so an expired token can cycle through both
					// handlers.
					if(error.error_code == 1002){//access token过期发送refresh token请求
						//refresh token
						IHttpTask taskAuthorization = new AuthorizationHttp(RenrenAuthActivity.this);
						UrlParameterCollection ParameterCollection = new UrlParameterCollection();
						UrlParameter paraGrant_type = new UrlParameter("grant_type","refresh_token");
				        ParameterCollection.Add(paraGrant_type);
				        UrlParameter paraRefreshToken = new UrlParameter("refresh_token" ,UserConfigManager.getInstance(getApplicationContext()).getRefreshToken());
				        ParameterCollection.Add(paraRefreshToken);
				        UrlParameter paraClient_id = new UrlParameter("client_id", "YOUR_LEPHONE_CLIENT_ID");
				        ParameterCollection.Add(paraClient_id);
				        UrlParameter paraScope = new UrlParameter("scope", "user");
				        ParameterCollection.Add(paraScope);
				        taskAuthorization.AddParameters(ParameterCollection);
				        
						NetUtil.DoHttpTask(RenrenAuthActivity.this, taskAuthorization, mAuthorizationHander);
					}else{//未知原因，返回错误
						Toast.makeText(RenrenAuthActivity.this, "服务器或网络错误!", Toast.LENGTH_SHORT).show();
					}
				}else if (object instanceof UserBaseInfo){
					UserBaseInfo userinfo = (UserBaseInfo)object;
					UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(userinfo);
					//删除相关userid和相关token的数据
					//保存userinfo到本地
					UserInfoDAO mUserInfoDAO = new UserInfoDAO(RenrenAuthActivity.this);
					// Rows matching this user id or the current token id are deleted before the
					// insert, so one fresh row replaces any old ones.
					mUserInfoDAO.deleteByUserId(userinfo.id);
					userinfo.tokenid = UserConfigManager.getInstance(getApplicationContext()).getToken();
					mUserInfoDAO.deleteByTokenId(userinfo.tokenid);
					mUserInfoDAO.Insert(userinfo);
					//保存UserBaseInfo到UserData里面
					UserData.GetInstance(getApplicationContext()).SetUserBaseInfo(userinfo);
					//替换匿名用户为自定义用户并且更新db
					ChangeAnonymousDAO changeAnonymousDAO = new ChangeAnonymousDAO();
					// Moves records kept under the anonymous user over to this user id.
					changeAnonymousDAO.updateAnonymous(RenrenAuthActivity.this, userinfo.id);
					
					//保存renren token
					saveToken();
					//登录成功跳转到主页面
					if(!SportsHistoryManager.getInstance(getApplicationContext(), UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id).getCompleteUserInfo()){
						startActivity(new Intent(RenrenAuthActivity.this,UserInforCompleteActivity.class));
					}else{
						startActivity(new Intent(RenrenAuthActivity.this,MainActivity.class));
					}
					//结束整个登录过程的Activity
					if(ExternalLoginActivity.getInstance()!=null){
						ExternalLoginActivity.getInstance().finish();
					}
					if(WelcomeActivity.getIntanse()!=null){
						WelcomeActivity.getIntanse().finish();
					}
					finish();
				}else{
					// Any reply that is not an error or user info ends here, and the dialog is
					// already closed.
					Toast.makeText(RenrenAuthActivity.this, "获取用户信息失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
   };
}
