/*
 * Drives the cloud sync from end to end. The main activity sets a non-zero source id for the user
 * and queues a start intent for DataCloudService. The test keeps that intent, stores a finished
 * run, then runs the service with the intent and waits for the download-completed broadcast. The
 * first pass checks the uploaded run's status, event id and picture URL. It then empties both
 * tables, runs the same controller a second time and checks that the run comes back with its
 * totals and points.
 */
package com.lenovo.gps.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The cloud sync uploads a finished run to the fit cloud, and a phone without it reads it back with its points. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
	}

	@Test
	public void finishedRunIsUploadedAndReadBack() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// the main screen registers the phone as the user's data source and starts the sync
		Robolectric.buildActivity(MainActivity.class).setup();
		// The key ends in the id "7" signed in by setUp; the wait ends once the activity has
		// stored a non-zero source id for that user.
		AppFixture.waitFor(() -> PrefsHelper.getPrefs(app).getInt("gpsSourceId7", 0) != 0);
		Intent start = null;
		// Drains every queued service start and keeps the last one aimed at DataCloudService.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.getComponent().getClassName().equals(DataCloudService.class.getName())) {
				start = started;
			}
		}
		assertNotNull(start);

		final DaoSession db = DataBaseHelper.getDaoSessionInstance(app);
		Track run = finishedRun(app, db);
		// Built from the captured intent, so the service gets the extras the activity gave it.
		ServiceController<DataCloudService> sync = Robolectric.buildService(DataCloudService.class, start).create();
		// startId 1 here and 2 for the second pass, both on the same controller and so the same
		// service instance.
		sync.startCommand(0, 1);
		waitForDownloadCompleted(app);
		// Clearing the session's identity cache makes the load below read the row as the service
		// left it, not the Track object held from the insert.
		db.clear();
		Track uploaded = db.getTrackDao().load(run.getId());
		assertEquals(Long.valueOf(200), uploaded.getSyncStatus());
		assertNotNull(uploaded.getEventId());
		assertTrue(uploaded.getWatermarkServerUrl(), uploaded.getWatermarkServerUrl().startsWith("http://iot.fitvendor.example/attachment/image/"));

		// the same user on a phone that has no runs yet
		db.getTrackDao().deleteAll();
		db.getLocationPointDao().deleteAll();
		db.clear();
		sync.startCommand(0, 2);
		waitForDownloadCompleted(app);
		List<Track> tracks = db.getTrackDao().loadAll();
		// Exactly one track: the download adds the uploaded run once.
		assertEquals(1, tracks.size());
		Track read = tracks.get(0);
		assertEquals(uploaded.getEventId(), read.getEventId());
		assertEquals(Long.valueOf(1), read.getSyncStatus());
		assertTrue(read.getIsFinished());
		assertEquals(1500f, read.getDistance(), 0.01f);
		assertEquals(Long.valueOf(90), read.getCalories());
		assertEquals(600, read.getTotalTime(), 1);
		assertEquals(uploaded.getWatermarkServerUrl(), read.getWatermarkServerUrl());
		List<LocationPoint> points = db.getLocationPointDao().loadAll();
		assertEquals(3, points.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(read.getTrackId(), points.get(i).getTrackId());
			// Points come back in the order loadAll returns them, each with the latitude it was
			// stored with: 31.2, 31.2045, 31.209.
			assertEquals(31.2 + i * 0.0045, points.get(i).getLatitude(), 1e-9);
		}
	}

	/** A run as the run screen saves it: finished, with its points and its map picture. */
	private static Track finishedRun(Application app, DaoSession db) throws Exception {
		// A 20 by 20 PNG in the app's files directory; its path becomes the run's
		// watermarkLocalPath.
		File picture = new File(app.getFilesDir(), "run.watermark");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The run started 600000 ms (ten minutes) ago, which matches the 600 s totalTime set
		// below.
		long start = System.currentTimeMillis() - 600000;
		Track run = new Track();
		run.setUserId("7");
		run.setIsFinished(true);
		run.setSyncStatus(0L);
		run.setStartTime(start);
		run.setEndTime(start + 600000);
		run.setTotalTime(600L);
		run.setDistance(1500f);
		run.setCalories(90L);
		run.setWatermarkLocalPath(picture.getPath());
		// insert returns the new row id, which is copied into trackId; update then writes it back,
		// so the points below can refer to it. For example, an id of 5 gives trackId 5.
		run.setTrackId(db.getTrackDao().insert(run));
		db.getTrackDao().update(run);
		for (int i = 0; i < 3; i++) {
			LocationPoint point = new LocationPoint();
			point.setTrackId(run.getTrackId());
			point.setLatitude(31.2 + i * 0.0045);
			point.setLongitude(121.5);
			point.setAltitude(4.0);
			point.setSpeed(2.5f);
			point.setAccuracy(5f);
			// Points are 300000 ms apart, at 0, 5 and 10 minutes, spanning start to end.
			point.setTime(start + i * 300000);
			db.getLocationPointDao().insert(point);
		}
		return run;
	}

	/**
	 * Polls the recorded broadcasts. When the completed action is found it clears them, so the
	 * next wait cannot match this broadcast.
	 */
	private static void waitForDownloadCompleted(final Application app) throws Exception {
		AppFixture.waitFor(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (MainActivity.DOWNLOAD_COMPLETED_ACTION.equals(sent.getAction())) {
					shadowOf(app).clearBroadcastIntents();
					return true;
				}
			}
			return false;
		});
	}
}
