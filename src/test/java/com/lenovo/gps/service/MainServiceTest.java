package com.lenovo.gps.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.logic.EnergyControler;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.SportsNotifcationManager;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.ui.CodoonApplication;
import com.lenovo.gps.util.FilePathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MainService (started as the running screen starts it, driven through its binder) turns GPS
 * fixes into a sport, its one-second alarm counting the time.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	private Context context;
	private UserBaseInfo user;
	private MainService service;
	private IMainService binder;
	private double latitude = 39.9;
	private double previousLatitude;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		user = AppFixture.signInOld("runner@example.com", "secret");
		user.weight = 62.9f;
		UserData.GetInstance(context).setSportsType(SportsType.Run);
		((CodoonApplication) context).AppUseTrackerCount = 1;
		TextToSpeecher.getInstance(context).loadBoyVioce();
		ShadowAlarmManager.setAutoSchedule(true);
		// as the set-up screen does when it starts a sport
		SportsNotifcationManager.GetInstance().openNotification();
	}

	private void startSport() {
		Intent intent = new Intent(context, MainService.class);
		service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1).get();
		binder = (IMainService) service.onBind(intent);
	}

	@Test
	public void fixesBecomeASportThatPausesStopsAndIsSaved() throws Exception {
		startSport();
		run(0);
		double metres = 0;
		float calories = 0;
		for (int i = 0; i < 67; i++) {
			run(15);
			metres += segment();
			calories += EnergyControler.Compute(SportsType.Run, 62.9f, 5000 / 3600000f, (float) segment() / 5000f * 3600);
		}
		GPSTotal total = binder.getRuningSportsData().mGPSTotal;
		assertEquals(metres / 1000, binder.getTotalDistance(), 0.006);
		assertEquals(1000 + 67 * 5000, total.TotalTime);
		assertEquals(10.8, total.AverageSpeed, 0.1);
		// (the service keeps its total to one decimal)
		assertEquals(calories, total.TotalContEnergy, 0.1);
		assertEquals(68, total.LocationCount);
		// the first kilometre: a flag on the track and the spoken split (1 km in 5 minutes)
		assertEquals(1, binder.getRuningSportsData().mGpsMilePoints.size());
		assertArrayEquals(clips(R.raw.boy_you_have_already, R.raw.boy_run, R.raw.boy_one, R.raw.boy_kilometer,
				R.raw.boy_spend_time, R.raw.boy_five, R.raw.boy_minute, R.raw.boy_come_on),
				Files.readAllBytes(new File(FilePathConstants.getZipPhotosPath(context), "sound.mp3").toPath()));

		// paused: the clock stops and fixes are not taken; the last point marks the pause
		binder.PauseSports();
		run(0);
		run(0);
		assertEquals(1000 + 67 * 5000, total.TotalTime);
		assertEquals(68, total.LocationCount);
		List<GPSPoint> points = binder.getRuningSportsData().mGPSPoints;
		assertEquals(1, points.get(67).pointflag);
		// continued: the first point after the pause starts a new piece; its way is not counted
		binder.ReStartSports();
		run(15);
		assertEquals(1000 + 68 * 5000, total.TotalTime);
		assertEquals(2, points.get(68).pointflag);
		assertEquals(0, points.get(68).topreviousenergy, 0);
		assertEquals(metres / 1000, binder.getTotalDistance(), 0.006);
		run(15);
		metres += segment();

		// stopped and saved: the gpsmain row with the totals, a gpsdetail row per point, the kilometre
		binder.SaveSportsRecord(true);
		binder.StopSports();
		run(15);
		List<GPSTotal> sports = new GPSMainDAO(context).getAll(user.id);
		assertEquals(1, sports.size());
		GPSTotal saved = sports.get(0);
		assertEquals(1, saved.id);
		assertEquals(SportsType.Run.ordinal(), saved.sportsType);
		assertEquals(metres / 1000, saved.TotalDistance, 0.006);
		assertEquals(1000 + 69 * 5000, saved.TotalTime);
		assertEquals(0, saved.isAutoSave);
		assertEquals(70, saved.LocationCount);
		assertEquals(70, new GPSDetailDAO(context).getById(1).size());
		assertEquals(1, new MileUseTimeDAO(context).getById(1).size());
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		assertEquals(1, history.sportsCount);
		assertEquals(saved.TotalDistance, history.runDistance, 0.001);
	}

	@Test
	public void aFixTooFastForTheSportIsDroppedUnlessAMinutePassed() throws Exception {
		UserData.GetInstance(context).setSportsType(SportsType.Walk);
		startSport();
		run(0);
		run(15); // 10.8 km/h: a walk
		run(20); // 14.4 km/h: faster than a walker goes
		assertEquals(2, binder.getLocationCount());
		assertEquals(0.015, binder.getTotalDistance(), 0.006);
		// after more than a minute without a point, up to 100 km/h is believed again: 300 m in 70 s
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		run(280);
		assertEquals(3, binder.getLocationCount());
		assertEquals(0.315, binder.getTotalDistance(), 0.006);
	}

	@Test
	public void reachingTheTargetOrBeatingTheRecordIsAChallengeWon() throws Exception {
		UserData.GetInstance(context).setSportsMode(SportsMode.Target_Distance);
		UserData.GetInstance(context).setSportsDistance(0.1f);
		final int[] timesUp = new int[1];
		startSport();
		binder.RegisterCallBack(new Callbacks() {
			@Override
			public void NotifyTimesUp() {
				timesUp[0]++;
			}
		});
		run(0);
		for (int i = 0; i < 6; i++) {
			run(15);
		}
		assertEquals(0, timesUp[0]);
		run(15);
		run(15);
		assertEquals(1, timesUp[0]);
		binder.SaveSportsRecord(true);
		assertEquals(1, new GPSMainDAO(context).getByID(1).isChallengeSuccess);
		assertEquals(0.1f, new GPSMainDAO(context).getByID(1).goal_value, 0);

		// challenges: a distance beats a record only when there is one; a time beats its minutes
		SportsNotifcationManager notice = SportsNotifcationManager.GetInstance();
		notice.openNotification();
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		history.runDistance = 0;
		history.runTime = 20;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		UserData.GetInstance(context).setSportsMode(SportsMode.Challenge_Run_Distance);
		assertFalse(notice.isNotifcation(context, 60000, 5f));
		history.runDistance = 4.5f;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		assertFalse(notice.isNotifcation(context, 60000, 4.5f));
		assertTrue(notice.isNotifcation(context, 60000, 4.51f));
		UserData.GetInstance(context).setSportsMode(SportsMode.Challenge_Run_Time);
		assertFalse(notice.isNotifcation(context, 20 * 60000 + 59000, 0f));
		assertTrue(notice.isNotifcation(context, 21 * 60000, 0f));
		// with no time on record there is no record to beat
		history.runTime = 0;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		assertFalse(notice.isNotifcation(context, 60000, 0f));
		// a target time is met in its very minute, a target distance from the distance on
		UserData.GetInstance(context).setSportsMode(SportsMode.Target_Time);
		UserData.GetInstance(context).setSportsTime(30 * 60000L);
		assertFalse(notice.isNotifcation(context, 29 * 60000 + 59000, 0f));
		assertTrue(notice.isNotifcation(context, 30 * 60000, 0f));
		assertFalse(notice.isNotifcation(context, 31 * 60000, 0f));
		notice.closeNotification();
		assertFalse(notice.isNotifcation(context, 30 * 60000, 0f));
	}

	@Test
	public void caloriesFollowEachSportsMets() {
		// 1.05 x weight (kg) x time (h) x METs of the speed (km/h)
		assertEquals(1.05f * 60 * (1.242742f * 5 - 2), EnergyControler.Compute(SportsType.Walk, 60, 1, 5), 0.01f);
		assertEquals(1.05f * 60 * (1.053172f * 10 - 0.474576f), EnergyControler.Compute(SportsType.Run, 60, 1, 10), 0.01f);
		assertEquals(1.05f * 60 * 4, EnergyControler.Compute(SportsType.Riding, 60, 1, 15.9f), 0.01f);
		assertEquals(1.05f * 60 * (0.745645f * 20 - 8), EnergyControler.Compute(SportsType.Riding, 60, 1, 20), 0.01f);
		assertEquals(1.05f * 60 * 0.5f * (0.790836f * 10 + 3.818182f), EnergyControler.Compute(SportsType.Skiing, 60, 0.5f, 10), 0.01f);
		assertEquals(1.05f * 60 * 5.5f, EnergyControler.Compute(SportsType.Skating, 60, 1, 14f), 0.01f);
		assertEquals(1.05f * 60 * 9f, EnergyControler.Compute(SportsType.Skating, 60, 1, 15f), 0.01f);
	}

	/** The metres of the last step. */
	private double segment() {
		float[] result = new float[1];
		Location.distanceBetween(previousLatitude, 116.4, latitude, 116.4, result);
		return result[0];
	}

	/** Five seconds pass (the first fix comes at once), then the runner has moved this many metres north. */
	private void run(double metres) {
		if (previousLatitude != 0) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		}
		previousLatitude = latitude;
		latitude += metres / 111000.0;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(116.4);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** The voice clips, joined. */
	private byte[] clips(int... ids) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int id : ids) {
			try (InputStream in = context.getResources().openRawResource(id)) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
		}
		return out.toByteArray();
	}

	/** The running screen's side of the service, doing nothing. */
	private static class Callbacks implements IMainServiceCallBack {
		public void InitLocation(Location location) {
		}

		public void AddMilePoint(List<GPSMilePoint> milePoints) {
		}

		public void ShowWord(String word) {
		}

		public void UpdateUI(int index) {
		}

		public void DisplaySurroundPerson(List<SurroundPersonJSON> persons) {
		}

		public void UpdateTotalTime(String time) {
		}

		public void NotifyTimesUp() {
		}

		public void LocationChange(Location location) {
		}

		public void UpdateGSensorInfo(GPSSender gps) {
		}

		public void UpdateGPSInforation(GPSSender gps) {
		}

		public void UpdateHeartRate(HeartRateData heartRate) {
		}

		public void ResumeSportsData(SportsData data) {
		}

		public void onBluetoothConneted(String address) {
		}

		public void onBluetoothDisconnet() {
		}

		public void onReceivedGPSSignal() {
		}
	}
}
