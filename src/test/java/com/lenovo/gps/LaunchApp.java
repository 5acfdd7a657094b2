package com.lenovo.gps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.MapsInitializer;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.widget.WheelView;
import com.lenovo.watermarkcamera.ShadowPictureCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/**
 * Starts the program under Robolectric: mvn -q test -Dtest=LaunchApp
 * [-Dactivity=class] [-Dextra=key=value,...] [-Dclick=id,id#n,id=text,text,@class,popup-tag,fix,wait,...] [-Dfix=latitude,longitude[;latitude,longitude...]] [-Dscreenshot=file.png]
 * [-Drunner=e-mail,latitude,longitude] (another runner who reported that position)
 * [-Dsports=N] [-Dmusic=file.mp3,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { GpsStatusLocationManager.class, ShadowPictureCamera.class, LaunchApp.Services.class }, instrumentedPackages = "com.lenovo.")
public class LaunchApp {

	/** The screens shown, the last on top, and the request each was started with. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private static final Map<Activity, IntentForResult> requests = new HashMap<Activity, IntentForResult>();

	@Test
	public void launch() throws Exception {
		// the app's classes (instrumented) read Robolectric's clock as System.currentTimeMillis(): it starts at the real time
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		System.out.println("server: " + StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		AppFixture.hostActivityGroups();
		MapsInitializer.setNetworkEnable(false);
		String[] runner = System.getProperty("runner", "").split(",");
		if (runner.length == 3) {
			System.out.println("runner " + AppFixture.runnerAt(runner[0], Double.parseDouble(runner[1]), Double.parseDouble(runner[2])) + " at " + runner[1] + "," + runner[2]);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage, with free space, and its back camera
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		for (String music : System.getProperty("music", "").split(",")) { // -Dmusic: files put on the phone's external storage
			if (!music.isEmpty()) {
				File copy = new File(Environment.getExternalStorageDirectory(), new File(music).getName());
				Files.copy(new File(music).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				System.out.println("music: " + copy);
			}
		}
		playVoices(app);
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
		start(new IntentForResult(intent.setClassName(pkg, name), -1, null));
		follow(false);
		boolean fed = false;
		for (String step : System.getProperty("click", "").split(",")) {
			if (step.isEmpty() || screens.isEmpty()) {
				continue;
			}
			seedSports(app);
			Toast shown = ShadowToast.getLatestToast();
			if (step.equals("fix")) { // the track of -Dfix is fed here, not after the clicks
				feedTrack();
				fed = true;
			} else if (step.equals("wait")) { // five seconds pass on the shown screen, a frame drawn each second
				System.out.println("wait");
				for (int i = 0; i < 5 && !screens.isEmpty(); i++) {
					ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
					follow(false);
				}
			} else if (step.startsWith("@")) { // a screen nothing on the way starts: -Dclick=...,@<class>,...
				Intent screen = new Intent();
				putExtras(screen);
				start(new IntentForResult(screen.setClassName(pkg, step.substring(1)), -1, null));
			} else {
				String text = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
				String id = text == null ? step : step.substring(0, step.indexOf('='));
				int row = id.matches(".+#\\d+") ? Integer.parseInt(id.substring(id.lastIndexOf('#') + 1)) : 0;
				id = row == 0 ? id : id.substring(0, id.lastIndexOf('#'));
				View view = find(app, id, row);
				System.out.println((text == null ? "click " : (view instanceof WheelView ? "turn to " : "type ") + text + " into ") + step.replaceAll("=.*", "") + (view == null ? ": not found" : ""));
				if (view instanceof WheelView && text != null) {
					turn((WheelView) view, text);
				} else if (view instanceof TextView && text != null) {
					view.requestFocus(); // the field takes focus, as a tap gives it (Robolectric keeps the screen's focus apart)
					for (Context c = view.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
						if (c instanceof Activity) {
							shadowOf((Activity) c).setCurrentFocus(view);
							break;
						}
					}
					((TextView) view).setText(text);
				} else if (view instanceof AdapterView && row > 0) {
					AdapterView<?> list = (AdapterView<?>) view;
					View child = list.getChildAt(row - 1 - list.getFirstVisiblePosition());
					list.performItemClick(child != null ? child : list.getAdapter().getView(row - 1, null, list), row - 1, list.getItemIdAtPosition(row - 1));
				} else if (view != null) {
					click(view);
				}
			}
			follow(true);
			if (ShadowToast.getLatestToast() != shown) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		if (!fed && System.getProperty("fix") != null) {
			feedTrack();
			follow(true);
		}
		if (screens.isEmpty()) {
			System.out.println("no screen is shown");
			return;
		}
		print(top().getWindow().getDecorView(), "");
		if (shownDialog() != null) {
			System.out.println("dialog:");
			print(shownDialog().getWindow().getDecorView(), "  ");
		}
		String shot = System.getProperty("screenshot");
		if (shot != null) {
			View root = top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(shot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + shot);
		}
	}

	private static Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private static long lastFix;

	/**
	 * -Dfix: a track, points separated by ';', fed to the screen and the services five seconds
	 * apart: each fix carries the first one's time plus five seconds a point, on the app's clock,
	 * and the speed of its step from the point before (the satellites are seen with each fix).
	 */
	private static void feedTrack() throws Exception {
		String fix = System.getProperty("fix");
		if (fix != null && !screens.isEmpty()) {
			String[] track = fix.split(";");
			lastFix = Math.max(ShadowSystem.currentTimeMillis(), lastFix + 5000);
			float[] step = new float[1];
			double latitude = 0;
			double longitude = 0;
			for (int i = 0; i < track.length && !screens.isEmpty(); i++) {
				double previousLatitude = latitude;
				double previousLongitude = longitude;
				latitude = Double.parseDouble(track[i].split(",")[0]);
				longitude = Double.parseDouble(track[i].split(",")[1]);
				if (i > 0) {
					lastFix += 5000; // the clock runs on to it (frames drawn on the way have taken their time)
					ShadowLooper.idleMainLooper(Math.max(0, lastFix - ShadowSystem.currentTimeMillis()), TimeUnit.MILLISECONDS);
					Location.distanceBetween(previousLatitude, previousLongitude, latitude, longitude, step);
				}
				AppFixture.feedSatellites(top(), 4);
				AppFixture.feedFix(top(), latitude, longitude, lastFix, i > 0 ? step[0] / 5 : null);
				System.out.println("fix " + track[i]);
				follow(false); // the next fix reaches the screen shown then
			}
		}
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

	/**
	 * -Dsports=N: once a user is signed in, N finished runs (1 to 3 km) are saved for them as the
	 * recording service saves a sport (and uploaded as the running screen does then).
	 */
	private static void seedSports(Context context) {
		int count = Integer.getInteger("sports", 0);
		String user = UserData.GetInstance(context).GetUserBaseInfo().id;
		if (seeded || count == 0 || user == null) {
			return;
		}
		seeded = true;
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < count; i++) {
			ids.append(i == 0 ? "" : ",").append(AppFixture.recordSport(context, user, 1 + i % 3, 39.9, 116.4).id);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // saved a second apart on the app's clock
		}
		System.out.println("saved " + count + " sports for " + user + " (ids " + ids + ")");
	}

	/**
	 * Follows the screens started and finished (when asked to, waiting a little for the stand-in
	 * server's answers as the screen's clock runs on) and draws the shown screen.
	 */
	private static void follow(boolean wait) throws Exception {
		for (int i = 0; i < (wait ? 20 : 1); i++) {
			ShadowLooper.idleMainLooper();
			boolean moved = false;
			for (List<IntentForResult> started; !(started = started()).isEmpty(); moved = true) {
				for (IntentForResult next : started) {
					start(next);
				}
			}
			if (back() || moved) {
				i = 0;
			} else if (wait) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			if (screens.isEmpty()) {
				return;
			}
		}
		AppFixture.drawFrame(top());
	}

	/** The screens started since last asked, in the order they were started. */
	private static List<IntentForResult> started() {
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next; (next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null;) {
			started.add(0, next);
		}
		return started;
	}

	/** Starts the screen of the request on top of the shown one; a request for another app is only printed. */
	private static void start(IntentForResult request) throws Exception {
		Intent intent = request.intent;
		if (intent.getComponent() == null) {
			System.out.println("intent for another app: " + intent.getAction() + " " + intent.getType() + " " + (intent.getExtras() == null ? "[]" : new TreeSet<String>(intent.getExtras().keySet())));
			return;
		}
		System.out.println("start: " + intent.getComponent().getClassName());
		for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && i < screens.size(); i++) {
			screens.get(i).get().finish(); // a new task: the screens below close
		}
		if (!screens.isEmpty() && top().isResumed()) {
			screens.get(screens.size() - 1).pause();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		requests.put(screen.get(), request);
		ShadowLooper.idleMainLooper();
		AppFixture.drawFrame(screen.get());
		View decor = screen.get().getWindow().getDecorView();
		if (decor.findFocus() == null) {
			decor.requestFocus(View.FOCUS_FORWARD); // the manifest targets SDK 19: the first layout focuses the first focusable view
		}
		shadowOf(screen.get()).setCurrentFocus(decor.findFocus());
	}

	/**
	 * Screens that finished are closed; when the shown one finished, the one below is shown again
	 * and gets onActivityResult with the result set, if it asked for one.
	 */
	private static boolean back() {
		boolean closed = false;
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			Activity finished = screen.get();
			if (!finished.isFinishing()) {
				continue;
			}
			screens.remove(i);
			IntentForResult request = requests.remove(finished);
			if (i == screens.size() && i > 0 && request.requestCode >= 0) {
				shadowOf(screens.get(i - 1).get()).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			if (finished.isResumed()) {
				screen.pause();
			}
			screen.stop().destroy();
			closed = true;
		}
		if (closed && !screens.isEmpty() && !top().isResumed()) {
			System.out.println("back: " + top().getClass().getName());
			screens.get(screens.size() - 1).resume();
		}
		return closed;
	}

	/**
	 * The view a step names: by its id in the shown screen (the screens a tab container embeds too),
	 * by id or tag in the shown popup, by id or text in the shown dialog (its buttons and list
	 * items); the row-th such view when a row is given.
	 */
	private static View find(Application app, String name, int row) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		List<View> found = new ArrayList<View>();
		collect(top().getWindow().getDecorView(), id, null, found);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			collect(popup.getContentView(), id, null, found);
			if (popup.getContentView().findViewWithTag(name) != null) {
				found.add(popup.getContentView().findViewWithTag(name));
			}
		}
		if (shownDialog() != null) {
			collect(shownDialog().getWindow().getDecorView(), id, name, found);
		}
		if (row > 0 && !found.isEmpty() && found.get(0) instanceof AdapterView) {
			return row <= ((AdapterView<?>) found.get(0)).getCount() ? found.get(0) : null;
		}
		return found.size() >= Math.max(row, 1) ? found.get(Math.max(row, 1) - 1) : null;
	}

	/** The dialog shown last that is still showing, or null. */
	private static Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Adds the views with this id (or, given a text, showing that text) in tree order. */
	private static void collect(View view, int id, String text, List<View> found) {
		if ((id != 0 && view.getId() == id) || (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, text, found);
		}
	}

	/** Turns the wheel to the item showing the text, as a finger dragging it does. */
	private static void turn(WheelView wheel, String text) {
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			if (text.equals(wheel.getAdapter().getItem(i))) {
				float y = (i - wheel.getCurrentItem()) * -(wheel.TEXT_SIZE + wheel.PADDING * 2f);
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
				return;
			}
		}
		System.out.println("no item " + text);
	}

	/** Voice clips (assets/voice, res/raw) play as though they were heard, each printed. */
	private static void playVoices(Application app) throws Exception {
		Map<Long, String> clips = new HashMap<Long, String>();
		for (String clip : app.getAssets().list("voice")) {
			try (AssetFileDescriptor fd = app.getAssets().openFd("voice/" + clip)) {
				clips.put(fd.getStartOffset(), "voice/" + clip);
			}
		}
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(clips.get(offset)));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			System.out.println("play: " + ReflectionHelpers.getField(source, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(0, 0);
		});
	}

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

	/**
	 * Runs services as Android does: each startService creates the service if it does not run
	 * yet and gives it that Intent's start command, on the main looper; stopService ends it once
	 * nothing is bound to it. A bind (robolectric.bindRealServices) runs the same service and
	 * gives it no start command; unbinding does not end a started service.
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class Services extends ShadowContextImpl {

		private static int startId;

		@Implementation
		@Override
		protected ComponentName startService(Intent intent) {
			post(intent, true);
			return super.startService(intent);
		}

		@Implementation
		@Override
		protected boolean stopService(Intent intent) {
			post(intent, false);
			return super.stopService(intent);
		}

		private static void post(Intent intent, boolean start) {
			new Handler(Looper.getMainLooper()).post(() -> run(intent, start));
		}

		@SuppressWarnings("unchecked")
		private static void run(Intent intent, boolean start) {
			Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
			Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
			Object record = records.get(intent.getComponent());
			if (record != null && ReflectionHelpers.getField(record, "service") == null) {
				post(intent, start); // a bind creates it first
				return;
			}
			if (start && record == null) {
				Class<Object> cls = (Class<Object>) ReflectionHelpers.loadClass(bound.getClass().getClassLoader(), bound.getClass().getName() + "$ServiceRecord");
				record = ReflectionHelpers.callConstructor(cls, ClassParameter.from(ComponentName.class, intent.getComponent()));
				ReflectionHelpers.callInstanceMethod(record, "create");
				records.put(intent.getComponent(), record);
			}
			if (record == null) {
				return;
			}
			Set<Object> connections = ReflectionHelpers.getField(record, "connections");
			if (start) {
				connections.add(Services.class); // started: it runs on when the last bind goes
				((Service) ReflectionHelpers.getField(record, "service")).onStartCommand(intent, 0, ++startId);
			} else if (connections.remove(Services.class) && connections.isEmpty()) {
				records.remove(intent.getComponent());
				ReflectionHelpers.callInstanceMethod(record, "unbindAndDestroy");
			}
		}
	}
}
