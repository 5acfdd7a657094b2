/*
 * Holds a birthday as three string fields, m, y and d.
 */
package com.lenovo.gps.bean;

public class BirthdayJSON {
    public String m;
    public String y;
    public String d;
}
