package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** O14: the update screen asks the server's version file and says there is no newer version. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void updateCheckFindsNoNewerVersion() throws Exception {
		Activity update = Robolectric.buildActivity(SoftwareUpdateActivity.class,
				new Intent(context, SoftwareUpdateActivity.class)).setup().get();
		TextView message = update.findViewById(R.id.softwareupdate_txt_message);
		AppFixture.waitFor(() -> !"正在检查更新...".equals(message.getText().toString()));
		assertEquals("当前已是最新版本", message.getText().toString());
		assertEquals("版本 1.0", ((TextView) update.findViewById(R.id.softwareupdate_txt_version)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.softwareupdate_btn_update).getVisibility());
	}
}
