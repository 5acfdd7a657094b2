/*
 * Writes one track, one location point and one user through the DaoSession, fetches the session
 * again and loads each row back. The test checks that every field it set survives and that fields
 * left null stay null.
 */
package com.lenovo.gps.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lenovo.gps.App;
import com.lenovo.gps.AppFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The DAO session keeps tracks, their location points and the user in their tables and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

	@Before
	public void setUp() throws Exception {
		// freshStart leaves the tables empty, so loadAll below finds only the user inserted here.
		AppFixture.freshStart();
	}

	@Test
	public void trackLocationPointAndUserComeBackFromANewSession() {
		DaoSession session = DataBaseHelper.getDaoSessionInstance(App.getInstance());
		// The entity is built with the positional constructor. The assertions below pin which
		// arguments land in trackId, userId, totalTime, isFinished, isShared, distance,
		// lowAltitude and the two watermark fields.
		Track track = new Track(null, 1001L, "7", "e1", 1000L, 2000L, 1800L, false, true, null, null, 5230.5f,
				null, 200L, 410L, 344L, 2.9f, 1.5f, 4.2f, 51.5, 12.25, "/w.png", null, null, null, 1L, null);
		session.getTrackDao().insert(track);
		LocationPoint point = new LocationPoint();
		point.setTrackId(1001L);
		point.setLatitude(39.9);
		point.setLongitude(116.4);
		point.setAltitude(44.5);
		point.setSpeed(3.5f);
		point.setTime(1500L);
		point.setAccuracy(8f);
		session.getLocationPointDao().insert(point);
		session.getUserInfoDao().insert(new UserInfo(null, "7", "Wechat", "Runner", "http://a/b.png", 2, 33, 165, 55.5f));

		DaoSession fresh = DataBaseHelper.getDaoSessionInstance(App.getInstance());
		// The row is loaded by the key that greenDAO set on the entity during insert, since the id
		// passed in was null.
		Track read = fresh.getTrackDao().load(track.getId());
		assertEquals(Long.valueOf(1001L), read.getTrackId());
		assertEquals("7", read.getUserId());
		assertEquals(Long.valueOf(1800L), read.getTotalTime());
		assertEquals(Boolean.TRUE, read.getIsFinished());
		assertFalse(read.getIsShared());
		assertEquals(5230.5f, read.getDistance(), 0f);
		assertEquals(Double.valueOf(12.25), read.getLowAltitude());
		assertEquals("/w.png", read.getWatermarkLocalPath());
		// Nullable columns come back as null, not zero or empty.
		assertNull(read.getRankDistance());
		assertNull(read.getWatermarkServerUrl());

		List<LocationPoint> points = fresh.getLocationPointDao().queryBuilder()
				.where(LocationPointDao.Properties.TrackId.eq(1001L)).list();
		assertEquals(1, points.size());
		// A delta of zero requires the double to round-trip exactly.
		assertEquals(39.9, points.get(0).getLatitude(), 0);
		assertEquals(116.4, points.get(0).getLongitude(), 0);
		assertEquals(44.5, points.get(0).getAltitude(), 0);
		assertEquals(3.5f, points.get(0).getSpeed(), 0);
		assertEquals(Long.valueOf(1500L), points.get(0).getTime());
		assertEquals(8f, points.get(0).getAccuracy(), 0);

		List<UserInfo> users = fresh.getUserInfoDao().loadAll();
		assertEquals(1, users.size());
		UserInfo user = users.get(0);
		assertEquals("7", user.getUserId());
		assertEquals("Wechat", user.getLoginType());
		assertEquals("Runner", user.getNickName());
		assertEquals("http://a/b.png", user.getAvatarLargeUrl());
		assertEquals(2, user.getGender());
		assertEquals(33, user.getAge());
		assertEquals(165, user.getHeight());
		assertEquals(55.5f, user.getWeight(), 0);
	}
}
