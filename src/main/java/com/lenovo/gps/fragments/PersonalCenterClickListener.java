/*
 * Forwards a tap on the menu's user-info area to the menu fragment's listener, if one is set.
 * Unlike the other menu listeners, it logs no analytics event.
 */
package com.lenovo.gps.fragments;

import android.view.View;

class PersonalCenterClickListener implements android.view.View.OnClickListener {
    final MenuFragment menuFragment;

    PersonalCenterClickListener(MenuFragment menufragment)
    {
        menuFragment = menufragment;
    }

    @Override
    public void onClick(View view)
    {
        if(menuFragment.mListener != null)
        {
            menuFragment.mListener.onPersonalCenterItemOnclick();
        }
    }
}
