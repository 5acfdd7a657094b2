/*
 * Walks a recorded list of locations once to derive the totals of a run: distance, moving time,
 * per-kilometre and overall pace, speed range, altitude rise and fall, a bounding box and a
 * calorie estimate. analyze() has to run before the getters return anything but their initial
 * values. It rebuilds the TrackStats records, stores the totals in fields and reports distance,
 * pace and calorie sum to the listener. Locations whose accuracy is -8880.0F mark pauses, and
 * splitSegments uses the same marker to cut the track into separate point lists.
 */
package com.lenovo.gps.utils;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.lenovo.gps.track.TrackStats;

import java.util.ArrayList;
import java.util.List;

public class PaceAnalyzer {
	private List<Location> locations;
	private TrackAnalysisListener listener;
	private double weight;
	/**
	 * Equals 1/60; multiplying seconds by it gives minutes, and dividing metres per second by it
	 * gives metres per minute.
	 */
	private static final double MINUTE_PER_SECOND = 0.01666666666666667;
	private long startTime;
	public double minLatitude = 0; // 纬度
	public double minLongitude = 0; // 经度
	public double maxLatitude = 0; // 纬度
	/**
	 * analyze() stores the largest longitude seen here, and that value becomes the longitude of
	 * endLatLng.
	 */
	public double calorieSum = 0d;

	private LatLng startLatLng;
	private LatLng endLatLng;
	private long calories;
	/**
	 * One record per completed kilometre followed by one summary record; cleared at the start of
	 * each analyze().
	 */
	private final List<TrackStats> records = new ArrayList<>();
	private float distance = 0;
	private Float averageSpeed = 0f;
	private Float maxSpeed = 0f;
	private Float minSpeed = 0f;
	private long averagePace = 0;
	/**
	 * maxPace and minPace are the longest and shortest kilometre split in milliseconds of moving
	 * time; minPace stays 0 until the first split.
	 */
	private long maxPace = 0;
	private long minPace = 0;
    private long lastPace = 0;
	private Double maxAltitude = 0d;
	private Double minAltitude = 0d;
	private Double totalAscent = 0d;
	private Double totalDescent = 0d;
	private long firstLocationTime;

	/**
	 * The list is kept by reference; analyze() copies it before iterating, so points added later
	 * are only seen by the next analysis.
	 */
	public PaceAnalyzer(List<Location> locations ,
						TrackAnalysisListener listener) {
		super();
		this.locations = locations;
		this.listener = listener;
		// default weight
		this.weight = 60d;
	}

	/**
	 * Converts speed in metres per second to metres per minute, then adds 0.9 times grade, 0.2 per
	 * metre per minute and a resting 3.5. At 3 m/s on flat ground this gives 180 × 0.2 + 3.5 =
	 * 39.5.
	 */
	private static double estimateCalories(double speed, double grade) {
		return (speed / MINUTE_PER_SECOND) * 0.9 * grade + 0.2 * (speed / MINUTE_PER_SECOND) + 3.5;
	}

	/**
	 * Averages the two fixes' speeds, converts the millisecond gap to minutes, multiplies the
	 * per-minute value by that time, then scales by weight, 0.001 and 5. For 3 m/s over 10 s at 60
	 * kg: 39.5 × (1/6) ≈ 6.58, and 6.58 × 60 × 0.005 ≈ 1.98.
	 */
	private double calcSegmentCalories(MyLocation locationOld, MyLocation
			locationNew, double weight) {

		double speed = (locationOld.getSpeed() + locationNew.getSpeed()) / 2;

		double timeInSeconds = 0.001 * (locationNew.getTime() -
				locationOld.getTime());
		double timeInMinutes = MINUTE_PER_SECOND * timeInSeconds;

		double met = estimateCalories(speed, 0d) * timeInMinutes;

		//coefficient adjustment
		return met * weight * 0.001 * 5;
	}

	private void notifyTrackListener(float distance, long pace, 
			double speedSum) {
		
		// With no listener, the results remain only in the fields.
		if (listener != null)
			listener.trackLocationtAnalysis(this, distance, pace, speedSum);
	}

	/**
	 * split the list of Locations to segments
	 * 
	 * @param locations
	 *            the locations to split, pause markers separate the segments
	 * @return the segments of the split record
	 */
	public List<ArrayList<LatLng>> splitSegments(List<Location> locations) {
		// Copies the input, so later changes to the caller's list do not affect this loop.
		ArrayList<Location> loctions = new ArrayList<Location>(locations);
		ArrayList<LatLng> arrayList = new ArrayList<LatLng>();
		ArrayList<ArrayList<LatLng>> segments = new ArrayList<ArrayList<LatLng>>();

		for (Location location : loctions) {
			// A pause marker closes the current run of points; empty runs, such as two markers in
			// a row, are dropped.
			if (location.getAccuracy() == -8880.0F) {
				if (arrayList.size() > 0) {
					segments.add(arrayList);
				}
				arrayList = new ArrayList<LatLng>();
			} else {
				arrayList.add(new LatLng(location.getLatitude(), location
						.getLongitude()));
			}
		}

		// The points after the last marker form the final segment.
		if (arrayList.size() > 0) {
			segments.add(arrayList);
		}
		return segments;
	}

	public void analyze() {
		// 如果没有位置就不做
		if (locations == null) {
			return;
		}
		// km is the next whole kilometre to pass; the first split fires once distance exceeds 1000
		// m.
		int km = 1;
		long moveingTime = 0; // 移动时间
		long speedPace = 0; // 每公里配速
		// Accumulates the moving time already assigned to finished splits.
		long lastspeedPace = 0;
		boolean isResume = false;
		Location l = null;
		MyLocation mLastMyLocation = null;
		// A local total that shadows the field until it is stored at the end.
		float distance = 0;
		double speedSum = 0;
		totalAscent = 0d;
		totalDescent = 0d;
		records.clear();

		ArrayList<Location> newLocations = new ArrayList<Location>(locations);

		for (Location location : newLocations) {
			// a pause marker; the next real location starts a new segment
			if (location.getAccuracy() == -8880.0F) {
				isResume = true;
				l = location;
				continue;
			}
			// After a marker, fixes with the marker's altitude and longitude are skipped, and
			// isResume stays set until a different fix arrives.
			if (isResume && l.getAltitude() == location.getAltitude()
					&& l.getLongitude() == location.getLongitude()) {
				isResume = true;
				continue;
			}
			

			MyLocation myLocation = new MyLocation(location.getProvider());
			myLocation.setExtras(location.getExtras());
			myLocation.setAccuracy(location.getAccuracy());
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
			myLocation.setBearing(location.getBearing());
			myLocation.setSpeed(location.getSpeed());
			myLocation.setTime(location.getTime());
			myLocation.setAltitude(location.getAltitude());
			// On the first real fix after a pause, the previous fix is replaced by this one, so
			// the pause gap adds no distance, time, ascent or calories.
			if(isResume==true){
				isResume=false;
				if(mLastMyLocation!=null){
					mLastMyLocation=myLocation;
				}
			}
			// The first usable fix seeds the bounds and the altitude and speed ranges, and becomes
			// its own predecessor, so its step contributes zero.
			if(mLastMyLocation==null){
				firstLocationTime=location.getTime();
				minLatitude=location.getLatitude();
				minLongitude=location.getLongitude();
				maxLatitude=location.getLatitude();
				calorieSum=location.getLongitude();
				maxAltitude = location.getAltitude();
				minAltitude = location.getAltitude();
				maxSpeed=location.getSpeed();
				minSpeed=location.getSpeed();
				mLastMyLocation=myLocation;
			}
			if(location.getLatitude()<minLatitude){
				minLatitude=myLocation.getLatitude();
			}
			if(location.getLongitude()<minLongitude){
				minLongitude=myLocation.getLongitude();
			}
			
			if(location.getLatitude()>maxLatitude){
				maxLatitude=myLocation.getLatitude();
			}
			if(location.getLongitude()>calorieSum){
				calorieSum=myLocation.getLongitude();
			}
			
			if (location.getAltitude() > maxAltitude) {
				maxAltitude = location.getAltitude();
			}
			if (location.getAltitude() < minAltitude) {
				minAltitude = location.getAltitude();

			}
			
			// Rises add to totalAscent; drops add negative amounts to totalDescent, which
			// therefore stays zero or below.
			if (location.getAltitude() - mLastMyLocation.getAltitude() > 0) {
				totalAscent += location.getAltitude()- mLastMyLocation.getAltitude();
				
			}
			if (location.getAltitude() - mLastMyLocation.getAltitude() < 0) {
				totalDescent += location.getAltitude()- mLastMyLocation.getAltitude();
			}
			
			if(location.getSpeed()>maxSpeed){
				maxSpeed=location.getSpeed();
			}
			if(location.getSpeed()<minSpeed){
				minSpeed=location.getSpeed();
			}
			
			
			// Moving time is the sum of millisecond gaps between consecutive kept fixes.
			moveingTime = moveingTime + ( location.getTime() - mLastMyLocation.getTime() );
			Log.d("", "test mLastMyLocation.distanceTo(myLocation)" + mLastMyLocation.distanceTo(myLocation));
			Log.d("", "test mLastMyLocation.getAccuracy()" + mLastMyLocation.getAccuracy());
			Log.d("", "test mLastMyLocation.getTime()" + mLastMyLocation.getTime());
			distance = distance + mLastMyLocation.distanceTo(myLocation);
			
			// Example: with km at 2, a cumulative 2003.4 m (2.0034 > 2) closes the second split.
			if (distance / 1000 > km) {
				

				// The split time is the moving time since the previous split: 620000 ms in total
				// minus 300000 ms already assigned gives 320000 ms.
				speedPace = (moveingTime -  lastspeedPace);
                // The first split seeds minPace; later splits lower it only when they are
                // positive.
                if(minPace ==0){
                    minPace = speedPace;
                }
                lastPace = speedPace;
				Log.d("", "====pace=" + speedPace);
                if(speedPace > maxPace ){
                    maxPace = speedPace;
                }
				if(speedPace < minPace && speedPace >0 ){
					minPace = speedPace;
				}
				lastspeedPace = speedPace + lastspeedPace;
				km = km + 1;
				// Tags the kilometre fix's extras with the elapsed moving time; this writes into
				// the Location object that the caller's list also holds.
				Bundle bundle = location.getExtras();
				if (bundle == null)
					bundle = new Bundle();
				bundle.putLong("time", moveingTime);
				bundle.putBoolean("kilometer", true);
				location.setExtras(bundle);
				// Per-kilometre record: startTime holds total moving seconds, endTime the split in
				// seconds, maxSpeed the midpoint of the split's speed range, and avgSpeed the
				// kilometre number.
				TrackStats record = new TrackStats();
				record.setStartTime(moveingTime/1000);
				record.setEndTime(speedPace/1000);
				float avgSpeed = (minSpeed+maxSpeed)/2;
				record.setMaxSpeed(avgSpeed);
				record.setAvgSpeed((float)(km -1 ));
				records.add(record);
				// The speed range restarts from this fix for the next split.
				maxSpeed=location.getSpeed();
				minSpeed=location.getSpeed();
			}
			speedSum += calcSegmentCalories(mLastMyLocation, myLocation, weight);
			mLastMyLocation = myLocation;
			
		}


		// Summary record: startTime comes from setStartTime, maxSpeed is the midpoint of the last
		// speed range, and avgSpeed is the distance in kilometres.
		TrackStats record = new TrackStats();
		record.setStartTime(startTime);
		record.setEndTime((long) (moveingTime / (distance-(km == 1 ? 0 : km))));
		float avgSpeed = (minSpeed+maxSpeed)/2;
		record.setMaxSpeed(avgSpeed);
		record.setAvgSpeed((distance/1000) );
		records.add(record);

		// Corners of the bounding box: minimum latitude and longitude for the start, the maxima
		// for the end.
		startLatLng =new LatLng(minLatitude, minLongitude);
		endLatLng =new LatLng(maxLatitude, calorieSum);
		Log.d("===dev==","====mMaxSpeedPace="+maxPace);
		Log.d("===dev==","====mMinSpeedPace="+minPace);

		Log.d("===dev==","moveingTime="+moveingTime);
		Log.d("===dev==","moveingTime distance="+distance);
		//使用移动距离计算配速
		speedPace = (long) (moveingTime /distance);
		Log.d("===dev==","====speedPace="+speedPace);
		// Milliseconds per metre is numerically seconds per kilometre: 1800000 ms over 5000 m
		// gives 360. With zero distance, the float division gives infinity or NaN, which the long
		// cast turns into Long.MAX_VALUE or 0.
		averagePace = speedPace;
		// metres per second over the moving time, as the speeds of the fixes
		averageSpeed = distance * 1000 / moveingTime;
		this.distance = distance;
		// The calorie sum is truncated, not rounded.
		calories = (long)speedSum;
		notifyTrackListener(distance, speedPace, speedSum) ;
	}
	
	/**
	 * Call before analyze() for the value to reach the summary record.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public  Float getAverageSpeed() {
		return averageSpeed;
	}

	public  long getCalories() {
		return calories;
	}

	public float getDistance() {
		return distance;
	}

	public Double getMaxAltitude() {
		return maxAltitude;
	}


	/**
	 * Returns the last element of the caller's list, which may be a pause marker.
	 */
	public Location getLastLocation() {
		if(locations !=null && locations.size() > 0){
			return locations.get(locations.size()-1);
		}
		return null;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public Double getMinAltitude() {
		return minAltitude;
	}

	public Float getMaxSpeed() {
		return maxSpeed;
	}

	public long getMaxPace() {
		return maxPace;
	}

	public Float getMinSpeed() {
		return minSpeed;
	}

	public long getMinPace() {
		return minPace;
	}

	public LatLng getEndLatLng() {
		return endLatLng;
	}

	public List<TrackStats> getRecords() {
		return records;
	}

	public LatLng getStartLatLng() {
		return startLatLng;
	}

	public long getAveragePace() {
		return averagePace;
	}

}
