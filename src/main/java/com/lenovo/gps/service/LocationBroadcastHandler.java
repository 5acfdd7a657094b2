/*
 * Sends a Location to every registered track callback when a message with what 0 arrives, and
 * ignores any other message code.
 */
package com.lenovo.gps.service;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class LocationBroadcastHandler extends Handler
{

	final RecordTrackService service;

	LocationBroadcastHandler(RecordTrackService trackService)
	{
		service = trackService;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			// beginBroadcast and finishBroadcast must be paired, because the list cannot start
			// another broadcast until the current one is finished.
			int i = service.callbacks.beginBroadcast();
			for (int j = 0; j < i; j++){
				// A RemoteException from one client is swallowed, so the remaining callbacks still
				// receive the point.
				try{
					Location location=(Location)message.obj;
					service.callbacks.getBroadcastItem(j).insertTrackLocation(
							location);
				} catch (RemoteException remoteexception)
				{
				}
			}
			service.callbacks.finishBroadcast();
			break;
		default:
			break;
		}
	}
}
