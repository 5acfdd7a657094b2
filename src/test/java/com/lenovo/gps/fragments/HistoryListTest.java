/*
 * Checks what the history screen lists. It stores five tracks; one is unfinished and one belongs
 * to user 8, so user 7's list shows three. The rows run newest first. The top bar shows the month
 * of the first visible row with that month's total distance. The test ends by opening the side
 * menu from the history screen's menu button.
 */
package com.lenovo.gps.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.MainActivity;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The history lists the user's finished tracks of the TRACK table, newest first, with distance and time, under the month's total. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

	@Before
	public void setUp() throws Exception {
		// freshStart clears the stored tracks, so the list contains only the five inserted below.
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
	}

	@Test
	public void historyShowsFinishedTracksWithDistanceAndTime() throws Exception {
		TrackDao tracks = DataBaseHelper.getDaoSessionInstance(App.getInstance()).getTrackDao();
		tracks.insert(track(1L, "7", true, 2024, Calendar.JANUARY, 5230f, 1800L));
		tracks.insert(track(2L, "7", true, 2024, Calendar.FEBRUARY, 3000f, 1200L));
		// This track is unfinished, so it is left out even though it belongs to user 7.
		tracks.insert(track(3L, "7", false, 2024, Calendar.MARCH, 800f, 300L));
		// This track belongs to user 8, so it is not shown to user 7.
		tracks.insert(track(4L, "8", true, 2024, Calendar.MARCH, 900f, 400L));
		Track february = track(5L, "7", true, 2024, Calendar.FEBRUARY, 690f, 300L);
		// Moving track 5 one day earlier keeps it in the same month but sorts it below track 2.
		february.setStartTime(february.getStartTime() - 86400000L);
		tracks.insert(february);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Button_menu).performClick();
		main.findViewById(R.id.menu_history_item).performClick();
		final ListView list = (ListView) main.findViewById(R.id.listView);
		// loaded, then grouped by month on the main thread (each row gets its month)
		AppFixture.waitFor(() -> list.getAdapter().getCount() == 3 && ((Track) list.getAdapter().getItem(2)).getWeather() != null);

		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("3.00", text(newest, R.id.tv_distance));
		// Track 2's 1200 s is shown as 00:20:00.
		assertEquals("00:20:00", text(newest, R.id.tv_totaltime));
		assertEquals("2024年02月", text(newest, R.id.tv_date));
		View older = list.getAdapter().getView(2, null, list);
		// Track 1 is the oldest, so it is the third row: 5230 m is shown as 5.23 and 1800 s as
		// 00:30:00.
		assertEquals("5.23", text(older, R.id.tv_distance));
		assertEquals("00:30:00", text(older, R.id.tv_totaltime));
		assertEquals(View.GONE, main.findViewById(R.id.history_empty_text_info).getVisibility());
		// the top bar: the month of the first row shown, with its total
		ShadowLooper.idleMainLooper();
		View bar = main.findViewById(R.id.rl_datetime);
		assertEquals("2024年02月", text(bar, R.id.tv_date));
		// The month's total is track 2 plus track 5: 3000 + 690 = 3690 m, shown as 3.69.
		assertEquals("3.69公里", text(bar, R.id.tv_times));

		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.history_Button_menu).performClick();
		// The history screen's own menu button opens the side menu frame.
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
	}

	private static Track track(long trackId, String userId, boolean finished, int year, int month, float metres, long seconds) {
		Calendar start = Calendar.getInstance();
		// Every track starts on the 10th of its month at 7:30. Calendar months count from zero, so
		// the Calendar constants are passed as they are.
		start.set(year, month, 10, 7, 30);
		Track track = new Track();
		track.setTrackId(trackId);
		track.setUserId(userId);
		track.setIsFinished(finished);
		track.setStartTime(start.getTimeInMillis());
		track.setDistance(metres);
		track.setTotalTime(seconds);
		return track;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
