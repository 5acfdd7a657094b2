/*
 * Drives SportsUploadActivity and GoogleSportsOverActivity under Robolectric over sports built by
 * AppFixture.saveSport. The scenarios are saving with a comment, giving up, an expired token, and
 * upload then share from history. Each screen is opened with the sport id and a ShowMode ordinal
 * as extras: SPORTS mode offers save, HISTORY mode offers upload. Screens started by a click are
 * not run on their own. The test takes the next started intent from the activity's shadow and
 * builds that screen itself. After an upload, the local GPSMainDAO row is checked and, where the
 * server is involved, the first history page is read back through SportsHistoryHttp.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SportsHistoryHttp;
import com.lenovo.gps.logic.UserConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A finished sport is saved with a comment and uploaded; the summary with its route follows, and
 * the server's history holds the sport.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsUploadTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void savedSportIsUploadedAndSummed() throws Exception {
		// Each test signs in as its own user, so the history query later sees only that user's
		// routes.
		UserBaseInfo user = AppFixture.signInOld("upload@example.com", "secret");
		// The fourth argument sets the distance in km: 2 here, which the summary shows as 2.00.
		GPSTotal sport = AppFixture.saveSport(context, user.id, 1370000000000L, 2, 39.9, 116.4);
		((CodoonApplication) context).AppUseTrackerCount = sport.id;
		// The application's AppUseTrackerCount was set to the same id as the extra, so both name
		// this sport.
		Activity upload = open(SportsUploadActivity.class, sport.id, ShowMode.SPORTS);
		assertEquals(View.VISIBLE, upload.findViewById(R.id.sportsupload_btn_save).getVisibility());
		assertEquals(View.GONE, upload.findViewById(R.id.sportsupload_btn_upload).getVisibility());
		((EditText) upload.findViewById(R.id.sportsupload_txt_uploadcontent)).setText("雨中两公里");
		// The counter shows the typed length over a 40-character limit; the five-character comment
		// gives 5/40.
		assertEquals("5/40", text(upload, R.id.sportsupload_txtLength));
		upload.findViewById(R.id.sportsupload_btn_save).performClick();
		AppFixture.waitFor(() -> upload.isFinishing());
		// Result code 1 is returned after a save, and the give-up path below returns the same
		// code.
		assertEquals(1, shadowOf(upload).getResultCode());
		GPSTotal saved = new GPSMainDAO(context).getByID(sport.id);
		assertEquals(1, saved.IsUpload);

		// the summary of the sport just finished
		Intent next = shadowOf(upload).getNextStartedActivity();
		// Saving also starts the map summary; the test builds it from the captured intent.
		assertEquals(GoogleSportsOverActivity.class.getName(), next.getComponent().getClassName());
		Activity over = Robolectric.buildActivity(GoogleSportsOverActivity.class, next).setup().get();
		assertEquals("运动结束", text(over, R.id.sportsover_title));
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_btn_upload).getVisibility());
		assertEquals("2.00", text(over, R.id.sportsover_txt_sportsdistance));
		// This summary shows hours, as 00:10:20 for 620 s, where SportsOverActivity showed 30:00
		// without them.
		assertEquals("00:10:20", text(over, R.id.sportsover_txt_sportstime));
		// 2 km in 620 s is 2 / (620 / 3600) = 11.61 km/h; 310 s per km shows as 5'10".
		assertEquals("11.61", text(over, R.id.sportsover_txt_averagespeed));
		assertEquals("5'10\"", text(over, R.id.sportsover_txt_stepspeed));
		assertEquals("89.0", text(over, R.id.sportsover_txt__eneryburn));
		assertTrue(text(over, R.id.sportsover_subtitle_common).endsWith("的跑步"));
		// a run of 1 to 5 km earns the second encouragement
		assertEquals(R.drawable.medal_encourage_2,
				shadowOf(over.findViewById(R.id.sportsover_subtitle_challenge).getBackground()).getCreatedFromResId());
		// the route: start and end markers and a piece per point in between
		assertEquals(21, ((GoogleSportsOverActivity) over).mMapView.getOverlays().size());

		// the server's history holds it, with the comment
		IHttpTask history = new SportsHistoryHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		// Same first-page query as in the summary test; the route comes back with the typed
		// comment in custom_words and 2 km as 2000.
		parameters.Add(new UrlParameter("param", "{\"count\":10,\"page\":1,\"excluded\":\"\",\"is_part\":\"1\"}"));
		history.AddParameters(parameters);
		@SuppressWarnings("unchecked")
		List<GPSTotal> routes = ((ResponseJSON<List<GPSTotal>>) history.DoTask()).data;
		assertEquals(1, routes.size());
		assertEquals(saved.route_id, routes.get(0).route_id);
		assertEquals("雨中两公里", routes.get(0).custom_words);
		assertEquals(2000, routes.get(0).TotalDistance, 0.5);
	}

	@Test
	public void givingUpDeletesTheSportAndAnExpiredSignInLeadsToSignIn() throws Exception {
		UserBaseInfo user = AppFixture.signInOld("giveup@example.com", "secret");
		// A one-km sport; giving up must remove its rows from both the main and the detail tables.
		GPSTotal sport = AppFixture.saveSport(context, user.id, 1370000000000L, 1, 39.9, 116.4);
		Activity upload = open(SportsUploadActivity.class, sport.id, ShowMode.SPORTS);
		upload.findViewById(R.id.sportsupload_btn_giveup).performClick();
		// Giving up asks for confirmation; after the positive button, idling the main looper lets
		// the deletion and the finish run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(upload.isFinishing());
		assertEquals(1, shadowOf(upload).getResultCode());
		// Both lookups return null once the sport's rows are gone.
		assertNull(new GPSMainDAO(context).getByID(sport.id));
		assertNull(new GPSDetailDAO(context).getById(sport.id));

		// from the history: a refused token ends the session
		GPSTotal other = AppFixture.saveSport(context, user.id, 1370100000000L, 1, 39.9, 116.4);
		// The stored token is replaced and written back through setUserConfig, so the upload
		// request carries the value the server refuses.
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		config.userToken = "expired";
		UserConfigManager.getInstance(context).setUserConfig(config);
		Activity history = open(SportsUploadActivity.class, other.id, ShowMode.HISTORY);
		history.findViewById(R.id.sportsupload_btn_upload).performClick();
		// WelcomeActivity.isLogout is a static flag; waitFor polls it until the refused token has
		// ended the session.
		AppFixture.waitFor(() -> WelcomeActivity.isLogout);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		// The failed upload leaves the row's IsUpload at 0.
		assertEquals(0, new GPSMainDAO(context).getByID(other.id).IsUpload);
	}

	@Test
	public void historySummaryUploadsThenOffersSharing() throws Exception {
		UserBaseInfo user = AppFixture.signInOld("share@example.com", "secret");
		// Six km is over 5 km and so picks the third encouragement drawable.
		GPSTotal sport = AppFixture.saveSport(context, user.id, 1370000000000L, 6, 39.9, 116.4);
		Activity over = open(GoogleSportsOverActivity.class, sport.id, ShowMode.HISTORY);
		assertEquals("历史详情", text(over, R.id.sportsover_title));
		assertEquals("上传", text(over, R.id.sportsover_btn_upload));
		// over 5 km: the third encouragement
		assertEquals(R.drawable.medal_encourage_3,
				shadowOf(over.findViewById(R.id.sportsover_subtitle_challenge).getBackground()).getCreatedFromResId());
		over.findViewById(R.id.sportsover_btn_upload).performClick();
		// The upload has completed once the share button is visible; the upload button is hidden
		// by then, and an intent to ShareActivity is already queued.
		AppFixture.waitFor(() -> over.findViewById(R.id.sportsover_btn_share).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_btn_upload).getVisibility());
		Intent share = shadowOf(over).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share intent carries the route_id the upload stored locally, under
		// key_routeid_value.
		assertEquals(new GPSMainDAO(context).getByID(sport.id).route_id, share.getStringExtra("key_routeid_value"));

		// the share screen reports it shared
		shadowOf(over).receiveResult(share, 6, null);
		// Result code 6 with no data from the share screen relabels the upload button and hides
		// share again.
		assertEquals("已分享", text(over, R.id.sportsover_btn_upload));
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_btn_share).getVisibility());
	}

	/**
	 * Generic over the screen class, so both activities open with the same two extras.
	 */
	private Activity open(Class<? extends Activity> screen, int id, ShowMode mode) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("appusetrackercount_string_key", id);
		intent.putExtra("showmode_string_key", mode.ordinal());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
