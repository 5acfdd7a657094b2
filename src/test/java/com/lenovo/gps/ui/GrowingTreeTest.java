/*
 * Tests the achievement tab's growing tree against the user's total distance. Two tests store a
 * distance in the signed-in user's sports history, open MainActivity on the achievement tab, and
 * read back the level, the distance texts, the tree image and the number of trees. The third test
 * calls GrowingTreeHelper directly to pin down the level, distance and tree rules the screen
 * relies on. setUp resets the app and signs a user in before every test, so each one starts from
 * that user's stored history.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.logic.GrowingTreeHelper;
import com.lenovo.gps.logic.SportsHistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The achievement tab's growing tree, from the user's total distance. */
@RunWith(RobolectricTestRunner.class)
public class GrowingTreeTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		user = AppFixture.signInOld("tree@example.com", "secret");
	}

	@Test
	public void achievementTabShowsLevelTreeAndDistanceToNextLevel() throws Exception {
		// Levels are 10 km up to 200 km (level 20) and 30 km after that. So 230 km is level 21,
		// the next level comes at 260 km, and 255 km leaves 5.0 km to go.
		View screen = achievementTab(255f);
		assertEquals("21", text(screen, R.id.growingtree_text_level));
		assertEquals("255.0", text(screen, R.id.growingtree_text_distance));
		assertEquals("5.0", text(screen, R.id.growingtree_text_distancelevel));
		// Level 21 falls in the cycle that restarts at level 20 (getTreeSize(20) is 0), which
		// gives the first tree image. 21 / 20 gives one tree.
		assertEquals(R.drawable.tree_01, tree(screen));
		assertEquals(1, trees(screen));
	}

	@Test
	public void atMostNineTreesAndThenTheBiggest() throws Exception {
		// 200 km reaches level 20. The remaining 5800 km at 30 km a level adds 193 whole levels,
		// giving 213. 213 / 20 would be ten trees, but the view stops at nine and shows the
		// biggest image instead of the cycled size.
		View screen = achievementTab(6000f); // level 213: ten trees
		assertEquals("213", text(screen, R.id.growingtree_text_level));
		assertEquals(9, trees(screen));
		assertEquals(R.drawable.tree_05, tree(screen));
	}

	@Test
	public void levelsAreTenKmUpTo200ThenThirty() {
		GrowingTreeHelper helper = GrowingTreeHelper.getInstance();
		// Each boundary is checked just below and at its value: 199.9 is still level 19, and 229.9
		// is still level 20.
		assertEquals(19, helper.getLevel(199.9f));
		assertEquals(20, helper.getLevel(200f));
		assertEquals(20, helper.getLevel(229.9f));
		assertEquals(21, helper.getLevel(230f));
		// getDistance gives what is left to the next level. At 190 km on level 19, the next level
		// is at 200 km, so 10.0. At 200 km on level 20, the next is at 230 km, so 30.0.
		assertEquals("10.0", helper.getDistance(190f, 19));
		assertEquals("30.0", helper.getDistance(200f, 20));
		// four levels per tree size, the sizes cycle; one more tree each twenty levels
		assertEquals(0, helper.getTreeSize(3));
		assertEquals(4, helper.getTreeSize(19));
		assertEquals(0, helper.getTreeSize(20));
		assertEquals(0, helper.getTreeCount(19));
		assertEquals(2, helper.getTreeCount(40));
	}

	private View achievementTab(float km) {
		// The distance is written into the stored history before MainActivity is built, so the tab
		// reads the new total when it is created.
		SportsHistory history = SportsHistoryManager.getInstance(context, user.id).getSportsHistory();
		history.sportsDistance = km;
		SportsHistoryManager.getInstance(context, user.id).setSportsHistory(history);
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
		View screen = main.getWindow().getDecorView();
		AppFixture.find(screen, R.id.achievement_tab_navigation).performClick();
		return screen;
	}

	private static String text(View screen, int id) {
		return ((TextView) AppFixture.find(screen, id)).getText().toString();
	}

	private static int tree(View screen) {
		// The Robolectric shadow of the drawable reports which resource id it was inflated from,
		// so the test can compare it against R.drawable ids.
		return shadowOf(((ImageView) AppFixture.find(screen, R.id.growingtree_image_tree)).getDrawable()).getCreatedFromResId();
	}

	private static int trees(View screen) {
		// The tree view's count is read from its private field mTreeCount by reflection.
		return (Integer) ReflectionHelpers.getField(AppFixture.find(screen, R.id.growingtree_view_trees), "mTreeCount");
	}
}
