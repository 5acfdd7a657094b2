package com.lenovo.gps.logic;

import android.content.Context;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsScheme;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.dao.GPSHistoryDAO;
import com.lenovo.gps.dao.UserInfoDAO;

/**
 * Process-wide state of the signed-in user: the profile and the choices of the sport being set up.
 * The profile is read from the userinfo row of the saved access token (userconfig.usertoken, see
 * UserConfigManager) when first asked for; with no token it is an empty UserBaseInfo (id null).
 * The sport type starts as the one saved in the user's gpshistory row. The rest lives in memory
 * only; Close() drops it all, and the next GetInstance starts afresh.
 */
public class UserData {
	private static UserData mUserData;

	private Context mContext;
	private UserBaseInfo mUserBaseInfo;
	private boolean mIsAnonymousLogin = false;
	private Boolean mIsSupportGoogleMap;
	private SportsType mSportsType;
	private SportsMode mSportsMode = SportsMode.Normal;
	private SportsScheme mSportsScheme = SportsScheme.Normal;
	private String mSportsModeText;
	private float mSportsDistance;// km; 0 when no target is set
	private long mSportsTime;// ms; 0 when no target is set
	private ProgramItem mTodaySportsProgram;
	private GPSLocation mDisLocation;

	private UserData(Context context) {
		mContext = context.getApplicationContext();
	}

	public static UserData GetInstance(Context context) {
		if (mUserData == null) {
			mUserData = new UserData(context);
		}
		return mUserData;
	}

	public void Close() {
		mUserData = null;
	}

	/**
	 * Never null. SetUserBaseInfo(null) makes the next call read the stored user again.
	 */
	public UserBaseInfo GetUserBaseInfo() {
		if (mUserBaseInfo == null) {
			String token = UserConfigManager.getInstance(mContext).getToken();
			if (token != null && token.length() > 0) {
				mUserBaseInfo = new UserInfoDAO(mContext).getById(token);
			}
			if (mUserBaseInfo == null) {
				mUserBaseInfo = new UserBaseInfo();
			}
		}
		return mUserBaseInfo;
	}

	public void SetUserBaseInfo(UserBaseInfo userBaseInfo) {
		mUserBaseInfo = userBaseInfo;
	}

	public boolean getIsAnonymousLogin() {
		return mIsAnonymousLogin;
	}

	public void setIsAnonymousLogin(boolean isAnonymousLogin) {
		mIsAnonymousLogin = isAnonymousLogin;
	}

	/**
	 * True when the Google Maps add-on is present (the overseas version); otherwise the Baidu map is
	 * used.
	 */
	public boolean getIsSupportGoogleMap() {
		if (mIsSupportGoogleMap == null) {
			try {
				Class.forName("com.google.android.maps.MapActivity");
				mIsSupportGoogleMap = true;
			} catch (Throwable e) {
				mIsSupportGoogleMap = false;
			}
		}
		return mIsSupportGoogleMap;
	}

	public SportsType getSportsType() {
		if (mSportsType == null) {
			SportsHistory history = new GPSHistoryDAO(mContext).getByID(GetUserBaseInfo().id);
			mSportsType = SportsType.getValue(history == null ? 0 : history.sportsType);
		}
		return mSportsType;
	}

	public void setSportsType(SportsType sportsType) {
		mSportsType = sportsType;
	}

	public SportsMode getSportsMode() {
		return mSportsMode;
	}

	public void setSportsMode(SportsMode sportsMode) {
		mSportsMode = sportsMode;
	}

	/**
	 * Until one is set, the name of the current mode in sportsmode_array.
	 */
	public String getSportsModeText() {
		if (mSportsModeText == null) {
			return mContext.getResources().getStringArray(R.array.sportsmode_array)[mSportsMode.ordinal()];
		}
		return mSportsModeText;
	}

	public void setSportsModeText(String sportsModeText) {
		mSportsModeText = sportsModeText;
	}

	public SportsScheme getSportsScheme() {
		return mSportsScheme;
	}

	public void setSportsScheme(SportsScheme sportsScheme) {
		mSportsScheme = sportsScheme;
	}

	public float getSportsDistance() {
		return mSportsDistance;
	}

	public void setSportsDistance(float sportsDistance) {
		mSportsDistance = sportsDistance;
	}

	public long getSportsTime() {
		return mSportsTime;
	}

	public void setSportsTime(long sportsTime) {
		mSportsTime = sportsTime;
	}

	public ProgramItem getTodaySportsProgram() {
		return mTodaySportsProgram;
	}

	public void setTodaySportsProgram(ProgramItem todaySportsProgram) {
		mTodaySportsProgram = todaySportsProgram;
	}

	/**
	 * Offset between the fixes and the map's coordinates; null until the first fix sets it.
	 */
	public GPSLocation getDisLocation() {
		return mDisLocation;
	}

	public void setDisLocation(GPSLocation disLocation) {
		mDisLocation = disLocation;
	}
}
