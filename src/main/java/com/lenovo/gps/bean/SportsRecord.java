/*
 * Holds one RecordItem per sport: walking, skating, running, skiing and riding.
 */
package com.lenovo.gps.bean;

public class SportsRecord {
	public RecordItem walk_record;
	public RecordItem skate_record;
	public RecordItem run_record;
	public RecordItem ski_record;
	public RecordItem ride_record;
}
