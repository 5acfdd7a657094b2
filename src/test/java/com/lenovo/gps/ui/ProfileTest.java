/*
 * Tests the profile screen and settings. The first test uploads a small avatar through
 * AddPortraitHttp, opens the profile from settings, edits fields and checks the server and local
 * database both hold them, then opens the avatar browser and waits for its large image to be
 * saved. The second test checks that two setting switches are stored at once, that feedback opens
 * its screen, and that picking a city returns it in the result Intent. start() takes the next
 * started activity, checks its class and builds it.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.AddPortraitReturn;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSHistoryDAO;
import com.lenovo.gps.dao.UserInfoDAO;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.AddPortraitHttp;
import com.lenovo.gps.httplogic.UserInfoHttp;
import com.lenovo.gps.logic.ImageSaveRead;
import com.lenovo.gps.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;

/** The profile shows and saves the user's data through the server and browses the avatars; settings and city. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Context context;
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void profileSavesThroughTheServerAndBrowsesTheAvatars() throws Exception {
		UserBaseInfo user = AppFixture.signInOld("me@example.com", "secret");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 PNG is base64-encoded into the img_data parameter, and the server's answer
		// gives the path of the new avatar.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		IHttpTask add = new AddPortraitHttp(context);
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", "{\"img_data\":\"" + Base64.encode(png.toByteArray(), 0, png.size()) + "\"}"));
		add.AddParameters(parameters);
		String portrait = ((ResponseJSON<AddPortraitReturn>) add.DoTask()).data.portrait_l;

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_rlt_userinformation).performClick();
		UserInformationActivity profile = start(UserInformationActivity.class);
		GridView avatars = (GridView) profile.findViewById(R.id.userinformation_gridview);
		// The avatar grid loads from the server, so the test waits for its two entries.
		AppFixture.waitFor(() -> avatars.getAdapter().getCount() == 2);
		assertEquals(user.nick, ((TextView) profile.findViewById(R.id.userinformation_txt_nickname)).getText().toString());
		// 170 is the height shown for the account before any edit.
		assertEquals("170", ((EditText) profile.findViewById(R.id.userinformation_editvalue_height)).getText().toString());

		((EditText) profile.findViewById(R.id.userinformation_editvalue_height)).setText("181");
		((EditText) profile.findViewById(R.id.userinformation_editvalue_declaration)).setText("快乐跑步");
		((TextView) profile.findViewById(R.id.userinformation_txt_interest)).setText("骑行");
		profile.findViewById(R.id.userinformation_btn_submit).performClick();
		// This toast appears only once the server has answered the update.
		AppFixture.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The user is fetched again from the server, so the check does not rely on the screen's
		// own values.
		UserBaseInfo onServer = (UserBaseInfo) new UserInfoHttp(context).DoTask();
		assertEquals(181, onServer.height);
		// Description and hobby come back URL-encoded, so they are decoded as UTF-8 before
		// comparing.
		assertEquals("快乐跑步", URLDecoder.decode(onServer.descroption, "UTF-8"));
		assertEquals("骑行", URLDecoder.decode(onServer.hobby, "UTF-8"));
		assertEquals(181, new UserInfoDAO(context).getByUserId(user.id).height);

		// the loader holds the screen's callback weakly: wait for the large image it downloads and saves
		String large = new File(portrait.replace("_1", "_5")).getName();
		// Any cached copy is deleted first, so the wait below can only pass on a new download.
		new File(ReflectionHelpers.<String>getStaticField(ImageSaveRead.class, "filePath"), large).delete();
		avatars.performItemClick(avatars.getAdapter().getView(0, null, avatars), 0, 0);
		AvatarBrowseActivity browse = start(AvatarBrowseActivity.class);
		assertEquals(portrait, browse.getIntent().getStringArrayListExtra("key_avatar_list").get(0));
		// The browser opens on page 1 of 1, for the one avatar.
		assertEquals("1", ((TextView) browse.findViewById(R.id.avatarbrowse_txt_currentpage)).getText().toString());
		assertEquals("/1", ((TextView) browse.findViewById(R.id.avatarbrowse_txt_pagecount)).getText().toString());
		AppFixture.waitFor(() -> ImageSaveRead.isExists(large));
	}

	@Test
	public void settingsAreSavedAndTheChosenCityIsHandedBack() throws Exception {
		UserBaseInfo user = AppFixture.signInOld("set@example.com", "secret");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Each switch is stored when it is clicked: voice "right" stores 0 and the middle
		// animation choice stores 2.
		setting.findViewById(R.id.setting_chk_voice_right).performClick();
		setting.findViewById(R.id.setting_chk_aniselect_middle).performClick();
		// The settings live in the sports history row keyed by the user's id.
		SportsHistory stored = new GPSHistoryDAO(context).getByID(user.id);
		assertEquals(0, stored.isVoicePrompt);
		assertEquals(2, stored.isMaleSelectAnimation);
		setting.findViewById(R.id.setting_rlt_feedback).performClick();
		start(FeedBackActivity.class);

		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView provinces = (ListView) city.findViewById(R.id.selectcity_lst);
		// A click on the first province's header expands that province's city list.
		provinces.getChildAt(0).findViewById(R.id.selectcitylistitem_head).performClick();
		ShadowLooper.idleMainLooper();
		ListView cities = (ListView) provinces.getChildAt(0).findViewById(R.id.selectcitylistitem_lst);
		assertTrue(cities.isShown());
		// Picking the first city finishes the screen and returns its name in the "cityname" extra.
		cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
		assertTrue(city.isFinishing());
		assertEquals("北京", shadowOf(city).getResultIntent().getStringExtra("cityname"));
	}

	/** Starts the activity the last screen started, which must be of this class. */
	private <T extends Activity> T start(Class<T> cls) {
		// Idling first lets any posted startActivity run. getNextStartedActivity then removes the
		// Intent, so each call consumes one start.
		ShadowLooper.idleMainLooper();
		Intent next = app.getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
