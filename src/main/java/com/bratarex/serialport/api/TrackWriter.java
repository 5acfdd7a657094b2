/*
 * Turns an array of int values into a 44100 Hz 16-bit PCM waveform and plays it through one
 * AudioTrack, choosing between two encoders by the manufacturer string. The constructor picks the
 * mode once, creates the track and starts playback, so write can push samples straight away;
 * stopAudio stops and releases the track and clears the field. Each write sends a start preamble,
 * then the encoded chunks of every value in input order, then flushes.
 */
package com.bratarex.serialport.api;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TrackWriter implements CstCode{

	private AudioTrack trackInstance = null;
	/**
	 * Set once in the constructor from a case-insensitive match on the manufacturer string; it
	 * picks both the encoder used by write and the channel volumes in initAudio.
	 */
	private boolean mIsXiaoMi=false;
	short[] tempBuffer;
	
	public TrackWriter() {
		super();
		String companyString=android.os.Build.MANUFACTURER;
		if (companyString.toUpperCase().contains("XIAOMI")) {
			Log.d("debug", "phoneversion:"+android.os.Build.MANUFACTURER);
			mIsXiaoMi=true;
		}
		else {
			mIsXiaoMi=false;
		}
		initAudio(mIsXiaoMi);
	}

	public void write(int[] writeData){
		if (mIsXiaoMi) {
			writeXiaoMi(writeData);
		}
		else {
			writeClassic(writeData);
		}
		
	}

	private void writeXiaoMi(int[] writeData){
		ArrayList<short[]> lst;
		lst = new ArrayList<short[]>();

		XiaoMiEncoding bec = new XiaoMiEncoding();
		ArrayList<ArrayList<short[]>> lstbuffer = new ArrayList<ArrayList<short[]>>();
		int i,j;
		for (i = 0; i < writeData.length; i++) {
			lstbuffer.add(bec.getManchesterCode(writeData[i]));
		}

		ArrayList<short[]> lstStart = bec.getStart();

		for (i = 0; i < lstStart.size(); i++) {
			// Each XiaoMiEncoding chunk is one 32-sample waveform for a single bit, so writing 32
			// samples sends the whole chunk.
			trackInstance.write(lstStart.get(i), 0, 32);
		}

		for (i = 0; i < writeData.length; i++) {
			lst = lstbuffer.get(i);
			for (j = 0; j < lst.size(); j++) {
				trackInstance.write(lst.get(j), 0, 32);
			}
		}

		trackInstance.flush();
	}
	
	private void writeClassic(int[] writeData){//数据转换并发送
		ArrayList<short[]> lst;
		lst = new ArrayList<short[]>();

		ManchesterEncoding bec = new ManchesterEncoding();
		ArrayList<ArrayList<short[]>> lstbuffer = new ArrayList<ArrayList<short[]>>();
		int i,j;
		for (i = 0; i < writeData.length; i++) {
			lstbuffer.add(bec.getManchesterCode(writeData[i]));
		}

		ArrayList<short[]> lstStart = bec.getStart();

		for (i = 0; i < lstStart.size(); i++) {
			// Only the first 16 samples of each chunk are written in this mode.
			trackInstance.write(lstStart.get(i), 0, 16);
		}

		for (i = 0; i < writeData.length; i++) {
			lst = lstbuffer.get(i);
			for (j = 0; j < lst.size(); j++) {
				trackInstance.write(lst.get(j), 0, 16);
			}
		}

		trackInstance.flush();
	}

	
	private void initAudio(boolean needSpecial) {
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(44100, 4, 2);
		trackInstance = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, 4,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, 1);
        trackInstance.play();
		if (needSpecial) {
			// Left channel at full volume, right channel muted.
			trackInstance.setStereoVolume(1, 0);
		}
		else {
			trackInstance.setStereoVolume(1, 1);
		}
	}

	public void stopAudio() {
		if (trackInstance != null) {
			trackInstance.stop();
			trackInstance.release();
			trackInstance=null;
		}
	}

}
