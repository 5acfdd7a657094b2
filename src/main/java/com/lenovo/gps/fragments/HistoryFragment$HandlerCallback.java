/*
 * Handler callback that restarts the history load from the newest track when it receives message
 * 1; it ignores all other messages.
 */
package com.lenovo.gps.fragments;

import android.os.Handler;
import android.os.Message;

class HistoryFragment$HandlerCallback implements Handler.Callback{
		final HistoryFragment mHistoryFragment;
		HistoryFragment fragment;
		public HistoryFragment$HandlerCallback(HistoryFragment instance, HistoryFragment fragment){
			mHistoryFragment = instance;
			this.fragment = fragment;
		}
		// Message 1 reloads the history from the newest track.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mHistoryFragment.mStartTime = Long.MAX_VALUE;
				mHistoryFragment.mAdapterTracks = new HistoryFragment$AsyncSetAdapterTracks(mHistoryFragment,fragment);
				mHistoryFragment.mAdapterTracks.execute();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterwards as well.
			return false;
		}
	}
