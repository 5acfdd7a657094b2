package com.lenovo.gps;

import static org.junit.Assert.assertTrue;

import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the tests of the newer generation share: a fresh start and waiting for answers. */
public final class AppFixture {

	private AppFixture() {
	}

	/**
	 * Starts the stand-in server and forgets the database and preferences the app keeps in
	 * static fields: Robolectric gives each test a new application with empty data. Clicks are
	 * taken again (ButterKnife's click debouncing waits, in a static flag, for a main looper run
	 * that a finished test never gives it).
	 */
	public static void freshStart() throws Exception {
		StubServer.start();
		ReflectionHelpers.setStaticField(DataBaseHelper.class, "mDBHelper", null);
		ReflectionHelpers.setStaticField(PrefsHelper.class, "prefs", null);
		ReflectionHelpers.setStaticField(PrefsHelper.class, "prefsEditor", null);
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
	}

	/** A signed-in user, as the sign-in stores it. */
	public static UserInfo signIn(String userId, int age) {
		UserInfo user = new UserInfo(null, userId, "Wechat", "Runner " + userId, "", 1, age, 175, 65f);
		UserSession.saveLogin(user, App.getInstance());
		return user;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
