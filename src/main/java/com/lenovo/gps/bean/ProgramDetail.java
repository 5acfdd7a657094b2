/*
 * Holds a program's integer id and version together with its program_detail object.
 */
package com.lenovo.gps.bean;

public class ProgramDetail {
	 public int id;
	 public PorgramDescription program_detail;
	 public int version;
}
