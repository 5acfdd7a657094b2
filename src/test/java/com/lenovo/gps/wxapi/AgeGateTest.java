/*
 * Calls WXEntryActivity.navigateAfterLogin with ages on each end of the allowed range and just
 * past it, and reads which screen was started next.
 */
package com.lenovo.gps.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.ui.activity.SetBaseUserInfoActivity;
import com.lenovo.gps.ui.fragment.LoadingDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The age gate after sign-in: ages 5 to 85 go to the main screen, others are asked for their base info. */
@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
	}

	@Test
	public void agesFiveToEightyFiveGoToMainOthersToBaseInfo() {
		// 0 and 4 fall below the range and 86 above it; 5 and 85 both lie inside.
		assertEquals(SetBaseUserInfoActivity.class.getName(), nextAfterSignIn(0));
		assertEquals(SetBaseUserInfoActivity.class.getName(), nextAfterSignIn(4));
		assertEquals(MainActivity.class.getName(), nextAfterSignIn(5));
		assertEquals(MainActivity.class.getName(), nextAfterSignIn(85));
		assertEquals(SetBaseUserInfoActivity.class.getName(), nextAfterSignIn(86));
	}

	private String nextAfterSignIn(int age) {
		// Each call builds a fresh entry screen from an empty intent and sets its loading fragment
		// directly before navigating.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		entry.loadingFragment = new LoadingDialogFragment();
		entry.navigateAfterLogin(age);
		// Robolectric removes the intent it returns here, so the next call does not see it again.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}
}
