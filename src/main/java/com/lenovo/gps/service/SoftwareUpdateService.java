/*
 * Downloads a package file from a path given in the start intent, saves it in the software
 * download directory, and reports progress to registered callbacks and, when enabled, to a custom
 * progress notification. onStart stores the path, creates a fresh UpdateThread and runs
 * DownloadAsyncTask. The task builds the notification first, then streams the file and starts the
 * thread, and publishes each percentage into the shared ratio. The thread polls ratio every 500 ms
 * to redraw the notification. At 100 it notifies callbacks and posts message 0, which shows a
 * system-alert dialog and can then open the package installer. Bound clients use the binder to
 * register callbacks, toggle the notification or request cancellation through shared flags.
 */
package com.lenovo.gps.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.ui.SoftwareUpdateActivity;
import com.lenovo.gps.util.FilePathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SoftwareUpdateService extends Service {

	/**
	 * The last path segment of this value names the local file, and the download, install prompt
	 * and installer launch all rebuild the same path from it.
	 */
	private String mURLString;

	private UpdateThread mUpdateThread;

	private NotificationManager nm;

	private static int notifyId = 0;

	private static int notifyCount = 0;

	/**
	 * Latest percentage, from 0 to 100, written on the main thread by onProgressUpdate and read by
	 * UpdateThread; the atomic gives the polling thread an up-to-date value.
	 */
	private AtomicInteger ratio = new AtomicInteger(0);

	private Notification mNotification;

	private List<ISoftwareUpdateServiceCallBack> mISoftwareUploadCallBackService = new ArrayList<ISoftwareUpdateServiceCallBack>();

	private SoftwareUploadBinder mBinder = new SoftwareUploadBinder();

	private int mNotifyId = 0;

	private static final int DOWNLOAD_BUFFER_SIZE = 4 * 1024;

	private static final int CONNECTTIMEOUT = 30000;

	private static final int READTIMEOUT = 30000;

	/**
	 * UpdateThread redraws the notification only while this is true; it becomes true only through
	 * ShowNotification.
	 */
	private boolean isShowNotification = false;

	/**
	 * Read by both the download loop and the polling thread, and reset only by the next onStart.
	 */
	private boolean mIsCancelUpdate = false;

	private static final int MAX_PROGRESS = 100;

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	/**
	 * Created on the service's main thread, so both cases run there: 0 comes from UpdateThread on
	 * completion, and 1 comes from the dialog's positive button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				install(FilePathConstants.getSoftwareDownloadPath()
						+ File.separator
						+ new File(mURLString).getName());
				break;
			case 1:
				try {
					Uri uri = Uri.fromFile(new File(FilePathConstants
							.getSoftwareDownloadPath()
							+ File.separator
							+ new File(mURLString).getName()));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is required when an activity is started from a Service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(intent);
				} catch (Exception e) {
					// A failure to launch the installer shows the exception text in a toast
					// instead of crashing the service.
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		if (intent != null) {
			mURLString = intent.getStringExtra("versionurl_string_key");
			mIsCancelUpdate = false;
			// Interrupting an earlier thread makes its sleep throw, and its run loop then returns.
			if (mUpdateThread != null && mUpdateThread.isAlive())
				mUpdateThread.interrupt();
			// This thread is started only by doInBackground after an HTTP 200, so a failed request
			// never starts it.
			mUpdateThread = new UpdateThread();
			new DownloadAsyncTask().execute(mURLString);
		}
	}

	private void install(final String fileName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("\u4e50\u75af\u8dd1");
		builder.setMessage("\u662f\u5426\u5b89\u88c5\u6216\u8005\u66f4\u65b0\u6b64\u8f6f\u4ef6?");
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the file is gone, the dialog simply closes and nothing is launched.
				if (new File(fileName).exists()) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		builder.setNegativeButton("\u5426", null);
		Dialog mDialog = builder.create();
		// system alert window so the dialog can be shown from a service
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
		mDialog.show();
	}

	final class UpdateThread extends Thread {

		@Override
		public void run() {

			int factory = ratio.get();

			// Each pass redraws the notification if enabled, sleeps, then finishes at 100 or reads
			// ratio again. For example, a read of 100 is drawn as 100% on the next pass, and after
			// that sleep the notification is cancelled and completion runs.
			while (factory <= MAX_PROGRESS) {

				if (isShowNotification) {
					mNotification.contentView.setProgressBar(
							R.id.softwareupdate_ProgressBar, MAX_PROGRESS,
							factory, false);
					mNotification.contentView
							.setTextViewText(R.id.softwareupdate_txt_percent,
									String.valueOf(factory) + "%");
					nm.notify(mNotifyId, mNotification);
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}

				if (factory == MAX_PROGRESS) {
					nm.cancel(mNotifyId);
					// completedUI is called on this worker thread, not on the main thread.
					for (ISoftwareUpdateServiceCallBack callbak : mISoftwareUploadCallBackService) {
						callbak.completedUI();
					}

					// Moving past 100 ends the loop, so the completion steps run only once.
					factory = MAX_PROGRESS + 1;
					mHandler.sendEmptyMessage(0);
				} else {
					factory = ratio.get();
				}

				// Checked after each sleep, so a cancel request stops polling within about half a
				// second.
				if (mIsCancelUpdate) {
					nm.cancel(mNotifyId);
					break;
				}
			}
		}
	}

	final class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {

			if (!NetUtil.checkNet(SoftwareUpdateService.this)) {
				// Cancelling here skips the download and the notification setup.
				cancel(true);
			}

			else {
				if (mUpdateThread.isAlive())
					mUpdateThread.interrupt();

				// The notification stays hidden until a client calls ShowNotification.
				isShowNotification = false;

				nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				long when = System.currentTimeMillis();

				mNotification = new Notification(
						android.R.drawable.stat_sys_download, "\u4e50\u75af\u8dd1", when);

				mNotification.icon = android.R.drawable.stat_sys_download;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
						R.layout.softwareupdate_notification);
				mNotification.contentView = mRemoteViews;
				Intent intent = new Intent(SoftwareUpdateService.this,
						SoftwareUpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code
				// take this intent's extras.
				PendingIntent contentIntent = PendingIntent.getActivity(
						SoftwareUpdateService.this, mNotifyId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;

				for (ISoftwareUpdateServiceCallBack callbak : mISoftwareUploadCallBackService) {
					callbak.preparationUI();
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			HttpURLConnection conn = null;
			FileOutputStream bos = null;
			InputStream is = null;

			try {
				URL url = new URL(com.lenovo.gps.ServerSetting.url(params[0]));

				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECTTIMEOUT);
				conn.setReadTimeout(READTIMEOUT);
				// Any other response code falls through to return false without starting the
				// polling thread.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int totalSize = conn.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];

					File file = new File(FilePathConstants
							.getSoftwareDownloadPath()
							+ File.separator
							+ new File(params[0]).getName());
					if (!file.exists())
						file.createNewFile();

					// FileOutputStream truncates an existing file, so an earlier partial download
					// is overwritten.
					bos = new FileOutputStream(file);
					is = conn.getInputStream();

					mUpdateThread.start();

					int len = 0;

					while ((len = is.read(buffer)) > 0) {
						bos.write(buffer, 0, len);
						downloadedSize += len;

						// The long multiply avoids int overflow; 30,000,000 of 60,000,000 bytes
						// gives 3,000,000,000 / 60,000,000 = 50.
						publishProgress((int) ((long) downloadedSize * MAX_PROGRESS
								/ totalSize));
						// Checked after each chunk of at most 4 KB; breaking leaves a partial
						// file, and the size check below then returns false.
						if (mIsCancelUpdate) {
							nm.cancel(mNotifyId);
							break;
						}
					}
					bos.close();
					is.close();

					// Success requires the byte count to equal Content-Length exactly.
					if (downloadedSize == totalSize)
						return true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null)
						bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
			// Every path that does not return true interrupts the poller so it stops before
			// reaching 100.
			mUpdateThread.interrupt();
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread; the stored value is what UpdateThread picks up on its next
			// poll.
			ratio.set(values[0]);
			for (ISoftwareUpdateServiceCallBack callbak : mISoftwareUploadCallBackService) {
				callbak.updateProgressUI(values[0]);
			}
		}
	}

	/**
	 * Returned from onBind; its methods only change the shared list and flags, and the task and
	 * thread act on them.
	 */
	private class SoftwareUploadBinder extends Binder implements
			ISoftwareUpdateService {

		public void RegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			mISoftwareUploadCallBackService.add(callback);
		}

		public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack callback) {
			mISoftwareUploadCallBackService.remove(callback);
		}

		public void ShowNotification() {
			// Has no effect before onPreExecute has built the notification, so a client that calls
			// it earlier must call it again.
			if (nm != null && mNotification != null) {
				isShowNotification = true;
			}
		}

		public void HideNoitfication() {
			isShowNotification = false;
		}

		@Override
		public void SetContext(Context context) {
			
		}

		@Override
		public void CancelUpdate() {
			mIsCancelUpdate = true;
		}
	}
}
