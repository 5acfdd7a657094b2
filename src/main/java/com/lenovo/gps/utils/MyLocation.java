/*
 * Holds one fix so the pace analysis can keep and pass it as a Parcelable. The altitude, speed,
 * bearing and accuracy setters also raise a matching has-flag, so a value that is set to 0 still
 * counts as present; time, latitude and longitude have no flag. writeToParcel writes each flag as
 * an int just before its value. distanceTo hands both coordinate pairs to
 * Location.distanceBetween.
 */
package com.lenovo.gps.utils;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location fix as the pace analysis keeps it: the fields of android.location.Location, written
 * to a Parcel in the order MyLocationCreator reads them back.
 */
public class MyLocation implements Parcelable {

	public static final Parcelable.Creator<MyLocation> CREATOR = new MyLocationCreator();

	String provider;
	long time;
	double latitude;
	double longitude;
	boolean hasAltitude;
	double altitude;
	boolean hasSpeed;
	float speed;
	boolean hasBearing;
	float bearing;
	boolean hasAccuracy;
	float accuracy;
	Bundle extras;

	public MyLocation(String provider) {
		this.provider = provider;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
		// The flag, not the value, marks the altitude as known: an unset altitude and a set 0 both
		// read 0 here.
		hasAltitude = true;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		hasSpeed = true;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
		hasBearing = true;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
		hasAccuracy = true;
	}

	public void setExtras(Bundle extras) {
		// A Bundle copy, so later changes to the caller's bundle do not reach this fix; null
		// clears the extras.
		this.extras = extras == null ? null : new Bundle(extras);
	}

	/** The distance in metres along the earth's surface, as Location computes it. */
	public float distanceTo(MyLocation dest) {
		// With a one-element array, distanceBetween fills in only the distance and skips the
		// bearings.
		float[] results = new float[1];
		Location.distanceBetween(latitude, longitude, dest.latitude, dest.longitude, results);
		return results[0];
	}

	@Override
	public int describeContents() {
		// 0, as nothing in the object needs special marshalling.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(provider);
		out.writeLong(time);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		// Each flag is written right before its value; a reader that takes them in any other order
		// shifts every later field.
		out.writeInt(hasAltitude ? 1 : 0);
		out.writeDouble(altitude);
		out.writeInt(hasSpeed ? 1 : 0);
		out.writeFloat(speed);
		out.writeInt(hasBearing ? 1 : 0);
		out.writeFloat(bearing);
		out.writeInt(hasAccuracy ? 1 : 0);
		out.writeFloat(accuracy);
		out.writeBundle(extras);
	}
}
