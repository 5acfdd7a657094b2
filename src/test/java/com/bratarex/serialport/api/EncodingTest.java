package com.bratarex.serialport.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * What goes to the headset jack for one byte: start 0, the data bits from the least significant,
 * even parity, stop 1, after a preamble of ones; each symbol a block that changes sign in its
 * middle, a 0 one way and a 1 the other.
 */
public class EncodingTest {

	@After
	public void restore() {
		ManchesterEncoding.resetHighLowBit(false);
	}

	private static String symbols(ArrayList<short[]> blocks, boolean oneStartsHigh) {
		StringBuilder bits = new StringBuilder();
		for (short[] block : blocks) {
			assertEquals(Integer.signum(block[0]), -Integer.signum(block[block.length - 1]));
			bits.append((block[0] > 0) == oneStartsHigh ? '1' : '0');
		}
		return bits.toString();
	}

	@Test
	public void aByteIsFramedWithLeastSignificantBitFirstAndEvenParity() {
		XiaoMiEncoding xiaomi = new XiaoMiEncoding();
		ManchesterEncoding classic = new ManchesterEncoding();
		assertEquals("01010000001", symbols(xiaomi.getManchesterCode(5), false));
		assertEquals("01110000011", symbols(xiaomi.getManchesterCode(7), false));
		assertEquals("00101010101", symbols(classic.getManchesterCode(0xAA), true));
		assertEquals("01110000011", symbols(classic.getManchesterCode(7), true));
		assertEquals(120, xiaomi.getStart().size());
		assertEquals(symbols(xiaomi.getStart(), false).replace("1", ""), "");
		assertEquals(symbols(classic.getStart(), true).replace("1", ""), "");

		// The dock may read the levels the other way round: the link then swaps them.
		ManchesterEncoding.resetHighLowBit(true);
		assertEquals("01110000011", symbols(classic.getManchesterCode(7), false));
	}
}
