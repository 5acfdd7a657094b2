/*
 * Android service that plays files from a static shared list on a single MediaPlayer, in order or
 * at random. It reports the track name, total time, progress percent and current time to one
 * registered callback. Binding returns a binder that registers the callback and pushes the current
 * state to it. While a track plays, a runnable posts the progress each second to a second handler,
 * which forwards only changes. When a track ends, playback moves to the next track. onCreate
 * creates the player and sets the static instance, and onDestroy releases the player and clears
 * that instance.
 */
package com.lenovo.gps.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lenovo.gps.bean.MusicUIState;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

public class MusicService extends Service {
	
	private MediaPlayer mMediaPlayer;
	/**
	 * Static and shared with the static methods; updateLoadMusicList swaps in the caller's list
	 * object.
	 */
	private static ArrayList<File> mArrMusicList = new ArrayList<File>();
	/**
	 * Position of the current track in mArrMusicList; createMusicIndex wraps it and
	 * updateLoadMusicList resets it when it falls out of range.
	 */
	private int currentMusicIndex = 0;
	private CallbackMusic mCallbackMusic;
	
	private Boolean isCurrentMusicPlayRepeat = false;
	private Boolean isCurrentMusicPlayRandom = false;
	/**
	 * Message id 0, matched by case 0 in updateUIHandler.
	 */
	private final int UPDATE_PROCESS = 0;
	private MusicUIState mMusicUIState;
	/**
	 * Becomes true only after prepare() succeeds; playMusic checks it before starting.
	 */
	private boolean isPrepared = false;

	private Timer mTimer;
	/**
	 * The time zone is set in onCreate. "London" is not a known zone ID, so the lookup falls back
	 * to GMT. A millisecond count then formats as minutes and seconds, e.g. 185000 becomes
	 * "03:05".
	 */
	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	private static MusicService musicService;
	@Override
	public void onCreate() {
		mMediaPlayer = new MediaPlayer();
		mMusicUIState = new MusicUIState();
		mMusicUIState.UIPlayState = MusicUIState.PlayState.Stop;		
		mMusicUIState.UIPlayMode = MusicUIState.PlayMode.Repeat;
		// Must run after mMusicUIState is created, since setVolume writes the voice state into it.
		setVolume(1.0f, 1.0f);
		
		setupListener();
		
		format.setTimeZone(TimeZone.getTimeZone("London"));//GMT+0
		// Read by getInstance and by updateLoadMusicList, which is static.
		musicService = this;
	}
	public static MusicService getInstance()
	{
		return musicService;
	}
	private void setupListener() {
		// The play state is still Playing when a track ends, so nextMusic starts the following
		// track.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mArrMusicList != null && mArrMusicList.size() > 0)
				{
					nextMusic();
				}
			}
		});
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	public class MyMusicServiceBinder extends Binder{
		
		/**
		 * Stores the callback and immediately sends it the current track name and UI state. The
		 * total time is sent only once a duration is known. Progress ticks restart if a track is
		 * playing.
		 */
		public void setCallbackMusic(CallbackMusic callbackMusic)
		{
			mCallbackMusic = callbackMusic;
			
			if (mArrMusicList != null && mArrMusicList.size() > 0 && mCallbackMusic != null)
			{
				mCallbackMusic.executeUpdateMusicName(mArrMusicList.get(currentMusicIndex).getName());
				if (mMediaPlayer.getDuration() > 0)
				{
					mCallbackMusic.executeUpdateTotalTime(format.format(new Date(mMediaPlayer.getDuration())));
				}
			}
			mCallbackMusic.executeUpdateUIState(mMusicUIState);			
			if (mMusicUIState.UIPlayState == MusicUIState.PlayState.Playing)
			{
				handler.postDelayed(runnable, 1000);
			}
		}
		public MusicService getService() {
			return MusicService.this; 
		}
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// A new binder is returned for each bind, but every binder writes the same service fields.
		return new MyMusicServiceBinder();
	}

	public static void clearMusicPlayList()
	{
		mArrMusicList.clear();
	}
	public static ArrayList<File> getMusicList()
	{		
		return mArrMusicList;
	}	
	/**
	 * A null list is ignored. If the current index no longer fits, it resets to 0, e.g. index 5
	 * with a new list of 3 becomes 0.
	 */
	public static void updateLoadMusicList(ArrayList<File> arrMusicPathList)
	{
		if (arrMusicPathList != null )
		{
			mArrMusicList = arrMusicPathList;
			if (musicService != null && musicService.currentMusicIndex >= arrMusicPathList.size())
			{
				musicService.currentMusicIndex = 0;
			}
		}		
	}
	
	public static int getMusicItemCount()
	{
		return mArrMusicList == null ? 0 : mArrMusicList.size();
	}
	
	/**
	 * A player paused mid-track is resumed; otherwise the track at currentMusicIndex is prepared
	 * and started. The UI state is set to Playing even when the list is empty.
	 */
	public void startMusic()
	{
		if (mArrMusicList != null && mArrMusicList.size() >0 )
		{		
			// A position between 0 and the duration, exclusive, marks a track that is paused part
			// way.
			if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 0 && mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration())
			{
				restartMusic();
			}
			else
			{
				playMusic(mArrMusicList.get(currentMusicIndex));
			}
		}
		mMusicUIState.UIPlayState = MusicUIState.PlayState.Playing;
		if (mCallbackMusic != null)
		{
			mCallbackMusic.executeUpdateUIState(mMusicUIState);
		}									
		isPlay = true;
	}
	
	private void restartMusic()
	{
		mMediaPlayer.start();
		mMusicUIState.UIPlayState = MusicUIState.PlayState.Playing;
		// A delay of 0 refreshes progress at once on resume.
		handler.postDelayed(runnable, 0);	
		isPlay = true;
	}
	
	public void pauseMusic()
	{
		Log.v("------------pause music","pause music");
		mMediaPlayer.pause();
		mMusicUIState.UIPlayState = MusicUIState.PlayState.Pause;	
		handler.removeCallbacks(runnable);	
		
		mMusicUIState.UIPlayState = MusicUIState.PlayState.Pause;	
		if (mCallbackMusic != null)
		{
			mCallbackMusic.executeUpdateUIState(mMusicUIState);
		}
		isPlay = false;
	}	
	/**
	 * Unlike pauseMusic, this does not notify the callback.
	 */
	public void stopMusic()
	{		
		mMediaPlayer.stop();
        mMusicUIState.UIPlayState = MusicUIState.PlayState.Stop;
        handler.removeCallbacks(runnable);
        
        isPlay = false;
	}
	
	public void previousMusic()
	{			
		if (mArrMusicList != null && mArrMusicList.size() >0 )
		{
			if (mMusicUIState.UIPlayState == MusicUIState.PlayState.Playing)
			{
				playMusic(mArrMusicList.get(createMusicIndex(false)));
			}
			else
			{
				InitMusic(mArrMusicList.get(createMusicIndex(false)));
			}
			mCallbackMusic.executeUpdateProcess(0);
		}
	}
	/**
	 * While playing, the new track starts at once. Otherwise it is only prepared, so its name and
	 * time update but it stays silent. Either way the progress bar is reset to 0.
	 */
	public void nextMusic()
	{
				
		if (mArrMusicList != null && mArrMusicList.size() >0 )
		{
			
			if (mMusicUIState.UIPlayState == MusicUIState.PlayState.Playing)
			{
				playMusic(mArrMusicList.get(createMusicIndex(true)));	
			}
			else
			{
				InitMusic(mArrMusicList.get(createMusicIndex(true)));
			}
			mCallbackMusic.executeUpdateProcess(0);			
		}		
	}
	
	/**
	 * Moves currentMusicIndex and returns the new value. Random mode may pick the same index
	 * again. Other modes wrap around: with 3 tracks, next from 2 gives 0, and previous from 0
	 * gives 2.
	 */
	private int createMusicIndex(boolean isNext)
	{		
		Log.v("PlayMode-----",String.valueOf(getPlayMode().toString()));	
		if (getPlayMode() == MusicUIState.PlayMode.Random)
		{
			currentMusicIndex = new Random().nextInt(mArrMusicList.size());
			Log.v("currentMusicIndex-----",String.valueOf(currentMusicIndex));					
			return currentMusicIndex;
		}
		else			
		{
			if (isNext)
			{				
				currentMusicIndex = currentMusicIndex < mArrMusicList.size() -1 ? ++currentMusicIndex : 0;
				Log.v("currentMusicIndex-----",String.valueOf(currentMusicIndex));
				return currentMusicIndex;
			}
			else
			{				
				currentMusicIndex = currentMusicIndex > 0 ? --currentMusicIndex : mArrMusicList.size() -1 ;
				Log.v("currentMusicIndex-----",String.valueOf(currentMusicIndex));
				return currentMusicIndex;
			}
		}		
	}
	
	/**
	 * The mode lives in mMusicUIState, so clients see it through getMusicUIState.
	 */
	public void setPlayMode(MusicUIState.PlayMode Mode)
	{
		mMusicUIState.UIPlayMode = Mode;
	}
	
	public MusicUIState.PlayMode getPlayMode()
	{
		return mMusicUIState.UIPlayMode;
	}
	
	public MusicUIState getMusicUIState()
	{
		return mMusicUIState;
	}
	
	/**
	 * Prepares the file synchronously and reports its name and duration. A missing file leaves the
	 * player untouched. If preparing throws, the stack trace is printed and isPrepared stays
	 * false.
	 */
	private void InitMusic(File musicFile)
	{
		if (mMediaPlayer == null || !musicFile.exists())  
	    	return;
		
	    try {
	    	isPrepared = false;
	    	mMediaPlayer.reset();  
	    	mMediaPlayer.setDataSource(musicFile.getPath());  
	    	mMediaPlayer.prepare();       // 进行缓冲     
	    	isPrepared = true;
	    	mCallbackMusic.executeUpdateMusicName(musicFile.getName());
			mCallbackMusic.executeUpdateTotalTime(format.format(new Date(mMediaPlayer.getDuration())));	    			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prepares through InitMusic and starts only if that succeeded; the first progress tick
	 * follows one second later.
	 */
	private void playMusic(File musicFile)
	{
	    if (mMediaPlayer == null || !musicFile.exists())  
	    	return;

	    try {
	    	
	    	InitMusic(musicFile);
	    	if (!isPrepared)
	    		return;
	    	
	    	mMediaPlayer.start();       // 开始播放   
	    	
	    	mMusicUIState.UIPlayState = MusicUIState.PlayState.Playing;	    	
	    	handler.postDelayed(runnable, 1000);	    	               
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With both volumes at 0 the state becomes Off and VoiceValue keeps its last value. Otherwise
	 * the state is On and the left volume is stored.
	 */
	public void setVolume(float leftVolume,float rightVolume) 
	{
		if (leftVolume == 0 && rightVolume ==0)
		{
			mMusicUIState.UIVoiceState = MusicUIState.VoiceState.Off;
		}
		else
		{
			mMusicUIState.UIVoiceState = MusicUIState.VoiceState.On;
			mMusicUIState.VoiceValue = leftVolume;
		}
	    mMediaPlayer.setVolume(leftVolume, rightVolume);
	}
	
	/**
	 * The argument is a percent: with a duration of 200000 ms, 25 seeks to 50000 ms.
	 */
	public void setMusicProcess(int process)
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.seekTo((int) (mMediaPlayer.getDuration() * 1.0f / 100 * process));
		}
	}
	
	/**
	 * Returns true when the list is null or empty.
	 */
	public boolean isLoadMusic()
	{
		return mArrMusicList == null || mArrMusicList.size() <1? true : false;
	}

	/**
	 * Set true by startMusic and restartMusic, false by pauseMusic and stopMusic.
	 */
	private boolean isPlay=false;
	/**
	 * Bound to the looper of the thread that constructs the service.
	 */
	private Handler handler = new Handler();
	// Posts the playback progress (percent) once a second while playing
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = UPDATE_PROCESS;
	        // Example: at 30000 ms of a 120000 ms track, arg1 is 25.
	        msg.arg1 = (int) (mMediaPlayer.getCurrentPosition() * 1.0f / mMediaPlayer.getDuration() * 100);
	        updateUIHandler.sendMessage(msg);  
	        // Reposts itself until pauseMusic or stopMusic removes it.
	        handler.postDelayed(this, 1000);
		}
	};
	
	private Handler updateUIHandler = new Handler()
	{
		// Last values seen, so the callback is called only on forward change.
		public int percent = 0;
		public int currentTime = 0;
		
		public void handleMessage(Message msg)
		{
			switch (msg.what) { 
            case 0: 
            	
            	// Only a rise of at least one point is forwarded, so 24 to 25 is sent but 25 to 25
            	// is not. A drop, such as at a new track, is only stored.
            	if (msg.arg1 - percent >= 1)
            	{
            		percent = msg.arg1;	
            		mCallbackMusic.executeUpdateProcess(msg.arg1);
            	}
            	else
            	{
            		percent = msg.arg1;
            	}
            	
                int ct = mMediaPlayer.getCurrentPosition();
                
                // Positions are in milliseconds, so nearly every tick moves forward and is
                // reported.
                if (ct - currentTime >= 1)
                {
                	currentTime = ct;
                	// A local formatter with the same pattern and zone as the field.
                	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                	format.setTimeZone(TimeZone.getTimeZone("London"));
                	mCallbackMusic.executeUpdateCurrentTime(format.format(new Date(ct)));                            
                }
                else
                {
                	currentTime = ct;
                }
                break; 
			 }
	 	} //end handleMessage
	};

	public boolean isPlay() {
		return isPlay;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping removes the ticker. Removing queued messages keeps handleMessage from reading
		// the player after release.
		stopMusic();
		updateUIHandler.removeMessages(UPDATE_PROCESS);
		mMediaPlayer.release();
		// The field is cleared only if it still points here, so a newer instance is not erased.
		if (musicService == this)
		{
			musicService = null;
		}
	}
}
