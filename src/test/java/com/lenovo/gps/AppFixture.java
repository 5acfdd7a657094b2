package com.lenovo.gps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AuthorizationHttp;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.httplogic.ReportLocationHttp;
import com.lenovo.gps.httplogic.UserInfoHttp;
import com.lenovo.gps.logic.JOSNHelper;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.ui.CodoonApplication;
import com.lenovo.gps.ui.SportsHomeActivity;
import com.lenovo.gps.ui.WelcomeActivity;
import com.lenovo.gps.utils.PrefsHelper;
import com.lenovo.gps.utils.UserSession;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the tests share: a fresh start, a signed-in user and waiting for answers. */
public final class AppFixture {

	private AppFixture() {
	}

	/**
	 * Starts the stand-in server and forgets the database and preferences the app keeps in
	 * static fields: Robolectric gives each test a new application with empty data. Clicks are
	 * taken again (ButterKnife's click debouncing waits, in a static flag, for a main looper run
	 * that a finished test never gives it).
	 */
	public static void freshStart() throws Exception {
		StubServer.start();
		ReflectionHelpers.setStaticField(DataBaseHelper.class, "mDBHelper", null);
		ReflectionHelpers.setStaticField(PrefsHelper.class, "prefs", null);
		ReflectionHelpers.setStaticField(PrefsHelper.class, "prefsEditor", null);
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
	}

	/**
	 * Lets an ActivityGroup start its embedded screens under Robolectric: with the SDK-sandbox
	 * activity flag on, Android 15 checks each embedded start against a system package manager
	 * that Robolectric does not provide. The flag is turned off; the others keep their values.
	 */
	public static void hostActivityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		tellEmbeddedScreensTheirParent();
	}

	/**
	 * freshStart for the older generation too: its user, settings and sound singletons, the sports
	 * home's PM2.5 and geocoding throttle and the logout flag live in static fields as well.
	 */
	public static void freshStartOld() throws Exception {
		freshStart();
		hostActivityGroups();
		Context context = RuntimeEnvironment.getApplication();
		UserData.GetInstance(context).Close();
		UserConfigManager.close();
		SportsHistoryManager.close();
		ReflectionHelpers.setStaticField(TextToSpeecher.class, "mSoundPlayer", null);
		ReflectionHelpers.setStaticField(SportsHomeActivity.class, "mPm25json", null);
		ReflectionHelpers.setStaticField(SportsHomeActivity.class, "currentDisTime", 0L);
		WelcomeActivity.isLogout = false;
	}

	/**
	 * Signs in at the stand-in server with an e-mail and password and stores the token and the
	 * user the way the older sign-in screen does; the profile counts as completed.
	 */
	public static UserBaseInfo signInOld(String email, String password) {
		Context context = RuntimeEnvironment.getApplication();
		IHttpTask token = new AuthorizationHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("email", email));
		parameters.Add(new UrlParameter("password", password));
		parameters.Add(new UrlParameter("grant_type", "password"));
		token.AddParameters(parameters);
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		config.userToken = ((AuthorizationJSON) token.DoTask()).access_token;
		UserConfigManager.getInstance(context).setUserConfig(config);
		UserBaseInfo user = (UserBaseInfo) new UserInfoHttp(context).DoTask();
		user.tokenid = config.userToken;
		new UserInfoDAO(context).Insert(user);
		UserData.GetInstance(context).SetUserBaseInfo(user);
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		history.userID = user.id;
		history.isCompleteUserInfo = 1;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		return user;
	}

	/**
	 * Feeds a GPS fix to the screen and to the screens its ActivityGroups embed, and to the older
	 * generation's MainService while it runs: under Robolectric each screen's LocationManager
	 * keeps its own listeners.
	 */
	public static void feedFix(Activity screen, double latitude, double longitude) {
		feedFix(screen, latitude, longitude, System.currentTimeMillis(), null);
	}

	/** feedFix with the fix taken at the time given, at the speed given (m/s; null: none). */
	public static void feedFix(Activity screen, double latitude, double longitude, long time, Float speed) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(time);
		if (speed != null) {
			fix.setSpeed(speed);
		}
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		for (Activity a = screen; a != null; a = a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null) {
			shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		}
		MainService service = ((CodoonApplication) RuntimeEnvironment.getApplication()).getMainService();
		if (service != null && service.getIsSportsRuning()) {
			shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		}
	}

	/** The view with this id, also inside the screens an ActivityGroup embeds (findViewById stops at them). */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		if (view.getId() == id) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	/** A signed-in user, as the sign-in stores it. */
	public static UserInfo signIn(String userId, int age) {
		UserInfo user = new UserInfo(null, userId, "Wechat", "Runner " + userId, "", 1, age, 175, 65f);
		UserSession.saveLogin(user, App.getInstance());
		return user;
	}

	/** Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine answers slowly). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Hands the screen (and the screens its ActivityGroups embed) a GPS satellite status with this
	 * many satellites, as the platform reports it to GpsStatus listeners; needs
	 * GpsStatusLocationManager in the test's shadows.
	 */
	public static void feedSatellites(Activity screen, int count) {
		GnssStatus.Builder status = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++) {
			status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
		}
		for (Activity a = screen; a != null; a = a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null) {
			GpsStatusLocationManager shadow = Shadow.extract(a.getSystemService(Context.LOCATION_SERVICE));
			shadow.setSatellites(status.build());
			for (GpsStatus.Listener listener : shadow.getGpsStatusListeners()) {
				listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
			}
		}
	}

	/** Saves the finished run of sport() (below) as rows only, in the tables the recording service writes. */
	public static GPSTotal saveSport(Context context, String userId, long start, int kilometres, double latitude, double longitude) {
		SportsData sport = sport(context, userId, start, kilometres, latitude, longitude);
		GPSDetailDAO points = new GPSDetailDAO(context);
		points.open();
		for (GPSPoint point : sport.mGPSPoints) {
			points.Insert(point);
		}
		points.close();
		MileUseTimeDAO miles = new MileUseTimeDAO(context);
		miles.open();
		for (GPSMilePoint mile : sport.mGpsMilePoints) {
			miles.Insert(mile);
		}
		miles.close();
		GPSEnergyDAO energies = new GPSEnergyDAO(context);
		energies.open();
		for (GPSEnergy energy : sport.mGPSEnergys) {
			energies.Insert(energy);
		}
		energies.close();
		new GPSMainDAO(context).Insert(sport.mGPSTotal);
		return sport.mGPSTotal;
	}

	/**
	 * Saves the run of saveSport, ending now, as the recording service saves a finished sport: a
	 * MainService (not started) takes it as its record, points, kilometres and energies, and its own
	 * save writes them and adds the sport to the user's totals (sports home, growing tree). A
	 * signed-in user's sport is then uploaded and marked so, as the running screen does.
	 */
	public static GPSTotal recordSport(Context context, String userId, int kilometres, double latitude, double longitude) {
		SportsData sport = sport(context, userId, 0, kilometres, latitude, longitude);
		GPSTotal total = sport.mGPSTotal;
		UserData user = UserData.GetInstance(context);
		SportsType type = user.getSportsType();
		user.setSportsType(SportsType.Run);
		((CodoonApplication) context.getApplicationContext()).AppUseTrackerCount = total.id;
		MainService service = Robolectric.buildService(MainService.class).get();
		ReflectionHelpers.callInstanceMethod(service, "RestParameters");
		ReflectionHelpers.setField(service, "mGPSTotalInformation", total);
		ReflectionHelpers.setField(service, "mPoints", sport.mGPSPoints);
		ReflectionHelpers.setField(service, "mGpsMilePoints", sport.mGpsMilePoints);
		ReflectionHelpers.setField(service, "mEnergys", sport.mGPSEnergys);
		ReflectionHelpers.setField(service, "mTotalCostTime", total.TotalTime);
		ReflectionHelpers.setField(service, "mStartDataTime", System.currentTimeMillis() - total.TotalTime);
		ReflectionHelpers.setField(service, "mTotalDistance", total.TotalDistance * 1000);
		ReflectionHelpers.setField(service, "mTotalEnergy", total.TotalContEnergy);
		ReflectionHelpers.callInstanceMethod(service, "saveSports", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		user.setSportsType(type);
		if (!user.getIsAnonymousLogin()) {
			new GPSMainDAO(context).Update(total.id, userId, 1, uploadSport(context, total.id));
		}
		return total;
	}

	/**
	 * A finished run of the user as the recording service leaves it: a track running north from
	 * (latitude, longitude) with a point each 100 m, its kilometre i (from 0) taking 300 + 20 i
	 * seconds and climbing 5 m a point, one energy value a minute (8, 9, 10, 8, ...) and the time of
	 * each whole kilometre; the summary holds the totals and maxima. The sport gets the next id of
	 * the sign-in's use count, as a new sport does.
	 */
	private static SportsData sport(Context context, String userId, long start, int kilometres, double latitude, double longitude) {
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		int id = ++config.useCount;
		UserConfigManager.getInstance(context).setUserConfig(config);
		SportsData sport = new SportsData();
		sport.mGPSPoints = new ArrayList<GPSPoint>();
		sport.mGpsMilePoints = new ArrayList<GPSMilePoint>();
		sport.mGPSEnergys = new ArrayList<GPSEnergy>();
		GPSTotal total = new GPSTotal();
		sport.mGPSTotal = total;
		total.id = id;
		total.userid = userId;
		total.sportsType = 1;
		total.sportsModeText = "基本模式";
		total.StartDateTime = start;
		long time = 0;
		for (int p = 0; p <= kilometres * 10; p++) {
			long step = p == 0 ? 0 : (300 + 20 * ((p - 1) / 10)) * 100L;
			time += step;
			GPSPoint point = new GPSPoint();
			point.id = id;
			point.latitude = latitude + p * 100 / 111320.0;
			point.longitude = longitude;
			point.altitude = 50 + 5 * p;
			point.topreviousdistance = p == 0 ? 0 : 100;
			point.tostartdistance = 100 * p;
			point.topreviouscostTime = (int) step;
			point.tostartcostTime = time;
			point.topreviousspeed = p == 0 ? 0 : 100f / (step / 1000f);
			sport.mGPSPoints.add(point);
			total.MaxAltitude = Math.max(total.MaxAltitude, point.altitude);
			total.MaxToPreviousSpeed = Math.max(total.MaxToPreviousSpeed, point.topreviousspeed * 3.6f);
			if (p > 0 && p % 10 == 0) {
				GPSMilePoint mile = new GPSMilePoint();
				mile.id = id;
				mile.index = p / 10 - 1;
				mile.useTime = step * 10;
				mile.totalUseTime = time;
				sport.mGpsMilePoints.add(mile);
			}
		}
		for (int minute = 1; minute <= time / 60000; minute++) {
			GPSEnergy energy = new GPSEnergy();
			energy.id = id;
			energy.containerIndex = minute;
			energy.energy = 8 + (minute - 1) % 3;
			sport.mGPSEnergys.add(energy);
			total.TotalContEnergy += energy.energy;
		}
		total.TotalTime = (int) time;
		total.TotalDistance = kilometres;
		total.LocationCount = kilometres * 10 + 1;
		total.EndDateTime = start + time;
		return sport;
	}

	/** Uploads a saved sport the way the app does (JOSNHelper's JSON to post_sport_data) and returns its route id. */
	@SuppressWarnings("unchecked")
	public static String uploadSport(Context context, int id) {
		IHttpTask post = new PostSportsDataHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", new JOSNHelper().getSportsDataJson(context, id)));
		post.AddParameters(parameters);
		return ((ResponseJSON<PhotoRouteJSON>) post.DoTask()).data.route_id;
	}

	/**
	 * Robolectric answers getParent() from its own record, which only its activity controller
	 * fills: a screen an ActivityGroup embeds is told the parent the platform gave it.
	 */
	private static void tellEmbeddedScreensTheirParent() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) {
					shadowOf(activity).setParent(parent);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Another runner: signs in at the stand-in server and reports a position there through the
	 * app's ReportLocationHttp with that runner's token (the signed-in user's token is kept).
	 * Answers the runner's user id.
	 */
	public static String runnerAt(String email, double latitude, double longitude) {
		Context context = RuntimeEnvironment.getApplication();
		IHttpTask token = new AuthorizationHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("email", email));
		parameters.Add(new UrlParameter("password", "secret"));
		parameters.Add(new UrlParameter("grant_type", "password"));
		token.AddParameters(parameters);
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		String own = config.userToken;
		config.userToken = ((AuthorizationJSON) token.DoTask()).access_token;
		UserConfigManager.getInstance(context).setUserConfig(config);
		IHttpTask report = new ReportLocationHttp(context);
		UrlParameterCollection point = new UrlParameterCollection();
		point.Add(new UrlParameter("param", "{\"point\":\"" + latitude + "," + longitude + "\"}"));
		report.AddParameters(point);
		report.DoTask();
		String id = ((UserBaseInfo) new UserInfoHttp(context).DoTask()).id;
		config.userToken = own;
		UserConfigManager.getInstance(context).setUserConfig(config);
		return id;
	}

	/**
	 * Feeds a fix taken at the time given to the application's LocationManager, where the AMap
	 * location stand-in listens (the fix's elapsed time follows that time, so listeners that ask
	 * for a minimum interval get fixes further apart than it).
	 */
	public static void feedFix(double latitude, double longitude, float accuracy, long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		fix.setTime(time);
		fix.setElapsedRealtimeNanos(time * 1000000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** A finished track of the user as a finished run stores it: distance in metres, time in seconds, pace in seconds per km. */
	public static Track finishedTrack(long trackId, String userId, float metres, long seconds, long calories, long pace) {
		Track track = new Track();
		track.setTrackId(trackId);
		track.setUserId(userId);
		track.setIsFinished(true);
		track.setStartTime(1700000000000L);
		track.setDistance(metres);
		track.setTotalTime(seconds);
		track.setCalories(calories);
		track.setSpeedPace(pace);
		return track;
	}

	/** Draws the screen once, as the display does after a layout: views that start work on their first frame (the AMap map) get it. */
	public static void drawFrame(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}
}
