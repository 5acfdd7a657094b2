package com.bratarex.serialport.api;

import java.util.ArrayList;

/**
 * The encoding TrackWriter uses on phones other than Xiaomi's. A byte becomes the same 11-symbol
 * frame as in XiaoMiEncoding: start 0, the eight data bits from the least significant, a parity
 * bit that makes the 1s even, stop 1. Each symbol is one 16-sample block of a square wave that
 * changes level in its middle (Manchester code): a 0 goes from low to high, a 1 from high to low.
 * resetHighLowBit(true) swaps the two for every encoder, for a dock that reads the levels the
 * other way round; the start signal is 120 ones.
 */
public class ManchesterEncoding {
	private static final int BLOCK = 16;
	private static final short LEVEL = 32767;

	private static boolean highLowBitReset = false;

	public ManchesterEncoding() {
	}

	public static void resetHighLowBit(boolean reset) {
		highLowBitReset = reset;
	}

	public ArrayList<short[]> getStart() {
		ArrayList<short[]> startList = new ArrayList<short[]>();
		for (int i = 0; i < 120; i++) {
			startList.add(block(true));
		}
		return startList;
	}

	public ArrayList<short[]> getManchesterCode(int c) {
		ArrayList<short[]> manList = new ArrayList<short[]>();
		manList.add(block(false));
		int count = 0;
		for (int i = 0; i < 8; i++) {
			boolean one = ((c >> i) & 1) == 1;
			if (one) {
				count++;
			}
			manList.add(block(one));
		}
		manList.add(block(count % 2 == 1));
		manList.add(block(true));
		return manList;
	}

	private short[] block(boolean one) {
		boolean highFirst = one != highLowBitReset;
		short[] samples = new short[BLOCK];
		for (int i = 0; i < BLOCK; i++) {
			boolean high = (i < BLOCK / 2) == highFirst;
			samples[i] = high ? LEVEL : (short) -LEVEL;
		}
		return samples;
	}
}
