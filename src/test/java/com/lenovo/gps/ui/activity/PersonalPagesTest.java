/*
 * Walks the personal pages under Robolectric: the personal center's user fields and best-run
 * figures, the edit-info link, then logout from settings and the splash's redirect. setUp signs in
 * user 7, aged 30, and opens MainActivity once. It then drains the intent that MainActivity
 * starts, so each later getNextStartedActivity call sees only what the test causes. The best runs
 * come from a finished Track inserted through the greenDAO session. An unfinished track sits
 * beside it, left by creating and destroying RecordTrackService.
 */
package com.lenovo.gps.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.service.RecordTrackService;
import com.lenovo.gps.ui.splash.SplashActivity;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The personal center shows the user's data and best runs (a paused run aside); settings log out back to the start, which then asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {

	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		app = shadowOf(RuntimeEnvironment.getApplication());
		AppFixture.signIn("7", 30);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Drops the main screen's own started intent so it is not mistaken for one the test
		// triggers.
		app.getNextStartedActivity();
	}

	@Test
	public void personalCenterShowsUserAndLogoutAsksForSignInAgain() throws Exception {
		Track far = new Track();
		far.setTrackId(11L);
		far.setUserId("7");
		far.setIsFinished(true);
		far.setStartTime(1700000000000L);
		// Distance is in metres: 12340 shows as 12.34 km.
		far.setDistance(12340f);
		far.setTotalTime(4000L);
		// 324 s per km is 5 min 24 s, shown as 05'24''.
		far.setSpeedPace(324L);
		DataBaseHelper.getDaoSessionInstance(App.getInstance()).getTrackDao().insert(far);
		// a run paused: the recorder stopped, its track unfinished and without a pace
		Robolectric.buildService(RecordTrackService.class).create().destroy();

		// The unfinished track from the service must not change these best-run figures.
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals("Runner 7", text(center, R.id.personal_user_name_text_id));
		assertEquals("30", text(center, R.id.personal_user_age_text_id));
		assertEquals("175", text(center, R.id.personal_user_height_text_id));
		assertEquals("65.0", text(center, R.id.personal_user_weight_text_id));
		assertEquals("12.34 km", text(center, R.id.farest_run_distance));
		assertEquals("05'24''", text(center, R.id.fastest_run_speed));
		center.findViewById(R.id.personal_center_info_relative_id).performClick();
		Intent edit = app.getNextStartedActivity();
		assertEquals(SetBaseUserInfoActivity.class.getName(), edit.getComponent().getClassName());
		// isFirstTime is sent as the string false, not as a boolean extra.
		assertEquals("false", edit.getStringExtra("isFirstTime"));

		SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
		settings.findViewById(R.id.logout_current_account).performClick();
		// Idling runs what the click posted, so the confirm dialog exists before it is read.
		ShadowLooper.idleMainLooper();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(UserSession.getCurrentUser());
		// The true default means a missing key would also fail; only an explicit false passes.
		assertFalse(PrefsHelper.getPrefs(App.getInstance()).getBoolean("alreadyLogin", true));
		Intent start = app.getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// Built from the captured intent with no user left, the splash moves on to LoginActivity.
		Robolectric.buildActivity(SplashActivity.class, start).setup();
		assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
