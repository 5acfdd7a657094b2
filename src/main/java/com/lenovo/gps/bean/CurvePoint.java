/*
 * Holds two float fields, X and Y, for a curve point.
 */
package com.lenovo.gps.bean;

public class CurvePoint {

    public float X;
    public float Y;
}
