package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules the detail tabs of a stored sport rest on: the time per km and the scales of the curves. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		GPSTotal total = new GPSTotal();
		total.id = 4;
		total.userid = "u";
		total.MaxToPreviousSpeed = 12.2f;
		total.MaxAltitude = 200;
		new GPSMainDAO(context).Insert(total);
	}

	@Test
	public void fastestAndSlowestKilometresAndTheSpeedOfEach() throws Exception {
		MileUseTimeDAO miles = new MileUseTimeDAO(context);
		miles.open();
		long[] times = { 320000, 280000, 300000 };
		for (int i = 0; i < times.length; i++) {
			GPSMilePoint mile = new GPSMilePoint();
			mile.id = 4;
			mile.index = i;
			mile.useTime = times[i];
			mile.totalUseTime = (i + 1) * 300000;
			miles.Insert(mile);
		}
		miles.close();

		View screen = start(MileUseTimeActivity.class);
		assertEquals("04:40", text(screen, R.id.mileusetime_text_mostfast));
		assertEquals("05:20", text(screen, R.id.mileusetime_text_mostslow));
		ListView list = screen.findViewById(R.id.mileusetime_lst);
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(second, R.id.mileusetime_item_distance));
		assertEquals("4'40\"", text(second, R.id.mileusetime_item_usetime));
		assertEquals("10'00\"", text(second, R.id.mileusetime_item_totalusetime));
		assertEquals("12.86", text(second, R.id.mileusetime_item_speed));
	}

	@Test
	public void curveScalesRoundUpTheMaximaAndLeaveRoomAboveTheHighestPoint() throws Exception {
		GPSDetailDAO points = new GPSDetailDAO(context);
		points.open();
		for (int i = 0; i < 2; i++) {
			GPSPoint point = new GPSPoint();
			point.id = 4;
			point.altitude = 150 + 50 * i;
			point.topreviousspeed = 3f;
			point.tostartdistance = 100 * i;
			points.Insert(point);
		}
		points.close();

		View screen = start(CurveDiagramActivity.class);
		assertEquals("12.2", text(screen, R.id.curvediagram_text_maxspeed));
		assertEquals("200.0", text(screen, R.id.curvediagram_text_maxaltitude));
		// the speed axis ends at the next whole km/h, the altitude axis 10/7 above the highest point
		assertEquals(13f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_speed_view), "mMaxSpeed"), 0f);
		assertEquals(286f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_altitude_view), "mMaxAltitude"), 0f);
		assertEquals(13f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_view), "mMaxSpeed"), 0f);
	}

	/** Starts a detail tab as HistoryDetailTabActivity does for a stored sport. */
	private View start(Class<? extends Activity> tab) {
		Intent intent = new Intent(context, tab).putExtra("showmode_string_key", ShowMode.HISTORY.ordinal())
				.putExtra("appusetrackercount_string_key", 4);
		return Robolectric.buildActivity(tab, intent).setup().get().getWindow().getDecorView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
