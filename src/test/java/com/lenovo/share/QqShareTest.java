/*
 * Stores a picture path with QqShare.sharePicture, then calls shareToQq twice: with no QQ package
 * installed, and after installing it in Robolectric's package manager, checking the toast and the
 * request bundles Tencent records.
 */
package com.lenovo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lenovo.gps.R;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A picture goes to QQ only when the QQ app is installed; otherwise the user is told to install it. */
@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

	@Test
	public void pictureGoesToQqOnlyWhenQqIsInstalled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Tencent.requests is static, so requests left by other tests are cleared first.
		Tencent.requests.clear();
		QqShare.sharePicture(false, "/sdcard/GPS/share/shot.png", false);

		assertFalse(QqShare.shareToQq(activity));
		assertEquals(activity.getString(R.string.text_no_qq_notice), ShadowToast.getTextOfLatestToast());
		assertTrue(Tencent.requests.isEmpty());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Only the package name is given, and that is enough for shareToQq to report true.
		shadowOf(activity.getPackageManager()).installPackage(qq);
		assertTrue(QqShare.shareToQq(activity));
		Bundle sent = Tencent.requests.get(0);
		assertEquals("shareToQQ", sent.getString("request"));
		assertEquals(5, sent.getInt("req_type"));
		// The path stored by sharePicture is what goes out as imageLocalUrl.
		assertEquals("/sdcard/GPS/share/shot.png", sent.getString("imageLocalUrl"));
	}
}
