/*
 * Walks through sport set-up screens in Robolectric, with GpsStatusLocationManager shadowed.
 * Robolectric only records activity starts, so follow builds each requested screen from its
 * recorded intent. giveBack then hands the finished screen's result to the screen that asked for
 * it. The first test goes from the sports home through type, mode, target and distance screens to
 * the start button. The second opens the challenge, time and distance choosers directly and checks
 * how stored values map onto their wheels. The third runs the running screen on a started
 * MainService and checks the stop popup and an undecodable camera file.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.GpsStatusLocationManager;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.FilePathConstants;
import com.lenovo.gps.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** From the sports home's "new sport" the runner chooses type, mode and target, then starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class SportSetupTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// Each test starts signed in as this user; its id selects the sports history read below.
		user = AppFixture.signInOld("setup@example.com", "secret");
	}

	@Test
	public void chooseTypeModeAndTargetThenStart() throws Exception {
		// setup() takes the activity through create, start and resume, so the home tab is laid out
		// before its button is found.
		Activity home = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		AppFixture.find(home.getWindow().getDecorView(), R.id.sportshome_btn_newsports).performClick();
		Activity setup = follow(home);
		assertEquals(NewSportsActivity.class, setup.getClass());
		// With no choice made yet the type row shows its default label.
		assertEquals("步行", text(setup, R.id.sportstype_itemvalue_sportssetting));

		// the type: running
		setup.findViewById(R.id.sportstype_rlt_sportssetting).performClick();
		Activity types = follow(setup);
		ListView list = (ListView) types.findViewById(R.id.lstSportsType_choosesportstype);
		// Five sport types are listed; position 1 (id 1) is running.
		assertEquals(5, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Results don't travel between separately built activities, so each finished screen's
		// result is delivered to its caller by hand.
		giveBack(types, setup);
		assertEquals("跑步", text(setup, R.id.sportstype_itemvalue_sportssetting));
		assertEquals(SportsType.Run, UserData.GetInstance(context).getSportsType());
		// The choice is stored twice: in UserData and, as the enum ordinal, in the signed-in
		// user's sports history.
		assertEquals(SportsType.Run.ordinal(), SportsHistoryManager.getInstance(context, user.id).getSportsHistory().sportsType);

		// the mode: a target of 5.5 km
		setup.findViewById(R.id.sportsmode_rlt_sportssetting).performClick();
		Activity modes = follow(setup);
		modes.findViewById(R.id.targetsports_rlt_sportssetting).performClick();
		Activity targets = follow(modes);
		targets.findViewById(R.id.sportsdistace_rlt_choosetargetsports).performClick();
		Activity distance = follow(targets);
		// With no distance stored, the distance screen opens on 0.10 km.
		assertEquals("0.10公里", text(distance, R.id.distance_txt_choosesportsdistance));
		((WheelView) distance.findViewById(R.id.choosesportsdistance_wheel_integer)).setCurrentItem(5);
		((WheelView) distance.findViewById(R.id.choosesportsdistance_wheel_decimal)).setCurrentItem(5);
		// Integer wheel item 5 and decimal wheel item 5 make 5.5 km, as checked below; submit
		// finishes the screen with its result.
		distance.findViewById(R.id.choosesportsdistance_btn_submit).performClick();
		// Results go back innermost first, distance to targets to modes to set-up; each call first
		// asserts that the screen finished.
		giveBack(distance, targets);
		giveBack(targets, modes);
		giveBack(modes, setup);
		assertEquals("目标运动", text(setup, R.id.sportsmode_itemvalue_sportssetting));
		assertEquals(SportsMode.Target_Distance, UserData.GetInstance(context).getSportsMode());
		assertEquals(5.5f, UserData.GetInstance(context).getSportsDistance(), 0);

		// GPS satellites in view let the sport start; it opens the running screen on a new record id
		assertFalse(setup.findViewById(R.id.sportsstart_btn_sportssetting).isEnabled());
		// Start stays disabled until a satellite status arrives; four satellites in view enable
		// both the button and the satellite icon.
		AppFixture.feedSatellites(setup, 4);
		assertTrue(setup.findViewById(R.id.sportsstart_btn_sportssetting).isEnabled());
		assertTrue(setup.findViewById(R.id.sportssetting_img_satellite).isEnabled());
		// The use count is read before the start so the increment caused by the click can be
		// checked.
		int records = UserConfigManager.getInstance(context).getUserConfig().useCount;
		setup.findViewById(R.id.sportsstart_btn_sportssetting).performClick();
		Intent running = shadowOf(setup).getNextStartedActivity();
		assertEquals(ViewFilpperActivity.class.getName(), running.getComponent().getClassName());
		// A default of -1 makes a missing extra fail, since no valid ordinal is negative.
		assertEquals(ShowMode.SPORTS.ordinal(), running.getIntExtra("showmode_string_key", -1));
		// The start raises both the application's in-memory counter and the stored user config by
		// one.
		assertEquals(records + 1, ((CodoonApplication) context).AppUseTrackerCount);
		assertEquals(records + 1, UserConfigManager.getInstance(context).getUserConfig().useCount);
	}

	@Test
	public void challengesListTheTypesRecordsAndTheTimeWheelGoesInFiveMinutes() throws Exception {
		// Riding is set before the challenge screen opens, so its list is built for riding
		// records.
		UserData.GetInstance(context).setSportsType(SportsType.Riding);
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		// Riding distance 42.5 and riding time 95 are stored in the history the challenge list
		// reads.
		history.ridingDistance = 42.5f;
		history.ridingTime = 95;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		Activity challenges = Robolectric.buildActivity(ChooseChallengeTypeActivity.class, new Intent()).setup().get();
		ListView list = (ListView) challenges.findViewById(R.id.choosechallengetype_listview);
		// Two challenges are listed; position 1 selects the riding-time challenge.
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(SportsMode.Challenge_Riding_Time, UserData.GetInstance(context).getSportsMode());
		// The chooser finishes with result code 2 and the mode label as its text extra.
		assertEquals(2, shadowOf(challenges).getResultCode());
		assertEquals("自我挑战", shadowOf(challenges).getResultIntent().getStringExtra("sportsmodetext_string_key"));

		// a stored target time of 30 minutes is the sixth item; item 3 is 20 minutes
		UserData.GetInstance(context).setSportsTime(30 * 60000L);
		// 30 × 60000 = 1800000 ms is stored and shown back as whole minutes.
		Activity time = Robolectric.buildActivity(ChooseSportsTimeActivity.class, new Intent()).setup().get();
		assertEquals("30分钟", text(time, R.id.txtTime_sportstimesetting));
		((WheelView) time.findViewById(R.id.minuteWheel_choosesportstime)).setCurrentItem(3);
		// On five-minute steps starting at 5, item 3 is 20 minutes, stored as 20 × 60000 = 1200000
		// ms; choosing a time also switches the mode to Target_Time.
		time.findViewById(R.id.choosesportstime_btn_submit).performClick();
		assertEquals(SportsMode.Target_Time, UserData.GetInstance(context).getSportsMode());
		assertEquals(20 * 60000L, UserData.GetInstance(context).getSportsTime());

		// a stored distance opens the wheels on it
		UserData.GetInstance(context).setSportsDistance(3.7f);
		Activity distance = Robolectric.buildActivity(ChooseSportsDistanceActivity.class, new Intent()).setup().get();
		// A stored 3.7 km is split into integer wheel item 3 and decimal wheel item 7.
		assertEquals(3, ((WheelView) distance.findViewById(R.id.choosesportsdistance_wheel_integer)).getCurrentItem());
		assertEquals(7, ((WheelView) distance.findViewById(R.id.choosesportsdistance_wheel_decimal)).getCurrentItem());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRunningScreenGoesOnWhenItsStopChoiceIsClosedAndKeepsNoPhotoThatDoesNotDecode() throws Exception {
		// The Application cast serves the shadow calls; the use-tracker count is set as if a sport
		// had been started.
		Application app = (Application) context;
		((CodoonApplication) context).AppUseTrackerCount = 1;
		// the running screen as the set-up starts it, with the sport's service and its clock
		ShadowAlarmManager.setAutoSchedule(true);
		// Auto-scheduled alarms run as the looper clock advances. The service is created and
		// started with this intent before the screen binds, so it is already recording when its
		// binder is registered.
		Intent recording = new Intent(context, MainService.class);
		MainService service = Robolectric.buildService(MainService.class, recording).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(recording));
		Activity running = Robolectric.buildActivity(ViewFilpperActivity.class, new Intent(context, ViewFilpperActivity.class)
				.putExtra("showmode_string_key", ShowMode.SPORTS.ordinal())).setup().get();
		// Three fixes are fed 5 s apart on the looper clock, each 0.0001° of latitude north of the
		// last (39.9, 39.9001, 39.9002). Idling after each lets the screen handle it.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			AppFixture.feedFix(running, 39.9 + i * 0.0001, 116.4);
			ShadowLooper.idleMainLooper();
		}

		// stop pauses the sport under the save popup; closing the popup without a choice goes on
		AppFixture.find(running.getWindow().getDecorView(), R.id.btnStopSports_bottomfloating).performClick();
		// Stop first pauses the sport, before any save choice is made.
		assertTrue(service.getIsSportsPaused());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Dismissing the popup without pressing a button resumes the sport rather than ending it.
		popup.dismiss();
		assertTrue(service.getIsSportsRuning());
		assertFalse(service.getIsSportsPaused());

		// the camera leaves a file that doesn't decode: no photo is kept
		File photos = new File(FilePathConstants.getZipPhotosPath(context));
		// A zero-byte temp.jpg stands where the camera would have written its picture, so decoding
		// it gives no image.
		new FileOutputStream(new File(photos, "temp.jpg")).close();
		// (the photo button's camera answers request 0; Robolectric can't start it with a file:// output)
		ReflectionHelpers.callInstanceMethod(running, "onActivityResult", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
		// Afterwards the photos folder holds only the empty temp.jpg, so no decoded photo was
		// written beside it.
		assertArrayEquals(new String[] { "temp.jpg" }, photos.list());
	}

	/** Starts the screen the activity asked for (for a result or not). */
	private static Activity follow(Activity from) {
		// Takes the next recorded start; per its doc this covers plain starts as well as starts
		// for a result.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		Class<? extends Activity> cls;
		try {
			// The class is loaded from the intent's component name; a missing class is turned into
			// an assertion failure.
			cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// The screen is built with the recorded intent, so its extras reach the new screen.
		return Robolectric.buildActivity(cls, next.intent).setup().get();
	}

	/** The finished screen's result reaches the screen that asked for it. */
	private static void giveBack(Activity finished, Activity caller) {
		// A screen that never called finish has no result to give, so the test fails here rather
		// than delivering a stale result.
		assertTrue(finished.isFinishing());
		ShadowActivity result = shadowOf(finished);
		// The finished screen's own intent is the request intent, and the caller's shadow matches
		// it to the pending request made through it.
		shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	private static String text(Activity screen, int id) {
		// The view is searched under the whole decor view, then its text read.
		return ((TextView) AppFixture.find(screen.getWindow().getDecorView(), id)).getText().toString();
	}
}
