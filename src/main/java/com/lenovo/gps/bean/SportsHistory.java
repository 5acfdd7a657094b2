package com.lenovo.gps.bean;

/**
 * A user's running totals, best records and switches (one gpshistory row). The defaults are the
 * ones the gpshistory columns take: records 0.1 km and 1 minute, voice prompt, runner search,
 * animation and road signs on.
 */
public class SportsHistory {
	public String userID;
	public int sportsCount;
	public float totalEnergy;
	public long sportsTime;// ms
	public float sportsDistance;// km

	// best distance (km) and time (minutes) per sport type
	public float walkDistance = 0.1f;
	public long walkTime = 1;
	public float runDistance = 0.1f;
	public long runTime = 1;
	public float ridingDistance = 0.1f;
	public long ridingTime = 1;
	public float SkiingDistance = 0.1f;
	public long SkiingTime = 1;
	public float SkatingDistance = 0.1f;
	public long SkatingTime = 1;

	public int isCompleteUserInfo;
	public int isShowMap;
	public int isAutoUplaod;
	public int sportsType;
	public int isSearchByRunner = 1;
	public int isVoicePrompt = 1;
	public int isMaleSelectAnimation = 1;
	public int isSetAvatar;
	public int versionCode;
	public int isDisplayRoadSign = 1;
	public int isAutoPause;
	public int isSavePower;
}
