/*
 * Tests ShareActivity, which posts a sport to the user's bound sites, and SharePictureActivity,
 * which uploads chosen photos of that sport. setUp clears the request lists recorded by
 * AsyncWeiboRunner, WeiboAPI and AsyncRenren, signs in a new user and stores sport 7, which every
 * intent and DAO call then names. The tests cover two ways in: the history detail's intent, with a
 * screenshot path and the sites from stored tokens, and the sport summary's, with the route id,
 * sites and medals that PostSportsDataHttp returns. Outcomes are read from the recorded requests,
 * the latest toast, the result code and the stored isShared and photo rows.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.QQShareSource;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.bean.UserExternalToken;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.UserExternalTokenDAO;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GetQQSharePhotoHttp;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.httplogic.WeiboBindHttp;
import com.lenovo.gps.logic.JOSNHelper;
import com.lenovo.gps.util.FilePathConstants;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.weibo.net.AsyncWeiboRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/** A sport shared to the bound sites (ShareActivity) and its photos (SharePictureActivity); the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	private Context context;
	private UserBaseInfo user;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		// These lists are static; clearing them here makes the counts below start at zero.
		AsyncWeiboRunner.requests.clear();
		WeiboAPI.posts.clear();
		AsyncRenren.requests.clear();
		// nanoTime gives a different address on every run.
		user = AppFixture.signInOld("share" + System.nanoTime() + "@example.com", "secret");
		sport(7);
	}

	@Test
	public void historyScreenshotGoesToEachBoundSite() throws Exception {
		// With all three tokens stored, historyIntent lists all three sites.
		UserExternalToken tokens = new UserExternalToken();
		tokens.userid = user.id;
		tokens.sinatoken = "s";
		tokens.tencenttoken = "t";
		tokens.renrentoken = "r";
		new UserExternalTokenDAO(context).insert(tokens);

		// A real PNG path selects the screenshot branch.
		ShareActivity share = start(historyIntent(picture("shot.png")));
		share.findViewById(R.id.share_btn_share).performClick();
		AppFixture.waitFor(() -> share.isFinishing());

		// With a screenshot, there is one Sina request, to statuses/upload.json, one WeiboAPI post
		// with the sport text, and a photo upload to Renren.
		assertEquals(1, AsyncWeiboRunner.requests.size());
		assertTrue(AsyncWeiboRunner.requests.get(0).endsWith("statuses/upload.json"));
		assertEquals(1, WeiboAPI.posts.size());
		assertTrue(WeiboAPI.posts.get(0).contains("完成跑步2.25公里,用时10分钟"));
		assertTrue(AsyncRenren.requests.get(0) instanceof PhotoUploadRequestParam);
		String result = ShadowToast.getTextOfLatestToast();
		// The toast joins the three sites' results, so all three messages must appear in it.
		assertTrue(result, result.contains("新浪微博分享成功!") && result.contains("腾讯微博分享成功!") && result.contains("人人网分享成功!"));
		// Result code 6 is set after sharing, and the sport row's isShared becomes 1.
		assertEquals(6, shadowOf(share).getResultCode());
		assertEquals(1, new GPSMainDAO(context).getByID(7).isShared);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void withoutScreenshotTheSitesGetTheUploadedRoutesPictureAndPage() throws Exception {
		for (String site : new String[] { "sina", "qq", "renren" }) {
			// Binding the three sites through WeiboBindHttp puts them in the weibo_sites list that
			// the upload below returns.
			task(new WeiboBindHttp(context), "{\"source\":\"" + site + "\",\"token\":\"t\"}");
		}
		// Uploading sport 7 gives back the route id, bound sites and medals that the summary
		// passes to ShareActivity.
		PhotoRouteJSON uploaded = ((ResponseJSON<PhotoRouteJSON>) task(new PostSportsDataHttp(context),
				new JOSNHelper().getSportsDataJson(context, 7))).data;

		// as the sport summary starts it after the upload
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putStringArrayListExtra("key_weibo_sites", new ArrayList<String>(uploaded.weibo_sites));
		intent.putExtra("appusetrackercount_string_key", 7);
		intent.putExtra("key_routeid_value", uploaded.route_id);
		intent.putExtra("showmode_string_key", ShowMode.HISTORY.ordinal());
		intent.putExtra("medal_data_key", (Serializable) uploaded.medals);
		ShareActivity share = start(intent);
		share.findViewById(R.id.share_btn_share).performClick();
		AppFixture.waitFor(() -> share.isFinishing());

		// Without a screenshot, Sina gets statuses/upload_url_text.json and Renren gets a feed
		// whose action link ends in the route id and whose image URL is not empty.
		assertTrue(AsyncWeiboRunner.requests.get(0).endsWith("statuses/upload_url_text.json"));
		assertEquals(1, WeiboAPI.posts.size());
		FeedPublishRequestParam feed = (FeedPublishRequestParam) AsyncRenren.requests.get(0);
		assertTrue(feed.actionLink, feed.actionLink.endsWith("/route/" + uploaded.route_id));
		assertTrue(feed.imageUrl.length() > 0);
		assertEquals(6, shadowOf(share).getResultCode());
	}

	@Test
	public void anUnboundSiteIsBoundFirstOrRefused() throws Exception {
		// No tokens are stored in this test, so no site is bound.
		ShareActivity share = start(historyIntent(picture("shot.png")));
		CheckBox sina = share.findViewById(R.id.share_chk_sina);
		sina.performClick();
		// Unbound Sina is refused: the box stays unticked and a toast explains why.
		assertFalse(sina.isChecked());
		assertEquals("尚未绑定新浪微博!", ShadowToast.getTextOfLatestToast());

		CheckBox renren = share.findViewById(R.id.share_chk_renren);
		renren.performClick();
		assertFalse(renren.isChecked());
		Intent bind = shadowOf(share).getNextStartedActivity();
		assertEquals(RenrenAuthActivity.class.getName(), bind.getComponent().getClassName());
		// Renren instead starts RenrenAuthActivity with key_weibo_actionparam true, to bind first.
		assertTrue(bind.getBooleanExtra("key_weibo_actionparam", false));
		// Result code 5 with "renren" as the return value ticks the box.
		shadowOf(share).receiveResult(bind, 5, new Intent().putExtra("key_weibo_returnvalue", "renren"));
		assertTrue(renren.isChecked());
	}

	@Test
	public void aSiteThatFailedStaysTickedForAnotherTry() throws Exception {
		File notAPicture = new File(context.getCacheDir(), "shot.txt");
		// An empty file that is not a picture is passed as the screenshot path.
		new FileOutputStream(notAPicture).close();
		ArrayList<String> sites = new ArrayList<String>();
		sites.add("sina");
		sites.add("qq");
		Intent intent = historyIntent(notAPicture.getPath());
		// Both sites are listed even though no tokens are stored.
		intent.putStringArrayListExtra("key_weibo_sites", sites);
		ShareActivity share = start(intent);
		share.findViewById(R.id.share_btn_share).performClick();
		// The screen does not finish here, so the wait is on the toast instead.
		AppFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertTrue(ShadowToast.getTextOfLatestToast().contains("腾讯微博分享失败!"));
		assertFalse(share.isFinishing());
		// Sina's box is cleared while Tencent's, which failed, stays ticked; the result code is
		// still 6.
		assertFalse(((CheckBox) share.findViewById(R.id.share_chk_sina)).isChecked());
		assertTrue(((CheckBox) share.findViewById(R.id.share_chk_tencent)).isChecked());
		assertEquals(6, shadowOf(share).getResultCode());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void onlyTheChosenPhotosOfTheSportAreShared() throws Exception {
		// The route id links the photos below to the uploaded sport through updatePhotoRoute.
		String route = ((ResponseJSON<PhotoRouteJSON>) task(new PostSportsDataHttp(context),
				new JOSNHelper().getSportsDataJson(context, 7))).data.route_id;
		for (String name : new String[] { "a.png", "b.png" }) {
			// Each photo is a real PNG in the zip photos path under the name its GPSPhoto row
			// stores; photo.id is the sport id 7.
			picture(new File(FilePathConstants.getZipPhotosPath(context), name));
			GPSPhoto photo = new GPSPhoto();
			photo.id = 7;
			photo.photoPath = name;
			new GPSPhotoDAO(context).insert(photo);
		}
		new GPSPhotoDAO(context).updatePhotoRoute(7, route);

		// Grid position 1 is b.png.
		sharePhotoOfSport7(1);

		assertEquals("照片分享成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new GPSPhotoDAO(context).getNeedUploadPhotos(7).size());
		// After sharing b.png, only a.png still needs uploading.
		assertEquals("a.png", new GPSPhotoDAO(context).getNeedUploadPhotos(7).get(0).photoPath);
		QQShareSource shared = ((ResponseJSON<QQShareSource>) task(new GetQQSharePhotoHttp(context),
				"{\"route_id\":\"" + route + "\"}")).data;
		// The route's shared image name ends in "_b.png", the photo chosen.
		assertTrue(shared.image, shared.image.endsWith("_b.png"));
	}

	@Test
	public void aPhotoThatCannotBeReadEndsItsShareAsFailed() throws Exception {
		GPSPhoto photo = new GPSPhoto();
		photo.id = 7;
		// No file with this name is written.
		photo.photoPath = "gone.png";
		new GPSPhotoDAO(context).insert(photo);
		sharePhotoOfSport7(0);
		// The failure toast counts photos from 1, so position 0 is the first.
		assertEquals("第1张照片上传失败!", ShadowToast.getTextOfLatestToast());

		ShareSinaPhotoActivity sina = Robolectric.buildActivity(ShareSinaPhotoActivity.class,
				new Intent(context, ShareSinaPhotoActivity.class).putExtra("PhotoName", "gone.png")).setup().get();
		// ShareSinaPhotoActivity given the same missing name finishes with its own failure toast.
		sina.findViewById(R.id.sharesinaphoto_btn_upload).performClick();
		AppFixture.waitFor(() -> sina.isFinishing());
		assertEquals("分享照片失败!", ShadowToast.getTextOfLatestToast());
	}

	/** Chooses the photo at this grid position and shares it, as the history detail's "share photos" starts the screen, until the screen finishes. */
	private void sharePhotoOfSport7(int position) throws Exception {
		Bundle b = new Bundle();
		b.putInt("appusetrackercount_string_key", 7);
		b.putInt("showmode_string_key", ShowMode.HISTORY.ordinal());
		SharePictureActivity pictures = Robolectric.buildActivity(SharePictureActivity.class,
				new Intent(context, SharePictureActivity.class).putExtras(b)).setup().get();
		GridView grid = pictures.findViewById(R.id.sharepicture_gridview);
		// Passing the child view at that position ticks its photo.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		pictures.findViewById(R.id.sharepicture_btn_upload).performClick();
		// The upload runs asynchronously; the screen finishing marks its end.
		AppFixture.waitFor(() -> pictures.isFinishing());
	}

	private Intent historyIntent(String picture) {
		// as the history detail's share dialog starts it
		Intent intent = new Intent(context, ShareActivity.class);
		// getTokens turns the user's stored tokens into the site list.
		intent.putStringArrayListExtra("key_weibo_sites", new UserExternalTokenDAO(context).getTokens(user.id));
		intent.putExtra("appusetrackercount_string_key", 7);
		// The cast picks the String overload of putExtra, so the extra holds a null route id: no
		// uploaded route.
		intent.putExtra("key_routeid_value", (String) null);
		intent.putExtra("showmode_string_key", ShowMode.HISTORY.ordinal());
		intent.putExtra("key_picture_path", picture);
		return intent;
	}

	private static ShareActivity start(Intent intent) {
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/**
	 * Runs an HTTP task synchronously with a single "param" parameter and returns DoTask's result,
	 * which callers cast to ResponseJSON.
	 */
	private Object task(IHttpTask task, String param) {
		UrlParameterCollection parameters = new UrlParameterCollection();
		parameters.Add(new UrlParameter("param", param));
		task.AddParameters(parameters);
		return task.DoTask();
	}

	private void sport(int id) {
		GPSTotal sport = new GPSTotal();
		sport.id = id;
		sport.userid = user.id;
		sport.sportsType = 1;
		// 630000 ms is 10.5 minutes, which the shared text shows as 10; EndDateTime is
		// StartDateTime + 630000.
		sport.TotalTime = 630000;
		sport.TotalDistance = 2.25;
		sport.TotalContEnergy = 120.5f;
		sport.StartDateTime = 1370000000000L;
		sport.EndDateTime = 1370000630000L;
		new GPSMainDAO(context).Insert(sport);
	}

	private String picture(String name) throws Exception {
		return picture(new File(context.getCacheDir(), name));
	}

	private static String picture(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40×30 ARGB bitmap compressed as PNG gives a file that decodes as a picture, unlike
			// the empty file in aSiteThatFailedStaysTickedForAnotherTry.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
