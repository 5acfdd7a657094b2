/*
 * Drives the main screen under Robolectric after a fresh, signed-in start. A simulated GPS fix
 * must bring up the weather temperature and icon. The slide menu must open and hide, and must
 * switch between the home and history content frames, each shown while the other is gone.
 */
package com.lenovo.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main screen shows the sport entry with the weather where the fixes say the device is, and its slide menu switches the fragments. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the fixture's fresh state and signs in before any activity is
		// built, so the screen opens as a signed-in user.
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
	}

	@Test
	public void sportEntryShowsLocalWeatherAndMenuSwitchesFragments() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location shanghai = new Location(LocationManager.GPS_PROVIDER);
		shanghai.setLatitude(31.2);
		shanghai.setLongitude(121.5);
		shanghai.setAccuracy(5);
		shanghai.setTime(System.currentTimeMillis());
		// Simulated before MainActivity is set up, so the fix already exists when the screen
		// starts.
		shadowOf(locations).simulateLocation(shanghai);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView temperature = (TextView) main.findViewById(R.id.temperature_text);
		// The weather shows up later, so the test polls until the temperature view is visible and
		// only then reads its text.
		AppFixture.waitFor(() -> temperature.getVisibility() == View.VISIBLE);
		assertEquals("24℃", temperature.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.weathe_icon).getVisibility());

		View menu = main.findViewById(R.id.menu_frame);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		main.findViewById(R.id.Button_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.menu_history_item).performClick();
		// Runs whatever the menu click queued on the main looper, so the visibility checks see its
		// result.
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame_home).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame_history).getVisibility());

		// The history fragment has its own menu button, and it reopens the same menu frame.
		main.findViewById(R.id.history_Button_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		main.findViewById(R.id.menu_home_item).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame_home).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame_history).getVisibility());
	}
}
