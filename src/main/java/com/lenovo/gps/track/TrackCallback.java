/*
 * Empty interface; CurrentTrackController.setListener stores an instance of it.
 */
package com.lenovo.gps.track;

public interface TrackCallback {

}
