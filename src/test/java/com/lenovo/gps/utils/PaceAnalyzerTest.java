package com.lenovo.gps.utils;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The analysis the run screen and the saved run rest on: distance, time and pace over the moving parts only, kilometre splits, bounds and altitudes. */
@RunWith(RobolectricTestRunner.class)
public class PaceAnalyzerTest {

	private final List<Location> track = new ArrayList<Location>();
	private float shownDistance;
	private long shownPace;

	@Test
	public void pauseAddsNoDistanceOrTimeAndEachKilometreIsSplit() {
		fix(0.0000, 0, 10);
		fix(0.0046, 150, 12);
		fix(0.0092, 300, 8);
		Location pause = fix(0.0092, 300, 8);
		pause.setAccuracy(-8880f);
		// while paused the runner moved on; the first fix after the pause starts the next part
		fix(0.0138, 900, 9);
		fix(0.0184, 1050, 11);

		PaceAnalyzer analyzer = new PaceAnalyzer(track, (a, distance, pace, calories) -> {
			shownDistance = distance;
			shownPace = pace;
		});
		analyzer.analyze();

		float metres = metres(0.0000, 0.0046) + metres(0.0046, 0.0092) + metres(0.0138, 0.0184);
		assertEquals(metres, analyzer.getDistance(), 0.01f);
		assertEquals(metres, shownDistance, 0.01f);
		// 450 s of moving time: the pace is in ms per metre, which reads as s per km
		assertEquals((long) (450000 / metres), analyzer.getAveragePace());
		assertEquals(analyzer.getAveragePace(), shownPace);
		// the first kilometre took the first 300 s; then the part that is left
		assertEquals(2, analyzer.getRecords().size());
		assertEquals(300, analyzer.getRecords().get(0).getEndTime());
		assertEquals(1f, analyzer.getRecords().get(0).getAvgSpeed(), 0f);
		assertEquals(metres / 1000, analyzer.getRecords().get(1).getAvgSpeed(), 0.0001f);
		assertEquals(2, analyzer.splitSegments(track).size());

		assertEquals(new LatLng(31.2, 121.5), analyzer.getStartLatLng());
		assertEquals(new LatLng(31.2184, 121.5), analyzer.getEndLatLng());
		assertEquals(12.0, analyzer.getMaxAltitude(), 0);
		assertEquals(8.0, analyzer.getMinAltitude(), 0);
	}

	private Location fix(double north, long seconds, double altitude) {
		Location fix = new Location("GPS");
		fix.setLatitude(31.2 + north);
		fix.setLongitude(121.5);
		fix.setAltitude(altitude);
		fix.setAccuracy(5);
		fix.setTime(1700000000000L + seconds * 1000);
		track.add(fix);
		return fix;
	}

	private static float metres(double fromNorth, double toNorth) {
		float[] result = new float[1];
		Location.distanceBetween(31.2 + fromNorth, 121.5, 31.2 + toNorth, 121.5, result);
		return result[0];
	}
}
