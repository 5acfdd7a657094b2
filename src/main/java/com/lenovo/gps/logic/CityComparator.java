/*
 * Sorts city code entries by their lowercased city names, comparing them with a collator for the
 * China locale rather than by raw character codes.
 */
package com.lenovo.gps.logic;

import com.lenovo.gps.util.CityCode;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CityComparator implements Comparator<CityCode.CityCodeModel> {

	@Override
	public int compare(CityCode.CityCodeModel oleft, CityCode.CityCodeModel oright) {

		return Collator.getInstance(Locale.CHINA).compare(oleft.cityName.toLowerCase(),
				oright.cityName.toLowerCase());

	}
}
