package com.bratarex.serialport.api;

/**
 * Marks the classes of the audio-jack link (TrackWriter implements it); it declares nothing.
 */
public interface CstCode {
}
