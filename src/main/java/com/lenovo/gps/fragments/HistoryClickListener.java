/*
 * Forwards a tap on the menu's history entry to the menu fragment's listener after logging an
 * analytics event. Taps are ignored while no listener is set.
 */
package com.lenovo.gps.fragments;

import android.view.View;

import com.lenovo.gps.analytics.TrackerManager;

class HistoryClickListener implements android.view.View.OnClickListener {
    final MenuFragment menuFragment;

    HistoryClickListener(MenuFragment menufragment)
    {
        menuFragment = menufragment;
    }

    @Override
    public void onClick(View view)
    {
        if(menuFragment.mListener != null)
        {
        	TrackerManager.getInstance(menuFragment.getActivity()).trackEvent("Le_Run_Home_Page", "History_Click");
            menuFragment.mListener.onHistoryItemOnClik();
        }
    }
}
