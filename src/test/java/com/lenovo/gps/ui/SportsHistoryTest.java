/*
 * Exercises the history tab and the sport detail screen in Robolectric against the stub server.
 * Sports are saved through AppFixture; one is uploaded and then deleted locally, so only the
 * server holds it. The month list is read by building rows straight from its adapters. The detail
 * screen is built from the intent the list records, and its tabs are clicked in turn. The second
 * test uploads a locally saved sport from its detail screen and checks the stored upload flag and
 * the list behind it.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.logic.TrackerOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/**
 * The history tab lists the sports saved on the phone and, on request, those only the server
 * holds, grouped by month; a sport opens its detail tabs (route map, time per km, curves, calories).
 */
@RunWith(RobolectricTestRunner.class)
public class SportsHistoryTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// A nanoTime suffix gives each test a fresh account, so server-held sports from earlier
		// tests can't appear in its list.
		user = AppFixture.signInOld("history" + System.nanoTime() + "@example.com", "secret");
	}

	@Test
	public void historyTabListsSavedAndServerSportsAndOpensTheirDetail() throws Exception {
		// one sport only the server holds (recorded on another phone), one saved on this phone
		GPSTotal elsewhere = AppFixture.saveSport(context, user.id, at(2013, 5, 10), 1, 31.2, 121.5);
		AppFixture.uploadSport(context, elsewhere.id);
		forget(elsewhere.id);
		// A 3 km sport on 2013-06-20 stays only on the phone.
		AppFixture.saveSport(context, user.id, at(2013, 6, 20), 3, 39.9, 116.4);

		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		View screen = main.getWindow().getDecorView();
		AppFixture.find(screen, R.id.history_tab_navigation).performClick();
		ShadowLooper.idleMainLooper();
		ListView months = AppFixture.find(screen, R.id.lstSportsHistory_sportshistory);
		// Before fetching, only the local June sport is listed, as one month row.
		assertEquals(1, months.getAdapter().getCount());
		View june = month(months, 0);
		assertEquals("2013-06", text(june, R.id.sportshistorylistitemhead_text_time));
		assertEquals("1次", text(june, R.id.sportshistorylistitemhead_text_count));
		View row = sport(june, 0);
		assertEquals("06-20 08:00", text(row, R.id.sportshistorylistitme_txt_dotime));
		assertEquals("3.00", text(row, R.id.sportshistorylistitem_txt_distance));
		assertEquals("00:16:00", text(row, R.id.sportshistorylistitem_txt_usetime));
		// 3 km in 16 minutes is 3 / (16 / 60) = 11.25 km/h.
		assertEquals("11.25", text(row, R.id.sportshistorylistitem_txt_speed));
		assertEquals("143.0", text(row, R.id.sportshistorylistitem_txt_energy));
		// The alert icon marks a sport not yet uploaded.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgIcon_alert_sportshistory).getVisibility());

		AppFixture.find(screen, R.id.listview_btn_gethistory).performClick();
		// The fetch runs asynchronously; the server's May sport adds a second month, listed after
		// June.
		AppFixture.waitFor(() -> months.getAdapter().getCount() == 2);
		View may = month(months, 1);
		assertEquals("2013-05", text(may, R.id.sportshistorylistitemhead_text_time));
		assertEquals("1.00", text(may, R.id.sportshistorylistitemhead_text_totaldistance));
		assertEquals("00:05:00", text(may, R.id.sportshistorylistitemhead_text_totaltime));
		View fetched = sport(may, 0);
		// 1 km in 5 minutes is 12.00 km/h; the row from the server carries no alert icon.
		assertEquals("12.00", text(fetched, R.id.sportshistorylistitem_txt_speed));
		assertEquals("44.0", text(fetched, R.id.sportshistorylistitem_txt_energy));
		assertEquals(View.GONE, fetched.findViewById(R.id.imgIcon_alert_sportshistory).getVisibility());

		// the fetched sport's detail is downloaded: route, time per km, speed and altitude, calories per minute
		ListView mayList = month(months, 1).findViewById(R.id.sportshistorylistitemhead_detail_lst);
		// The click goes to the nested May list; its row 0 opens the detail screen, recorded on
		// the main activity.
		mayList.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(HistoryDetailTabActivity.class.getName(), detailIntent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(HistoryDetailTabActivity.class, detailIntent).setup().get();
		View tabs = detail.getWindow().getDecorView();
		assertEquals("历史详情", text(tabs, R.id.historydetailtab_txt_title));
		assertEquals(View.VISIBLE, AppFixture.find(tabs, R.id.historydetailtab_btn_share).getVisibility());
		// The route is downloaded asynchronously, so the test waits for 11 route pieces on the
		// map, matching the 11 locations the curve view holds below.
		AppFixture.waitFor(() -> routeOverlays(tabs) == 11);
		assertEquals("00:05:00", text(tabs, R.id.sportsover_txt_sportstime));

		AppFixture.find(tabs, R.id.radio_mileusetime).performClick();
		// One km in 5 minutes gives a single km row whose fastest time is 05:00.
		assertEquals("05:00", text(tabs, R.id.mileusetime_text_mostfast));
		assertEquals(1, ((ListView) AppFixture.find(tabs, R.id.mileusetime_lst)).getAdapter().getCount());

		AppFixture.find(tabs, R.id.radio_curvediagram).performClick();
		assertEquals("12.0", text(tabs, R.id.curvediagram_text_maxspeed));
		assertEquals("100.0", text(tabs, R.id.curvediagram_text_maxaltitude));
		// The curve view's point list is read by reflection, since the view exposes no getter for
		// it.
		assertEquals(11, ((List<?>) ReflectionHelpers.getField(AppFixture.find(tabs, R.id.curvediagram_view), "mGPSLocations")).size());

		AppFixture.find(tabs, R.id.radio_ColumarDiagram).performClick();
		// One energy entry per minute of the 5-minute sport gives five entries.
		assertEquals(5, ((List<?>) ReflectionHelpers.getField(AppFixture.find(tabs, R.id.columnardiagarm_view_energy), "mEnergyList")).size());
	}

	@Test
	public void uploadingASavedSportFromItsDetailMarksItUploaded() throws Exception {
		GPSTotal saved = AppFixture.saveSport(context, user.id, at(2013, 6, 20), 2, 39.9, 116.4);
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		View screen = main.getWindow().getDecorView();
		AppFixture.find(screen, R.id.history_tab_navigation).performClick();
		ShadowLooper.idleMainLooper();
		ListView months = AppFixture.find(screen, R.id.lstSportsHistory_sportshistory);
		((ListView) month(months, 0).findViewById(R.id.sportshistorylistitemhead_detail_lst)).performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(HistoryDetailTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View tabs = detail.getWindow().getDecorView();
		View upload = AppFixture.find(tabs, R.id.historydetailtab_btn_upload);
		// A sport not yet uploaded offers upload and hides share.
		assertEquals(View.GONE, AppFixture.find(tabs, R.id.historydetailtab_btn_share).getVisibility());

		upload.performClick();
		// The upload answers asynchronously; the upload button is hidden once it succeeds.
		AppFixture.waitFor(() -> upload.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, AppFixture.find(tabs, R.id.historydetailtab_btn_share).getVisibility());
		GPSTotal stored = new GPSMainDAO(context).getByID(saved.id);
		assertEquals(1, stored.IsUpload);
		// A successful upload stores the flag as 1 and a non-empty route id from the server.
		assertTrue(stored.route_id.length() > 0);
		// the history list, still open behind, no longer marks the sport as not uploaded
		assertEquals(View.GONE, sport(month(months, 0), 0).findViewById(R.id.imgIcon_alert_sportshistory).getVisibility());
	}

	/** The first sport of a month row of the history list. */
	private static View sport(View month, int index) {
		// Builds a fresh row view from the nested list's adapter instead of reading an on-screen
		// child, so the adapter's current data is read.
		ListView sports = month.findViewById(R.id.sportshistorylistitemhead_detail_lst);
		return sports.getAdapter().getView(index, null, sports);
	}

	private static View month(ListView months, int index) {
		ListAdapter adapter = months.getAdapter();
		// Month rows are built from the adapter in the same way, independent of what is laid out.
		return adapter.getView(index, null, months);
	}

	/** The pieces of route (start, segments, end) on the detail's map. */
	private static int routeOverlays(View tabs) {
		// The MapView is taken as the first child of the map container.
		MapView map = (MapView) ((android.view.ViewGroup) AppFixture.find(tabs, R.id.googlemapview_mapcontainer)).getChildAt(0);
		int count = 0;
		for (Overlay overlay : map.getOverlays()) {
			// Only TrackerOverlay pieces are counted; other overlays on the map are ignored.
			count += overlay instanceof TrackerOverlay ? 1 : 0;
		}
		return count;
	}

	/** Drops a sport from the phone, as if it had been recorded on another one. */
	private void forget(int id) {
		// The sport is removed by id from all four tables: totals, details, energy and time per
		// km.
		new GPSMainDAO(context).deleteByID(id);
		new GPSDetailDAO(context).deleteById(id);
		new GPSEnergyDAO(context).deleteById(id);
		new MileUseTimeDAO(context).deleteById(id);
	}

	private static long at(int year, int month, int day) {
		Calendar at = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, and Calendar months count from 0, hence month -
		// 1. Every date falls at 08:00 local time, as the rows show.
		at.clear();
		at.set(year, month - 1, day, 8, 0);
		return at.getTimeInMillis();
	}

	private static String text(View view, int id) {
		return ((TextView) AppFixture.find(view, id)).getText().toString();
	}
}
