package com.lenovo.gps.fragments;

/**
 * Set through setMenuButtonClikListener(). Called on a menu button tap, only if a listener is set.
 */
public interface HistoryFragment$MenuButtonOnClik{
		 void onButtonClik();
	}
