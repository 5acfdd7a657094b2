/*
 * Holds the signed-in user's sports record and turns it into settings flags, titles and formatted
 * values. getInstance stores the user id in a static field before building the single shared
 * instance. The constructor then uses that id to load the record through GPSHistoryDAO. Instance
 * getters read the loaded record, and setSportsHistory writes a new one back. Account, password,
 * tokens and the per-user running totals are instead read from ConfigManager, mostly through
 * static methods that take the context and id directly. close() drops the instance so the next
 * getInstance reloads.
 */
package com.lenovo.gps.logic;

import android.content.Context;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.dao.GPSHistoryDAO;

import java.text.DecimalFormat;

/**
 * 用户运动记录的管理类
 */
public class SportsHistoryManager {

    /**
     * Shared instance, created by getInstance and cleared by close; it is public, so callers can
     * also read or replace it directly.
     */
    public static SportsHistoryManager mHistoryRecordManager;
    /**
     * Static so the constructor can read the id that getInstance stores just before it constructs;
     * every getInstance call overwrites it, even when the instance already exists.
     */
    private static String mUserID;                                //用户id
    private Context m_context;                                    //应用上下文
    /**
     * Never null after construction; the boolean getters treat its int flags as on whenever they
     * are nonzero.
     */
    private SportsHistory mSportsHistory;                        //当前用户运动纪录
    public static SportsHistoryManager getInstance(Context context, String p_userID)
    {
        mUserID=p_userID;
        // The record is loaded only when the instance is first created, so a later call with
        // another user id keeps the old record until close() drops the instance.
        if(mHistoryRecordManager == null)
            mHistoryRecordManager = new SportsHistoryManager(context);

        return mHistoryRecordManager;
    }

    public SportsHistoryManager(Context context){
        m_context = context;
        GPSHistoryDAO mHistoryDAO = new GPSHistoryDAO(m_context);
        //通过id得到历史运动记录
        mSportsHistory=mHistoryDAO.getByID(mUserID);
        // Falls back to an empty SportsHistory when the DAO finds nothing for this id, so the
        // getters never dereference null.
        if(mSportsHistory==null){
            mSportsHistory=new SportsHistory();
        }

    }
    /**
     * 是否完善了用户信息
     */
    public boolean getCompleteUserInfo(){
        return (mSportsHistory.isCompleteUserInfo!=0);
    }

    /**
     * 是否显示地图
     */
    public boolean getIsShowMap(){
    	// Returns true without consulting the record; the static overload below reads a per-user
    	// config value instead.
    	return true;
    }
    /**
     * 开关是否根据跑训查找人
     */
    public boolean getIsSearchByRunner(){
        return (mSportsHistory.isSearchByRunner!=0);
    }

    /**
     * 开关是否震动加语音
     */
    public boolean getIsVoicePrompt(){
    	 return (mSportsHistory.isVoicePrompt!=0);
    }
    /**
     * 开关是否选择动画
     */
    public boolean getIsSelectAnimation(){
        return (mSportsHistory.isMaleSelectAnimation!=0);
    }
    
    /**
     * 得到选择的是哪一个动画
     */
    public int getSelectAnimation(){
        // Returns the raw int, so the same field serves as the on/off test in getIsSelectAnimation
        // and as the chosen animation.
        return mSportsHistory.isMaleSelectAnimation;
    }

    /**
     * 是否开启自动上传开关
     */
    public boolean getIsAutoUpload(){
        return (mSportsHistory.isAutoUplaod!=0);
    }


    /**
     * 是否开启自动暂停运动
     */
    public boolean getIsAutoPauseSports(){
        return (mSportsHistory.isAutoPause!=0);
    }


    /**
     * 是否开启省电模式
     */
    public boolean getIsSavePower(){
        return (mSportsHistory.isSavePower!=0);
    }
    
    /**
     * 用户账号
     */
    public String getUserAccount(){
    	// Account and password are kept in config under fixed keys, not in the record and not
    	// suffixed with the user id.
    	return ConfigManager.getStringValue(m_context, "useraccount_config_key");
    }
    /**
     * 获取是否设置头像
     */
    public boolean getIsSetAvatar(){
        return (mSportsHistory.isSetAvatar!=0);
    }
    /**
     * 获取历史记录的版本
     */
    public int getHistoryVersion(){
        return mSportsHistory.versionCode;
    }

    /**
     * 设置用户账号
     * @param account
     */
    public void setUserAccount(String account){
    	ConfigManager.setStringValue(m_context, "useraccount_config_key", account);
    }    
    
    /**
     * 用户密码
     */
	public String getUserPassword(){
    	return ConfigManager.getStringValue(m_context, "userpassword_config_key");
    }
    /**
     * 设置用户密码
     * @param password
     */
	public void setUserPassword(String password){
        ConfigManager.setStringValue(m_context, "userpassword_config_key", password);

    }
	
    /**
     * 获取运动记录
     */
    public SportsHistory getSportsHistory(){
        return mSportsHistory;
    }

    /**
     * 设置运动记录
     * @param p_SportsHistory
     */
    public void setSportsHistory(SportsHistory p_SportsHistory){
    	// Replaces the in-memory record first, then writes it through a fresh DAO, so later
    	// getters see the new object.
    	this.mSportsHistory = p_SportsHistory;
    	GPSHistoryDAO mHistoryDAO = new GPSHistoryDAO(this.m_context);
    	mHistoryDAO.Update(p_SportsHistory);
    }    
    

    /**
     * 释放单例
     */

    public static void close(){
        // After this, the next getInstance builds a new manager and loads the record for whatever
        // id it is given.
        mHistoryRecordManager = null;
    }
    
    /**
     * 根据运动模式得到标题
     * @param p_mode
     * @return
     */
    public String getTitleBySportsMode(SportsMode p_mode){
   	 String str;
   	 
   	 // Maps each challenge mode to a fixed index in sportsmode_array; index 9 is not used here,
   	 // and every other mode falls to index 0, so the array needs at least 14 entries.
   	 switch (p_mode) {
		case Challenge_Walk_Distance:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[3];
			break;
		case Challenge_Walk_Time:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[4];
			break;
		case Challenge_Run_Distance:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[5];
			break;
		case Challenge_Run_Time:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[6];
			break;
		case Challenge_Riding_Distance:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[7];
			break;
		case Challenge_Riding_Time:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[8];
			break;
		case Challenge_Skiing_Distance:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[10];
			break;
		case Challenge_Skiing_Time:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[11];
			break;
		case Challenge_Skating_Distance:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[12];
			break;
		case Challenge_Skating_Time:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[13];
			break;
		default:
			str = m_context.getResources().getStringArray(R.array.sportsmode_array)[0];
			break;
		}   	 
   	 
   	 
   	 
   	 
   	return str;
   }    
    
    /**
     * 根据运动模式得到历史纪录
     * @param p_mode
     * @return
     */
    public String getValueBySportsMode(SportsMode p_mode,boolean p_show){
   	 String str;
   	 
   	 // Distances are formatted to two decimals, e.g. 3.456 becomes 3.46 and 5 becomes 5.00; times
   	 // are printed as stored. When p_show is set, the matching unit string is appended.
   	 switch (p_mode) {
		case Challenge_Walk_Distance:
			str = new DecimalFormat("0.00").format(this.mSportsHistory.walkDistance);
			if (p_show) {
				str += m_context.getResources().getString(R.string.distanceunit);
			}
			break;
		case Challenge_Walk_Time:
			str = String.valueOf(this.mSportsHistory.walkTime);
			if (p_show) {
				str += m_context.getResources().getString(R.string.timeunit);
			}
			break;
		case Challenge_Run_Distance:
			str = new DecimalFormat("0.00").format(this.mSportsHistory.runDistance);
			if (p_show) {
				str += m_context.getResources().getString(R.string.distanceunit);
			}
			
			break;
		case Challenge_Run_Time:
			str = String.valueOf(this.mSportsHistory.runTime);
			if (p_show) {
				str += m_context.getResources().getString(R.string.timeunit);
			}
			break;
		case Challenge_Riding_Distance:
			str = new DecimalFormat("0.00").format(this.mSportsHistory.ridingDistance);
			if (p_show) {
				str += m_context.getResources().getString(R.string.distanceunit);
			}
			break;
		case Challenge_Riding_Time:
			str = String.valueOf(this.mSportsHistory.ridingTime);
			if (p_show) {
				str += m_context.getResources().getString(R.string.timeunit);
			}
			break;
		case Challenge_Skiing_Distance:
			str = new DecimalFormat("0.00").format(this.mSportsHistory.SkiingDistance);
			if (p_show) {
				str += m_context.getResources().getString(R.string.distanceunit);
			}
			break;
		case Challenge_Skiing_Time:
			str = String.valueOf(this.mSportsHistory.SkiingTime);
			if (p_show) {
				str += m_context.getResources().getString(R.string.timeunit);
			}
			break;
		case Challenge_Skating_Distance:
			str = new DecimalFormat("0.00").format(this.mSportsHistory.SkatingDistance);
			if (p_show) {
				str += m_context.getResources().getString(R.string.distanceunit);
			}
			break;
		case Challenge_Skating_Time:
			str = String.valueOf(this.mSportsHistory.SkatingTime);
			if (p_show) {
				str += m_context.getResources().getString(R.string.timeunit);
			}
			break;
		default:
			// For any non-challenge mode, p_show yields the same index-0 string that
			// getTitleBySportsMode returns, otherwise the text 0.0.
			if (p_show) {
				str = m_context.getResources().getStringArray(R.array.sportsmode_array)[0];
			}else {
				str = String.valueOf(0.0);
			}
			break;
		}   	 
   	 
   	 
   	 
   	return str;
   }    
    
	/**
	 * Totals are kept in config under keys suffixed with the user id, so each user has separate
	 * values; 0 is returned when the value is unset.
	 */
	public static float getTotalEnergy(Context context, String id){
        float Energy = 0.0f;
        Energy = ConfigManager.getFloatValue(context, "totalsportsenergy_config_key_"+id,
                0.0f);

        return Energy;
    }
	
	/**
	  * get total sports count from config
	  * @return sports count
	  */

	public static int getSportsCount(Context context, String id){
	   int nCount = 0;
	   // No default is passed here, so the result for an unset key depends on
	   // ConfigManager.getIntValue.
	   nCount = ConfigManager.getIntValue(context, "totalsportscount_config_key_"+id);
	   return nCount;
	}    
	
	   /**
     * get total sports time from config
     * @return sports time
     */

    public static long getSportsTime(Context context, String id){
        long nTime = 0;
        nTime = ConfigManager.getLongValue(context, "totalsportstime_config_key_"+id, 0L);

        return nTime;
    }    
    
    /**
     * get total sports distance from config
     * @return sports distance
     */

    public static float getSportsDistance(Context context, String id){
        float nDistance = 0.0f;
        nDistance = ConfigManager.getFloatValue(context, "totalsportsdistace_config_key_"+id, 0.0f);

        return nDistance;
    }
    
    /**
     * Unlike the totals, the walk, run and riding readers default to 0.1 for distance and 1 for
     * time, so an unset value reads as nonzero; the initial local values are overwritten by the
     * config read.
     */
    public static float getWalkSportsDistance(Context context, String id){
        float nDistance = 0.1f;
        nDistance = ConfigManager.getFloatValue(context, "walkdistance_config_key_"+id,
                0.1f);

        return nDistance;
    }

    public static long getWalkSportsTime(Context context, String id){
        long nTime = 1;
        nTime = ConfigManager.getLongValue(context, "walktime_config_key_"+id, 1L);

        return nTime;
    }

    public static float getRunSportsDistance(Context context, String id){
        float nDistance = 0.1f;
        nDistance = ConfigManager.getFloatValue(context, "rundistance_config_key_"+id, 0.1f);

        return nDistance;
    }

    public static long getRunSportsTime(Context context, String id){
        long nTime = 1;
        nTime = ConfigManager.getLongValue(context, "runtime_config_key_"+id, 1L);

        return nTime;
    }

    public static float getRidingSportsDistance(Context context, String id){
        float nDistance = 0.1f;
        nDistance = ConfigManager.getFloatValue(context, "ridingdistance_config_key_"+id, 0.1f);

        return nDistance;
    }

    public static long getRidingSportsTime(Context context, String id){
        long nTime = 1;
        nTime = ConfigManager.getLongValue(context, "ridingtime_config_key_"+id, 1L);

        return nTime;
    }
    /**
     * 是否完善了用户信息
     */
    public static boolean getCompleteUserInfo(Context context, String id){
        // These static overloads read per-user config flags and are separate from the
        // record-backed instance methods with the same names; map display defaults to true here.
        return ConfigManager.getBooleanValue(context, "completeuserinfo_config_key_"+id, false);
    }
    /**
     * 是否显示地图
     */
    public static boolean getIsShowMap(Context context, String id){
        return ConfigManager.getBooleanValue(context, "isshowmap_config_key_"+id, true);
    }
    /**
     * 获取token
     */
    public static String getToken(Context context){
        // Tokens use fixed keys with no user id suffix.
        return ConfigManager.getStringValue(context, "token_config_key");
    }
    /**
     * 获取refresh token
     */
    public static String getRefreshToken(Context context){
        return ConfigManager.getStringValue(context, "refreshtoken_config_key");
    }
    
}
