/*
 * Declares callbacks to fill views from an Intent and show progress.
 */
package com.lenovo.gps.logic;

import android.content.Intent;

public interface IActivityAction {
	void setViewValue(Intent intent);
	void showProgress();
}
