/*
 * Tests the history tab's month grouping and its delete menu. Three sports are saved for a fresh
 * user across two months, out of date order. MainActivity is then opened on the history tab. The
 * test checks the month rows (newest first, with count, distance and time totals) and the order of
 * the sports inside a month. It then deletes May's only sport through its context menu, and checks
 * that the month row disappears and the sport's rows are gone from the main, detail and mile-time
 * DAOs.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The history list: months newest first, each with its count and totals, and deleting a sport from its menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListRulesTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// System.nanoTime() gives the account a different address on every run.
		user = AppFixture.signInOld("months" + System.nanoTime() + "@example.com", "secret");
	}

	@Test
	public void sportsAreGroupedByMonthNewestFirstAndADeletedSportLeavesItsMonth() throws Exception {
		// Saved in the order June, May, June, so only the list's own sorting can produce the
		// expected order.
		GPSTotal early = AppFixture.saveSport(context, user.id, at(2013, 6, 2), 1, 39.9, 116.4);
		GPSTotal may = AppFixture.saveSport(context, user.id, at(2013, 5, 30), 2, 39.9, 116.4);
		GPSTotal late = AppFixture.saveSport(context, user.id, at(2013, 6, 20), 1, 39.9, 116.4);

		View screen = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get()
				.getWindow().getDecorView();
		AppFixture.find(screen, R.id.history_tab_navigation).performClick();
		// Idling the main looper runs whatever the tab posted to fill the list.
		ShadowLooper.idleMainLooper();
		ListView months = AppFixture.find(screen, R.id.lstSportsHistory_sportshistory);
		assertEquals(2, months.getAdapter().getCount());
		// Child 0 is the top row, which must be June, the newest month.
		View june = months.getChildAt(0);
		assertEquals("2013-06", text(june, R.id.sportshistorylistitemhead_text_time));
		assertEquals("2次", text(june, R.id.sportshistorylistitemhead_text_count));
		assertEquals("2.00", text(june, R.id.sportshistorylistitemhead_text_totaldistance));
		assertEquals("00:10:00", text(june, R.id.sportshistorylistitemhead_text_totaltime));
		ListView juneSports = june.findViewById(R.id.sportshistorylistitemhead_detail_lst);
		// Inside a month the later sport (June 20) comes before the earlier one (June 2).
		assertEquals(late.id, ((GPSTotal) juneSports.getAdapter().getItem(0)).id);
		assertEquals(early.id, ((GPSTotal) juneSports.getAdapter().getItem(1)).id);
		assertEquals("2013-05", text(months.getChildAt(1), R.id.sportshistorylistitemhead_text_time));

		ListView maySports = months.getChildAt(1).findViewById(R.id.sportshistorylistitemhead_detail_lst);
		// Opens the context menu for the first, and only, sport row of May.
		maySports.showContextMenuForChild(maySports.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// The deletion's follow-up work is posted to the main looper, so it is idled before the
		// list is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, months.getAdapter().getCount());
		// The remaining row is built straight from the adapter with getView, not read from the
		// list's old children.
		assertEquals("2013-06", text(months.getAdapter().getView(0, null, months), R.id.sportshistorylistitemhead_text_time));
		// The deleted sport's id must be missing from all three tables.
		assertNull(new GPSMainDAO(context).getByID(may.id));
		assertNull(new GPSDetailDAO(context).getById(may.id));
		assertNull(new MileUseTimeDAO(context).getById(may.id));
	}

	/**
	 * clear() zeroes every field, so only the date and 08:00 are set. The month argument is
	 * 1-based and Calendar's is 0-based, hence month - 1: at(2013, 6, 2) is June 2, 2013, 08:00 in
	 * the default time zone.
	 */
	private static long at(int year, int month, int day) {
		Calendar at = Calendar.getInstance();
		at.clear();
		at.set(year, month - 1, day, 8, 0);
		return at.getTimeInMillis();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
