package com.lenovo.gps.utils;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The analysis the track detail shows, across a pause: distance, pace, calories and the map's segments. */
@RunWith(RobolectricTestRunner.class)
public class PaceSplitsTest {

	private static Location fix(double metresNorth, long seconds, float speed) {
		Location l = new Location("GPS");
		l.setLatitude(39.9 + metresNorth / 111195.0);
		l.setLongitude(116.4 + metresNorth / 1e7);
		l.setSpeed(speed);
		l.setTime(1700000000000L + seconds * 1000);
		l.setAccuracy(5f);
		return l;
	}

	private static Location pause(Location at) {
		Location l = new Location(at);
		l.setAccuracy(-8880f);
		return l;
	}

	@Test
	public void pauseAddsNeitherTimeNorDistanceAndSplitsTheLine() {
		Location a = fix(0, 0, 3f);
		Location b = fix(100, 30, 3f);
		Location c = fix(300, 630, 3f);
		Location d = fix(400, 660, 3f);
		List<Location> track = new ArrayList<Location>(Arrays.asList(a, b, pause(b), c, d));
		PaceAnalyzer analyzer = new PaceAnalyzer(track, null);
		analyzer.analyze();

		float moved = a.distanceTo(b) + c.distanceTo(d);
		assertEquals(moved, analyzer.getDistance(), 0.01f);
		// 60 s of running over the moved metres: milliseconds per metre = seconds per km.
		assertEquals((long) (60000 / moved), analyzer.getAveragePace());
		// Two half minutes at 3 m/s for 60 kg: (180 * 0.2 + 3.5) * 0.5 min * 60 * 0.001 * 5 each.
		assertEquals(11, analyzer.getCalories());
		List<ArrayList<LatLng>> segments = analyzer.splitSegments(track);
		assertEquals(2, segments.size());
		assertEquals(2, segments.get(0).size());
		assertEquals(2, segments.get(1).size());
	}
}
