package com.lenovo.gps.util;

import android.graphics.BitmapFactory;

/**
 * Sample size for decoding large pictures.
 */
public class ImageControl {

	/**
	 * The inSampleSize that brings the picture measured into options (inJustDecodeBounds) down to
	 * at most maxNumOfPixels pixels and its shorter side down to about minSideLength; -1 leaves a
	 * limit out. Sizes up to 8 are powers of two, larger ones multiples of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		if (initialSize <= 8) {
			int size = 1;
			while (size < initialSize) {
				size <<= 1;
			}
			return size;
		}
		return (initialSize + 7) / 8 * 8;
	}
}
