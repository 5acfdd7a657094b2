/*
 * Checks that the tab container opens on the sports home showing the signed-in user's stored
 * totals and newest saved sport. The history totals are written through SportsHistoryManager and
 * the last sport inserted into the main table before MainActivity is built. An update broadcast
 * then makes the home reload its totals. A location fix makes it look up and show the city's PM2.5
 * reading from the stub server.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.NavigationView.AppModules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The tab container opens on the sports home with the user's totals, last sport and the city's PM2.5. */
@RunWith(RobolectricTestRunner.class)
public class SportsHomeTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void sportsHomeShowsTotalsLastSportAndPm25() throws Exception {
		UserBaseInfo user = AppFixture.signInOld("home@example.com", "secret");
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		history.sportsCount = 3;
		history.sportsDistance = 12.5f;
		// 95 minutes is shown as 01:35 hours and minutes.
		history.sportsTime = 95 * 60000L;
		// 830.4 is shown rounded down to 830.
		history.totalEnergy = 830.4f;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		GPSTotal last = new GPSTotal();
		last.id = 1;
		last.userid = user.id;
		last.sportsType = 3; // skiing
		last.TotalDistance = 4.2;
		// 1800000 ms is 30 minutes, shown as 00:30:00.
		last.TotalTime = 1800000;
		// Dated now, so it is the newest record and the one shown as the last sport.
		last.StartDateTime = last.EndDateTime = System.currentTimeMillis();
		new GPSMainDAO(context).Insert(last);

		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		View screen = main.getWindow().getDecorView();
		// setup() runs the activity's whole start, so the home already shows the stored totals.
		assertEquals("3", text(screen, R.id.sportssetting_txt_sportscount));
		assertEquals("12.50", text(screen, R.id.sportssetting_txt_sportsdistance));
		assertEquals("01:35", text(screen, R.id.sportssetting_txt_sportstime));
		assertEquals("830", text(screen, R.id.sportssetting_txt__eneryburn));
		assertEquals("滑雪 4.2公里 用时00:30:00", text(screen, R.id.sportshome_txt_lastsports));
		ImageView icon = AppFixture.find(screen, R.id.sportshome_img_sportstype);
		assertEquals(R.drawable.activities_icon_skiing, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// the tab container passes the "update the main UI" broadcast on to the sports home
		history.sportsCount = 4;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		ArrayList<Integer> pages = new ArrayList<Integer>();
		pages.add(AppModules.Sports.ordinal());
		// The broadcast lists the Sports page and asks for a data reload; idling the main looper
		// lets the receiver run before the count is read.
		context.sendBroadcast(new Intent(KeyConstants.Key_UpdateMainUI_MEG).putExtra(KeyConstants.key_UpdateUIPages, pages)
				.putExtra(KeyConstants.key_IsLoadData, true));
		ShadowLooper.idleMainLooper();
		assertEquals("4", text(screen, R.id.sportssetting_txt_sportscount));
		AppFixture.feedFix(main, 39.91, 116.40);
		// The PM2.5 lookup is asynchronous, so the test waits until the reading shows up.
		AppFixture.waitFor(() -> text(screen, R.id.sportshome_txt_pm25).contains("86"));
		assertEquals("北京 PM2.5:  86微克/立方米 适宜适量户外运动", text(screen, R.id.sportshome_txt_pm25));
	}

	private static String text(View screen, int id) {
		return ((TextView) AppFixture.find(screen, id)).getText().toString();
	}
}
