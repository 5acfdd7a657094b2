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
 * Robolectric's LocationManager that keeps GpsStatus listeners on every API level: Android keeps
 * that API for apps that target SDK 29 or lower (the manifest targets 19), while Robolectric's
 * shadow refuses it above API 30. getGpsStatus reports the satellites last set
 * (AppFixture.feedSatellites hands them to the listeners). Use with
 * @Config(shadows = GpsStatusLocationManager.class).
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

	private final Set<GpsStatus.Listener> listeners = new LinkedHashSet<GpsStatus.Listener>();

	private GnssStatus satellites;

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return listeners.add(listener) || true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<GpsStatus.Listener>(listeners);
	}

	/** the satellites the next getGpsStatus reports */
	public void setSatellites(GnssStatus status) {
		satellites = status;
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(satellites != null ? satellites : new GnssStatus.Builder().build(), 0);
	}
}
