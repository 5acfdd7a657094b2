package com.lenovo.gps.utils;

/**
 * Told the result of uploading a track's thumbnail. TrackRecordManager only stores an instance.
 */
public interface TrackListener {
	void onTrackThumbImageUploadResult(boolean isUploadSouccessfully, String trackThumbImagePath, String trackThumbImageUrl);
}
