/*
 * Drives the path from a stored finished track to its detail screen and checks every figure the
 * screen derives. The test stores one track and 24 location points, then opens the history through
 * the main menu. It clicks the only row, takes the intent that click starts and builds
 * TrackDetailActivity from it. It then reads the summary figures and the three split rows. Last,
 * it lets two seconds pass and draws one more frame, which must leave a non-empty watermark image
 * whose path is saved on the track row.
 */
package com.lenovo.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.utils.AppVersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A finished track opens from the history list and shows its map, figures and km splits. */
@RunWith(RobolectricTestRunner.class)
public class TrackDetailTest {

	/**
	 * Each test starts from a fresh app state with user 7 signed in, so only the rows inserted
	 * below are in the database.
	 */
	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
		// Turns off the map SDK's network use so the detail map can draw inside the test.
		MapsInitializer.setNetworkEnable(false);
	}

	@Test
	public void historyRowOpensDetailWithFiguresAndSplits() throws Exception {
		DaoSession session = DataBaseHelper.getDaoSessionInstance(App.getInstance());
		// The screen shows 2530 m as "2.53", 850 s as "00:14:10" and 190 as the calorie figure;
		// the 850 s matches the time of the last point below.
		session.getTrackDao().insert(AppFixture.finishedTrack(1L, "7", 2530f, 850L, 190L, 336L));
		// 23 steps of 110 m: the first kilometre is passed at the 10th step (33 s each), the
		// second at the 19th (40 s each, as the rest).
		List<LocationPoint> points = new ArrayList<LocationPoint>();
		// Only the differences between point times matter; the first point counts as time zero.
		long time = 1700000000000L;
		for (int i = 0; i <= 23; i++) {
			// 110 / 111195 degrees of latitude is about 110 m, since a degree of latitude spans
			// about 111195 m. Longitude stays fixed, so the points run due north, 110 m apart.
			points.add(new LocationPoint(null, 1L, 39.9 + i * 110 / 111195.0, 116.4, 50.0, 3f, time, 5f));
			// The increment is added after point i is stored, so it sets the time of point i + 1.
			// Point 10 lands at 10 × 33 = 330 s, point 19 at 330 + 9 × 40 = 690 s, and point 23 at
			// 330 + 13 × 40 = 850 s.
			time += i < 10 ? 33000 : 40000;
		}
		session.getLocationPointDao().insertInTx(points);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.Button_menu).performClick();
		main.findViewById(R.id.menu_history_item).performClick();
		final ListView history = (ListView) main.findViewById(R.id.listView);
		// The history list fills in asynchronously, so the test polls until the single track is
		// listed before it clicks.
		AppFixture.waitFor(() -> history.getAdapter().getCount() == 1);
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		// Robolectric only records the started intent; the detail activity is built from that
		// intent by hand on the next line.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackDetailActivity.class.getName(), intent.getComponent().getClassName());

		final TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class, intent).setup().get();
		AppFixture.drawFrame(detail);
		// The figures appear only after a frame is drawn. Waiting on the fastest pace, 330 s per
		// km, shows they have been computed.
		AppFixture.waitFor(() -> "05'30''".equals(text(detail, R.id.tv_speed_pace_max)));
		assertEquals("2.53", text(detail, R.id.tv_distance));
		assertEquals("00:14:10", text(detail, R.id.tv_totaltime));
		assertEquals("190", text(detail, R.id.tv_calorie));
		// The slowest pace is the second kilometre: 690 − 330 = 360 s, shown as 06'00''.
		assertEquals("06'00''", text(detail, R.id.tv_speed_pace_min));

		final ListView splits = (ListView) detail.findViewById(R.id.list);
		// There are two whole kilometres plus one row for the whole track.
		AppFixture.waitFor(() -> splits.getAdapter().getCount() == 3);
		View first = splits.getAdapter().getView(0, null, splits);
		assertEquals("1", text(first, R.id.tv_number));
		assertEquals("00:05:30", text(first, R.id.tv_date));
		assertEquals("05'30''", text(first, R.id.tv_pace_speed));
		// The speed comes from the split's measured distance and time, so it need not be exactly
		// 3600 / 330.
		assertEquals("10.80", text(first, R.id.tv_average_speed));
		// The fastest split's pace is drawn in orange and the slowest in green.
		assertEquals(Color.parseColor("#ff6600"), ((TextView) first.findViewById(R.id.tv_pace_speed)).getCurrentTextColor());
		View second = splits.getAdapter().getView(1, null, splits);
		assertEquals("2", text(second, R.id.tv_number));
		assertEquals("00:11:30", text(second, R.id.tv_date));
		assertEquals("06'00''", text(second, R.id.tv_pace_speed));
		assertEquals(Color.parseColor("#00aa33"), ((TextView) second.findViewById(R.id.tv_pace_speed)).getCurrentTextColor());
		View whole = splits.getAdapter().getView(2, null, splits);
		assertEquals("2.53", text(whole, R.id.tv_number));
		assertEquals("00:14:10", text(whole, R.id.tv_date));
		// The whole-track row repeats the track's distance and time, with its pace in black.
		assertEquals(Color.BLACK, ((TextView) whole.findViewById(R.id.tv_pace_speed)).getCurrentTextColor());

		// Two seconds after the camera settles, the next frame of the map is kept in the watermark
		// dir for the track.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// This second frame is the one kept as the watermark.
		AppFixture.drawFrame(detail);
		TrackDao tracks = DataBaseHelper.getDaoSessionInstance(App.getInstance()).getTrackDao();
		String watermark = tracks.queryBuilder().where(TrackDao.Properties.TrackId.eq(1L)).unique().getWatermarkLocalPath();
		// The file is named after the track id with a ".watermark" suffix.
		assertEquals(AppVersionUtils.getWatermarkDir() + "1.watermark", watermark);
		assertTrue(new File(watermark).length() > 0);
	}

	/**
	 * Reads the text of a TextView found in an activity.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the text of a TextView found in a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
