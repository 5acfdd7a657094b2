/*
 * Declares an empty helper class with no fields or methods.
 */
package com.lenovo.gps.logic;

public class GPSHelper {
}
