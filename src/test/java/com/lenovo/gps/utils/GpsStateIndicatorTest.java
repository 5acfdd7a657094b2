/*
 * Drives GpsStateIndicator.showGpsState with fixes of chosen accuracy and checks two results per
 * call: the drawable the icon was made from, and the "playStr" extra of the service started, if
 * any. The static gpsWeakWarned flag decides whether a prompt is due, so it is reset before each
 * test.
 */
package com.lenovo.gps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.ImageView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The run screen's GPS icon: green under 20 m, yellow under 70 m, red otherwise; a weak signal is announced once, and its return once. */
@RunWith(RobolectricTestRunner.class)
public class GpsStateIndicatorTest {

	private Application app;
	private ImageView icon;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		// Without this reset, a warning given in an earlier test would hold back the first
		// "gpsWeak" here.
		ReflectionHelpers.setStaticField(GpsStateIndicator.class, "gpsWeakWarned", false);
		app = RuntimeEnvironment.getApplication();
		icon = new ImageView(app);
	}

	@Test
	public void iconFollowsAccuracyAndPromptsOnlyOnChanges() {
		show(19.9f, R.drawable.check_gps_state_green, null);
		// 20 m is the first yellow value and brings the weak warning; 69.9 m then stays quiet, and
		// so does red at 70 m, since the warning was already given.
		show(20f, R.drawable.check_gps_state_yellow, "gpsWeak");
		show(69.9f, R.drawable.check_gps_state_yellow, null);
		show(70f, R.drawable.check_gps_state_red, null);
		// Back to green after a warning gives the resume prompt, after which 150 m warns again.
		show(5f, R.drawable.check_gps_state_green, "gpsResume");
		show(150f, R.drawable.check_gps_state_red, "gpsWeak");

		// A fix with no accuracy set, and then no fix at all, leave the red icon as it was and
		// start nothing.
		GpsStateIndicator.showGpsState(icon, new Location("gps"), app);
		assertEquals(R.drawable.check_gps_state_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
		GpsStateIndicator.showGpsState(icon, null, app);
		assertEquals(R.drawable.check_gps_state_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Asserts the first service started since the previous check; Robolectric removes each intent
	 * it hands out.
	 */
	private void show(float accuracy, int drawable, String prompt) {
		Location fix = new Location("gps");
		fix.setAccuracy(accuracy);
		GpsStateIndicator.showGpsState(icon, fix, app);
		assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(prompt, started == null ? null : started.getStringExtra("playStr"));
	}
}
