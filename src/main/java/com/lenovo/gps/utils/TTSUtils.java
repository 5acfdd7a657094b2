/*
 * Speaks running announcements by chaining prerecorded audio clips from the app's voice assets,
 * one shared MediaPlayer at a time. Every clip is started by playSoundWithFileName, playInteger or
 * playDigit, each of which replaces the shared player, prepares it asynchronously and, when
 * playback completes, hands control to an IPlaySoundCallback that starts the next clip, so the
 * chain of callback objects fixes the order of a sentence. Numbers are spoken as digits with
 * place-unit clips between them, decimals as integer part, dot and fraction digits, and time
 * strings as hour, minute and second groups. Obtain the singleton with getInstance and give it a
 * Context through init before any play call, because the listeners and most callbacks play through
 * the static instance.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class TTSUtils {

	/**
	 * Shared instance created lazily by getInstance; most listeners and callbacks play through it
	 * rather than through their enclosing instance.
	 */
	private static TTSUtils inst;

	/**
	 * Replaced for every clip by initMediaPlayer, so only one clip plays at a time and starting a
	 * clip cuts off one still playing.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Set by init and needed before any playback, both to open assets and to reach the audio
	 * service.
	 */
	private Context mContext;
	private boolean playing = false;
	/**
	 * True right after playInteger has spoken a digit, meaning its next call speaks that digit's
	 * place unit instead of another digit; cleared at the start and end of each number and after
	 * any zero.
	 */
	private boolean digitSpoken = false;

	public static TTSUtils getInstance() {
		if (inst == null)
			inst = new TTSUtils();
		return inst;
	}

	/**
	 * Sets the Context only on the receiver, so call it on the instance returned by getInstance,
	 * which is the one the callbacks use.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		if (inst == null)
			inst = new TTSUtils();
	}

	public void playSoundActivityPause() {
		playSimpleSentences("activityPause");
	}

	public void playSoundActivityResume() {
		playSimpleSentences("activityResume");
	}

	public void playSoundActivityStart() {
		playSimpleSentences("activityStart");
	}

	/**
	 * Speaks activityStop, distance, the distance value, kilometer, wastTime, the elapsed time,
	 * speedPace and the pace, each clip started by the previous clip's callback.
	 */
	public void playSoundActivityStop(double distance, String timeStr, String spaceSpeedStr) {
		this.requestAudioFocus(true);
		this.playSoundWithFileName("activityStop", new IPlayActivityStopCallback(this,distance,timeStr,spaceSpeedStr));
	}

	/**
	 * Same sequence as playSoundActivityStop, except it opens with alreadyRun and goes straight to
	 * the distance value with no distance clip.
	 */
	public void playSoundComposeAlreadyRun(double distance, String timeStr, String spaceSpeedStr) {
		this.requestAudioFocus(true);
		this.playSoundWithFileName("alreadyRun", new IPlayAlreadyRunCallback(this,distance,timeStr,spaceSpeedStr));
	}

	public void playSoundGPSResume() {
		playSimpleSentences("gpsResume");
	}

	public void playSoundGPSWeak() {
		playSimpleSentences("gpsWeak");
	}

	/**
	 * One clip; its callback only clears the two state flags.
	 */
	private void playSimpleSentences(String str) {
		this.requestAudioFocus(true);
		playSoundWithFileName(str, new PlaySimpleSentencesCallback(this));
	}

	/**
	 * Speaks the decimal string contentStr one clip per call, re-entered from
	 * playIntegerOnCompletionListener with alredyCount as the index of the next character. With
	 * digitSpoken false it speaks the digit at alredyCount and advances; with digitSpoken true it
	 * speaks the place unit of the digit just spoken and keeps the index. Example "205": 2, bai,
	 * 0, 5; "200": 2, bai, then the trailing-zero check ends it.
	 */
	private void playInteger(String contentStr, int alredyCount,
			IPlaySoundCallback iplaySoundCallback) {
		int length = contentStr.toCharArray().length;
		// Every character consumed: clear the flags and continue with the caller's callback; an
		// empty string completes at once.
		if (alredyCount >= length) {
			playing = false;
			digitSpoken = false;
			if (iplaySoundCallback != null) {
				iplaySoundCallback.onComplete();
			}
			return;
		}
		char[] arr = contentStr.toCharArray();
		char digit = arr[alredyCount];
		playing = true;
		// A new number always starts by speaking a digit, even if an interrupted number left
		// digitSpoken set.
		if(alredyCount==0){
			digitSpoken=false;
		}
		// a trailing zero is not spoken unless the number is just "0"
		if (alredyCount == length - 1 && contentStr.toCharArray()[alredyCount] == '0'&&!digitSpoken&&arr.length!=1) {
			// Reached for "20" after 2 and the unit clip have played: index 1 is last, holds '0',
			// and the unit step cleared digitSpoken, so the zero is not spoken.
			playing = false;
			digitSpoken=false;
			if (iplaySoundCallback != null) {
				iplaySoundCallback.onComplete();
			}
			return;
		}

		initMediaPlayer();
		AssetManager manager = mContext.getAssets();
		try {
			AssetFileDescriptor fd=null;
			if(digitSpoken){//说过数字
				digitSpoken=false;
				// length-alredyCount gives the place of the digit just spoken: 1 for the tens
				// place selects the 10 clip, 2 bai, 3 qian, 4 wan, and any larger remainder falls
				// back to the 10 clip.
				switch (length-alredyCount) {
				case 1:
					fd = mContext.getAssets().openFd(String.format("voice/10.m4a"));
					break;
				case 2:fd = mContext.getAssets().openFd(String.format("voice/bai.m4a"));//百
					break;
				case 3:fd = mContext.getAssets().openFd(String.format("voice/qian.m4a"));//千
					break;
				case 4:fd = mContext.getAssets().openFd(String.format("voice/wan.m4a"));//万
					break;

				default:
					fd = mContext.getAssets().openFd(String.format("voice/10.m4a"));
					break;
				}
				// Skips all zeros after the next digit so a run of zeros is spoken as one 0: for
				// "2005", after 2 and qian alredyCount jumps from 1 to 2, then 0 and 5 follow; for
				// "10000" it jumps to 4 and the trailing-zero check ends the number.
				int nextAlredyCount=alredyCount+1;
				int addCount=0;
				for (int i = nextAlredyCount; i < length; i++) {
					if(arr[i]=='0'){
						addCount++;
					}else{
						break;
					}
				}
				alredyCount=alredyCount+addCount;
			}else{//没说过数字
				digitSpoken=true;
				alredyCount++;
				fd = manager.openFd(String.format("voice/%s.m4a", digit));
			}
			// Zeros never take a place unit: a spoken 0 goes straight on to the next digit, and
			// when the next digit is 0 the following call speaks it, or ends on it if it is last,
			// rather than adding a unit.
			if(digit=='0'){
				digitSpoken=false;
			}
			// 用fd初始化
			mMediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			// Closed as soon as setDataSource has returned, before preparation starts.
			fd.close();
			mMediaPlayer.setOnErrorListener(new OnErrorListener());
			// The listener carries the updated alredyCount; this is how the position survives
			// between asynchronous clips.
			mMediaPlayer.setOnCompletionListener(new playIntegerOnCompletionListener(contentStr,alredyCount,iplaySoundCallback));
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener());
			// prepareAsync returns at once; OnPreparedListener starts playback and the completion
			// listener continues the number. If openFd throws, the exception is only printed and
			// no callback runs, so the rest of the announcement is not spoken.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Speaks the integer part through playInteger, then IPlayDotSoundCallback adds dot and the
	 * fraction. The fraction comes from the double's string form: 3.14159 gives "3" and "14", 3.5
	 * gives "5", and 3.0 gives "0", which skips the dot entirely.
	 */
	private void playDouble(double distanceValue, IPlaySoundCallback callback) {
		String[] distanceStrArray = (distanceValue + "").split("\\.");
		String playStr;
		// Fractions of three or more characters are cut to two and shorter ones kept whole, so no
		// more than two decimals are spoken.
		if (distanceStrArray[1].length() >= 3) {
			playStr = distanceStrArray[1].substring(0, 2);
		} else {
			playStr = distanceStrArray[1];
		}
		playInteger(distanceStrArray[0], 0, new IPlayDotSoundCallback(playStr,
				callback));

	}

	/**
	 * Speaks contentStr digit by digit with no place units, re-entered from
	 * PlayerDigitOnCompletionListener. A final 0 is dropped: "50" speaks only 5, while "05" speaks
	 * 0 then 5.
	 */
	private void playDigit(String contentStr, int alredyCount,
			IPlaySoundCallback iplaySoundCallback) {
		if (alredyCount >= contentStr.toCharArray().length) {
			if (iplaySoundCallback != null) {
				iplaySoundCallback.onComplete();
			}
			return;
		}
		if (contentStr.length() != 0
				&& alredyCount == contentStr.toCharArray().length - 1
				&& contentStr.toCharArray()[alredyCount] == '0') {
			if (iplaySoundCallback != null) {
				iplaySoundCallback.onComplete();
			}
			return;
		}
		char digit = contentStr.toCharArray()[alredyCount];
		initMediaPlayer();
		alredyCount++;
		AssetManager manager = mContext.getAssets();
		try {
			AssetFileDescriptor fd = manager.openFd(String.format(
					"voice/%s.m4a", digit));
			// 用fd初始化
			mMediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();
			mMediaPlayer.setOnCompletionListener(new PlayerDigitOnCompletionListener(contentStr,alredyCount,iplaySoundCallback));
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener());
			mMediaPlayer.setOnErrorListener(new OnErrorListener());
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The completion listeners release the finished player before the next clip starts, so the old
	 * reference may already be released; an IllegalStateException from it is caught and a new
	 * player created instead.
	 */
	private void initMediaPlayer() {

		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mMediaPlayer = new MediaPlayer();
		} catch (IllegalStateException e) {
			mMediaPlayer = null;
			mMediaPlayer = new MediaPlayer();
		}
	}

	/**
	 * True requests transient focus on the music stream and false abandons it; with no
	 * focus-change listener, nothing here reacts to losing focus. Returns true only when
	 * AUDIOFOCUS_REQUEST_GRANTED comes back, and the callers shown ignore the result.
	 */
	private boolean requestAudioFocus(boolean isRequest) {

		boolean requestSuccess = false;
		int result;
		// 初始化 AudioManagerObject。
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取audio focus。
		if (isRequest) {
			result = audioManager.requestAudioFocus(null,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} else {
			result = audioManager.abandonAudioFocus(null);
		}
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			requestSuccess = true;
		}
		return requestSuccess;

	}

	/**
	 * Speaks a duration. With colons, spaces are removed and the fields split: three fields give
	 * hour, minute and second groups, two give minute and second. Anything else, including a
	 * string with no colon, is spoken whole as one integer followed by the second clip.
	 */
	private void playtime(String time, IPlaySoundCallback callback) {
		if (time.contains(":")) {
			time = time.replace(" ", "");
			String[] strArrayString = time.split(":");
			if (strArrayString[0].contentEquals("00")
					&& strArrayString.length == 3) {
				// Spaces were removed above, so substring(3) drops exactly the leading "00:",
				// turning "00 : 12 : 34" into "12:34", which then takes the two-field branch.
				strArrayString = time.substring(3).split(":");
			}
			if (strArrayString.length == 3) {
				IPlayHourSoundCallback iplayHourSoundCallback = new IPlayHourSoundCallback(
						this, strArrayString, callback);
				playInteger(strArrayString[0], 0, iplayHourSoundCallback);
				return;
			}
			if (strArrayString.length == 2) {
				IPlayMinuteSoundCallback2 iPlayMinuteSoundCallback2 = new IPlayMinuteSoundCallback2(
						this, strArrayString, callback);
				playInteger(strArrayString[0], 0, iPlayMinuteSoundCallback2);
				return;
			}
		}
		IPlaySecondSoundCallback3 iPlaySecondSoundCallback3 = new IPlaySecondSoundCallback3(
				this, callback);
		playInteger(time, 0, iPlaySecondSoundCallback3);

	}

	/**
	 * Plays voice/<fileName>.m4a once and calls iPlay when it finishes; iPlay may be null, and
	 * then the sentence ends after this clip. It does not request audio focus itself.
	 */
	public void playSoundWithFileName(String fileName,
			IPlaySoundCallback iPlay) {
		
		initMediaPlayer();
		AssetManager manager = mContext.getAssets();
		try {
			AssetFileDescriptor fd = manager.openFd(String.format(
					"voice/%s.m4a", fileName));

			// 用fd初始化
			mMediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			fd.close();

			mMediaPlayer.setOnCompletionListener(new PlayFileOnCompletionListener(iPlay));
			mMediaPlayer.setOnErrorListener(new OnErrorListener());
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener());
			mMediaPlayer.prepareAsync();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets the failed player and returns false, which leaves the error unhandled, so MediaPlayer
	 * still calls the completion listener and the announcement moves on to its next clip.
	 */
	class OnErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// 第一个参数是发生错误的MediaPlayer对象
			// 第二个参数是发生的错误信息编码
			// 第三个参数是错误编码的扩展信息,以下是错误信息编码
			// MEDIA_ERROR_UNKNOWN =1;MEDIA_ERROR_SERVER_DIED=100;
			// MEDIA_ERROR_IO=-1004;MEDIA_ERROR_MALFORMED =-1007;
			// MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK=200;
			// MEDIA_ERROR_TIMED_OUT=-110;
			mp.reset();
			Log.d("", "MediaPlayer OnErrorListener what+" + what + " extra="
					+ extra);
			return false;
		}
	}

	/**
	 * Playback can only start once asynchronous preparation has finished, which is when this
	 * listener runs.
	 */
	class OnPreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// 播放
			mp.start();
		}
	}

	/**
	 * Releases the finished player before continuing; the next clip gets a new MediaPlayer from
	 * initMediaPlayer.
	 */
	class PlayFileOnCompletionListener implements MediaPlayer.OnCompletionListener {
		
		IPlaySoundCallback iplaySoundCallback;

		public PlayFileOnCompletionListener(IPlaySoundCallback iPlay) {
			iplaySoundCallback=iPlay;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			if(iplaySoundCallback!=null)
			{
				iplaySoundCallback.onComplete();
			}
		}
	}

	class playIntegerOnCompletionListener implements MediaPlayer.OnCompletionListener {
		String contentStr;
		int alredyCount;
		IPlaySoundCallback iplaySoundCallback;

		public playIntegerOnCompletionListener(String contentStr,
				int alredyCount, IPlaySoundCallback iplaySoundCallback) {
			this.contentStr = contentStr;
			this.alredyCount = alredyCount;
			this.iplaySoundCallback = iplaySoundCallback;
		}

		/**
		 * Abandons audio focus after each sound of a number, then re-enters playInteger on the
		 * shared instance at the saved position; the next sound starts without focus being
		 * requested again.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			TTSUtils.getInstance().requestAudioFocus(false);
			inst.playInteger(contentStr, alredyCount,iplaySoundCallback);
		}
	}

	class PlayerDigitOnCompletionListener implements MediaPlayer.OnCompletionListener {

		String contentStr;
		int alredyCount;
		IPlaySoundCallback iplaySoundCallback;

		public PlayerDigitOnCompletionListener(String contentStr,int alredyCount,
				IPlaySoundCallback iplaySoundCallback) {
			this.contentStr = contentStr;
			this.alredyCount = alredyCount;
			this.iplaySoundCallback = iplaySoundCallback;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			inst.playDigit(contentStr,alredyCount, iplaySoundCallback);
		}
	}

	class PlaySimpleSentencesCallback implements IPlaySoundCallback {

		TTSUtils mSoundPlay;

		public PlaySimpleSentencesCallback(TTSUtils soundplay) {
			mSoundPlay = soundplay;
		}

		@Override
		public void onComplete() {
			mSoundPlay.playing = false;
			mSoundPlay.digitSpoken=false;
		}

	}
	

	class SoundPlayDoubleDigitCallback implements IPlaySoundCallback {
		IPlayDotSoundCallback iPlayDotSoundCallback;

		public SoundPlayDoubleDigitCallback(
				IPlayDotSoundCallback iPlayDotSoundCallback) {

			this.iPlayDotSoundCallback = iPlayDotSoundCallback;
		}

		/**
		 * Runs after the dot clip and speaks the saved fraction digits, passing the announcement's
		 * continuation on to playDigit.
		 */
		@Override
		public void onComplete() {
			inst.playDigit(iPlayDotSoundCallback.contentStr, 0,iPlayDotSoundCallback.iPlaySoundCallback);
		}
	}

	class IPlayDotSoundCallback implements IPlaySoundCallback {
		String contentStr;
		IPlaySoundCallback iPlaySoundCallback;

		public IPlayDotSoundCallback(String contentStr,IPlaySoundCallback iPlaySoundCallback)
		{
			this.contentStr=contentStr;
			this.iPlaySoundCallback=iPlaySoundCallback;
		}
		@Override
		public void onComplete() {
			if(!"0".equals(contentStr)) {
				TTSUtils.getInstance().playSoundWithFileName("dot", new SoundPlayDoubleDigitCallback(this));
			} else {
				if(iPlaySoundCallback!=null){
					iPlaySoundCallback.onComplete();
				}
			}
		}
	}

	/**
	 * Continuation run when a clip or a spoken number finishes; each implementation starts the
	 * next part of a sentence, and the last link of a chain ends it.
	 */
	public interface IPlaySoundCallback {
		public void onComplete();
	}

	/**
	 * First link for three-field times: hour number, hour clip, minute number, minute clip, second
	 * number, second clip, then the caller's callback. Later links keep only the previous link and
	 * reach soundPlay, arrayString and the final callback back through that chain.
	 */
	class IPlayHourSoundCallback implements IPlaySoundCallback {
		
		 IPlaySoundCallback iPlaySoundCallback;
		TTSUtils soundPlay;
		String [] arrayString;
		public IPlayHourSoundCallback(TTSUtils soundplay,String[] strArray,
				 IPlaySoundCallback iPlay) {
			 this.soundPlay=soundplay;
			 this.arrayString=strArray;
			 this.iPlaySoundCallback=iPlay; 
		}

		@Override
		public void onComplete() {
			soundPlay.playSoundWithFileName("hour",new IPlayHourContentSoundCallback(this));
		}
	}
	
	class IPlayHourContentSoundCallback implements IPlaySoundCallback {
		
		IPlayHourSoundCallback iPlayHourSoundCallback;
		
		public IPlayHourContentSoundCallback(IPlayHourSoundCallback iPlayHourSoundCallback)
		{
			this.iPlayHourSoundCallback=iPlayHourSoundCallback;
		}
		@Override
		public void onComplete() {
			// Field 1 is the minutes.
			iPlayHourSoundCallback.soundPlay.playInteger(iPlayHourSoundCallback.arrayString[1],0,new IPlayMinuteSoundCallback(this));
		}
		
	}
	
	class IPlayMinuteSoundCallback implements IPlaySoundCallback {
		
		IPlayHourContentSoundCallback iPlayHourContentSoundCallback;
		public IPlayMinuteSoundCallback(IPlayHourContentSoundCallback iPlayHourContentSoundCallback) {
			this.iPlayHourContentSoundCallback=iPlayHourContentSoundCallback;
		}

		@Override
		public void onComplete() {
			iPlayHourContentSoundCallback.iPlayHourSoundCallback.soundPlay.playSoundWithFileName("minute",new IPlayMinuteContentSoundCallback(this));
		}
	}
	class IPlayMinuteContentSoundCallback implements IPlaySoundCallback {
		
		IPlayMinuteSoundCallback iPlayMinuteSoundCallback;
		public IPlayMinuteContentSoundCallback(IPlayMinuteSoundCallback iPlayMinuteSoundCallback)
		{
			this.iPlayMinuteSoundCallback=iPlayMinuteSoundCallback;
		}
		@Override
		public void onComplete() {
			// Field 2, the seconds, is read three links back in IPlayHourSoundCallback.
			iPlayMinuteSoundCallback.iPlayHourContentSoundCallback.iPlayHourSoundCallback.soundPlay.playInteger(iPlayMinuteSoundCallback.iPlayHourContentSoundCallback.iPlayHourSoundCallback.arrayString[2],0,new IPlaySecondSoundCallback(this));
		}
		
	}
	
	class IPlaySecondSoundCallback implements IPlaySoundCallback {
		
		IPlayMinuteContentSoundCallback iPlayMinuteContentSoundCallback;
		public IPlaySecondSoundCallback(IPlayMinuteContentSoundCallback iPlayMinuteContentSoundCallback) {
			this.iPlayMinuteContentSoundCallback=iPlayMinuteContentSoundCallback;
		}

		@Override
		public void onComplete() {
			// The last clip receives the caller's callback, so the time sentence ends with second
			// and then resumes the outer announcement.
			iPlayMinuteContentSoundCallback.iPlayMinuteSoundCallback.iPlayHourContentSoundCallback.iPlayHourSoundCallback.soundPlay.playSoundWithFileName("second",iPlayMinuteContentSoundCallback.iPlayMinuteSoundCallback.iPlayHourContentSoundCallback.iPlayHourSoundCallback.iPlaySoundCallback);
		}
	}
	
	/**
	 * Two-field variant: minute number, minute clip, second number, second clip, then the caller's
	 * callback.
	 */
	class IPlayMinuteSoundCallback2 implements IPlaySoundCallback {
		
		 IPlaySoundCallback iPlaySoundCallback;
		TTSUtils soundPlay;
		String [] arrayString;
		public IPlayMinuteSoundCallback2(TTSUtils soundplay,String[] strArray,
				 IPlaySoundCallback iPlay) {
			 this.soundPlay=soundplay;
			 this.arrayString=strArray;
			 this.iPlaySoundCallback=iPlay; 
		}

		@Override
		public void onComplete() {
			soundPlay.playSoundWithFileName("minute",new IPlayMinuteContentSoundCallback2(this));
		}
	}
	
	class IPlayMinuteContentSoundCallback2 implements IPlaySoundCallback {
		
		IPlayMinuteSoundCallback2 iPlayMinuteSoundCallback2;
		
		public IPlayMinuteContentSoundCallback2(IPlayMinuteSoundCallback2 iPlayMinuteSoundCallback2)
		{
			this.iPlayMinuteSoundCallback2=iPlayMinuteSoundCallback2;
		}
		@Override
		public void onComplete() {
			iPlayMinuteSoundCallback2.soundPlay.playInteger(iPlayMinuteSoundCallback2.arrayString[1],0,new IPlaySecondSoundCallback2(this));
		}
		
	}
	
	class IPlaySecondSoundCallback2 implements IPlaySoundCallback {
		
		IPlayMinuteContentSoundCallback2 iPlayMinuteContentSoundCallback2;
		
		public IPlaySecondSoundCallback2(
				IPlayMinuteContentSoundCallback2 iPlayMinuteContentSoundCallback2) {
			this.iPlayMinuteContentSoundCallback2=iPlayMinuteContentSoundCallback2;
		}
		
		@Override
		public void onComplete() {
			iPlayMinuteContentSoundCallback2.iPlayMinuteSoundCallback2.soundPlay.playSoundWithFileName("second",iPlayMinuteContentSoundCallback2.iPlayMinuteSoundCallback2.iPlaySoundCallback);
		}
	}
	
	/**
	 * Used when the whole time string is spoken as one number: appends the second clip, then
	 * continues.
	 */
	class IPlaySecondSoundCallback3 implements IPlaySoundCallback {
		
		TTSUtils soundPlay;
		 IPlaySoundCallback iPlaySoundCallback;
		public IPlaySecondSoundCallback3(TTSUtils soundPlay,IPlaySoundCallback callback) {
			this.soundPlay=soundPlay;
			this.iPlaySoundCallback=callback;
		}
		@Override
		public void onComplete() {
			soundPlay.playSoundWithFileName("second",iPlaySoundCallback);
		}
		
	}
	
	/**
	 * Opening link of the stop sentence; holds the three values later links read back through the
	 * chain.
	 */
	class IPlayActivityStopCallback implements IPlaySoundCallback {
		TTSUtils soundPlay;
		double distance;
		String timeStr;
		String spaceSpeedStr;
		public IPlayActivityStopCallback(TTSUtils soundPlay,double distance, String timeStr,
				String spaceSpeedStr) {
			this.soundPlay=soundPlay;
			this.distance=distance;
			this.timeStr=timeStr;
			this.spaceSpeedStr=spaceSpeedStr;
		}
		@Override
		public void onComplete() {
			inst.playSoundWithFileName("distance",new IPlayDistanceValueSoundCallback(this));
		}
	}
	
	class IPlayDistanceValueSoundCallback implements IPlaySoundCallback {
		IPlayActivityStopCallback iPlayActivityStopCallback;
		public IPlayDistanceValueSoundCallback(IPlayActivityStopCallback iPlayActivityStopCallback) {
			this.iPlayActivityStopCallback=iPlayActivityStopCallback;
		}
		@Override
		public void onComplete() {
			// null as the first argument makes every later link take timeStr and spaceSpeedStr
			// from the stop branch.
			inst.playDouble(this.iPlayActivityStopCallback.distance,new IPlayKilometerSoundCallback(null,this));
		}
	}
	class IPlayAlreadyRunCallback implements IPlaySoundCallback {
		TTSUtils soundPlay;
		double distance;
		String timeStr;
		String spaceSpeedStr;
		public IPlayAlreadyRunCallback(TTSUtils soundPlay,double distance, String timeStr,
				String spaceSpeedStr) {
			this.soundPlay=soundPlay;
			this.distance=distance;
			this.timeStr=timeStr;
			this.spaceSpeedStr=spaceSpeedStr;
		}
		@Override
		public void onComplete() {
			// Unlike the stop sentence, the distance value follows the opening clip directly.
			inst.playDouble(this.distance,new IPlayKilometerSoundCallback(this,null));
		}
	}
	
	/**
	 * Both sentences share the links from here on. In the shown construction exactly one origin
	 * field is non-null, and each link tests them in the same order to find timeStr and
	 * spaceSpeedStr; with both null the chain would stop without sound.
	 */
	class IPlayKilometerSoundCallback implements IPlaySoundCallback {
		IPlayAlreadyRunCallback iPlayAlreadyRunCallback;
		IPlayDistanceValueSoundCallback iPlayDistanceValueSoundCallback;
		public IPlayKilometerSoundCallback(IPlayAlreadyRunCallback iPlayAlreadyRunCallback,
				IPlayDistanceValueSoundCallback iPlayDistanceValueSoundCallback) {
			this.iPlayAlreadyRunCallback=iPlayAlreadyRunCallback;
			this.iPlayDistanceValueSoundCallback=iPlayDistanceValueSoundCallback;
		}
		@Override
		public void onComplete() {
			if(iPlayAlreadyRunCallback!=null){
				inst.playSoundWithFileName("kilometer",new IPlayWastTimeSoundCallback(this));
			}else if(iPlayDistanceValueSoundCallback!=null){
				inst.playSoundWithFileName("kilometer",new IPlayWastTimeSoundCallback(this));
			}

			
		}
	}
	
	class IPlayWastTimeSoundCallback implements IPlaySoundCallback {
		IPlayKilometerSoundCallback Callback;
		public IPlayWastTimeSoundCallback(IPlayKilometerSoundCallback  Callback) {
			this.Callback=Callback;
		}
		@Override
		public void onComplete() {
			if(Callback.iPlayAlreadyRunCallback!=null){
				inst.playSoundWithFileName("wastTime",new IPlayTimeContentSoundCallback(this));
			}else if(Callback.iPlayDistanceValueSoundCallback!=null){
				inst.playSoundWithFileName("wastTime",new IPlayTimeContentSoundCallback(this));
			}
		}
	}
	
	class IPlayTimeContentSoundCallback implements IPlaySoundCallback {
		IPlayWastTimeSoundCallback callBack;
		public IPlayTimeContentSoundCallback(IPlayWastTimeSoundCallback  callBack) {
			this.callBack=callBack;
		}
		@Override
		public void onComplete() {
			if(callBack.Callback.iPlayAlreadyRunCallback!=null){
				// The elapsed time goes through playtime, so it may bring its own hour, minute and
				// second clips.
				inst.playtime(callBack.Callback.iPlayAlreadyRunCallback.timeStr,new IPlayspeedPaceSoundCallback(this));
			}else if(callBack.Callback.iPlayDistanceValueSoundCallback!=null){
				inst.playtime(callBack.Callback.iPlayDistanceValueSoundCallback.iPlayActivityStopCallback.timeStr,new IPlayspeedPaceSoundCallback(this));
			}
		}
	}
	
	class IPlayspeedPaceSoundCallback implements IPlaySoundCallback {
		IPlayTimeContentSoundCallback callback;
		public IPlayspeedPaceSoundCallback(IPlayTimeContentSoundCallback  callback) {
		this.callback=callback;	
		}
		
		@Override
		public void onComplete() {
			if(callback.callBack.Callback.iPlayAlreadyRunCallback!=null){
				inst.playSoundWithFileName("speedPace",new IPlaySpaceValueSoundCallback(this));
			}else if(callback.callBack.Callback.iPlayDistanceValueSoundCallback!=null){
				inst.playSoundWithFileName("speedPace",new IPlaySpaceValueSoundCallback(this));
			}
		}
	}
	
	class IPlaySpaceValueSoundCallback implements IPlaySoundCallback {
		IPlayspeedPaceSoundCallback callback;
		public IPlaySpaceValueSoundCallback(IPlayspeedPaceSoundCallback  callback) {
		this.callback=callback;	
		}
		
		@Override
		public void onComplete() {
			if(callback.callback.callBack.Callback.iPlayAlreadyRunCallback!=null){
				// The pace string also goes through playtime, so "5:30" is spoken as minutes then
				// seconds.
				inst.playtime(callback.callback.callBack.Callback.iPlayAlreadyRunCallback.spaceSpeedStr,new IPlaySpaceValueEndSoundCallback(this));
			}else if(callback.callback.callBack.Callback.iPlayDistanceValueSoundCallback!=null){
				inst.playtime(callback.callback.callBack.Callback.iPlayDistanceValueSoundCallback.iPlayActivityStopCallback.spaceSpeedStr,new IPlaySpaceValueEndSoundCallback(this));
			}
		}
	}
	
	class IPlaySpaceValueEndSoundCallback implements IPlaySoundCallback {
		IPlaySpaceValueSoundCallback callback;
		public IPlaySpaceValueEndSoundCallback(IPlaySpaceValueSoundCallback  callback) {
		this.callback=callback;	
		}
		@Override
		public void onComplete() {
			// Last link: marks playback finished on the instance saved in the origin callback.
			if(callback.callback.callback.callBack.Callback.iPlayAlreadyRunCallback!=null){
				callback.callback.callback.callBack.Callback.iPlayAlreadyRunCallback.soundPlay.playing = false;
			}else if(callback.callback.callback.callBack.Callback.iPlayDistanceValueSoundCallback!=null){
				callback.callback.callback.callBack.Callback.iPlayDistanceValueSoundCallback.iPlayActivityStopCallback.soundPlay.playing = false;
			}
		}
	}
}
