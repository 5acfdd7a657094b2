package com.lenovo.gps;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Robolectric's LocationManager on SDK 35 refuses GpsStatus listeners whatever the app targets;
 * the platform still takes them from an app that targets SDK 19, as this one does, and the older
 * sport screens add one to count the satellites and read them with getGpsStatus. This shadow keeps
 * the listeners and the last satellite status (AppFixture.feedSatellites hands them one).
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

	private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<GpsStatus.Listener>();

	private GnssStatus satellites;

	/** the satellites the next getGpsStatus reports */
	public void setSatellites(GnssStatus status) {
		satellites = status;
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(satellites != null ? satellites : new GnssStatus.Builder().build(), 0);
	}

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<GpsStatus.Listener>(gpsStatusListeners);
	}
}
