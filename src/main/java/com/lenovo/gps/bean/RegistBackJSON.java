/*
 * Generic reply holding a boolean result flag and an info payload of type T.
 */
package com.lenovo.gps.bean;

public class RegistBackJSON<T> {
	
	public boolean rs;
	public T info;
}
