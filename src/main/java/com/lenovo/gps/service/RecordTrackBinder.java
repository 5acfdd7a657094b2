/*
 * Implements the service side of the remote interface by reading and writing fields of the owning
 * RecordTrackService. Callbacks go into its callback list, elapsed time comes from its segment
 * fields, and a saved point is inserted through its DAO session.
 */
package com.lenovo.gps.service;

import com.lenovo.gps.greendao.LocationPoint2;

class RecordTrackBinder extends RemoteServiceStub
{

	final RecordTrackService service;

	RecordTrackBinder(RecordTrackService trackService)
	{
		service = trackService;
	}

	@Override
	public long getElapsedSeconds()
	{
		// A zero start time means no segment is running and gives 0. Otherwise whole seconds are
		// added: a base of 120 with a start 45,500 ms ago gives 120 + 45 = 165.
		if (service.segmentStartMillis != 0L)
			return service.baseDurationSeconds + (System.currentTimeMillis() - service.segmentStartMillis) / 1000L;
		else
			return 0L;
	}

	@Override
	public void registerCallback(ISaveTrackCallback callback)
	{
		service.callbacks.register(callback);
	}

	@Override
	public void recordLocationPoint()
	{
		// Both counters grow by 100 even when there is no last location to save.
		service.optimizationScore+=100;
		service.locationEventCount+=100;
		if (service.lastLocation != null)
		{
			//save location point
			LocationPoint2 locationPoint = new LocationPoint2();
			// The point takes the current track's id and the last fix's altitude, position, speed
			// and time.
			locationPoint.setTrackId(service.currentTrack.getTrackId());		
			locationPoint.setAltitude(service.lastLocation.getAltitude());
			locationPoint.setLongitude(service.lastLocation.getLongitude());
			locationPoint.setLatitude(service.lastLocation.getLatitude());
			locationPoint.setSpeed(service.lastLocation.getSpeed());
			locationPoint.setTime(service.lastLocation.getTime());
			locationPoint.setAccuracy(-8880.0F);
			service.daoSession.insert(locationPoint);	
			}
	}

	@Override
	public void unregisterCallback(ISaveTrackCallback callback)
	{
		service.callbacks.unregister(callback);
	}
}
