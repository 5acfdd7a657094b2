/*
 * Software update service: listener registration, notification show and hide, context setting and
 * cancelling the update.
 */
package com.lenovo.gps.service;

import android.content.Context;

public interface ISoftwareUpdateService {
	public void RegisterCallBack(ISoftwareUpdateServiceCallBack iSoftwareUpDateServiceCallBack);
	public void UnRegisterCallBack(ISoftwareUpdateServiceCallBack iSoftwareUpDateServiceCallBack);
	public void ShowNotification();
	public void SetContext(Context gpsSettingsAboutActivity);
	public void CancelUpdate();
	public void HideNoitfication();
}
