package com.lenovo.gps.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The city list of the city picker, read once from assets/citycode.txt: lines "id,parent id,name";
 * parent 0 marks a first-level entry (province or municipality), the others are its cities.
 */
public class CityCode {
	private static final String FILE_NAME = "citycode.txt";
	private static CityCode mCityCode;
	private List<CityCodeModel> mCities = new ArrayList<CityCodeModel>();

	public static class CityCodeModel {
		public int id;
		public int parentId;
		public String cityName;
		/** the first-level row shows its cities */
		public boolean isExpand = false;
	}

	private CityCode(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split(",", 3);
				if (parts.length == 3) {
					CityCodeModel city = new CityCodeModel();
					city.id = Integer.parseInt(parts[0].trim());
					city.parentId = Integer.parseInt(parts[1].trim());
					city.cityName = parts[2].trim();
					mCities.add(city);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static CityCode getInstance(Context context) {
		if (mCityCode == null) {
			mCityCode = new CityCode(context);
		}
		return mCityCode;
	}

	/** a new list of the first-level entries, in file order */
	public List<CityCodeModel> getLevelOneCity() {
		return getChildren(0);
	}

	/** a new list of the cities under the first-level entry with this id */
	public List<CityCodeModel> getLevelSecondCity(int id) {
		return getChildren(id);
	}

	private List<CityCodeModel> getChildren(int parentId) {
		List<CityCodeModel> list = new ArrayList<CityCodeModel>();
		for (CityCodeModel city : mCities) {
			if (city.parentId == parentId) {
				list.add(city);
			}
		}
		return list;
	}
}
