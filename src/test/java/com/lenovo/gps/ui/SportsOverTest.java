/*
 * Drives SportsOverActivity under Robolectric over sports written straight into the local DAOs. It
 * checks the summary's formatted figures and which controls each ShowMode shows. Each test first
 * calls saveSport, which inserts a GPSTotal row, two GPSPoint rows and one GPSEnergy row, all
 * under the same id. open then passes that id and the mode's ordinal as intent extras. The upload
 * path is checked end to end: the local row's IsUpload flag and route_id, then a SportsHistoryHttp
 * query whose first page must hold exactly that route.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SportsHistoryHttp;
import com.lenovo.gps.logic.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The summary of a finished sport, which uploads it to the server's history. */
@RunWith(RobolectricTestRunner.class)
public class SportsOverTest {

	/**
	 * Fixed start instant shared by every saved sport; EndDateTime is START plus the 1800000 ms
	 * duration.
	 */
	private static final long START = 1370000000000L;

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		// Runs before signInOld, and the user returned by signInOld supplies the userid that
		// saveSport stamps on every GPSTotal.
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		user = AppFixture.signInOld("over@example.com", "secret");
	}

	@Test
	public void summaryShowsTheSportAndUploadsIt() throws Exception {
		// isChallengeSuccess 1 in a distance-run challenge; the medals image must then be visible.
		saveSport(3, SportsMode.Challenge_Run_Distance, 1);
		// HISTORY is the mode that offers the upload button.
		Activity over = open(3, ShowMode.HISTORY);
		assertEquals("历史详情", text(over, R.id.sportsover_title));
		// 5.25 km shown to two decimals; 1800000 ms is 30 minutes, shown as 30:00 with no hours
		// field.
		assertEquals("5.25", text(over, R.id.sportsover_txt_sportsdistance));
		assertEquals("30:00", text(over, R.id.sportsover_txt_sportstime));
		assertEquals("10.50", text(over, R.id.sportsover_txt_averagespeed));
		// The pace is 30 min / 5.25 km = 5.714 min/km, or 5 min 42.86 s, shown as 5'42", so the
		// seconds are truncated, not rounded.
		assertEquals("5'42\"", text(over, R.id.sportsover_txt_stepspeed));
		assertEquals("14.20", text(over, R.id.sportsover_txt_fastspeed));
		assertEquals("350.4", text(over, R.id.sportsover_txt__eneryburn));
		assertTrue(text(over, R.id.sportsover_subtitle_common).endsWith("的跑步"));
		// Visible because the saved challenge was won.
		assertEquals(View.VISIBLE, over.findViewById(R.id.sportsover_img_medals).getVisibility());
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_lyt_sharepicture).getVisibility());

		over.findViewById(R.id.sportsover_btn_upload).performClick();
		// The upload runs asynchronously, so waitFor polls until the activity finishes before the
		// toast and the row are read.
		AppFixture.waitFor(() -> over.isFinishing());
		assertEquals("运动数据成功同步至咕咚网!", ShadowToast.getTextOfLatestToast());
		// The local row is reread by id: IsUpload becomes 1 and the server's route_id is stored on
		// it.
		GPSTotal uploaded = new GPSMainDAO(context).getByID(3);
		assertEquals(1, uploaded.IsUpload);
		assertNotNull(uploaded.route_id);

		// the server's history now holds it
		IHttpTask history = new SportsHistoryHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		// Asks the server for the first page of up to 10 routes.
		parameters.Add(new UrlParameter("param", "{\"count\":10,\"page\":1,\"excluded\":\"\",\"is_part\":\"1\"}"));
		history.AddParameters(parameters);
		@SuppressWarnings("unchecked")
		List<GPSTotal> routes = ((ResponseJSON<List<GPSTotal>>) history.DoTask()).data;
		assertEquals(1, routes.size());
		assertEquals(uploaded.route_id, routes.get(0).route_id);
		// The 5.25 saved locally comes back from the server as 5250, compared within 0.5.
		assertEquals(5250, routes.get(0).TotalDistance, 0.5);
		// Sport type travels as the enum's ordinal both ways.
		assertEquals(SportsType.Run.ordinal(), routes.get(0).sportsType);
	}

	@Test
	public void aChallengeLostShowsNoMedalAndAJustFinishedSportOffersNoUpload() throws Exception {
		// isChallengeSuccess 0: a lost walk-time challenge, which hides the medals image.
		saveSport(4, SportsMode.Challenge_Walk_Time, 0);
		// SPORTS is the just-finished view: a different title from HISTORY and no upload button.
		Activity over = open(4, ShowMode.SPORTS);
		assertEquals("运动结束", text(over, R.id.sportsover_title));
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_btn_upload).getVisibility());
		assertEquals(View.GONE, over.findViewById(R.id.sportsover_img_medals).getVisibility());
		assertEquals(View.VISIBLE, over.findViewById(R.id.sportsover_subtitle_challenge).getVisibility());
		over.findViewById(R.id.sportsover_btn_ok).performClick();
		// The OK click finishes the screen within the click itself, so no waiting is needed.
		assertTrue(over.isFinishing());

		// an anonymous runner is asked to sign in instead of uploading
		saveSport(5, SportsMode.Normal, 0);
		// Set after saveSport, so the row still belongs to the signed-in user while the app
		// reports an anonymous login.
		UserData.GetInstance(context).setIsAnonymousLogin(true);
		Activity anonymous = open(5, ShowMode.HISTORY);
		// Normal mode is not a challenge, so the challenge subtitle is hidden.
		assertEquals(View.GONE, anonymous.findViewById(R.id.sportsover_subtitle_challenge).getVisibility());
		anonymous.findViewById(R.id.sportsover_btn_upload).performClick();
		// getMessage returns a CharSequence, hence String.valueOf; waitFor polls until the latest
		// alert dialog carries the sign-in prompt.
		AppFixture.waitFor(() -> "您尚未登录，是否立即登录?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(anonymous.isFinishing());
		// The upload was never made: the screen stays open and the row keeps IsUpload 0.
		assertEquals(0, new GPSMainDAO(context).getByID(5).IsUpload);
	}

	/** A 5.25 km run of 30 minutes, saved as the recorder leaves it. */
	private void saveSport(int id, SportsMode mode, int challengeWon) {
		// AverageSpeed, MaxToPreviousSpeed and TotalContEnergy are stored as given, not derived
		// from distance and time, and the summary shows them as 10.50, 14.20 and 350.4.
		GPSTotal total = new GPSTotal();
		total.id = id;
		total.userid = user.id;
		total.sportsType = SportsType.Run.ordinal();
		total.sportsMode = mode.ordinal();
		total.isChallengeSuccess = challengeWon;
		total.TotalTime = 1800000;
		total.TotalDistance = 5.25;
		total.AverageSpeed = 10.5f;
		total.TotalContEnergy = 350.4f;
		total.MaxToPreviousSpeed = 14.2f;
		total.StartDateTime = START;
		total.EndDateTime = START + 1800000;
		// Matches the two GPSPoint rows inserted below.
		total.LocationCount = 2;
		total.sportsModeText = "基本模式";
		total.disLocation = "0,0";
		new GPSMainDAO(context).Insert(total);
		GPSDetailDAO detail = new GPSDetailDAO(context);
		// The detail and energy DAOs are opened before Insert and closed after; GPSMainDAO is used
		// without that.
		detail.open();
		detail.Insert(point(id, 39.9, 116.4, 0));
		// 0.047 degrees of latitude north of the first point, reached at the full 1800000 ms.
		detail.Insert(point(id, 39.947, 116.4, 1800000));
		detail.close();
		GPSEnergy energy = new GPSEnergy();
		energy.id = id;
		// One energy container, index 1, carrying the same 350.4 that TotalContEnergy holds.
		energy.containerIndex = 1;
		energy.energy = 350.4f;
		GPSEnergyDAO energies = new GPSEnergyDAO(context);
		energies.open();
		energies.Insert(energy);
		energies.close();
	}

	/**
	 * tostartcostTime is the time since the sport's start: 0 for the first point.
	 */
	private static GPSPoint point(int id, double latitude, double longitude, int time) {
		GPSPoint point = new GPSPoint();
		point.id = id;
		point.latitude = latitude;
		point.longitude = longitude;
		point.tostartcostTime = time;
		return point;
	}

	private Activity open(int id, ShowMode mode) {
		Intent intent = new Intent(context, SportsOverActivity.class);
		intent.putExtra("appusetrackercount_string_key", id);
		intent.putExtra("showmode_string_key", mode.ordinal());
		// setup() runs create, start and resume, so the views are filled before the test reads
		// them.
		return Robolectric.buildActivity(SportsOverActivity.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		// The id must name a TextView; any other view throws a ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
