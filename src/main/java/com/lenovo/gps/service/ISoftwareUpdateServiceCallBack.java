/*
 * Listener for update progress: preparation, an integer progress value, and completion.
 */
package com.lenovo.gps.service;

public interface ISoftwareUpdateServiceCallBack {
	public void preparationUI();
	public void updateProgressUI(int progress);
	public void completedUI();
}
