/*
 * Feeds GPS fixes to RecordTrackService one at a time and collects every service the recorder
 * starts. After each fix, the recorder's executor gets a turn and the main looper is idled, so any
 * prompt caused by that fix is collected before the next fix. The first test works out the
 * expected pace on its own with Location.distanceBetween. The second builds diagonal, climbing
 * fixes directly.
 */
package com.lenovo.gps.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.utils.TimeFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The recorder announces each whole kilometre once, with the pace so far, and the announcement reaches the voice service. */
@RunWith(RobolectricTestRunner.class)
public class KilometerPromptTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
	}

	@Test
	public void eachWholeKilometreIsAnnouncedOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only created, never given a start command; fixes reach it through the shadowed location
		// service.
		RecordTrackService recorder = Robolectric.buildService(RecordTrackService.class).create().get();
		long t0 = System.currentTimeMillis();
		List<Intent> prompts = new ArrayList<Intent>();
		float metres = 0;
		String pace = null;
		// 100 m every 30 s up to 1.8 km; the recorder drops its first fix
		for (int i = 0; i < 20; i++) {
			// 0.0009 degrees of latitude is about 100 m; fixes are 30000 ms apart.
			AppFixture.feedFix(31.2 + i * 0.0009, 121.5, 5, t0 + i * 30000L);
			// Waiting on an empty task submitted to the recorder's executor gives that executor a
			// turn before the looper is idled.
			recorder.executor.submit(() -> { }).get();
			ShadowLooper.idleMainLooper();
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
				prompts.add(started);
			}
			// Fix 0 is dropped, so the first counted step runs from fix 1 to fix 2 (i = 2).
			if (i > 1) {
				float[] step = new float[1];
				Location.distanceBetween(31.2 + (i - 1) * 0.0009, 121.5, 31.2 + i * 0.0009, 121.5, step);
				metres += step[0];
				// The pace is taken once, at the first crossing of 1000 m. Time since fix 1 is
				// (i−1)·30000 ms, so dividing by metres gives ms per metre, which is the same
				// number as seconds per km. About ten steps of roughly 100 m give about 300000 /
				// 1000 = 300.
				if (metres >= 1000 && pace == null) {
					pace = TimeFormatUtils.formatDuration((long) ((i - 1) * 30000L / metres), false);
				}
			}
		}
		// Eighteen counted steps are about 1.8 km, so only one whole kilometre is passed and one
		// prompt is expected.
		assertEquals(1, prompts.size());
		Intent prompt = prompts.get(0);
		assertEquals(TTSService.class.getName(), prompt.getComponent().getClassName());
		assertEquals("kilometer", prompt.getStringExtra("playStr"));
		assertEquals(1.0, prompt.getDoubleExtra("distance", 0), 0);
		assertEquals(pace, prompt.getStringExtra("speedPace"));
	}

	@Test
	public void aRunThatTurnsAndClimbsCountsEveryStep() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RecordTrackService recorder = Robolectric.buildService(RecordTrackService.class).create().get();
		long t0 = System.currentTimeMillis();
		int prompts = 0;
		// about 94 m north-east and 1 m up every 30 s, 1.5 km in all
		for (int i = 0; i < 18; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.2 + i * 0.0006);
			fix.setLongitude(121.5 + i * 0.0007);
			fix.setAltitude(i);
			fix.setAccuracy(5);
			fix.setTime(t0 + i * 30000L);
			// Elapsed real time is the fix time in nanoseconds: milliseconds × 1000000.
			fix.setElapsedRealtimeNanos((t0 + i * 30000L) * 1000000L);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			recorder.executor.submit(() -> { }).get();
			ShadowLooper.idleMainLooper();
			// Counts every started service of any class, so an extra start of any kind makes the
			// count fail.
			while (shadowOf(app).getNextStartedService() != null) {
				prompts++;
			}
		}
		// Sixteen counted steps of about 94 m each make about 1.5 km, which passes only one whole
		// kilometre.
		assertEquals(1, prompts);
	}
}
