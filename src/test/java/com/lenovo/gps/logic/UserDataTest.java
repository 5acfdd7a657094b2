/*
 * Checks that UserData builds the signed-in user and the sport type from stored rows: a user row,
 * a history row and the token saved in the config. It also checks that clearing the user makes the
 * next read load it from the store again. Setup and teardown both call reset, so each test starts
 * and ends with both singletons closed.
 */
package com.lenovo.gps.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSHistoryDAO;
import com.lenovo.gps.dao.UserInfoDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Closing both singletons first means no cached user or config from an earlier test is
		// present when this test writes its rows.
		reset();
	}

	@After
	public void reset() {
		UserData.GetInstance(context).Close();
		UserConfigManager.close();
	}

	@Test
	public void signedInUserAndSportTypeComeFromTheStore() {
		UserBaseInfo user = new UserBaseInfo();
		user.id = "42";
		user.tokenid = "token-42";
		user.weight = 61.5f;
		// This row's tokenid equals the userToken saved in the config below; the token is all that
		// ties the signed-in state to this row.
		new UserInfoDAO(context).Insert(user);
		SportsHistory history = new SportsHistory();
		history.userID = "42";
		history.sportsType = SportsType.Riding.ordinal();
		// The history row has the same user id and holds Riding, which getSportsType is expected
		// to return.
		new GPSHistoryDAO(context).Insert(history);
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		config.userToken = "token-42";
		UserConfigManager.getInstance(context).setUserConfig(config);
		// Closed after the write, so the config is read again by the calls below rather than
		// reused from this instance.
		UserConfigManager.close();

		UserData data = UserData.GetInstance(context);
		assertEquals("42", data.GetUserBaseInfo().id);
		assertEquals(61.5f, data.GetUserBaseInfo().weight, 0f);
		assertEquals(SportsType.Riding, data.getSportsType());

		// a logout clears the user; the next read goes back to the store
		data.SetUserBaseInfo(null);
		assertEquals("42", data.GetUserBaseInfo().id);
	}
}
