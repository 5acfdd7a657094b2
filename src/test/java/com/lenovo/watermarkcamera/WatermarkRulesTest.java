/*
 * Covers the watermark screen's rules: the four picture panels and the Qzone and Weibo texts built
 * from one odd track, a save refused for lack of space, and a share from the detail page that goes
 * out only once the page's route picture exists. Except in the last test, the camera screen is
 * opened straight from an intent that carries the track.
 */
package com.lenovo.watermarkcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.share.QzoneShare;
import com.lenovo.share.WechatShare;
import com.lenovo.share.WeiboShare;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** What the watermark photo and its sharing rest on: the texts made of the track, the space check, the wait for a capture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class WatermarkRulesTest {

	/** Over a day of running with no pace: hours do not wrap and the pace shows as missing. */
	private final Track track = AppFixture.finishedTrack(1L, "7", 1250f, 90061L, 77L, -1L);

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		MapsInitializer.setNetworkEnable(false);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Only the facing is set; the orientation keeps its default.
		ShadowCamera.addCameraInfo(0, back);
	}

	/**
	 * Opens the watermark screen on this track with position 0 and draws one frame, so the panels
	 * have their texts before they are read.
	 */
	private WatermarkMainActivity camera() {
		Intent intent = new Intent(App.getInstance(), WatermarkMainActivity.class).putExtra("position", 0).putExtra("TRACK", track);
		WatermarkMainActivity camera = Robolectric.buildActivity(WatermarkMainActivity.class, intent).setup().get();
		AppFixture.drawFrame(camera);
		return camera;
	}

	private static String text(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@Test
	public void panelsAndShareTextsAreMadeOfTheTrack() {
		WatermarkMainActivity camera = camera();
		// pictureLayouts holds the four panels; panel 3's calorie text is 77 / 7.7 = 10.00.
		RelativeLayout[] panels = camera.pictureLayouts;
		assertEquals("1.25", text(panels[0], R.id.tv_distance_map));
		// No address is known yet, so panel 0 shows the locating notice.
		assertEquals(camera.getString(R.string.text_locating_notice), text(panels[0], R.id.tv_local_address));
		assertEquals("1.25", text(panels[1], R.id.tv_distance));
		// A pace of -1 shows as "-", and 90061 s is 25 h 1 min 1 s, shown without wrapping at a
		// day.
		assertEquals("-", text(panels[1], R.id.tv_speed));
		assertEquals("25:01:01", text(panels[1], R.id.tv_time));
		assertEquals("1.25", text(panels[2], R.id.tv_distance_map));
		// Calories as grams of fat, 7.7 kcal each.
		assertEquals("10.00", text(panels[3], R.id.tv_calorie));

		ShareDialogHelper.showShareDialog(camera, "/sdcard/photo.jpg", null, track);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_qq_zone).performClick();
		ShadowLooper.idleMainLooper();
		// The Qzone title carries the distance and the summary the time; with no pace, nothing
		// follows 配速：.
		assertEquals("我刚刚跑了1.25公里", QzoneShare.params.getString("title"));
		assertEquals("用时：25:01:01，配速：\n一起来跑步吧！", QzoneShare.params.getString("summary"));
		assertEquals("/sdcard/photo.jpg", QzoneShare.params.getStringArrayList("imageUrl").get(0));
		// Each share goes through a new dialog, so it is shown again before Weibo.
		ShareDialogHelper.showShareDialog(camera, "/sdcard/photo.jpg", null, track);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weibo).performClick();
		ShadowLooper.idleMainLooper();
		// The Weibo text adds the calories as the track gives them, 77.
		assertEquals("我刚刚跑了1.25公里，消耗了77大卡。", WeiboShare.message.textObject.text);
	}

	@Test
	public void photoIsNotSavedWithoutOneMegabyteFree() {
		// 200 free blocks fall below the one megabyte the save needs.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 200, 200);
		WatermarkMainActivity camera = camera();
		camera.findViewById(R.id.btn_take_photo).performClick();
		// Kept to show that the refused save opens no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		camera.findViewById(R.id.btn_save).performClick();
		assertEquals(camera.getString(R.string.not_enough_space), ShadowToast.getTextOfLatestToast());
		assertEquals(0, camera.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpg")).length);
		assertEquals(before, ShadowDialog.getLatestDialog());
		// The save button stays enabled, so the user can try again.
		assertTrue(camera.findViewById(R.id.btn_save).isEnabled());
	}

	/** Shared from the detail page, the dialog waits for the page's capture before handing it on. */
	@Test
	public void detailShareWaitsForTheCapture() throws Exception {
		// The detail page is set up as in WatermarkPhotoTest, with a signed-in user and the track
		// stored, but here without location points.
		AppFixture.signIn("7", 30);
		DataBaseHelper.getDaoSessionInstance(App.getInstance()).getTrackDao().insert(track);
		Intent open = new Intent(App.getInstance(), TrackDetailActivity.class).putExtra("position", 0).putExtra("TRACK", track);
		TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class, open).setup().get();
		AppFixture.drawFrame(detail);
		// Cleared so that the loop below sees only the message of this share.
		WechatShare.message = null;
		detail.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat_friend).performClick();
		// The message comes only after the page's capture, so the test polls for up to 30 s of
		// real time, idling the main looper 500 ms ahead and sleeping 50 ms each round.
		long end = System.currentTimeMillis() + 30000;
		while (WechatShare.message == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		String path = ((WXImageObject) WechatShare.message.mediaObject).imagePath;
		// The file handed on is the page's "route_temp" capture, and it is not empty.
		assertTrue(path.endsWith("route_temp"));
		assertTrue(new File(path).length() > 0);
	}
}
