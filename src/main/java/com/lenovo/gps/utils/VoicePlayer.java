/*
 * Speaks prompts, numbers, decimals and durations by playing short m4a clips from the assets voice
 * folder one after another. Each clip replaces the single MediaPlayer and prepares asynchronously.
 * The completion listener then starts the next clip or runs the next Step, so a spoken sentence is
 * a chain of Step objects and listeners passed along through the package-level call helpers.
 * playNumber keeps busy and tensPending as state shared between clips, and starting a new chain
 * stops the clip of any running one.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {
	private MediaPlayer mediaPlayer;
	boolean busy = false;
	static VoicePlayer instance = null;
	boolean tensPending = false;
	private Context context;

	/**
	 * Splits the decimal's string form at the dot, keeps at most two fraction digits, speaks the
	 * integer part, and lets DotSpeakCallback speak the dot and fraction. For example, 3.14159
	 * gives "3" and "14", while 5.0 gives "5" and "0".
	 */
	private void playDecimal(double d, Step playStepCallback) {

		String strDistance = d + "";

        String[] segments = strDistance.split("\\.");
		String fractionPart = segments[1].length() >= 3 ? segments[1].substring(0, 2) : segments[1];
        playNumber(segments[0], 0, new DotSpeakCallback(this, fractionPart, playStepCallback));
	}

	/**
	 * These static helpers let the callback classes reach the private playing methods.
	 */
	static void callPlayDecimal(VoicePlayer player, double d, Step next) {
		player.playDecimal(d, next);
	}

	static void callPlayDigits(VoicePlayer player, String content, int startPos, Step next) {
		player.playDigits(content, startPos, next);
	}

	/**
	 * play digit content. if error occurr. <code>next<code/> will not be called
	 * @param content
	 * @param startPos
	 * @param next
	 */
	private void playDigits(String content, int startPos, Step next){
		int length = content.toCharArray().length;
		int index = startPos;
		// Once startPos passes the end, the chain moves on to next.
		if (index >= length) {
			if (next != null) {
				next.run();
			}
			return;
		}
		
		// if last number is 0,skip it
		if(content.length() != 0 && 
				index == content.toCharArray().length - 1 && content.toCharArray()[index] == '0'){
			if(next != null){
				next.run();
			}
			return;
		}
		
		char c = content.toCharArray()[index];
		resetPlayer();
		try {
			// The index is advanced before the listener is built, so playback resumes at the
			// following digit.
			index++;
			// 000 to 009
			AssetFileDescriptor afd = context.getAssets().openFd(
					String.format("voice/%s.m4a", c));
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setOnCompletionListener(new SeekPlayCompletionListener(this,content, 
					index, next));
			mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
			mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Takes transient audio focus, then plays the event clip with a ResetPlaybackStep after it.
	 */
	private void playEvent( String event){
		changeAudioFocus(true);
		playVoice(event, new ResetPlaybackStep(this, this));
	}
	
	/**
	 * Requests transient focus on the music stream, or abandons focus, and reports whether the
	 * request was granted; a null listener is passed in both cases.
	 */
	private boolean changeAudioFocus(boolean isGain) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
        AudioManager.OnAudioFocusChangeListener audioFocusListener = null;//Do not need  
        if (isGain) {  
            return audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,  
                     AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;  
        } else {  
            return audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;  
        }  
	}

	static void callPlayNumber(VoicePlayer player, String content, int startPos, Step next) {
		player.playNumber(content, startPos, next);
	}
	
	/**
	 * Speaks a digit string one clip per call: a digit clip, then, on the next call at the same
	 * position, a unit clip chosen by how many digits remain. For "25": at 0 it plays 2, sets
	 * tensPending and moves to 1. At 1, with one digit left, it plays the 10 clip without
	 * advancing. Then it plays 5, and at 2 it ends and runs next.
	 */
	private void playNumber(String content, int startPos,
			final Step next) {
		int i = 0, j = 0;
		int length = content.toCharArray().length;
		i = startPos;
		if (i >= length) {
			// Reaching the end clears the shared flags before next runs, so the next number starts
			// clean.
			busy = false;
			tensPending = false;
			if (next != null) {
				next.run();
			}
			return;
		}
		char[] array = content.toCharArray();
		char c = array[i];
			busy = true;
			// Starting a new number drops any unit left pending from an earlier one.
			if(i == 0){
				tensPending = false;
			}
			
			// if last number is 0,skip it
			if(i == length - 1 && content.toCharArray()[i] == '0' && !tensPending && array.length != 1){
				busy = false;
				tensPending = false;
				if(next != null){
					next.run();
				}
				return;
			}
			
			resetPlayer();
			AssetFileDescriptor afd = null;
			AssetManager assetManager = context.getAssets();
			try {
				String assetName = String.format("voice/%s.m4a", c);
				if (tensPending) {
					tensPending = false;
					
					// unit word for the digit before this position
					switch(length - i){
						case 1:
							afd = context.getAssets().openFd("voice/10.m4a");
							break;
						case 2:
							afd = context.getAssets().openFd("voice/bai.m4a");
							break;
						case 3:
							afd = context.getAssets().openFd("voice/qian.m4a");
							break;
						case 4:
							afd = context.getAssets().openFd("voice/wan.m4a");
							break;
						// Positions beyond the four listed cases fall back to the 10 clip.
						default:
							afd = context.getAssets().openFd("voice/10.m4a");
							break;
					}
					
					// In the unit step, zeros that run on from this position are stepped over:
					// "1005" plays 1, the unit clip for case 3, a single 0, then 5.
					for(j = i + 1; j < length; j++){
						if(content.toCharArray()[i] == '0' && content.toCharArray()[j] == '0'){
							i++;
						}else{
							break;
						}
					}
				} else {
					tensPending = true;
					afd = assetManager.openFd(assetName);
					i++;
				}
				// A zero digit gets no unit clip after it.
				if(c=='0'){
					tensPending = false;
				}
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer
						.setOnErrorListener(new PlaybackErrorListener(this));
				mediaPlayer
						.setOnCompletionListener(new PlayThenResetListener(
										this, content, i, next));
				mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Speaks a duration: "h:m:s" starts with hours through HourRegistrar, and "m:s" starts with
	 * minutes through MinuteRegistrar. Spaces are removed first, and a leading "00" hour is
	 * dropped, so "00:05:30" is handled as "05:30".
	 */
	final void playTime(String duration, Step next) {
		if (duration.contains(":")) {
			duration = duration.replace(" ", "");
			String[] tokens = duration.split(":");
			if (tokens[0].contentEquals("00") && tokens.length == 3) {
				String[] newTokens = duration.substring(3).split(":");
				tokens = newTokens;
			}
			if (tokens.length == 3) {
				// hours:minutes:seconds
				playNumber(tokens[0], 0, new HourRegistrar(this, this, tokens,
						next));
				return;
			}
			if (tokens.length == 2) {
				// minutes:seconds
				playNumber(tokens[0], 0, new MinuteRegistrar(this, this, tokens,
						next));
				return;
			}
		}
		
		// A string with no colon, or with a token count other than 2 or 3, is spoken whole as one
		// number before PromptSecondWithCallback runs.
		playNumber(duration, 0, new PromptSecondWithCallback(this, this, next));
	}

	static boolean callChangeAudioFocus(VoicePlayer player, boolean isGain) {
		return player.changeAudioFocus(isGain);
	}
	
	/**
	 * Stops and releases the old MediaPlayer and creates a fresh one, so each clip starts from the
	 * idle state that setDataSource needs. An IllegalStateException from the old player is
	 * dropped, and a new player is still made.
	 */
	private void resetPlayer(){
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
		} catch (IllegalStateException e) {
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}
	}
	
	/**
	 * Takes focus and plays the stop clip; then DistanceVoiceCallback continues with the distance.
	 */
	public void playStopSummary(double distance, String duration, String calories){
		changeAudioFocus(true);
		playVoice("activityStop",
				new DistanceVoiceCallback(this, this, distance, duration, calories));
	}
	
	/**
	 * Stores the context used by every asset and audio call on this object; if no shared instance
	 * exists yet, one is created, and it gets no context from this call.
	 */
	public void setContext(Context context){
		this.context = context;
		if(instance == null){
			instance = new VoicePlayer();
		}
	}
	
	/**
	 * Plays the named clip and hands the step to PlaybackCompletionListener; if the asset cannot
	 * be opened, the exception is printed and the step never runs.
	 */
	public void playVoice(String fileName,final Step playStepCallback){
		resetPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(
					String.format("voice/%s.m4a", fileName));
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer
					.setOnCompletionListener(new PlaybackCompletionListener(this, playStepCallback));
			mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
			mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void playPause(){
		playEvent("activityPause");
	}
	
	public void playAlreadyRunSummary(double distance, String duration, String calories){
		changeAudioFocus(true);
		playVoice("alreadyRun",
				new AlreadyRunCallback(this, this, distance, duration, calories));
	}
	
	public void playResume(){
		playEvent("activityResume");
	}
	public void playStart(){
		playEvent("activityStart");
	}
	
	public void playGpsResume(){
		playEvent("gpsResume");
	}
	
	public void playGpsWeak(){
		playEvent("gpsWeak");
	}
	
	/**
	 * Lazily creates the shared player used by DotSpeakCallback and the callback classes.
	 */
	public static VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}
	
	
}
