package com.lenovo.gps.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.ui.activity.LoginActivity;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The login-state prefs as sign-in, logout and the main screen write them, and where the start screen goes with them. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startScreenFollowsSplashAndLoginPrefs() {
		AppFixture.signIn("7", 30);

		// the main screen marks the splash as seen: no splash any more
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("false", PrefsHelper.getPrefs(App.getInstance()).getString("isSplash", null));
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// asked for from the about page, the splash shows again and then just closes
		Intent replay = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("userClick", "true");
		SplashActivity replayed = Robolectric.buildActivity(SplashActivity.class, replay).setup().get();
		replayed.findViewById(R.id.splash_image).performClick();
		assertTrue(replayed.isFinishing());
		assertNull(app.getNextStartedActivity());

		// logged out: alreadyLogin is cleared with the user, and the start asks for sign-in
		UserSession.logout();
		assertFalse(PrefsHelper.getPrefs(App.getInstance()).getBoolean("alreadyLogin", true));
		assertNull(UserSession.getCurrentUser());
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
