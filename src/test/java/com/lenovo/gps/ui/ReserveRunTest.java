/*
 * Exercises ReserveRunActivity, the list of nearby runners, under Robolectric. Each test places
 * other users with AppFixture.runnerAt, signs in the viewer last, starts the screen, and only then
 * feeds a location fix and waits for rows. Rows are read through rowView, which lays out the
 * window at 480×800 so the ListView has children, and counted by rows, which leaves out the header
 * and footer views. The filter test hands FiterSurroundPersonActivity's result back to the screen
 * before the fix is fed.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.UpdateProfileHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The list of runners nearby (ReserveRunActivity) with their distance from me, and its filter. */
@RunWith(RobolectricTestRunner.class)
public class ReserveRunTest {

	/**
	 * Kept as the Application so that shadowOf(context) can read the activity a row click starts.
	 */
	private Application context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void runnerNearbyIsListedAndTheirRowOpensTheirDetail() throws Exception {
		// Against the fix fed below, this is 0.002° of latitude (about 222 m) and 0.002° of
		// longitude at 25° (about 202 m), roughly 0.30 km, hence "0.30km以内".
		AppFixture.runnerAt("reserve-friend@example.com", 25.032, 121.562);
		// Signed in after runnerAt, so the viewer is the current user when the screen starts.
		AppFixture.signInOld("reserve-me@example.com", "secret");
		ReserveRunActivity reserve = start();
		AppFixture.feedFix(reserve, 25.03, 121.56);
		ListView list = AppFixture.find(reserve.getWindow().getDecorView(), R.id.reserverun_listview);
		// Position 0 is the pull header, so the single runner sits at position 1.
		AppFixture.waitFor(() -> rows(list) == 1);
		assertEquals("reserve-friend", nick(list, 1));
		assertEquals("0.30km以内", ((TextView) rowView(list, 1).findViewById(R.id.reserverunitem_txt_distance)).getText().toString());

		list.performItemClick(rowView(list, 1), 1, 0);
		// The detail intent is read from the application's shadow, not the activity's.
		Intent open = shadowOf(context).getNextStartedActivity();
		assertEquals(PersonDetailActivity.class.getName(), open.getComponent().getClassName());
		View detail = Robolectric.buildActivity(PersonDetailActivity.class, open).setup().get().getWindow().getDecorView();
		assertEquals("reserve-friend", ((TextView) AppFixture.find(detail, R.id.persondetail_txt_nickname)).getText().toString());
	}

	@Test
	public void filterChosenListsOnlyRunnersOfThatSex() throws Exception {
		AppFixture.runnerAt("reserve-him@example.com", 43.061, 141.351);
		AppFixture.signInOld("reserve-her@example.com", "secret");
		// Runs as the second runner, who was just signed in, setting gender 0 before her location
		// is placed.
		IHttpTask profile = new UpdateProfileHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", "{\"gender\":0}"));
		profile.AddParameters(parameters);
		profile.DoTask();
		// Both runners are within about 0.3 km of the fix fed later (about 138 m and 276 m), so
		// only the sex filter can leave one out.
		AppFixture.runnerAt("reserve-her@example.com", 43.062, 141.352);
		AppFixture.signInOld("reserve-me@example.com", "secret");
		ReserveRunActivity reserve = start();

		// 女, interest left at 不限
		AppFixture.find(reserve.getWindow().getDecorView(), R.id.reserverun_btn_fiter).performClick();
		// The filter is started for a result; its intent is reused both to build the filter screen
		// and to deliver its result back.
		ShadowActivity.IntentForResult asked = shadowOf(reserve).getNextStartedActivityForResult();
		assertEquals(FiterSurroundPersonActivity.class.getName(), asked.intent.getComponent().getClassName());
		FiterSurroundPersonActivity filter = Robolectric.buildActivity(FiterSurroundPersonActivity.class, asked.intent).setup().get();
		filter.findViewById(R.id.fitersurroundperson_radio_female).performClick();
		filter.findViewById(R.id.fitersurroundperson_btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		// receiveResult passes the filter's code and data to the reserve screen the way
		// onActivityResult would.
		shadowOf(reserve).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		AppFixture.feedFix(reserve, 43.06, 141.35);
		ListView list = AppFixture.find(reserve.getWindow().getDecorView(), R.id.reserverun_listview);
		AppFixture.waitFor(() -> rows(list) > 0);
		// Waiting for any row and then requiring exactly one fails if both runners are listed.
		assertEquals(1, rows(list));
		assertEquals("reserve-her", nick(list, 1));
	}

	// ---- helpers

	private ReserveRunActivity start() {
		return Robolectric.buildActivity(ReserveRunActivity.class, new Intent(context, ReserveRunActivity.class)).setup().get();
	}

	/** The people listed (the list's pull header and "more" footer aside). */
	private static int rows(ListView list) {
		// Example: header + one runner + footer gives getCount() 3, and 3 - 1 - 1 = 1.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The nickname the row at this list position shows. */
	private static String nick(ListView list, int position) {
		return ((TextView) rowView(list, position).findViewById(R.id.reserverunitem_txt_nickname)).getText().toString();
	}

	private static View rowView(ListView list, int position) {
		View root = list.getRootView();
		// Measuring and laying out the whole window makes the ListView create its child views;
		// without it getChildAt returns null.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Children are indexed from the first visible position, so the adapter position is shifted
		// by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
