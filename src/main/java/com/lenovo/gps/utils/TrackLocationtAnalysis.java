/*
 * Turns a recorded list of Android locations into workout statistics: distance, pace,
 * per-kilometre splits, climb and descent, speed and altitude ranges, a bounding box and a calorie
 * estimate. calculationWaypointsNormal walks a copy of the list, skips pause markers and chains
 * each kept point to the one before it. It stores its results in fields that the getters read,
 * then passes distance, pace and calories to the listener given to the constructor.
 * calculationWaypointsJustDistance is a lighter pass that sums distance only, and getLatlngs
 * splits the points into map segments at the same pause markers.
 */
package com.lenovo.gps.utils;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.lenovo.gps.track.TrackData;

import java.util.ArrayList;
import java.util.List;

public class TrackLocationtAnalysis {
	private List<Location> mListLocation;

	/**
	 * One row per completed kilometre, then one summary row; rebuilt on each normal pass.
	 */
	private List<TrackData> mTrackStatisList = new ArrayList<TrackData>();
	private float mDistance = (float) 0.0;// 距离
	private Float mAvgSpeed = (float) 0.0;// 平均速度
	private Float mMaxSpeed = (float) 0.0;// 最快速度
	private Float mMinSpeed = (float) 0.0;// 最慢速度
	private long mSpeedPace = 0; // 均速
	private long mMaxSpeedPace = 0; // 最大配速
	private long mMinSpeedPace = 0;// 最小配速
	private long mLastSpeedPace = 0; // 最近一公里配速
	private Double mHighAltitude = 0.0;// 最高海拔
	private Double mLowAltitude = 0.0;// 最低海拔
	private long mTotalTime;//运动时长
	private Double mTotalUp = 0.0;// 总上升
	/**
	 * Accumulates altitude drops as negative numbers, so it is zero or below.
	 */
	private Double mTotalDown = 0.0; // 总下降
	private long mCalorie; // 热量 kcal
	private long mStartTime;// 开始时间


	private LatLng mSouthWestLatLng; // 西南经纬度
	private LatLng mNorthEastLatLng;// 东北经纬度

	// analysis latitude and longitude
	public double mSouthWestLat = 0, mSouthWestLng = 0,
			mNorthEastLat = 0, mNorthEastLng = 0;

	private double mWeight;
	private ITrackLocationtAnalysis mITrackLocationtAnalysis;

	public TrackLocationtAnalysis(List<Location> listLocation,ITrackLocationtAnalysis iTrackLocationtAnalysis) {

		this.mListLocation = listLocation;
		this.mITrackLocationtAnalysis = iTrackLocationtAnalysis;

        // Fixed body weight passed into computeCalorie for every segment.
        mWeight = 60;

	}

	public void amountNewWaypoint(Location oldLocation,Location location) {

	}

	// Oxygen cost per kg and minute for the given speed and grade.
	private static double calorieAgent(double speed, double fa) {

		// m/s to m/min
		double mPmin = speed / 0.01666666666666667;

		// Example: 2 m/s becomes 120 m/min, and on flat ground (fa 0) this gives 3.5 + 24 = 27.5.
		return 3.5 + (0.2 * mPmin + 0.9 * mPmin * fa);

	}

	// Computing the number of calorie consumed
	private double computeCalorie(MyLocation startLocation, MyLocation endLocation,
			double weight) {

		double speedS = startLocation.getSpeed();
		double speedE = endLocation.getSpeed();
		long startTime = startLocation.getTime();
		long endTime = endLocation.getTime();
		double speed = (speedS + speedE) / 2;
		// Converts the millisecond gap to minutes; e.g. 60000 ms gives 1.0.
		double duiMinute = (endTime - startTime) * 0.001 * 0.01666666666666667;
		double agent = calorieAgent(speed, 0);

		// Uses the average of the two endpoint speeds over the gap; e.g. 1 minute at 2 m/s for
		// weight 60 gives 5 × 1 × 27.5 × 60 × 0.001 = 8.25.
		return 5 * duiMinute * agent * weight * 0.001;

	}

	// Calculation of the actual point
	public void calculationWaypointsNormal () {

		if (mListLocation != null) {
			MyLocation oldMyLocation = null;
			MyLocation myLocation = null;
			Location location = null;
			mTotalUp = 0.0;
			mTotalDown = 0.0;
			mTrackStatisList.clear();
			float totalDistance = 0.0f;
			long totalTime = 0;
			long speedPace = 0;
			double calorie = 0;

			long lastSpeedPaceTime = 0 ;

			int kiloNumber = 1;
			boolean mIsReset = false;

			// The loop reads a copy of the list, but the Location objects are shared, so the
			// extras written at a kilometre boundary change the caller's points.
			List<Location> sublist = new ArrayList<Location>(mListLocation);

			for (Location curLocation : sublist) {

				// a point with this accuracy marks a pause in the track
				if (curLocation.getAccuracy() == -8880.0F) {
					location = curLocation;
					mIsReset = true;
					continue;
				}

				// Right after a pause marker, points whose altitude and longitude equal the
				// marker's are dropped as repeats.
				if (mIsReset) {
					if (location.getAltitude() == curLocation.getAltitude() &&
							location.getLongitude() == curLocation.getLongitude()) {
						mIsReset = true;
						continue;
					}
				}

				myLocation = new MyLocation(curLocation.getProvider());
				myLocation.setExtras(curLocation.getExtras());
				myLocation.setAccuracy(curLocation.getAccuracy());
				myLocation.setLatitude(curLocation.getLatitude());
				myLocation.setLongitude(curLocation.getLongitude());
				myLocation.setAltitude(curLocation.getAltitude());
				myLocation.setBearing(curLocation.getBearing());
				myLocation.setSpeed(curLocation.getSpeed());
				myLocation.setTime(curLocation.getTime());


				// The first kept point after a pause becomes the new previous point, so the gap
				// across the pause adds no distance, time, climb or calories; before any point has
				// been kept, the branch below seeds the state instead.
				if (mIsReset) {
					if (oldMyLocation != null) {
						oldMyLocation = myLocation;
					}
					mIsReset = false;
				}


				// Runs only for the first kept point; it seeds the bounds, altitude range and speed
				// range.
				if (oldMyLocation == null) {

					mStartTime = curLocation.getTime();
					mSouthWestLat = curLocation.getLatitude();
					mSouthWestLng = curLocation.getLongitude();
					mNorthEastLat = curLocation.getLatitude();
					mNorthEastLng = curLocation.getLongitude();
					mHighAltitude = curLocation.getAltitude();
					mLowAltitude = curLocation.getAltitude();
					mMaxSpeed = curLocation.getSpeed();
					mMinSpeed = curLocation.getSpeed();

					// Pairing the first point with itself makes this iteration add zero distance
					// and zero time.
					oldMyLocation = myLocation;

				}

				if (curLocation.getLatitude() < mSouthWestLat) {
					mSouthWestLat = myLocation.getLatitude();
				}

				if (curLocation.getLongitude() < mSouthWestLng) {
					mSouthWestLng = myLocation.getLongitude();
				}

				if (curLocation.getLatitude() > mNorthEastLat) {
					mNorthEastLat = myLocation.getLatitude();
				}

				if (curLocation.getLongitude() > mNorthEastLng) {
					mNorthEastLng = myLocation.getLongitude();
				}

				if (curLocation.getAltitude() > mHighAltitude) {
					mHighAltitude = curLocation.getAltitude();
				}

				if (curLocation.getAltitude() < mLowAltitude) {
					mLowAltitude = curLocation.getAltitude();
				}

				if ((curLocation.getAltitude() - oldMyLocation.getAltitude()) > 0) {
					mTotalUp += (curLocation.getAltitude() - oldMyLocation
							.getAltitude());
				}

				if ((curLocation.getAltitude() - oldMyLocation.getAltitude()) < 0) {
					mTotalDown += (curLocation.getAltitude() - oldMyLocation
							.getAltitude());
				}

				if (curLocation.getSpeed() > mMaxSpeed) {
					mMaxSpeed = curLocation.getSpeed();
				}

				if (curLocation.getSpeed() < mMinSpeed) {
					mMinSpeed = curLocation.getSpeed();
				}

				// Moving time in milliseconds, summed only over gaps between chained points, so
				// paused spans are left out.
				totalTime += curLocation.getTime()
						- oldMyLocation.getTime();

				Log.d("", "test mLastMyLocation.distanceTo(myLocation)"+oldMyLocation.distanceTo(myLocation));
				Log.d("", "test mLastMyLocation.getAccuracy()"+oldMyLocation.getAccuracy());
				Log.d("", "test mLastMyLocation.getTime()"+oldMyLocation.getTime());

				totalDistance = (totalDistance + oldMyLocation
						.distanceTo(myLocation));

				// At most one kilometre boundary is counted per point, even when one step covers
				// more than a kilometre.
				if ((totalDistance / 1000) > kiloNumber) {

					kiloNumber++;

					// Time in ms since the previous boundary; e.g. 1003 m reached at 300000 ms
					// with the last split at 0 gives a pace of 300000, stored as 300 s.
					speedPace = (totalTime - lastSpeedPaceTime);
					// The first split seeds the minimum so the later comparison has a real value
					// to beat.
					if (mMinSpeedPace == 0) {
						mMinSpeedPace = speedPace;
					}

					mLastSpeedPace = speedPace;

					Log.d("", "====pace=" + speedPace);

					if(speedPace > mMaxSpeedPace){
						mMaxSpeedPace = speedPace;
					}

					if(speedPace < mMinSpeedPace && speedPace > 0){
						mMinSpeedPace = speedPace;
					}

					lastSpeedPaceTime = lastSpeedPaceTime + speedPace;

					Bundle bundle = curLocation.getExtras();

					if (bundle == null) {
						bundle = new Bundle();
					}

					// Marks this point as a kilometre boundary and records the elapsed moving time
					// there.
					bundle.putLong("time", totalTime);
					bundle.putBoolean("kilometer", true);

					curLocation.setExtras(bundle);

					TrackData trackData = new TrackData();
					trackData.setTotalTime(totalTime / 1000);
					trackData.setPaceSpeed(speedPace / 1000);
					// A split's average speed is the midpoint of the lowest and highest speeds
					// seen since the last split, because both are reset below.
					trackData.setAverageSpeed((mMinSpeed + mMaxSpeed) / 2);
					trackData.setDistanceNumber(kiloNumber - 1);
					mTrackStatisList.add(trackData);

					mMaxSpeed = curLocation.getSpeed();
					mMinSpeed = curLocation.getSpeed();

				}

				calorie += computeCalorie(oldMyLocation, myLocation, mWeight);

				oldMyLocation = myLocation;
			}

			TrackData totalTrackData = new TrackData();
			// Uses the value from setTotalTime, not the loop's moving time, so setTotalTime must
			// run before this pass for the summary row to hold a duration.
			totalTrackData.setTotalTime(mTotalTime);

			if (kiloNumber == 1) {
				// With no full kilometre completed the counter goes back to zero before it is used
				// in the summary pace.
				kiloNumber = 0;
			}

			totalTrackData.setPaceSpeed((long) (totalTime / (totalDistance - kiloNumber)));

			totalTrackData.setAverageSpeed((mMinSpeed + mMaxSpeed) / 2);
			totalTrackData.setDistanceNumber((totalDistance) / 1000);

			mTrackStatisList.add(totalTrackData);

			mSouthWestLatLng = new LatLng(mSouthWestLat, mSouthWestLng);

			mNorthEastLatLng = new LatLng(mNorthEastLat, mNorthEastLng);

			Log.d("===wxm==", "====mMaxSpeedPace=" + mMaxSpeedPace);
			Log.d("===wxm==", "====mMinSpeedPace=" + mMinSpeedPace);
			Log.d("===wxm==", "moveingTime=" + totalTime);
			Log.d("===wxm==", "moveingTime distance=" + totalDistance);

				// Overall pace in milliseconds per metre; with no kept points both values are
				// zero, the float division gives NaN and the cast yields 0.
				speedPace = (long)(totalTime / totalDistance);

			Log.d("===wxm==", "====speedPace=" + speedPace);
			mSpeedPace = speedPace;
			mDistance = totalDistance;
			mCalorie = (long) calorie;

			notifyAnalysis(totalDistance, speedPace, calorie);

		}
	}

	/**
	 * Sums straight-line distance over every point, pause markers included, and reports zero pace
	 * and zero calories.
	 */
	public void calculationWaypointsJustDistance() {

		if (mListLocation != null) {
			float totalDistance = 0.0f;
			Location lastLocation = null;

			List<Location> list = new ArrayList<Location>(mListLocation);

			for (Location curLocation : list) {

				if (lastLocation == null) {
					lastLocation = curLocation;
				}

				totalDistance += lastLocation.distanceTo(curLocation);

				lastLocation = curLocation;
			}

			notifyAnalysis(totalDistance, 0, 0);
		}
	}

	/**
	 * Passes this instance so the listener can also read the getters, which the normal pass fills
	 * before calling here.
	 */
	private void notifyAnalysis(float distance, long speedPace, double calorie){
		if(mITrackLocationtAnalysis != null){
			mITrackLocationtAnalysis.trackLocationtAnalysis(this, distance, speedPace,calorie);
		}
	}

	// Splits the track into segments at pause markers.
	public List<ArrayList<LatLng>> getLatlngs(List<Location> list) {
		List<Location> sublist = new ArrayList<Location>(list);
		ArrayList<LatLng> piece = new ArrayList<LatLng>();
		List<ArrayList<LatLng>> latlngs = new ArrayList<ArrayList<LatLng>>();

		// Consecutive pause markers or a marker at the start add no empty segment, because only
		// non-empty pieces are kept.
		for (Location curLocation : sublist) {

			if (curLocation.getAccuracy() == -8880.0F) {

				if (piece.size() > 0) {
					latlngs.add(piece);
				}
				piece = new ArrayList<LatLng>();
				continue;
			}

			piece.add(new LatLng(curLocation.getLatitude(), curLocation
					.getLongitude()));
		}

		if (piece.size() > 0) {
			latlngs.add(piece);
		}

		return latlngs;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public float getDistance() {
		return mDistance;
	}

	public Float getAvgSpeed() {
		return mAvgSpeed;
	}

	public Float getMaxSpeed() {
		return mMaxSpeed;
	}

	public Float getMinSpeed() {
		return mMinSpeed;
	}

	public Double getHighAltitude() {

		return mHighAltitude;
	}

	public Double getLowAltitude() {

		return mLowAltitude;
	}

	public Double getTotalUp() {

		return mTotalUp;
	}

	public Double getTotalDown() {

		return mTotalDown;
	}

	public long getMaxSpeedPace() {
		return mMaxSpeedPace;
	}

	public long getMinSpeedPace() {
		return mMinSpeedPace;
	}

	public List<Location> getLocations() {
		return mListLocation;
	}

	public long getTotalTime() {
		return mTotalTime;
	}

	public long getCalorie() {
		return mCalorie;
	}

	public List<TrackData> getPaceForEachKilometer() {
		return mTrackStatisList;
	}

	public LatLng getSouthWest() {
		return mSouthWestLatLng;
	}

	public LatLng getNorthEast() {
		return mNorthEastLatLng;
	}

	public void setTotalTime(long totalTime) {
		mTotalTime = totalTime;
	}

	public long getSpeedPace() {
		return mSpeedPace;
	}

	public long getLastSpeedPace() {
		return mLastSpeedPace;
	}

	public Location getLastLocation() {
		// The last element may be a pause marker, since no filtering is done here.
		return mListLocation == null || mListLocation.size() <= 0 ? null
				: mListLocation.get(mListLocation.size() - 1);
	}

}
