/*
 * Runs a first start from the splash through WeChat sign-in and the base-info form, then a second
 * start that skips both. Screens started by a click are taken from ShadowApplication's
 * started-activity queue and built by hand. waitFor polls that queue with peek, which does not
 * consume the intent, while asynchronous steps run. UserSession is reread after each step to see
 * what the sign-in and the form saved.
 */
package com.lenovo.gps.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.ui.activity.SetBaseUserInfoActivity;
import com.lenovo.gps.utils.UserSession;
import com.lenovo.gps.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The first start signs in with WeChat and asks for the base user info; the next start goes straight on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstStartSignsInAndAsksBaseInfoSecondStartGoesToMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash image is tapped before the WeChat button is used; idling runs what that tap
		// posted.
		splash.findViewById(R.id.splash_image).performClick();
		ShadowLooper.idleMainLooper();
		splash.findViewById(R.id.login_wechat_btn).performClick();

		Intent wechatAnswer = app.getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wechatAnswer.getComponent().getClassName());
		// Building WXEntryActivity from the captured intent carries the sign-in on to its next
		// screen.
		Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer).setup();
		AppFixture.waitFor(() -> app.peekNextStartedActivity() != null);
		Intent baseInfo = app.getNextStartedActivity();
		assertEquals(SetBaseUserInfoActivity.class.getName(), baseInfo.getComponent().getClassName());
		// The first start passes isFirstTime as the string true; the new user's age is 0 until the
		// form sets it.
		assertEquals("true", baseInfo.getStringExtra("isFirstTime"));
		assertTrue(splash.isFinishing());
		UserInfo user = UserSession.getCurrentUser();
		assertTrue(user.getNickName().startsWith("微信用户"));
		assertEquals(0, user.getAge());

		SetBaseUserInfoActivity form = Robolectric.buildActivity(SetBaseUserInfoActivity.class, baseInfo).setup().get();
		((EditText) form.findViewById(R.id.base_info_height)).setText("180");
		((EditText) form.findViewById(R.id.base_info_weight)).setText("72.5");
		((EditText) form.findViewById(R.id.base_info_age)).setText("33");
		// The fields are typed as text; saving stores 180, 72.5 and 33 as height, weight and age.
		form.findViewById(R.id.base_info_save).performClick();
		AppFixture.waitFor(() -> app.peekNextStartedActivity() != null);
		Intent main = app.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		user = UserSession.getCurrentUser();
		assertEquals(180, user.getHeight());
		assertEquals(72.5f, user.getWeight(), 0.001f);
		assertEquals(33, user.getAge());
		// The main screen is run once before the second start.
		Robolectric.buildActivity(MainActivity.class, main).setup();

		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The second start goes straight to MainActivity and finishes itself.
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
		// Nothing else was started, so the splash skipped both sign-in and the form.
		assertNull(app.getNextStartedActivity());
	}
}
