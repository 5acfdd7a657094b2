/*
 * Walks from a saved track to a shared photo: the detail screen opens the watermark camera, the
 * score panel shows the track's figures, the camera shadow delivers a picture, saving writes one
 * JPEG to the external cache dir, and the share dialog hands that file to WeChat. The signed-in
 * user, the camera info and the storage figures set up first are read by those screens along the
 * way.
 */
package com.lenovo.watermarkcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPoint;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.wxapi.WXEntryActivity;
import com.lenovo.share.WechatShare;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** From a track's detail, take a photo with the track's watermark, save it and share it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class WatermarkPhotoTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStart();
		AppFixture.signIn("7", 30);
		MapsInitializer.setNetworkEnable(false);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back camera mounted at 90 degrees, so the 640x480 picture from ShadowPictureCamera has
		// to be turned upright.
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		// Plenty of free blocks, so the save passes the free-space check that WatermarkRulesTest
		// trips with 200.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The WeChat handle is kept from the first share on, with the screen it was made on.
		WechatShare.api = null;
	}

	@Test
	public void photoWithWatermarkIsSavedAndShared() throws Exception {
		DaoSession session = DataBaseHelper.getDaoSessionInstance(App.getInstance());
		// Track 1 of user 7 covers 2200 m in 720 s; 327 s per km is the pace the panel shows as
		// 05'27''.
		Track track = AppFixture.finishedTrack(1L, "7", 2200f, 720L, 160L, 327L);
		session.getTrackDao().insert(track);
		List<LocationPoint> points = new ArrayList<LocationPoint>();
		for (int i = 0; i <= 20; i++) {
			// 21 points lie 110 m and 36 s apart, so their 20 steps make 2200 m and 720 s,
			// matching the track.
			points.add(new LocationPoint(null, 1L, 39.9 + i * 110 / 111195.0, 116.4, 50.0, 3f, 1700000000000L + i * 36000L, 5f));
		}
		session.getLocationPointDao().insertInTx(points);
		Intent open = new Intent(App.getInstance(), TrackDetailActivity.class).putExtra("position", 0).putExtra("TRACK", track);
		final TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class, open).setup().get();
		AppFixture.drawFrame(detail);
		// The detail screen fills in its figures after setup, so the test waits for the pace text
		// before going on.
		AppFixture.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_speed_pace)).getText().length() > 0);

		detail.findViewById(R.id.watermark_btn).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(WatermarkMainActivity.class.getName(), intent.getComponent().getClassName());
		WatermarkMainActivity camera = Robolectric.buildActivity(WatermarkMainActivity.class, intent).setup().get();
		AppFixture.drawFrame(camera);
		camera.findViewById(R.id.btn_watermark_score).performClick();
		AppFixture.drawFrame(camera);
		View score = camera.getCurrentPictureLayout();
		// 2200 m shows as 2.20 km, and 720 s as 00:12:00.
		assertEquals("2.20", ((TextView) score.findViewById(R.id.tv_distance)).getText().toString());
		assertEquals("00:12:00", ((TextView) score.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("05'27''", ((TextView) score.findViewById(R.id.tv_speed)).getText().toString());

		camera.findViewById(R.id.btn_take_photo).performClick();
		// The camera shadow answers takePicture at once, so the save button is already shown.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_save).getVisibility());
		camera.findViewById(R.id.btn_save).performClick();
		File[] photos = camera.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);

		// Saving opens the share dialog, and idling the main looper runs whatever the click left
		// queued on the main thread.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btn_share_wechat_friend).performClick();
		ShadowLooper.idleMainLooper();
		// The image sent is the very file just saved, and WeChat's entry screen is started.
		assertEquals(photos[0].getPath(), ((WXImageObject) WechatShare.message.mediaObject).imagePath);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}
}
