package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.MedalItem;
import com.lenovo.gps.bean.QQShareSource;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GetQQSharePhotoHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.ShareToWeibo;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.renren.api.connect.android.Renren;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博等社交网站分享界面: shares a sport (its summary text, with the screenshot when the caller
 * passes one, else the route's picture and page from the server) to the sites the user has bound:
 * Sina Weibo ("sina"), Tencent Weibo ("qq") and Renren ("renren"), the names UserExternalTokenDAO
 * lists. Renren can be bound from here. Started for result by the sport summary and the history
 * detail; answers 6 once a site has the share, and marks the sport shared.
 */
public class ShareActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String SINA_APP_KEY = "YOUR_WEIBO_APP_KEY";

	/** The result the callers wait for on request 6. */
	private static final int RESULT_SHARED = 6;

	/** RenrenAuthActivity answers a bind with 5 and the site in "key_weibo_returnvalue". */
	private static final int REQUEST_BIND = 5;

	private ArrayList<String> mWeiboSites;
	private int mSportsID;
	private String mRouteID;
	private String mPicturePath;
	private GPSTotal mGPSTotal;

	private EditText mContentEditText;
	private TextView mContentLengthText;
	private CheckBox mSinaCheck;
	private CheckBox mTencentCheck;
	private CheckBox mRenrenCheck;
	private CommonDialog mCommonDialog;

	private ShareToWeibo mShareToWeibo;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		Intent intent = getIntent();
		mWeiboSites = intent.getStringArrayListExtra("key_weibo_sites");
		if (mWeiboSites == null) {
			mWeiboSites = new ArrayList<String>();
		}
		mSportsID = intent.getIntExtra("appusetrackercount_string_key", 0);
		mRouteID = intent.getStringExtra("key_routeid_value");
		mPicturePath = intent.getStringExtra("key_picture_path");
		mGPSTotal = new GPSMainDAO(this).getByID(mSportsID);

		mCommonDialog = new CommonDialog(this);
		((Button) findViewById(R.id.share_btn_returnback)).setOnClickListener(this);
		((Button) findViewById(R.id.share_btn_share)).setOnClickListener(this);

		mContentLengthText = (TextView) findViewById(R.id.share_txt_length);
		mContentEditText = (EditText) findViewById(R.id.share_txt_content);
		mContentEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mContentLengthText.setText(s.length() + "/140");
			}

			public void afterTextChanged(Editable s) {
			}
		});
		if (mGPSTotal != null) {
			mContentEditText.setText(ShareToWeibo.createQQContent(this, mGPSTotal));
		}

		ImageView picture = (ImageView) findViewById(R.id.share_img_picture);
		if (mPicturePath != null && new File(mPicturePath).isFile()) {
			picture.setImageBitmap(BitmapFactory.decodeFile(mPicturePath));
		} else {
			picture.setVisibility(View.GONE);
		}

		// The medals the upload earned, when the summary screen passes them.
		List<MedalItem> medals = (List<MedalItem>) intent.getSerializableExtra("medal_data_key");
		TextView medalText = (TextView) findViewById(R.id.share_txt_medal);
		if (medals != null && medals.size() > 0) {
			StringBuilder names = new StringBuilder("获得勋章:");
			for (MedalItem medal : medals) {
				names.append(" ").append(medal.name);
			}
			medalText.setText(names.toString());
		} else {
			medalText.setVisibility(View.GONE);
		}

		mSinaCheck = site(R.id.share_chk_sina, "sina");
		mTencentCheck = site(R.id.share_chk_tencent, "qq");
		mRenrenCheck = site(R.id.share_chk_renren, "renren");
	}

	/** A site's box: ticked when the site is bound. */
	private CheckBox site(int id, String site) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setTag(site);
		box.setChecked(mWeiboSites.contains(site));
		box.setOnCheckedChangeListener(this);
		return box;
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean isChecked) {
		String site = (String) box.getTag();
		if (!isChecked || mWeiboSites.contains(site)) {
			return;
		}
		box.setChecked(false);
		if ("renren".equals(site)) {
			Intent intent = new Intent(this, RenrenAuthActivity.class);
			intent.putExtra("key_weibo_actionparam", true);
			startActivityForResult(intent, REQUEST_BIND);
		} else {
			Toast.makeText(this, "尚未绑定" + box.getText() + "!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_BIND && resultCode == REQUEST_BIND && data != null) {
			String site = data.getStringExtra("key_weibo_returnvalue");
			if (site != null && !mWeiboSites.contains(site)) {
				mWeiboSites.add(site);
			}
			mRenrenCheck.setChecked(mWeiboSites.contains("renren"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn_returnback:
			finish();
			break;
		case R.id.share_btn_share:
			if (!mSinaCheck.isChecked() && !mTencentCheck.isChecked() && !mRenrenCheck.isChecked()) {
				Toast.makeText(this, "请选择分享的网站!", Toast.LENGTH_SHORT).show();
			} else if (!NetUtil.isNetEnable(this)) {
				Toast.makeText(this, "网络不可用!", Toast.LENGTH_SHORT).show();
			} else if (mPicturePath != null && new File(mPicturePath).isFile()) {
				mCommonDialog.openProgressDialog("正在分享...");
				share(mPicturePath, null, 1);
			} else {
				// No screenshot: the sites get the route's picture and page from the server.
				mCommonDialog.openProgressDialog("正在分享...");
				IHttpTask taskRoute = new GetQQSharePhotoHttp(this);
				UrlParameterCollection urlParameters = new UrlParameterCollection();
				urlParameters.Add(new UrlParameter("param", "{\"route_id\":\"" + mRouteID + "\"}"));
				taskRoute.AddParameters(urlParameters);
				NetUtil.DoHttpTask(this, taskRoute, mRouteSourceHandler);
			}
			break;
		}
	}

	private IHttpHandler mRouteSourceHandler = new IHttpHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void Respose(Object object) {
			if (object instanceof ResponseJSON && "OK".equals(((ResponseJSON<?>) object).status)) {
				QQShareSource source = ((ResponseJSON<QQShareSource>) object).data;
				share(source.image, source.url, 0);
			} else {
				mCommonDialog.closeProgressDialog();
				Toast.makeText(ShareActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Posts to each ticked site through ShareToWeibo: nCheck 1 uploads the picture file, 0 posts
	 * the picture's URL (and, on Renren, the page's link). The sites answer on threads of their
	 * own and ShareToWeibo keeps count and result in plain fields, so one site is asked at a time,
	 * each after the previous one answered.
	 */
	private void share(final String picture, final String link, final int nCheck) {
		final String content = mContentEditText.getText().toString();
		final ShareToWeibo shareToWeibo = new ShareToWeibo();
		final boolean sina = mSinaCheck.isChecked();
		final boolean tencent = mTencentCheck.isChecked();
		final boolean renren = mRenrenCheck.isChecked();
		mShareToWeibo = shareToWeibo;
		new Thread() {
			@Override
			public void run() {
				int sent = 0;
				try {
					if (sina) {
						shareToWeibo.shareToSina(ShareActivity.this, new Weibo(), SINA_APP_KEY, picture, content, null,
								null, nCheck);
						awaitAnswer(shareToWeibo, ++sent);
					}
					if (tencent) {
						Bitmap bmp = nCheck == 0 ? null : BitmapFactory.decodeFile(picture);
						shareToWeibo.shareToTencent(ShareActivity.this, new WeiboAPI(), content, picture, bmp, nCheck);
						awaitAnswer(shareToWeibo, ++sent);
					}
					if (renren) {
						shareToWeibo.shartToRenRen(ShareActivity.this, new Renren(), "乐疯跑", content, link, picture,
								"乐疯跑", "乐疯跑", link, content, nCheck);
						awaitAnswer(shareToWeibo, ++sent);
					}
				} catch (WeiboException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					return;
				}
				mResultHandler.sendMessage(mResultHandler.obtainMessage(0, sent, 0));
			}
		}.start();
	}

	private static void awaitAnswer(ShareToWeibo shareToWeibo, int answers) throws InterruptedException {
		while (shareToWeibo.getShareCount() < answers) {
			Thread.sleep(200);
		}
	}

	/**
	 * Every site has answered: shows ShareToWeibo's result lines. A site that failed stays ticked
	 * for another try; once one went through, the sport counts as shared.
	 */
	private Handler mResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCommonDialog.closeProgressDialog();
			Toast.makeText(ShareActivity.this, mShareToWeibo.getShareResult().trim(), Toast.LENGTH_LONG).show();
			ArrayList<String> failed = mShareToWeibo.getShareFailList();
			if (failed.size() < msg.arg1) {
				new GPSMainDAO(ShareActivity.this).updateShare(mSportsID,
						UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id, 1);
				setResult(RESULT_SHARED);
			}
			if (failed.isEmpty()) {
				finish();
				return;
			}
			for (CheckBox box : new CheckBox[] { mSinaCheck, mTencentCheck, mRenrenCheck }) {
				box.setChecked(box.isChecked() && failed.contains(box.getTag()));
			}
		}
	};
}
