/*
 * Saves a sport the way MainService does and reads it back through the three DAOs. It writes one
 * GPSMainDAO summary row with id 7, then two GPS points and two kilometre times, each in its own
 * transaction. The read-back checks the summary fields, the latest-sport lookup per user, the
 * point coordinates and times, and the fastest kilometre.
 */
package com.lenovo.gps.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A sport as MainService saves it (gpsmain row, then the points and the kilometre times in
 * transactions) reads back whole through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class SportRecordDaoTest {

	@Test
	public void savedSportReadsBackWithItsPointsAndKilometres() {
		Context context = RuntimeEnvironment.getApplication();
		GPSTotal total = new GPSTotal();
		total.id = 7;
		total.userid = "u1";
		total.sportsType = 1;
		total.sportsMode = 2;
		// 630000 ms is 10.5 minutes, the same as the gap between the end and start times.
		total.TotalTime = 630000;
		total.AverageSpeed = 10.5f;
		total.TotalDistance = 2.25;
		total.TotalContEnergy = 120.5f;
		total.StartDateTime = 1370000000000L;
		total.EndDateTime = 1370000630000L;
		total.LocationCount = 2;
		total.MaxAltitude = 48.5;
		total.MaxToPreviousSpeed = 12.5f;
		total.goal_value = 2f;
		total.sportsModeText = "目标距离";
		total.route_id = "r1";
		new GPSMainDAO(context).Insert(total);

		GPSDetailDAO detail = new GPSDetailDAO(context);
		// The writes follow the SQLiteDatabase transaction pattern: begin, write, mark the
		// transaction successful, then end it. Only a transaction marked successful is committed.
		detail.open();
		detail.beginTransaction();
		detail.Insert(point(7, 39.9042123, 116.4074567, 0));
		detail.Insert(point(7, 39.9102345, 116.4084567, 330000));
		detail.setTransactionSuccessful();
		detail.endTransaction();
		detail.close();

		MileUseTimeDAO miles = new MileUseTimeDAO(context);
		miles.open();
		miles.beginTransaction();
		// Kilometre 0 took 330000 ms and kilometre 1 took 300000 ms, for a running total of 330000
		// + 300000 = 630000 ms.
		miles.Insert(mile(7, 0, 330000, 330000));
		miles.Insert(mile(7, 1, 300000, 630000));
		miles.setTransactionSuccessful();
		miles.endTransaction();
		miles.close();

		GPSTotal read = new GPSMainDAO(context).getByID(7);
		assertEquals(1, read.sportsType);
		assertEquals(2, read.sportsMode);
		assertEquals(630000, read.TotalTime);
		assertEquals(2.25, read.TotalDistance, 1e-6);
		assertEquals(120.5f, read.TotalContEnergy, 1e-6);
		assertEquals(1370000000000L, read.StartDateTime);
		assertEquals(48.5, read.MaxAltitude, 1e-6);
		assertEquals("r1", read.route_id);
		// The latest sport is looked up by user id; a user with no sports gets null.
		assertEquals(7, new GPSMainDAO(context).getLatestOne("u1").id);
		assertNull(new GPSMainDAO(context).getLatestOne("someone else"));

		List<GPSPoint> points = new GPSDetailDAO(context).getById(7);
		assertEquals(2, points.size());
		// A tolerance of 1e-9 shows that seven-decimal coordinates survive the round trip.
		assertEquals(39.9042123, points.get(0).latitude, 1e-9);
		assertEquals(116.4084567, points.get(1).longitude, 1e-9);
		assertEquals(330000f, points.get(1).tostartcostTime, 0f);

		List<GPSMilePoint> kilometres = new MileUseTimeDAO(context).getById(7);
		assertEquals(2, kilometres.size());
		assertEquals(630000, kilometres.get(1).totalUseTime);
		// The fastest kilometre is min(330000, 300000) = 300000 ms.
		assertEquals(300000, new MileUseTimeDAO(context).getMinUseTime(7));
	}

	/**
	 * Fills only the fields the assertions read: the sport id, the coordinates and the time since
	 * the start.
	 */
	private static GPSPoint point(int id, double latitude, double longitude, float toStartTime) {
		GPSPoint point = new GPSPoint();
		point.id = id;
		point.latitude = latitude;
		point.longitude = longitude;
		point.tostartcostTime = toStartTime;
		return point;
	}

	/**
	 * Builds one kilometre row: its index, its own duration and the running total.
	 */
	private static GPSMilePoint mile(int id, int index, long useTime, long totalUseTime) {
		GPSMilePoint mile = new GPSMilePoint();
		mile.id = id;
		mile.index = index;
		mile.useTime = useTime;
		mile.totalUseTime = totalUseTime;
		return mile;
	}
}
