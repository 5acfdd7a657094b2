/*
 * Rebuilds a MyLocation from a Parcel for Android's Parcelable machinery; createFromParcel and
 * newArray delegate to the helper methods. Fields are read in a fixed order that has to match the
 * order in which they were written, or every later value is misread.
 */
package com.lenovo.gps.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class MyLocationCreator implements Parcelable.Creator<MyLocation> {
	MyLocationCreator() {
	}


	public MyLocation createFromParcelData(Parcel in) {
		MyLocation l = new MyLocation(in.readString());
		l.time = in.readLong();
		l.latitude = in.readDouble();
		l.longitude = in.readDouble();
		// Booleans travel as ints; any non-zero value reads as true.
		l.hasAltitude = in.readInt() != 0;
		l.altitude = in.readDouble();
		l.hasSpeed = in.readInt() != 0;
		l.speed = in.readFloat();
		l.hasBearing = in.readInt() != 0;
		l.bearing = in.readFloat();
		l.hasAccuracy = in.readInt() != 0;
		l.accuracy = in.readFloat();
		l.extras = in.readBundle();
		
		return l;
	}

	public MyLocation[] createArray(int size) {
		return new MyLocation[size];
	}

	@Override
	public MyLocation createFromParcel(Parcel in) {
		return createFromParcelData(in);
	}

	@Override
	public MyLocation[] newArray(int size) {
		return createArray(size);
	}

}
