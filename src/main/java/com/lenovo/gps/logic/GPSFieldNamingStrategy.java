/*
 * Gson naming rule that maps seven Java fields to other JSON keys, such as altitude to elevation
 * and topreviousdistance to distance; every other field keeps its own name.
 */
package com.lenovo.gps.logic;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class GPSFieldNamingStrategy implements FieldNamingStrategy {

	@Override
	public String translateName(Field f) {
		return "sportsType".equals(f.getName()) ? "sports_type" : "TotalDistance".equals(f.getName()) ? "total_length" 
				: "TotalContEnergy".equals(f.getName()) ? "total_calories" : "altitude".equals(f.getName()) ? "elevation" 
				: "topreviousdistance".equals(f.getName()) ? "distance" : "LocationCount".equals(f.getName()) ? "locationcount"
				: "isChallengeSuccess".equals(f.getName()) ? "activity_result" : f.getName();
	}

}
