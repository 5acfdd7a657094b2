/*
 * Describes a music entry by short and full name, unchecked by default.
 */
package com.lenovo.gps.bean;

public class MusicItem {

    public String muiscName;
    public String musicFullName;
    public boolean isChecked=false;
}
