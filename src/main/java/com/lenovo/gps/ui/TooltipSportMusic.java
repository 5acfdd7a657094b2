/*
 * Shows previous, play and next controls in a drop-down PopupWindow over a MusicService. The view
 * is inflated once in the constructor, while a new PopupWindow is made on each popupWindow call.
 * play and pause change the icon, call the service and set the static mIsPauseByPerson flag;
 * playPic and pausePic change only the icon.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lenovo.gps.R;
import com.lenovo.gps.service.MusicService;

public class TooltipSportMusic implements View.OnClickListener
{
	private MusicService mMusicService;
	private Activity mCurrentActivity;
	/**
	 * Static, so it is shared by every instance: pause() sets it to true and play() sets it to
	 * false.
	 */
	public static boolean mIsPauseByPerson = false;
	private View mViewGroup;
	private ImageView imgPreVious;
	private ImageView imgPlay;
	private ImageView imgNext;
	public boolean isPopup = false;

	private PopupWindow popupWindow;

	public TooltipSportMusic(Activity _context, MusicService _musicService)
	{
		mCurrentActivity = _context;
		mMusicService = _musicService;
		setupView();
	}

	private void setupView()
	{

		LayoutInflater inflater = (LayoutInflater) mCurrentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewGroup = inflater.inflate(R.layout.sport_music_tooltip, null,
				false);

		imgPreVious = (ImageView) mViewGroup
				.findViewById(R.id.sport_music_tooltip_prevoius);
		imgPreVious.setOnClickListener(this);

		imgPlay = (ImageView) mViewGroup
				.findViewById(R.id.sport_music_tooltip_play);
		imgPlay.setOnClickListener(this);

		imgNext = (ImageView) mViewGroup
				.findViewById(R.id.sport_music_tooltip_next);
		imgNext.setOnClickListener(this);

	}

	/**
	 * Syncing the icon goes through play() or pause(), which also call the service and set
	 * mIsPauseByPerson, so opening while paused marks the pause as the user's.
	 */
	public void popupWindow(View anchor)
	{
		isPopup = true;
		popupWindow = new PopupWindow(mViewGroup, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, false);
		popupWindow.showAsDropDown(anchor);
		if(mMusicService.isPlay())
		{
			play();
		}
		else
		{
			pause();
		}
	}

	/**
	 * Call only after popupWindow(anchor), since that is where the window is created.
	 */
	public void hidePopupWindow()
	{
		popupWindow.dismiss();
		popupWindow = null;
		isPopup = false;
	}

	@Override
	public void onClick(View v)
	{
		if (v == imgPreVious)
		{
			mMusicService.previousMusic();
		}
		else if (v == imgPlay)
		{
			// Toggles on the service's current state, not on the icon shown.
			if (mMusicService.isPlay())
			{
					pause();
			}
			else
			{
					play();
			}
		}
		else if (v == imgNext)
		{
			mMusicService.nextMusic();
		}
	}
	
	public void play() 
	{
		imgPlay.setImageResource(R.drawable.icon_music_pause);
		mMusicService.startMusic();
		mIsPauseByPerson = false;
	}
	
	public void pause()
	{
		imgPlay.setImageResource(R.drawable.icon_music_play);
		mMusicService.pauseMusic();
		mIsPauseByPerson = true;
	}
	
	/**
	 * Icon only, with no service call or flag change, for matching the button to a state changed
	 * elsewhere.
	 */
	public void playPic() 
	{
		imgPlay.setImageResource(R.drawable.icon_music_pause);
	}
	
	public void pausePic()
	{
		imgPlay.setImageResource(R.drawable.icon_music_play);
	}
}
