/*
 * Encodes one value as an 11-bit serial frame and maps each bit to a 32-sample waveform period for
 * TrackWriter. A frame is start bit 0, eight data bits least significant first, a parity bit that
 * makes the count of ones even, and stop bit 1. A 0 bit becomes lowToHigh and a 1 bit becomes
 * highToLow, and the lists hold references to these shared static arrays.
 */
package com.bratarex.serialport.api;

import java.util.ArrayList;

public class XiaoMiEncoding{
	private final int bitLength = 8;
	public final String ZERO="0";
	public final String ONE ="1";
	public final String START_BIT = "0";
	public final String STOP_BIT ="1";
	public final String VERIFY_BIT_EVEN  ="0";
	public final String VERIFY_BIT_UNEVEN = "1";
	
	public static short[] lowToHigh = new short[] { 6392, 6392, 12539, 18204, 23169, 27244, 30272, 32137, 32767, 32137,
			30272, 27244, 23169, 18204, 12539, 6392, -6392, -6392, -12539, -18204, -23169, -27244, -30272, -32137, -32767,
			-32137, -30272, -27244, -23169, -18204, -12539, -6392 };

	public static short[] highToLow = new short[] { -6392, -6392, -12539, -18204, -23169, -27244, -30272, -32137, -32767, -32137,
			-30272, -27244, -23169, -18204, -12539, -6392, 6392, 6392, 12539, 18204, 23169, 27244, 30272, 32137, 32767, 32137,
			30272, 27244, 23169, 18204, 12539, 6392 };

	public ArrayList<short[]> byteStartStopList;

	public XiaoMiEncoding() {
		
	}

	public ArrayList<short[]> getStart() {//起始信号
		byteStartStopList = new ArrayList<short[]>();
		// The preamble is 120 periods of highToLow, the same waveform as a 1 bit.
		for (int i = 0; i < 120; i++) {
			byteStartStopList.add(XiaoMiEncoding.highToLow);
		}
		return byteStartStopList;
	}
	
	public ArrayList<short[]> getManchesterCode(int c) {
		
		String transData = charToManBinary(c);
		int dataLength = transData.length();
		ArrayList<short[]> manList = new ArrayList<short[]>();
		for (int i = 0; i < dataLength; i++) {
			if(transData.charAt(i)=='0'){
				manList.add(XiaoMiEncoding.lowToHigh);
			}else{
				manList.add(XiaoMiEncoding.highToLow);
			}
		}
		return manList;
	}

	// 字符转换成二进制
	private String charToManBinary(int c) {
		// c must be 0 to 255, because a binary string longer than 8 digits makes the substring end
		// negative and throws. Example c=5: "101" pads to "00000101", the data bits read in
		// reverse give "10100000", two ones give parity 0, and the frame is "01010000001".
		String s = Integer.toBinaryString(c);
		String s1 = "0000000".substring(0, bitLength - s.length()) + s;

		String byteData ="";
		byteData=START_BIT;
		int count = 0;
		
		//数据位
		for (int i = s1.length() - 1; i >= 0; i--) {
			if (s1.charAt(i) == '1') {
				count++;
				byteData +="1";
			} else {
				byteData += "0";
			} 
		}
		
		if (count %2 == 0) { // 双数
			byteData += VERIFY_BIT_EVEN;
		} else {
			byteData += VERIFY_BIT_UNEVEN;
		}

		byteData += STOP_BIT;
	return byteData;
	}
}
