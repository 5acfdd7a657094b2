package com.lenovo.gps.ui;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.lenovo.gps.App;
import com.lenovo.gps.service.MainService;

/**
 * The older generation's application class. It extends the newer generation's App (which keeps
 * the instance and sets up the image loader), so both generations' casts meet one object; here
 * is what the older screens and MainService keep on it.
 */
public class CodoonApplication extends App {

	/** the Baidu map key and the one map manager the Baidu map screens share */
	public String mStrKey;
	public BMapManager mBMapMan;

	/** the build for that vendor keeps the window title and shares through a menu */
	public boolean IS_MeiZu_Version = false;

	/** the id of the sport record in use (MainService sets it when a sport starts or resumes) */
	public int AppUseTrackerCount;

	/** the history screen is fetching the history from the server */
	public boolean isLoadingHistory = false;

	private MainService mMainService;

	private UIType mUIType = UIType.SportsUI;

	/** which home the sports tab shows: the phone's own sports or the accessories */
	public enum UIType {
		SportsUI, PlagInUI
	}

	/** the listener the Baidu map screens hand to BMapManager.init */
	public static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
		}

		public void onGetPermissionState(int iError) {
		}
	}

	/** the running MainService, or null before it was created */
	public MainService getMainService() {
		return mMainService;
	}

	public void setMainService(MainService mainService) {
		mMainService = mainService;
	}

	public UIType getUIType() {
		return mUIType;
	}

	public void setUIType(UIType type) {
		mUIType = type;
	}
}
