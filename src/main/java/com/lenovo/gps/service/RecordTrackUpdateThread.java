/*
 * Runs the service's distance computation on its own thread, then passes the result to
 * announceKilometers.
 */
package com.lenovo.gps.service;

class RecordTrackUpdateThread extends Thread
{

	final RecordTrackService service;

	RecordTrackUpdateThread(RecordTrackService trackService)
	{
		super();
		service = trackService;
		
	}

	@Override
	public void run()
	{
		super.run();
		float distance = service.computeDistance();
		service.announceKilometers(distance);
	}
}
