package com.lenovo.gps.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One sport record: the gpsmain row (id, times in ms, distance in km) and the fields of its upload
 * JSON. Only @Expose fields are uploaded, under the names GPSFieldNamingStrategy gives them.
 */
public class GPSTotal implements Serializable {
	public int id;
	public String userid;
	@Expose
	public int sportsType;
	public int sportsMode;
	public int TotalTime;// ms
	@Expose
	public float AverageSpeed;// km/h
	@Expose
	public double TotalDistance;// km (m in the upload)
	@Expose
	public float TotalContEnergy;
	public long StartDateTime;
	public long EndDateTime;
	@Expose
	public int LocationCount;
	public double MaxAltitude;
	public float MaxToPreviousSpeed;
	public int IsUpload;
	public int isShared;
	@Expose
	public int isChallengeSuccess;
	public int isAutoSave;
	public int last_of_program;
	public String sportsModeText;
	public String stage_des;
	public String program_name;
	public String disLocation;
	public String route_id;
	@Expose
	public float goal_value;

	// upload fields
	@Expose
	public String location;
	@Expose
	public String custom_words;
	@Expose
	public String offset_text;
	@Expose
	public String product_id;
	@Expose
	public String version;
	@Expose
	public String start_time;
	@Expose
	public String end_time;
	@Expose
	public int is_open;
	@Expose
	public int is_baidu;
	@Expose
	public int activity_type;
	@Expose
	public int goal_type;
	@Expose
	public int history_version;
	@Expose
	public float total_time;// s
	@Expose
	public int highest_speed_perkm;// s
	@Expose
	public List<GPSMilePoint> usettime_per_km;
	@Expose
	public GPSPoint[] points;
	@Expose
	public float[] calories_per_m;
	@Expose
	public HashMap<Integer, Integer> heart_rate;
}
