/*
 * Seeds a stored sport with id 4 for user "u", holding its own maximum speed and altitude. Each
 * test adds rows with that id and opens one detail activity in HISTORY mode, with 4 passed in the
 * appusetrackercount extra. It then reads texts on the screen and private fields of the chart
 * views through reflection.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.view.ColumnarCurveDiagramView;
import com.lenovo.gps.view.ColumnarDiagramView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The rules the detail tabs of a stored sport rest on: the time per km and the scales of the curves. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		GPSTotal total = new GPSTotal();
		// Id 4 ties this row to the mile, point and energy rows the tests insert.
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
		// Three kilometres taking 320 s, 280 s and 300 s.
		long[] times = { 320000, 280000, 300000 };
		for (int i = 0; i < times.length; i++) {
			GPSMilePoint mile = new GPSMilePoint();
			mile.id = 4;
			mile.index = i;
			mile.useTime = times[i];
			// Running totals of 300000, 600000 and 900000 ms; the second row shows 600000 as
			// 10'00".
			mile.totalUseTime = (i + 1) * 300000;
			miles.Insert(mile);
		}
		miles.close();

		View screen = start(MileUseTimeActivity.class);
		// The fastest is 280000 ms, or 4:40; the slowest is 320000 ms, or 5:20.
		assertEquals("04:40", text(screen, R.id.mileusetime_text_mostfast));
		assertEquals("05:20", text(screen, R.id.mileusetime_text_mostslow));
		ListView list = screen.findViewById(R.id.mileusetime_lst);
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		// Row index 1 shows kilometre "2", so the number shown is the index plus one.
		assertEquals("2", text(second, R.id.mileusetime_item_distance));
		assertEquals("4'40\"", text(second, R.id.mileusetime_item_usetime));
		assertEquals("10'00\"", text(second, R.id.mileusetime_item_totalusetime));
		// 1 km in 280 s is 3600 / 280 = 12.857 km/h, shown to two decimals.
		assertEquals("12.86", text(second, R.id.mileusetime_item_speed));
	}

	@Test
	public void curveScalesRoundUpTheMaximaAndLeaveRoomAboveTheHighestPoint() throws Exception {
		GPSDetailDAO points = new GPSDetailDAO(context);
		points.open();
		for (int i = 0; i < 2; i++) {
			GPSPoint point = new GPSPoint();
			point.id = 4;
			// Altitudes of 150 and 200; the point speed of 3 is below the stored maximum.
			point.altitude = 150 + 50 * i;
			point.topreviousspeed = 3f;
			point.tostartdistance = 100 * i;
			points.Insert(point);
		}
		points.close();

		View screen = start(CurveDiagramActivity.class);
		// Both texts come from the stored totals (12.2 and 200), not from the points.
		assertEquals("12.2", text(screen, R.id.curvediagram_text_maxspeed));
		assertEquals("200.0", text(screen, R.id.curvediagram_text_maxaltitude));
		// the speed axis ends at the next whole km/h, the altitude axis 10/7 above the highest point
		assertEquals(13f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_speed_view), "mMaxSpeed"), 0f);
		// 200 × 10/7 = 285.7, asserted as 286.
		assertEquals(286f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_altitude_view), "mMaxAltitude"), 0f);
		assertEquals(13f, (float) ReflectionHelpers.getField(screen.findViewById(R.id.curvediagram_view), "mMaxSpeed"), 0f);
	}

	@Test
	public void theChartsWidenWithDataThatComesLaterAndADragHidesTheBarsTip() throws Exception {
		GPSEnergyDAO energies = new GPSEnergyDAO(context);
		energies.open();
		for (int i = 0; i < 3; i++) {
			GPSEnergy energy = new GPSEnergy();
			energy.id = 4;
			energy.containerIndex = i;
			// Energies of 8, 9 and 10 for containers 0 to 2.
			energy.energy = 8 + i;
			energies.Insert(energy);
		}
		energies.close();
		View screen = start(ColumnarDiagramActivity.class);
		ColumnarDiagramView bars = screen.findViewById(R.id.columnardiagarm_view_energy);
		ShadowLooper.idleMainLooper();
		int threeBars = bars.getWidth();
		// two minutes more, as a running sport's updates bring them
		List<GPSEnergy> five = new GPSEnergyDAO(context).getById(4);
		// Repeating the first two entries makes five, and the width should grow by two column
		// widths.
		five.add(five.get(0));
		five.add(five.get(1));
		bars.setData(five);
		ShadowLooper.idleMainLooper();
		int column = ReflectionHelpers.getField(bars, "COLUMN_WIDTH");
		assertEquals(threeBars + 2 * column, bars.getWidth());

		// a tap on the first bar shows its tip; a drag from there hides it
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		View tip = screen.findViewById(R.id.columnardiagarm_tooltips);
		int start = ReflectionHelpers.getField(bars, "mStart_X");
		// The press lands 5 px past the start of the first bar.
		bars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start + 5, 100, 0));
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Released 200 px further and 100 ms later, which makes a drag rather than a tap.
		bars.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, start + 205, 100, 0));
		assertEquals(View.INVISIBLE, tip.getVisibility());

		// the curves of a sport with no points yet: its first point is six pixels wide
		View curves = start(CurveDiagramActivity.class).findViewById(R.id.curvediagram_view);
		ShadowLooper.idleMainLooper();
		((ColumnarCurveDiagramView) curves).AddData(new GPSSender());
		ShadowLooper.idleMainLooper();
		// A sport with no points gets one point from AddData, and the view is then 6 px wide.
		assertEquals(6, curves.getWidth());
	}

	/** Starts a detail tab as HistoryDetailTabActivity does for a stored sport. */
	private View start(Class<? extends Activity> tab) {
		// Marks the tab as showing history and passes 4, the id of the stored sport.
		Intent intent = new Intent(context, tab).putExtra("showmode_string_key", ShowMode.HISTORY.ordinal())
				.putExtra("appusetrackercount_string_key", 4);
		return Robolectric.buildActivity(tab, intent).setup().get().getWindow().getDecorView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
