/*
 * Drives the software update screen against the stub server in Robolectric. One test serves the
 * installed version, so the check finds nothing newer. The other test lets the stub offer version
 * 1.1 and binds the screen to a hand-built SoftwareUpdateService. It then clicks update and feeds
 * the resulting start intent to the service. The screen is stopped until a progress notification
 * appears. After it resumes, the test checks the finished download, the cleared notification and
 * the installer launch.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.service.SoftwareUpdateService;
import com.lenovo.gps.util.FilePathConstants;
import com.lenovo.gps.util.VisionManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppApi;

/** The update screen asks the server's version file; a newer version downloads to its end, else there is none newer. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs first in every test, before the application context is read.
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void updateCheckFindsNoNewerVersion() throws Exception {
		// The version file reports exactly the installed version name, so the comparison cannot
		// find a newer one.
		AppApi.serveVersion(VisionManager.getAppVersionName(context));
		Activity update = Robolectric.buildActivity(SoftwareUpdateActivity.class,
				new Intent(context, SoftwareUpdateActivity.class)).setup().get();
		TextView message = update.findViewById(R.id.softwareupdate_txt_message);
		// The check answers asynchronously, so the test waits until the message leaves its
		// "checking" text before reading it.
		AppFixture.waitFor(() -> !"正在检查更新...".equals(message.getText().toString()));
		assertEquals("当前已是最新版本", message.getText().toString());
		assertEquals("版本 1.0", ((TextView) update.findViewById(R.id.softwareupdate_txt_version)).getText().toString());
		// With no newer version, the update button is hidden rather than disabled.
		assertEquals(View.GONE, update.findViewById(R.id.softwareupdate_btn_update).getVisibility());
	}

	@Test
	public void newerVersionDownloadsInTheNotificationToItsInstall() throws Exception {
		// The service is created by hand and its binder registered with the shadow application, so
		// the screen's bindService receives this instance.
		ServiceController<SoftwareUpdateService> service = Robolectric.buildService(SoftwareUpdateService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, SoftwareUpdateService.class), service.get().onBind(null));
		ActivityController<SoftwareUpdateActivity> screen = Robolectric.buildActivity(SoftwareUpdateActivity.class,
				new Intent(context, SoftwareUpdateActivity.class)).setup();
		TextView message = screen.get().findViewById(R.id.softwareupdate_txt_message);
		AppFixture.waitFor(() -> !"正在检查更新...".equals(message.getText().toString()));
		// No serveVersion call is made here, and the stub's default answer carries version 1.1
		// with its note.
		assertEquals("发现新版本 1.1: 运动记录更准确", message.getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the bind
		screen.get().findViewById(R.id.softwareupdate_btn_update).performClick();
		// Robolectric only records started services, so the click's start intent is handed to
		// onStartCommand by hand (start id 1).
		service.get().onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		assertEquals("正在下载新版本...", message.getText().toString());
		// the screen left: the progress goes on in the notification (the main looper, which takes
		// the progress, waits meanwhile)
		screen.pause().stop();
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		// Polls in real time, every 20 ms for up to 30 s, until the download posts a notification;
		// past the deadline the assertion fails with "no notification".
		for (long end = System.currentTimeMillis() + 30000; shadowOf(notifications).size() == 0;) {
			assertTrue("no notification", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		screen.start().resume();
		// The completion dialog appears once the download ends, so it marks the point where file
		// size and notification can be checked.
		AppFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("下载完成", message.getText().toString());
		assertEquals(0, shadowOf(notifications).size());
		// The whole 20 × 1024 = 20480-byte file must be on disk under the download path.
		assertEquals(20 * 1024, new File(FilePathConstants.getSoftwareDownloadPath(), "gps.apk").length());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the positive button's posted work so the install intent is recorded before it is
		// read.
		ShadowLooper.idleMainLooper();
		// The install is recognised by the APK MIME type of the started activity's intent.
		assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
	}
}
