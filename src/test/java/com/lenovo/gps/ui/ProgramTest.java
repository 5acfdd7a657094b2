/*
 * Drives the training-program screens under Robolectric, with GpsStatusLocationManager shadowed,
 * and checks both the views and what ProgramDetailDAO and ProgramManifestDAO hold. Every test
 * starts from AppFixture.freshStartOld and a signed-in user, and that user's id scopes each DAO
 * read. Clicking the list screen's first row is what stores program 1's fourteen day rows, so
 * downloadProgram1 has to run before a test reads or edits those rows. Starting or giving up is
 * then checked through getInProcessProgram and the days' isOver flags.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.GpsStatusLocationManager;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.ProgramDetailDAO;
import com.lenovo.gps.dao.ProgramManifestDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Training programs from the sports home: the list, a program's detail by week, starting and giving up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class ProgramTest {

	private Context context;
	/**
	 * The signed-in user; its id is the first argument of every getAll and getInProcessProgram
	 * call below.
	 */
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		user = AppFixture.signInOld("plan@example.com", "secret");
	}

	@Test
	public void programFromSportsHomeDownloadsItsWeeksAndStarts() throws Exception {
		// setup() takes the activity through create, start and resume, so the home's views exist
		// before AppFixture.find looks one up.
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		AppFixture.find(main.getWindow().getDecorView(), R.id.sportshome_btn_sportsplan).performClick();
		// getNextStartedActivity takes the intent the click queued; the same intent then builds
		// the list screen, so its extras carry over.
		Intent toList = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramManifestActivity.class.getName(), toList.getComponent().getClassName());

		Activity list = Robolectric.buildActivity(ProgramManifestActivity.class, toList).setup().get();
		ListView programs = list.findViewById(R.id.programmanifest_lst);
		// The program list fills asynchronously; without waiting for both programs, the click at
		// position 0 could find no row.
		AppFixture.waitFor(() -> programs.getAdapter().getCount() == 2);
		programs.performItemClick(null, 0, 0);
		// peek leaves the queued intent in place for the getNextStartedActivity that follows, and
		// the program screen only starts once the download is done.
		AppFixture.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent toProgram = shadowOf(list).getNextStartedActivity();
		assertEquals(NewProgramActivity.class.getName(), toProgram.getComponent().getClassName());
		// The extra carries the program id, so row 0 is program 1; the default of 0 makes a
		// missing extra fail this check.
		assertEquals(1, toProgram.getIntExtra("program_string_key", 0));

		// two weeks of seven days: week 2 starts again at day 1; rest days are stored as done
		List<ProgramItem> days = new ProgramDetailDAO(context).getAll(user.id, 1);
		// 2 weeks × 7 days = 14 rows, in order: index 7 is week 2, day 1 and index 13 is week 2,
		// day 7.
		assertEquals(14, days.size());
		assertEquals(2, days.get(7).week);
		assertEquals(1, days.get(7).day);
		assertEquals(7, days.get(13).day);
		// Index 1 is week 1, day 2, a rest day, so isOver is already 1 and json is empty; index 2
		// is a training day still at 0.
		assertEquals("休息", days.get(1).description);
		assertEquals(1, days.get(1).isOver);
		assertEquals("", days.get(1).json);
		assertEquals(0, days.get(2).isOver);

		Activity program = Robolectric.buildActivity(NewProgramActivity.class, toProgram).setup().get();
		assertEquals("五公里入门", ((TextView) program.findViewById(R.id.newprogram_txt_title)).getText().toString());
		// Program 1 is not in process yet, so give up is hidden.
		assertEquals(View.GONE, program.findViewById(R.id.newprogram_btn_giveupprogram).getVisibility());
		program.findViewById(R.id.newprogram_btn_startprogram).performClick();
		// Starting finishes both the program screen and the list under it, and records program 1
		// as the user's program in process.
		assertTrue(program.isFinishing());
		assertTrue(list.isFinishing());
		assertEquals(1, new ProgramManifestDAO(context).getInProcessProgram(user.id).id);

		// a program in progress: the home's plan button opens it, with continue and give up
		AppFixture.find(main.getWindow().getDecorView(), R.id.sportshome_btn_sportsplan).performClick();
		// With a program in process, the same home button skips the list and opens
		// NewProgramActivity directly.
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(NewProgramActivity.class.getName(), again.getComponent().getClassName());
		program = Robolectric.buildActivity(NewProgramActivity.class, again).setup().get();
		assertEquals(View.VISIBLE, program.findViewById(R.id.newprogram_btn_continueprogram).getVisibility());
		assertEquals(View.GONE, program.findViewById(R.id.newprogram_btn_startprogram).getVisibility());
	}

	@Test
	public void weeksNumberTrainingDaysAndMarkTheNextOne() throws Exception {
		// first is week 1, day 1; storing it with isOver = 1 marks that session done before the
		// detail screen reads the rows.
		ProgramItem first = downloadProgram1();
		first.isOver = 1;
		new ProgramDetailDAO(context).setTodayOver(first);

		Activity detail = Robolectric.buildActivity(ProgramDetailShowActivity.class,
				new Intent(context, ProgramDetailShowActivity.class).putExtra("program_string_key", 1)).setup().get();
		ListView weeks = detail.findViewById(R.id.programdetail_lst);
		// One row per week, so two rows for program 1.
		assertEquals(2, weeks.getAdapter().getCount());
		View week1 = weeks.getChildAt(0);
		assertEquals("第一周", ((TextView) week1.findViewById(R.id.program_head)).getText().toString());
		ListView days = week1.findViewById(R.id.program_detail_lst);
		// rest days are not counted: days 1, 3 and 5 are the first, second and third session
		assertEquals("第二次", ((TextView) days.getChildAt(2).findViewById(R.id.program_itemtxt_count)).getText().toString());
		assertEquals("休息", ((TextView) days.getChildAt(3).findViewById(R.id.program_itemtxt_rest)).getText().toString());
		assertEquals("第三次", ((TextView) days.getChildAt(4).findViewById(R.id.program_itemtxt_count)).getText().toString());
		// the done session shows done, the next one (day 3) is the one to do, the others nothing
		assertEquals(R.drawable.icon_finished, drawableOf(days.getChildAt(0)));
		assertEquals(R.drawable.icon_nofinished, drawableOf(days.getChildAt(2)));
		assertEquals(0, drawableOf(days.getChildAt(4)));
		assertEquals("第二周", ((TextView) weeks.getChildAt(1).findViewById(R.id.program_head)).getText().toString());
	}

	@Test
	public void givingUpResetsTheProgramsDays() throws Exception {
		ProgramItem first = downloadProgram1();
		// Puts program 1 in process for this user, which is the state in which the screen shows
		// give up.
		new ProgramManifestDAO(context).updateIsInProcess(user.id, 1, 1);
		first.isOver = 1;
		new ProgramDetailDAO(context).setTodayOver(first);

		Activity program = Robolectric.buildActivity(NewProgramActivity.class,
				new Intent(context, NewProgramActivity.class).putExtra("program_string_key", 1)).setup().get();
		program.findViewById(R.id.newprogram_btn_giveupprogram).performClick();
		// button1 is the dialog's positive button, so this confirms giving up.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// Drains the main looper so work posted by the confirmation has run before finishing and
		// stored state are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(program.isFinishing());
		assertEquals(null, new ProgramManifestDAO(context).getInProcessProgram(user.id));
		List<ProgramItem> days = new ProgramDetailDAO(context).getAll(user.id, 1);
		// Day 1, marked done above, is back to 0.
		assertEquals(0, days.get(0).isOver);
		assertEquals(1, days.get(1).isOver); // a rest day stays done
	}

	/** Downloads program 1 through the list screen; returns its first day. */
	private ProgramItem downloadProgram1() throws Exception {
		Activity list = Robolectric.buildActivity(ProgramManifestActivity.class,
				new Intent(context, ProgramManifestActivity.class)).setup().get();
		ListView programs = list.findViewById(R.id.programmanifest_lst);
		AppFixture.waitFor(() -> programs.getAdapter().getCount() == 2);
		programs.performItemClick(null, 0, 0);
		AppFixture.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// Read after the program screen is started, when the download has already stored the rows;
		// index 0 is week 1, day 1.
		ProgramItem first = new ProgramDetailDAO(context).getAll(user.id, 1).get(0);
		assertNotNull(first);
		return first;
	}

	private static int drawableOf(View row) {
		// The row's icon is found by its "img" tag, not by an id.
		ImageView image = (ImageView) row.findViewWithTag("img");
		// getCreatedFromResId gives the resource the drawable was loaded from, so it compares
		// directly with R.drawable ids.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
