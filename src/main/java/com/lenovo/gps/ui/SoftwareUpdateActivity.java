/*
 * Shows the installed version, asks the server for its latest version and, when that one is
 * higher, lets the user download it through a bound update service. onCreate binds the service and
 * starts the version request straight away. The version handler fills mVersionInfo and shows the
 * update button only when isNewer ranks the server's version above the installed one. Tapping
 * update starts the service with the download URL, and the service reports back through
 * preparationUI, updateProgressUI and completedUI. mUpdateService is null until the connection
 * arrives and again after a disconnect, so every use of it checks for null first.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.VersionInfo;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.httplogic.VersionHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.service.ISoftwareUpdateService;
import com.lenovo.gps.service.ISoftwareUpdateServiceCallBack;
import com.lenovo.gps.service.SoftwareUpdateService;
import com.lenovo.gps.util.VisionManager;

/**
 * The software update screen. It asks the server's version file (VersionHttp) whether a version
 * newer than this one is out and says so; a newer one can be downloaded: SoftwareUpdateService
 * (given the file's app_url) downloads it and reports the progress here, or in its notification
 * while this screen is not shown (the notification opens this screen again).
 */
public class SoftwareUpdateActivity extends Activity implements View.OnClickListener,
		ISoftwareUpdateServiceCallBack {

	private TextView mMessageTextView;
	private ProgressBar mProgressBar;
	private Button mUpdateButton;
	private Button mCancelButton;
	private VersionInfo mVersionInfo;
	/**
	 * Set only in onServiceConnected and cleared in onServiceDisconnected, which is why each
	 * lifecycle method and the cancel case test it before use.
	 */
	private ISoftwareUpdateService mUpdateService;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A binder that does not implement the interface is ignored and mUpdateService stays
			// null, so the screen still works but gets no progress reports.
			if (!(service instanceof ISoftwareUpdateService)) {
				return;
			}
			mUpdateService = (ISoftwareUpdateService) service;
			// The service gets this screen as its context and callback before the notification is
			// hidden, because the screen now shows the progress itself.
			mUpdateService.SetContext(SoftwareUpdateActivity.this);
			mUpdateService.RegisterCallBack(SoftwareUpdateActivity.this);
			mUpdateService.HideNoitfication();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mUpdateService = null;
		}
	};

	/**
	 * Any answer other than a VersionInfo with a non-null verstr is treated as a failed check.
	 */
	private IHttpHandler mVersionHandler = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			if (object instanceof VersionInfo && ((VersionInfo) object).verstr != null) {
				mVersionInfo = (VersionInfo) object;
				// Example: server "1.10" against installed "1.9" gives true, so the update button
				// appears; an equal version gives the "newest" message.
				if (isNewer(mVersionInfo.verstr, VisionManager.getAppVersionName(SoftwareUpdateActivity.this))) {
					mMessageTextView.setText(String.format(getString(R.string.softwareupdate_newversion),
							mVersionInfo.verstr, mVersionInfo.description));
					mUpdateButton.setVisibility(View.VISIBLE);
				} else {
					mMessageTextView.setText(R.string.softwareupdate_newest);
				}
			} else {
				mMessageTextView.setText(R.string.softwareupdate_failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softwareupdate);
		((TextView) findViewById(R.id.softwareupdate_txt_version)).setText(String.format(
				getString(R.string.setting_version), VisionManager.getAppVersionName(this)));
		mMessageTextView = (TextView) findViewById(R.id.softwareupdate_txt_message);
		mProgressBar = (ProgressBar) findViewById(R.id.softwareupdate_progress);
		mUpdateButton = (Button) findViewById(R.id.softwareupdate_btn_update);
		mUpdateButton.setOnClickListener(this);
		mCancelButton = (Button) findViewById(R.id.softwareupdate_btn_cancel);
		mCancelButton.setOnClickListener(this);
		findViewById(R.id.softwareupdate_btn_returnback).setOnClickListener(this);

		// The connection callbacks arrive later, so mUpdateService is still null for the rest of
		// onCreate.
		bindService(new Intent(this, SoftwareUpdateService.class), mConnection, BIND_AUTO_CREATE);
		mMessageTextView.setText(R.string.softwareupdate_checking);
		// The answer arrives in mVersionHandler, which sets mVersionInfo; the update case of
		// onClick reads its app_url.
		NetUtil.DoHttpTask(this, new VersionHttp(this), mVersionHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the binding may not have connected yet; in that case
		// onServiceConnected hides the notification itself.
		if (mUpdateService != null) {
			mUpdateService.HideNoitfication();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// a download goes on in the notification
		if (mUpdateService != null) {
			mUpdateService.ShowNotification();
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is removed before unbinding so the service holds no reference to the
		// destroyed screen.
		if (mUpdateService != null) {
			mUpdateService.UnRegisterCallBack(this);
		}
		unbindService(mConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.softwareupdate_btn_update:
			// Hiding the button keeps a second tap from starting another download; the URL is
			// passed under the extra key "versionurl_string_key".
			mUpdateButton.setVisibility(View.GONE);
			Intent intent = new Intent(this, SoftwareUpdateService.class);
			intent.putExtra("versionurl_string_key", mVersionInfo.app_url);
			startService(intent);
			break;
		case R.id.softwareupdate_btn_cancel:
			// If the service is not bound, only the UI is reset.
			if (mUpdateService != null) {
				mUpdateService.CancelUpdate();
			}
			mProgressBar.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			// The button comes back so the same mVersionInfo can be downloaded again.
			mUpdateButton.setVisibility(View.VISIBLE);
			break;
		case R.id.softwareupdate_btn_returnback:
			finish();
			break;
		}
	}

	@Override
	public void preparationUI() {
		// Called when a download begins: the bar restarts at 0 and the cancel button becomes
		// available.
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		mCancelButton.setVisibility(View.VISIBLE);
		mMessageTextView.setText(R.string.softwareupdate_downloading);
	}

	@Override
	public void updateProgressUI(int progress) {
		mProgressBar.setProgress(progress);
	}

	/** called on the service's progress thread */
	@Override
	public void completedUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.GONE);
				mMessageTextView.setText(R.string.softwareupdate_completed);
			}
		});
	}

	/** whether the dotted version a is above b, part by part ("1.10" is above "1.9") */
	static boolean isNewer(String a, String b) {
		// Splits on literal dots, and a missing part counts as 0. Example: "1.10" against "1.9"
		// compares 1=1, then 10>9, so true; "2.0" against "2" compares 2=2, then 0=0, so false.
		String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? number(pa[i]) : 0, nb = i < pb.length ? number(pb[i]) : 0;
			if (na != nb) {
				return na > nb;
			}
		}
		return false;
	}

	/**
	 * A part that is not a plain integer counts as 0. Example: "1.3beta" against "1.2" compares 0
	 * with 2, so isNewer returns false.
	 */
	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
