package com.lenovo.gps;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric's LocationManager that keeps GpsStatus listeners on every API level: Android keeps
 * that API for apps that target SDK 29 or lower (the manifest targets 19), while Robolectric's
 * shadow refuses it above API 30. Use with @Config(shadows = GpsStatusLocationManager.class).
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

	private final Set<GpsStatus.Listener> listeners = new HashSet<GpsStatus.Listener>();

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
}
