package com.lenovo.gps.utils;

/**
 * Declares no methods. TrackRecordManager only stores an instance.
 */
public interface TrackListener {
}
