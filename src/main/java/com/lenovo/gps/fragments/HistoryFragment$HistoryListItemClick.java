/*
 * Opens the detail screen for a tapped history row, passing the row position and its Track.
 */
package com.lenovo.gps.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.greendao.Track;

class HistoryFragment$HistoryListItemClick implements AdapterView.OnItemClickListener{
		final HistoryFragment fragment;

		HistoryFragment$HistoryListItemClick(HistoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Track track = fragment.mHistoryTraAdapter.getItem(position);
			// If the adapter has no track for the position, the tap is ignored.
			if(track != null){				
				Intent intent = new Intent(fragment.getActivity(),TrackDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("TRACK",track);
				// Request code 111 lets the fragment tell this result apart when the detail screen
				// returns.
				fragment.startActivityForResult(intent,111);
			}
		}
	}
