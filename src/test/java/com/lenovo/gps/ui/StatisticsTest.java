/*
 * Checks the statistics screens against totals the server computes from uploaded sports, for
 * today, the last week and the last 30 days. Sports are dated at noon a given number of days back
 * and uploaded one by one before any screen opens. openStatistics reaches StatisticDataActivity as
 * a user does, through MainActivity's statistics button. Every assertion first waits for the
 * asynchronous fill of a text field. The chart tests also draw a frame, then inspect the diagram
 * view's width, the labels it draws and the tooltip a touch shows.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSMainDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The sports home's statistics button opens the server's totals for today, the last week and 30 days. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// nanoTime makes the sign-in name unique per test, so the server totals each test reads
		// cover only the sports it uploads.
		user = AppFixture.signInOld("stats" + System.nanoTime() + "@example.com", "secret");
	}

	@Test
	public void statisticsShowTheServersTotalsForEachRange() throws Exception {
		// 2 km today, 1 km three days ago and 1 km twelve days ago, so the three ranges sum to 2,
		// 3 and 4 km.
		uploadThreeSports();

		Activity statistics = openStatistics();
		View screen = statistics.getWindow().getDecorView();
		// The field is empty until the server answers, so any text at all is the signal.
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sporttime).length() > 0);
		// today: 2 km in 300 + 320 s, 89 kcal
		assertEquals("00:10:20", text(screen, R.id.statistic_data_sporttime));
		assertEquals("2.00", text(screen, R.id.statistic_data_sportdistance));
		// 2 km in 620 s is 11.61 km/h, shown here to one decimal.
		assertEquals("11.6", text(screen, R.id.statistic_data_avgspeed));
		assertEquals("89", text(screen, R.id.statistic_data_sportcalories));

		screen.findViewById(R.id.statistic_data_aweek).performClick();
		// Week: 2 + 1 km; 620 + 300 = 920 s shows as 00:15:20; 3 / (920 / 3600) = 11.74 shows as
		// 11.7; 89 + 44 gives 133.
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("3.00"));
		assertEquals("00:15:20", text(screen, R.id.statistic_data_sporttime));
		assertEquals("11.7", text(screen, R.id.statistic_data_avgspeed));
		assertEquals("133", text(screen, R.id.statistic_data_sportcalories));

		screen.findViewById(R.id.statistic_data_trhirtydays).performClick();
		// Thirty days adds the 1 km from twelve days ago: 4.00 km in 1220 s, or 00:20:20.
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("4.00"));
		assertEquals("00:20:20", text(screen, R.id.statistic_data_sporttime));
	}

	@Test
	public void aWholeDayOfSportIsShownAsTwentyFourHours() throws Exception {
		// 86400000 ms is exactly one day; the time shows 24 hours rather than wrapping to
		// 00:00:00.
		uploadToday(86400000, 400);

		View screen = openStatistics().getWindow().getDecorView();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sporttime).length() > 0);
		assertEquals("24:00:00", text(screen, R.id.statistic_data_sporttime));
	}

	@Test
	public void eachTabOfTheSportsStatisticsShowsItsOwnRange() throws Exception {
		uploadThreeSports();
		// The tabbed statistics activity is opened directly, without the main screen.
		Activity tabs = Robolectric.buildActivity(SportsStatisticDataActivity.class, new Intent(context, SportsStatisticDataActivity.class)).setup().get();
		tabs.findViewById(R.id.sportsstatistic_data_currentday).performClick();
		// the embedded statistics screen, shown under each tab
		View screen = ((ViewGroup) tabs.findViewById(R.id.sportsstatisticdata_tabcontent)).getChildAt(0);
		// Each tab click refills the same embedded child view, so one reference serves for all
		// three waits.
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("2.00"));
		tabs.findViewById(R.id.sportsstatistic_data_aweek).performClick();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("3.00"));
		tabs.findViewById(R.id.sportsstatisticc_data_trhirtydays).performClick();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("4.00"));
		assertEquals("00:20:20", text(screen, R.id.statistic_data_sporttime));
	}

	@Test
	public void theChartWidensForMoreDaysAndADragHidesTheBarsTip() throws Exception {
		uploadThreeSports();
		Activity statistics = openStatistics();
		View screen = statistics.getWindow().getDecorView();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("2.00"));
		View chart = screen.findViewById(R.id.statistic_data_sportdiagram);
		// Idling the looper lets layout run, so getWidth returns the laid-out width of the one-day
		// chart.
		ShadowLooper.idleMainLooper();
		int oneDay = chart.getWidth();
		screen.findViewById(R.id.statistic_data_trhirtydays).performClick();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("4.00"));
		// The new width exists only after the layout pass for the thirty-day data.
		ShadowLooper.idleMainLooper();
		// a bar of 9 px and its 3 px gap a day: 29 more for thirty days
		assertEquals(oneDay + 29 * 12, chart.getWidth());

		// a tap on the first bar shows its tip; a drag from there hides it
		AppFixture.drawFrame(statistics);
		View tip = screen.findViewById(R.id.columnardiagarm_tooltips);
		// x 65 lands on the first bar; the up event at x 265, 200 px to the right, counts as a
		// drag and leaves the tip INVISIBLE rather than GONE.
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 65, 100, 0));
		assertEquals(View.VISIBLE, tip.getVisibility());
		chart.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 265, 100, 0));
		assertEquals(View.INVISIBLE, tip.getVisibility());
	}

	@Test
	public void theChartsTicksReadTheirOwnValuesAndATapOnABarsRightPartShowsThatBar() throws Exception {
		// One sport of 600000 ms and 1.2 km gives a single bar, and the axis maximum is 1.2.
		uploadToday(600000, 1.2);
		Activity statistics = openStatistics();
		View screen = statistics.getWindow().getDecorView();
		AppFixture.waitFor(() -> text(screen, R.id.statistic_data_sportdistance).equals("1.20"));
		AppFixture.drawFrame(statistics);
		View chart = screen.findViewById(R.id.statistic_data_sportdiagram);
		List<String> labels = new ArrayList<String>();
		// The Canvas subclass records each drawText label instead of painting it; the bitmap only
		// gives the canvas the chart's size. The ticks work out as 1.2 × 3/5 = 0.72, shown as 0.7,
		// and 1.2 × 4/5 = 0.96, shown as 0.9.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String label, float x, float y, Paint paint) {
				labels.add(label);
			}
		});
		// the y axis's five ticks come first: fifths of 1.2 km, floored to one decimal
		assertEquals(Arrays.asList("0.2", "0.4", "0.7", "0.9", "1.2"), labels.subList(0, 5));

		// the day's bar spans x 67 to 76
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75, 100, 0));
		// x 75 lies inside the bar's right part, and the tap still selects that bar.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.columnardiagarm_tooltips).getVisibility());
		// The tooltip text tagged calories holds the bar's value, 1.20 for the day's 1.2 km.
		assertEquals("1.20", ((TextView) screen.findViewWithTag("calories")).getText().toString());
	}

	/** Saves and uploads one sport of today, of the given milliseconds and distance. */
	private void uploadToday(int time, double distance) {
		// id 1 is fixed and passed to uploadSport, so a test calls this helper once.
		GPSTotal day = new GPSTotal();
		day.id = 1;
		day.userid = user.id;
		day.sportsType = 2;
		day.TotalTime = time;
		day.TotalDistance = distance;
		day.StartDateTime = noonDaysAgo(0);
		// The end instant is derived from the start, so the sport stays inside today's noon-based
		// window.
		day.EndDateTime = day.StartDateTime + day.TotalTime;
		new GPSMainDAO(context).Insert(day);
		AppFixture.uploadSport(context, 1);
	}

	private void uploadThreeSports() {
		// Each sport is saved and then uploaded by its id before the next one is made.
		AppFixture.uploadSport(context, AppFixture.saveSport(context, user.id, noonDaysAgo(0), 2, 39.9, 116.4).id);
		AppFixture.uploadSport(context, AppFixture.saveSport(context, user.id, noonDaysAgo(3), 1, 39.9, 116.4).id);
		AppFixture.uploadSport(context, AppFixture.saveSport(context, user.id, noonDaysAgo(12), 1, 39.9, 116.4).id);
	}

	/** Clicks the sports home's statistics button in the tab container and starts the screen it asks for. */
	private Activity openStatistics() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		// The button is searched for in the whole decor view, since it sits inside the tab
		// container.
		AppFixture.find(main.getWindow().getDecorView(), R.id.sportshome_btn_Statistics).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// The click only records the intent; the test checks its target, then builds
		// StatisticDataActivity from it.
		assertEquals(StatisticDataActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(StatisticDataActivity.class, started).setup().get();
	}

	private static long noonDaysAgo(int days) {
		// Uses the local calendar: steps back whole days, then pins the hour to 12 and the minutes
		// to 0. Each sport therefore lands mid-day whatever time the test runs. Seconds and
		// milliseconds keep their current values.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, -days);
		at.set(Calendar.HOUR_OF_DAY, 12);
		at.set(Calendar.MINUTE, 0);
		return at.getTimeInMillis();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
