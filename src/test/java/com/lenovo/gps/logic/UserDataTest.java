package com.lenovo.gps.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsScheme;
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
		reset();
	}

	@After
	public void reset() {
		UserData.GetInstance(context).Close();
		UserConfigManager.close();
	}

	@Test
	public void withNoSignedInUserEverythingStartsAtItsDefault() {
		UserData data = UserData.GetInstance(context);
		assertNotNull(data.GetUserBaseInfo());
		assertNull(data.GetUserBaseInfo().id);
		assertFalse(data.getIsAnonymousLogin());
		assertEquals(SportsType.Walk, data.getSportsType());
		assertEquals(SportsMode.Normal, data.getSportsMode());
		assertEquals(SportsScheme.Normal, data.getSportsScheme());
		assertEquals("基本模式", data.getSportsModeText());
		assertEquals(0f, data.getSportsDistance(), 0f);
		assertEquals(0L, data.getSportsTime());
		assertNull(data.getDisLocation());
		assertNull(data.getTodaySportsProgram());
	}

	@Test
	public void signedInUserAndSportTypeComeFromTheStore() {
		UserBaseInfo user = new UserBaseInfo();
		user.id = "42";
		user.tokenid = "token-42";
		user.weight = 61.5f;
		new UserInfoDAO(context).Insert(user);
		SportsHistory history = new SportsHistory();
		history.userID = "42";
		history.sportsType = SportsType.Riding.ordinal();
		new GPSHistoryDAO(context).Insert(history);
		UserConfig config = UserConfigManager.getInstance(context).getUserConfig();
		config.userToken = "token-42";
		UserConfigManager.getInstance(context).setUserConfig(config);
		UserConfigManager.close();

		UserData data = UserData.GetInstance(context);
		assertEquals("42", data.GetUserBaseInfo().id);
		assertEquals(61.5f, data.GetUserBaseInfo().weight, 0f);
		assertEquals(SportsType.Riding, data.getSportsType());

		// a logout clears the user; the next read goes back to the store
		data.SetUserBaseInfo(null);
		assertEquals("42", data.GetUserBaseInfo().id);
	}

	@Test
	public void choicesLastUntilClose() {
		UserData data = UserData.GetInstance(context);
		data.setIsAnonymousLogin(true);
		data.setSportsType(SportsType.Run);
		data.setSportsMode(SportsMode.Target_Time);
		data.setSportsModeText("目标运动");
		data.setSportsTime(1800000L);
		UserBaseInfo anonymous = new UserBaseInfo();
		anonymous.id = "anonymous";
		data.SetUserBaseInfo(anonymous);

		UserData again = UserData.GetInstance(context);
		assertSame(data, again);
		assertTrue(again.getIsAnonymousLogin());
		assertEquals(SportsType.Run, again.getSportsType());
		assertEquals(SportsMode.Target_Time, again.getSportsMode());
		assertEquals("目标运动", again.getSportsModeText());
		assertEquals(1800000L, again.getSportsTime());
		assertSame(anonymous, again.GetUserBaseInfo());

		again.Close();
		UserData fresh = UserData.GetInstance(context);
		assertFalse(fresh.getIsAnonymousLogin());
		assertEquals(SportsMode.Normal, fresh.getSportsMode());
		assertNull(fresh.GetUserBaseInfo().id);
	}
}
