package com.lenovo.gps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.logic.UserData;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Starts the program under Robolectric: mvn -q test -Dtest=LaunchApp
 * [-Dactivity=class] [-Dextra=key=value,...] [-Dclick=id,id=text,@class,popup-tag,fix,...] [-Dfix=latitude,longitude[;latitude,longitude...]] [-Dscreenshot=file.png]
 * [-Drunner=e-mail,latitude,longitude] (another runner who reported that position)
 * [-Dsports=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GpsStatusLocationManager.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		System.out.println("server: " + StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		AppFixture.hostActivityGroups();
		String[] runner = System.getProperty("runner", "").split(",");
		if (runner.length == 3) {
			System.out.println("runner " + AppFixture.runnerAt(runner[0], Double.parseDouble(runner[1]), Double.parseDouble(runner[2])) + " at " + runner[1] + "," + runner[2]);
		}
		ShadowAlarmManager.setAutoSchedule(true);
		System.setProperty("robolectric.bindRealServices", "true");
		String pkg = app.getPackageName();
		System.out.println("application: " + app.getClass().getName());
		PackageManager pm = app.getPackageManager();
		for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
			System.out.println("activity: " + info.name);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		List<ResolveInfo> launchers = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : launchers) {
			System.out.println("launcher: " + info.activityInfo.name);
		}
		String name = System.getProperty("activity");
		if (name == null && !launchers.isEmpty()) {
			name = launchers.get(0).activityInfo.name;
		}
		if (name == null) {
			return;
		}
		putExtras(intent);
		Activity activity = start(intent.setClassName(pkg, name));
		String clicks = System.getProperty("click", "");
		boolean fed = false;
		for (String id : clicks.split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			seedSports(app);
			if (id.equals("fix")) { // the track of -Dfix is fed here, not after the clicks
				activity = feedTrack(activity);
				fed = true;
				continue;
			}
			if (id.startsWith("@")) { // a screen nothing on the way starts: -Dclick=...,@<class>,...
				Intent screen = new Intent();
				putExtras(screen);
				activity = start(screen.setClassName(pkg, id.substring(1)));
				continue;
			}
			String text = id.contains("=") ? id.substring(id.indexOf('=') + 1) : null;
			id = text == null ? id : id.substring(0, id.indexOf('='));
			View view = AppFixture.find(activity.getWindow().getDecorView(), app.getResources().getIdentifier(id, "id", pkg));
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			if (view == null && popup != null && popup.isShowing()) { // the shown popup's view with that id or tag
				view = AppFixture.find(popup.getContentView(), app.getResources().getIdentifier(id, "id", pkg));
				view = view != null ? view : popup.getContentView().findViewWithTag(id);
			}
			System.out.println((text == null ? "click " : "type " + text + " into ") + id + (view == null ? ": not found" : ""));
			if (view instanceof TextView && text != null) {
				((TextView) view).setText(text);
			} else if (view != null) {
				Toast shown = ShadowToast.getLatestToast();
				click(view);
				for (Intent next; (next = nextStarted(activity)) != null;) {
					activity = start(next);
				}
				if (ShadowToast.getLatestToast() != shown) {
					System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				}
			}
		}
		if (!fed) {
			activity = feedTrack(activity);
		}
		print(activity.getWindow().getDecorView(), "");
		String shot = System.getProperty("screenshot");
		if (shot != null) {
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(shot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + shot);
		}
	}

	/**
	 * -Dfix: a track, points separated by ';' five seconds apart (the satellites are seen with each
	 * fix), fed to the screen and the services; answers the screen shown afterwards.
	 */
	private static Activity feedTrack(Activity activity) throws Exception {
		String fix = System.getProperty("fix");
		if (fix != null) {
			String[] track = fix.split(";");
			for (int i = 0; i < track.length; i++) {
				if (i > 0) {
					ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
				}
				AppFixture.feedSatellites(activity, 4);
				AppFixture.feedFix(activity, Double.parseDouble(track[i].split(",")[0]), Double.parseDouble(track[i].split(",")[1]));
				System.out.println("fix " + track[i]);
			}
			for (Intent next; (next = nextStarted(activity)) != null;) {
				activity = start(next);
			}
		}
		return activity;
	}

	/** -Dextra: a whole number goes in as an int, [a;b] as a list of strings, anything else ('5' too) as a string. */
	private static void putExtras(Intent intent) {
		for (String extra : System.getProperty("extra", "").split(",")) {
			String key = extra.substring(0, Math.max(0, extra.indexOf('=')));
			String value = extra.substring(extra.indexOf('=') + 1);
			if (key.isEmpty()) {
				continue;
			} else if (value.matches("-?\\d+")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else if (value.startsWith("[") && value.endsWith("]")) {
				intent.putStringArrayListExtra(key, new ArrayList<String>(Arrays.asList(value.substring(1, value.length() - 1).split(";"))));
			} else {
				intent.putExtra(key, value.replaceAll("^'(.*)'$", "$1"));
			}
		}
	}

	private static boolean seeded;

	/** -Dsports=N: once a user is signed in, N finished runs (1 to 3 km, a day apart) are saved for them. */
	private static void seedSports(Context context) {
		int count = Integer.getInteger("sports", 0);
		String user = UserData.GetInstance(context).GetUserBaseInfo().id;
		if (seeded || count == 0 || user == null) {
			return;
		}
		seeded = true;
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < count; i++) {
			ids.append(i == 0 ? "" : ",").append(AppFixture.saveSport(context, user, System.currentTimeMillis() - (count - i) * 86400000L, 1 + i % 3, 39.9, 116.4).id);
		}
		System.out.println("saved " + count + " sports for " + user + " (ids " + ids + ")");
	}

	/** The next activity started, waiting a little for answers of the stand-in servers to arrive. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			startServices();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		System.out.println("start: " + intent.getComponent().getClassName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		startServices();
		return activity;
	}

	/**
	 * Gives each service a screen started, once, its start command. A screen's bindService runs the
	 * service (robolectric.bindRealServices); Robolectric records binds and starts alike, and
	 * starts none, so a bound service that was asked for gets the command here.
	 */
	private static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
		Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			Object record = records.get(started.getComponent());
			if (record != null && STARTED.add(started.getComponent())) {
				((Service) ReflectionHelpers.getField(record, "service")).onStartCommand(started, 0, STARTED.size());
				ShadowLooper.idleMainLooper();
			}
		}
	}

	private static final Set<ComponentName> STARTED = new HashSet<ComponentName>();

	private static void print(View view, String indent) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " @" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** Clicks the view; a view without a click listener inside a list row clicks that row of the list. */
	private static void click(View view) {
		for (View child = view; !view.hasOnClickListeners() && child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}
}
