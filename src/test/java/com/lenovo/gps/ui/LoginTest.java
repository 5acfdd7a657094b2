/*
 * Tests sign-in, sign-out and their branches by walking screen to screen. Each activity is built
 * with Robolectric, a click makes it start the next one, and start() idles the main looper, takes
 * the next started Intent from the shadow application, checks its class and builds that activity.
 * The tests cover the full launcher path to the tabs and back out, the login field messages,
 * registration, anonymous use, and a logout refused while MainService runs a sport. setUp resets
 * the app before each test and keeps the application's shadow to read started activities.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** From the launcher through the sign-in to the tab container and back out (the next start asks for sign-in); the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Context context;
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void signInFromTheLauncherReachesTheTabsAndLogoutReturnsToWelcome() throws Exception {
		// The package manager's launch Intent starts the welcome screen as the home screen would.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		welcome.findViewById(R.id.welcome_image).performClick();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_text_account)).setText("o1@example.com");
		((EditText) login.findViewById(R.id.login_text_password)).setText("secret");
		login.findViewById(R.id.login_btn_experience).performClick();
		// Sign-in finishes off the main thread. peekNextStartedActivity waits without taking the
		// Intent off the queue, which start() then does.
		AppFixture.waitFor(() -> app.peekNextStartedActivity() != null);
		UserInforCompleteActivity profile = start(UserInforCompleteActivity.class);
		// By the time the profile screen opens, both the welcome and the sign-in screens have
		// finished.
		assertTrue(welcome.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals("o1@example.com", UserData.GetInstance(context).GetUserBaseInfo().email);
		// A non-empty stored token shows the server accepted the sign-in.
		assertFalse(UserConfigManager.getInstance(context).getToken().isEmpty());

		// "Later" skips profile completion, and the avatar screen's enter button leads on to
		// MainActivity.
		profile.findViewById(R.id.userinforcomplete_text_later).performClick();
		start(AvatarSetting.class).findViewById(R.id.avatarsetting_btn_enter).performClick();
		MainActivity main = start(MainActivity.class);
		assertTrue(AppFixture.find(main.getWindow().getDecorView(), R.id.sportshome_btn_newsports).isShown());

		AppFixture.find(main.getWindow().getDecorView(), R.id.setting_tab_navigation).performClick();
		AppFixture.find(main.getWindow().getDecorView(), R.id.more_lyt_logout).performClick();
		assertTrue(main.isFinishing());
		// Logout leaves the stored token as an empty string, and the next screen is the welcome
		// screen.
		assertEquals("", UserConfigManager.getInstance(context).getToken());
		WelcomeActivity again = start(WelcomeActivity.class);
		again.findViewById(R.id.welcome_image).performClick();
		start(LoginActivity.class).onBackPressed();
		// the launcher again in the same process: the logout holds
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get().findViewById(R.id.welcome_image).performClick();
		start(LoginActivity.class);
	}

	@Test
	public void emptyOrWrongFieldsShowTheirMessages() throws Exception {
		// The account is signed in once with "right", so the wrong password further down gets the
		// server's refusal, not a local check.
		AppFixture.signInOld("known@example.com", "right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_experience).performClick();
		// With both fields empty, the first click only shows this toast.
		assertEquals("请输入邮箱或密码!", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_text_account)).setText("known.example.com");
		((EditText) login.findViewById(R.id.login_text_password)).setText("wrong");
		login.findViewById(R.id.login_btn_experience).performClick();
		// An address without "@" fails the format check before any request is made.
		assertEquals("请输入正确的Email地址.", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_text_account)).setText("known@example.com");
		login.findViewById(R.id.login_btn_experience).performClick();
		// The refusal arrives from a background request, so the test waits for its toast.
		AppFixture.waitFor(() -> "邮箱或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// After a failed sign-in the screen stays open and nothing new is started.
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void registeringSignsTheNewAccountInAndClosesTheSignIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_text_email)).setText("fresh@example.com");
		((EditText) register.findViewById(R.id.register_text_password)).setText("pw");
		((EditText) register.findViewById(R.id.register_text_nick)).setText("Fresh");
		register.findViewById(R.id.register_btn_submit).performClick();
		AppFixture.waitFor(() -> app.peekNextStartedActivity() != null);
		start(UserInforCompleteActivity.class);
		// The register screen sets result code 200 and then opens profile completion with the new
		// nickname signed in.
		assertEquals(200, shadowOf(register).getResultCode());
		assertEquals("Fresh", UserData.GetInstance(context).GetUserBaseInfo().nick);
	}

	@Test
	public void anonymousUserIsAskedToSignInBeforeTheProfile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// "Later" on the sign-in screen enters anonymous mode, whose user id is the string
		// "anonymous".
		login.findViewById(R.id.login_text_later).performClick();
		start(MainActivity.class);
		assertTrue(UserData.GetInstance(context).getIsAnonymousLogin());
		assertEquals("anonymous", UserData.GetInstance(context).GetUserBaseInfo().id);

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("登录", ((TextView) more.findViewById(R.id.more_txt_logout)).getText().toString());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// For an anonymous user the profile row starts no activity and shows a dialog in its
		// place.
		setting.findViewById(R.id.setting_rlt_userinformation).performClick();
		assertNull(app.getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logoutIsRefusedWhileASportRuns() throws Exception {
		AppFixture.signInOld("busy@example.com", "secret");
		String token = UserConfigManager.getInstance(context).getToken();
		// Creating MainService and sending it one start command (flags 0, start id 1) leaves it
		// reporting a running sport.
		Robolectric.buildService(MainService.class, new Intent(context, MainService.class)).create().startCommand(0, 1);
		assertTrue(((CodoonApplication) context).getMainService().getIsSportsRuning());

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_lyt_logout).performClick();
		assertEquals("运动尚未结束，不能退出登录!", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());
		// The refused logout leaves the stored token unchanged.
		assertEquals(token, UserConfigManager.getInstance(context).getToken());
	}

	/** Starts the activity the last screen started, which must be of this class. */
	private <T extends Activity> T start(Class<T> cls) {
		// Idling first lets any posted startActivity run. getNextStartedActivity then removes the
		// Intent, so each call consumes one start.
		ShadowLooper.idleMainLooper();
		Intent next = app.getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
