/*
 * Tests runners nearby on the search map, private messages and MessageService. Accounts take turns
 * signing in on the same app with signInOld, and say() sends a message as another user. Screens
 * are given a fixed layout and searched for text by shows(), because list rows only exist after
 * layout. Requests run on threads named NetUtil.DoHttpTask and hand their answers to the main
 * looper. answered() waits for those threads and then idles the looper. The poll tests read
 * MessageService's handler by reflection to see whether a retry is queued.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.PushMessageObject;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.PrivateMsgCreateHttp;
import com.lenovo.gps.logic.GooglePersonsOverlay;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.service.MessageService;
import com.lenovo.gps.view.CustomListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Runners nearby on the search tab's map, private messages and the message service. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRunnersTest {

	private Application context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// mIsExsitNewMsg is static, so it keeps its value from one test to the next unless it is
		// reset here.
		MessageService.mIsExsitNewMsg = false;
	}

	@Test
	public void runnerNearbyAppearsAndPrivateMessageReachesTheirSessions() throws Exception {
		// This runner is placed about 0.002 degrees from the location fed below, so it should be
		// the one person on the map.
		AppFixture.runnerAt("nearby-friend@example.com", 30.602, 114.302);
		AppFixture.signInOld("nearby-me@example.com", "secret");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		AppFixture.find(main.getWindow().getDecorView(), R.id.search_tab_navigation).performClick();
		// The tabs are hosted through LocalActivityManager, so its current activity is the search
		// screen.
		GoogleSearchActivity search = (GoogleSearchActivity) main.getLocalActivityManager().getCurrentActivity();
		AppFixture.feedFix(main, 30.6, 114.3);
		// persons() returns null until the nearby answer has added its overlay to the map.
		AppFixture.waitFor(() -> persons(search) != null);
		assertEquals(1, persons(search).size());

		// a tap on the runner's marker shows the tooltip, a tap on it opens the chat with them
		tap(search, 30.602, 114.302);
		assertEquals(View.VISIBLE, search.tooltipView.getVisibility());
		assertEquals("nearby-friend", text(search.tooltipView, R.id.maptooltip_nickname));
		search.tooltipView.performClick();
		// A click on the tooltip starts ConverSationActivity, which is built from that Intent.
		Intent chat = shadowOf(context).getNextStartedActivity();
		assertEquals(ConverSationActivity.class.getName(), chat.getComponent().getClassName());
		ConverSationActivity conversation = Robolectric.buildActivity(ConverSationActivity.class, chat).setup().get();
		View screen = conversation.getWindow().getDecorView();
		assertEquals("nearby-friend", text(screen, R.id.conversation_nickname));
		send(conversation, "今晚一起跑步？");
		View messages = AppFixture.find(screen, R.id.conversation_listview);
		AppFixture.waitFor(() -> shows(messages, "今晚一起跑步？"));

		// the friend finds it in their session list, opened from the search map's message icon
		AppFixture.signInOld("nearby-friend@example.com", "secret");
		MainActivity theirs = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		AppFixture.find(theirs.getWindow().getDecorView(), R.id.search_tab_navigation).performClick();
		AppFixture.find(theirs.getWindow().getDecorView(), R.id.googlesearch_img_newmessage).performClick();
		Intent list = shadowOf(context).getNextStartedActivity();
		View sessions = Robolectric.buildActivity(MessageActivity.class, list).setup().get().getWindow().getDecorView();
		AppFixture.waitFor(() -> shows(sessions, "nearby-me"));
		assertTrue(shows(sessions, "今晚一起跑步？"));
		// The session shows "(unread/total)": one message, still unread.
		assertTrue(shows(sessions, "(1/1)"));
		assertEquals(View.VISIBLE, AppFixture.find(sessions, R.id.message_back).getVisibility());
	}

	@Test
	public void openingASessionClearsItsUnreadCount() throws Exception {
		UserBaseInfo reader = AppFixture.signInOld("unread-reader@example.com", "secret");
		say("unread-writer@example.com", reader.id, "早上好");
		say("unread-writer@example.com", reader.id, "去跑步吗");
		AppFixture.signInOld("unread-reader@example.com", "secret");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent(context, MessageActivity.class)).setup().get();
		View sessions = messages.getWindow().getDecorView();
		AppFixture.waitFor(() -> shows(sessions, "(2/2)"));

		ListView list = AppFixture.find(sessions, R.id.message_listview);
		// The first session row sits just after the list's header views.
		int row = list.getHeaderViewsCount();
		list.performItemClick(rowView(list, row), row, 0);
		Intent open = shadowOf(context).getNextStartedActivity();
		View chat = Robolectric.buildActivity(ConverSationActivity.class, open).setup().get().getWindow().getDecorView();
		AppFixture.waitFor(() -> shows(chat, "去跑步吗"));
		assertTrue(shows(chat, "早上好"));
		// the session list hears that the session was read; the server counts it read too
		AppFixture.waitFor(() -> shows(sessions, "(0/2)"));
		AppFixture.find(sessions, R.id.message_refresh).performClick();
		// The refresh reloads the sessions from the server. DONE means it has finished, so the
		// "(0/2)" seen afterwards comes from the server.
		AppFixture.waitFor(() -> ((CustomListView) list).getState() == CustomListView.DONE);
		assertTrue(shows(sessions, "(0/2)"));
	}

	@Test
	public void pushedMessagesAreFetchedAgainAfterARefusal() throws Exception {
		UserBaseInfo reader = AppFixture.signInOld("push-reader@example.com", "secret");
		say("push-writer@example.com", reader.id, "第一条");
		AppFixture.signInOld("push-reader@example.com", "secret");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class, new Intent(context, MessageActivity.class)).setup().get();
		View sessions = list.getWindow().getDecorView();
		AppFixture.waitFor(() -> shows(sessions, "(1/1)"));
		ListView rows = AppFixture.find(sessions, R.id.message_listview);
		rows.performItemClick(rowView(rows, 1), 1, 0);
		ActivityController<ConverSationActivity> chatController = Robolectric.buildActivity(ConverSationActivity.class,
				shadowOf(context).getNextStartedActivity()).setup();
		View chat = chatController.get().getWindow().getDecorView();
		AppFixture.waitFor(() -> shows(chat, "第一条"));
		// the open chat, hidden once and shown again, still hears of new messages
		chatController.pause().stop().restart().start().resume();

		say("push-writer@example.com", reader.id, "第二条");
		AppFixture.signInOld("push-reader@example.com", "secret");
		// An invalid token makes the server refuse the service's poll; the good token is kept so
		// it can be put back later.
		String token = setToken("expired");
		MessageService service = Robolectric.buildService(MessageService.class, push("PMSG")).create().startCommand(0, 1).get();
		// mMessageHander is the service's private handler. A pending message with what 0 means a
		// retry has been scheduled.
		Handler poll = ReflectionHelpers.getField(service, "mMessageHander");
		ShadowLooper.idleMainLooper();
		// refused: asked again ten seconds later, by which time the token is good again
		AppFixture.waitFor(() -> poll.hasMessages(0));
		setToken(token);
		// Moving the main looper clock ten seconds forward runs the scheduled retry, now with the
		// restored token.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AppFixture.waitFor(() -> shadowOf(notices).getAllNotifications().size() == 1);
		Intent opens = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		// The notification opens MainActivity and carries the count of new messages, here 1.
		assertEquals(1, opens.getIntExtra("MESSAGE_COUNT", 0));
		// Once it has delivered the messages, the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
		AppFixture.waitFor(() -> shows(chat, "第二条"));
		assertTrue(shows(sessions, "第二条"));
	}

	@Test
	public void refusedPollIsGivenUpAfterFourAttempts() throws Exception {
		UserBaseInfo reader = AppFixture.signInOld("giveup-reader@example.com", "secret");
		say("giveup-writer@example.com", reader.id, "在吗");
		AppFixture.signInOld("giveup-reader@example.com", "secret");
		String token = setToken("expired");
		MessageService service = Robolectric.buildService(MessageService.class, push("PMSG")).create().startCommand(0, 1).get();
		Handler poll = ReflectionHelpers.getField(service, "mMessageHander");
		ShadowLooper.idleMainLooper();
		// The start command made the first attempt. Each pass waits for the next retry to be
		// queued and then runs it ten seconds later, making attempts 2, 3 and 4.
		for (int attempt = 2; attempt <= 4; attempt++) {
			AppFixture.waitFor(() -> poll.hasMessages(0));
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		answered();
		// After the fourth refusal no retry is queued.
		assertFalse(poll.hasMessages(0));
		setToken(token);
		// Even with a good token and a minute later, nothing polls again, so no notification is
		// posted.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		answered();
		NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notices).getAllNotifications().size());
	}

	@Test
	public void nearbySearchWaitsAMinuteWhileMyMarkerFollowsEachFix() throws Exception {
		AppFixture.runnerAt("wait-first@example.com", 22.541, 114.061);
		AppFixture.signInOld("wait-me@example.com", "secret");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		AppFixture.find(main.getWindow().getDecorView(), R.id.search_tab_navigation).performClick();
		GoogleSearchActivity search = (GoogleSearchActivity) main.getLocalActivityManager().getCurrentActivity();
		AppFixture.feedFix(main, 22.54, 114.06);
		AppFixture.waitFor(() -> persons(search) != null);
		GeoPoint first = search.mGP;
		GooglePersonsOverlay shown = persons(search);

		AppFixture.runnerAt("wait-second@example.com", 22.542, 114.062);
		// Six seconds is well under the minute between searches, so the new location must not
		// trigger another search.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		AppFixture.feedFix(main, 22.55, 114.07);
		answered();
		// My own marker follows the new location (22.55 is north of 22.54), but the runners
		// overlay is the same object and still holds one runner, so no new search ran.
		assertTrue(search.mGP.getLatitudeE6() > first.getLatitudeE6());
		assertTrue(shown == persons(search));
		assertEquals(1, shown.size());
	}

	// ---- helpers

	/** The writer signs in and sends the message through the app's create-conversation call. */
	private void say(String writer, String to, String content) throws Exception {
		AppFixture.signInOld(writer, "secret");
		// The http task is given this URL, and its parameter carries the content and the receiver
		// id as a JSON string.
		IHttpTask create = new PrivateMsgCreateHttp(context, "http://api.fitness.example/api/privatemsg_create_conversation");
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", new JSONObject().put("content", content).put("receiver_id", to).toString()));
		create.AddParameters(parameters);
		// DoTask returns null when the request fails, so a non-null result means the message was
		// created.
		assertNotNull(create.DoTask());
	}

	/** Stores another access token; answers the one stored before. */
	private String setToken(String token) {
		// The token is changed in the stored user config, which the requests read.
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		String before = config.userToken;
		config.userToken = token;
		UserConfigManager.getInstance(context).setUserConfig(config);
		return before;
	}

	/** The Intent a push of this type starts MessageService with. */
	private Intent push(String type) {
		PushMessageObject message = new PushMessageObject();
		message.type = type;
		// MessageService reads the push object from this extra to decide what to fetch.
		return new Intent(context, MessageService.class).putExtra(MessageService.kEY_MESSAGE_OBJECT, message);
	}

	/** Waits until the requests under way (NetUtil's threads) are answered, and hands the answers on. */
	private static void answered() throws Exception {
		// The thread name is what tells the test that a request is still under way.
		AppFixture.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "NetUtil.DoHttpTask".equals(t.getName())));
		ShadowLooper.idleMainLooper();
	}

	private static void send(ConverSationActivity conversation, String content) {
		View screen = conversation.getWindow().getDecorView();
		TextView input = AppFixture.find(screen, R.id.conversation_sendinfo);
		// the user taps into the field (Robolectric keeps the activity's focused view apart)
		input.requestFocus();
		// Robolectric tracks the activity's focused view separately from the view's own focus, so
		// both are set before typing.
		shadowOf(conversation).setCurrentFocus(input);
		input.setText(content);
		AppFixture.find(screen, R.id.conversation_submit).performClick();
	}

	private static GooglePersonsOverlay persons(GoogleSearchActivity search) {
		for (Object overlay : search.mMapView.getOverlays()) {
			if (overlay instanceof GooglePersonsOverlay) {
				return (GooglePersonsOverlay) overlay;
			}
		}
		return null;
	}

	/** A tap just above the point, where a marker standing on it is drawn. */
	private static void tap(GoogleSearchActivity search, double latitude, double longitude) {
		// GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and truncated to int. The
		// map's projection turns that point into screen pixels.
		Point p = search.mMapView.getProjection().toPixels(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), null);
		// A marker is drawn standing on its point, so the tap lands 5 pixels above it.
		search.mMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		// The tap's result is posted, so the looper is idled before the tooltip is checked.
		ShadowLooper.idleMainLooper();
	}

	private static View rowView(ListView list, int position) {
		layout(list.getRootView());
		// A ListView only has children for its visible rows, so the position is shifted by the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void layout(View root) {
		// A fixed 480 by 800 screen is measured and laid out, so the lists create their rows.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Whether a shown text view of the screen (list rows included) holds this text. */
	private static boolean shows(View screen, String text) {
		layout(screen.getRootView());
		return holds(screen, text);
	}

	private static boolean holds(View view, String text) {
		// A view that is not VISIBLE, and everything under it, never counts as shown.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		// The search only descends into ViewGroups and stops at the first child that holds the
		// text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View screen, int id) {
		return ((TextView) AppFixture.find(screen, id)).getText().toString();
	}
}
