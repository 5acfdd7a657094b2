/*
 * Walks one run under Robolectric. The sport entry launches GPSSportingActivity, which starts a
 * spoken prompt and the recorder, bound here to a locally created RecordTrackService. Fixes about
 * 100 m and 30 s apart must show the expected distance, pace, calories and time. Pausing, stopping
 * and saving must play the stop prompt, store one finished Track with four points, and finish the
 * screen.
 */
package com.lenovo.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.service.RecordTrackService;
import com.lenovo.gps.service.TTSService;
import com.lenovo.gps.utils.TimeFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** A run started from the sport entry records the fixes, shows distance, time and pace, and is saved in greenDAO. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
	}

	@Test
	public void runFromSportEntryIsShownAndSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long t0 = System.currentTimeMillis();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A first fix before Start is pressed; t0 is also the time base for the fixes fed later.
		AppFixture.feedFix(31.2, 121.5, 5, t0);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.home_btn_start).performClick();
		Intent run = shadowOf(main).getNextStartedActivity();
		assertEquals(GPSSportingActivity.class.getName(), run.getComponent().getClassName());

		// Cleared so the later getNextStartedService calls see only what the sporting screen
		// starts.
		shadowOf(app).clearStartedServices();
		// the recorder the screen starts and binds
		ServiceController<RecordTrackService> recorder = Robolectric.buildService(RecordTrackService.class).create();
		// A bindService from the screen for RecordTrackService then receives this controller's
		// binder, so the test can destroy that same service later.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordTrackService.class), recorder.get().onBind(null));
		GPSSportingActivity screen = Robolectric.buildActivity(GPSSportingActivity.class, run).setup().get();
		draw(screen);
		Intent prompt = shadowOf(app).getNextStartedService();
		assertEquals(TTSService.class.getName(), prompt.getComponent().getClassName());
		assertEquals("activityStart", prompt.getStringExtra("playStr"));
		assertEquals(RecordTrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// the first fix only wakes the recorder; four more 100 m apart, 30 s apart
		float metres = 0;
		for (int i = 0; i < 5; i++) {
			AppFixture.feedFix(31.2 + i * 0.0009, 121.5, 5, t0 + i * 30000);
			// fixes come seconds apart on a phone: each is analysed before the next arrives
			ShadowLooper.idleMainLooper();
			// Waiting on an empty task sent to the overlay's executor gives the analysis queued
			// for this fix time to run before the next fix is fed.
			ReflectionHelpers.<ExecutorService>getField(screen.mRecordTrackOverlay, "executor").submit(() -> { }).get();
			// Only the steps from fix 1 to 2, 2 to 3 and 3 to 4 are summed, three steps of about
			// 100 m each, so metres comes out near 300.
			if (i > 1) {
				float[] step = new float[1];
				Location.distanceBetween(31.2 + (i - 1) * 0.0009, 121.5, 31.2 + i * 0.0009, 121.5, step);
				metres += step[0];
			}
		}
		// Shown in kilometres with two decimals, so about 300 m reads near 0.30.
		final String distance = String.format("%.2f", metres / 1000);
		final TextView shown = (TextView) screen.findViewById(R.id.tv_distance);
		AppFixture.waitFor(() -> distance.equals(shown.getText().toString()));
		// 90 s over metres/1000 km is 90000/metres seconds per kilometre; with about 300 m that is
		// 300 s, five minutes a kilometre.
		assertEquals(TimeFormatUtils.formatDuration((long) (90000 / metres), true), text(screen, R.id.tv_speed));
		assertEquals("1", text(screen, R.id.tv_calorie));
		// Real time must pass for the total time to be non-zero; idling the looper one second then
		// lets the display refresh.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// the time the recorder has counted since it started
		String time = text(screen, R.id.tv_totaltime);
		assertTrue(time, time.matches("00:\\d\\d:\\d\\d") && !time.equals("00:00:00"));

		// pause (the recorder stops), then stop and save
		screen.findViewById(R.id.btn_pause).performClick();
		recorder.destroy();
		screen.findViewById(R.id.btn_stop).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(app).clearStartedServices();
		// Started services are cleared first, so after item 1 is clicked the next service read is
		// the stop prompt.
		shadowOf(dialog).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("activityStop", shadowOf(app).getNextStartedService().getStringExtra("playStr"));

		DaoSession db = DataBaseHelper.getDaoSessionInstance(app);
		List<Track> tracks = db.getTrackDao().loadAll();
		assertEquals(1, tracks.size());
		Track saved = tracks.get(0);
		assertTrue(saved.getIsFinished());
		assertEquals("7", saved.getUserId());
		assertEquals(metres, saved.getDistance(), 0.01f);
		// metres per second over the three 30 s steps
		assertEquals(metres / 90, saved.getAvgSpeed(), 0.001f);
		// Four stored points, from fixes 1 to 4, because the first fix only wakes the recorder;
		// the second point table stays empty.
		assertEquals(4, db.getLocationPointDao().queryBuilder().where(LocationPointDao.Properties.TrackId.eq(saved.getTrackId())).count());
		assertEquals(0, db.getLocationPoint2Dao().count());
		assertTrue(screen.isFinishing());
	}

	/** A first frame, as a device draws it: the map reports itself loaded when it is first drawn. */
	private static void draw(GPSSportingActivity screen) {
		// Draws the whole decor view into an off-screen bitmap of its own size, then drains the
		// looper so work posted by the draw runs.
		View root = screen.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	private static String text(GPSSportingActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
