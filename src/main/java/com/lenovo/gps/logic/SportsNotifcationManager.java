/*
 * Decides, on each call, whether a sport in progress should raise a reminder, based on the current
 * sports mode from UserData. Target modes compare progress against the user's goal. Challenge
 * modes compare it against the user's record held by SportsHistoryManager. The single instance
 * from GetInstance carries an on/off flag, set by closeNotification and openNotification, that
 * forces false while closed.
 */
package com.lenovo.gps.logic;

import android.content.Context;

import com.lenovo.gps.bean.UserBaseInfo;

/**
 * 运动提醒的管理类
 */
public class SportsNotifcationManager {
    private static SportsNotifcationManager mSportsNotifcationManager;
    /**
     * Starts open; while true, isNotifcation returns false without reading any user data.
     */
    private boolean closeNotifcation = false;
    public static SportsNotifcationManager GetInstance(){

        if(mSportsNotifcationManager == null)
            mSportsNotifcationManager = new SportsNotifcationManager();


        return mSportsNotifcationManager;

    }
    /**
     * currenttime is in milliseconds and is cut to whole minutes by integer division; distance is
     * compared directly with the stored goal or record.
     */
    public boolean isNotifcation(Context context, int currenttime,float distance){

        boolean isnotifcation=false;
        if (closeNotifcation) {
			isnotifcation = false;
		}else {
			UserBaseInfo user = UserData.GetInstance(context).GetUserBaseInfo();
	    	switch (UserData.GetInstance(context).getSportsMode()) {
			case Target_Distance:
			{
				float targetdistance = UserData.GetInstance(context).getSportsDistance();
	            // Fires once the distance reaches the goal and keeps firing on every later call; a
	            // goal of 0 or less never fires.
	            if(distance >= targetdistance && UserData.GetInstance(context).getSportsDistance() > 0){
	                isnotifcation=true;
	            }else{
	                isnotifcation=false;
	            }
			}
				
				break;
			case Target_Time:
			{
				// Tests equal whole minutes: with a 20-minute goal (1,200,000 ms), any currenttime
				// from 1,200,000 to 1,259,999 gives 20 and returns true, so the reminder holds for
				// that minute and stops after it.
				if(currenttime/(1000*60) == UserData.GetInstance(context).getSportsTime()/(1000*60) && UserData.GetInstance(context).getSportsTime()/(1000*60) > 0){
	                isnotifcation=true;
	            }
				else{
	                isnotifcation=false;
	            }
			}
				
				break;
			case Challenge_Riding_Distance:
			// Challenges must beat the record strictly and count only when a record exists (above
			// 0). Each getInstance call also stores user.id as the manager's user but reuses the
			// record already loaded.
			if(distance > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().ridingDistance && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().ridingDistance > 0){
	            isnotifcation=true;
	        }
			else{
	            isnotifcation=false;
	        }
				break;
			case Challenge_Riding_Time:
			// Elapsed whole minutes are compared directly with the stored time, e.g. 31 minutes
			// against a stored 30 returns true, while 30 against 30 does not.
			if(currenttime/(1000*60) > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().ridingTime && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().ridingTime > 0){
			    isnotifcation=true;
			}
			else{
			    isnotifcation=false;
			}
				break;
			case Challenge_Walk_Distance:
			if(distance > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().walkDistance && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().walkDistance > 0.0f){
			isnotifcation=true;
			}
			else{
			isnotifcation=false;
			}
				break;
			case Challenge_Walk_Time:
			if(currenttime/(1000*60) > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().walkTime && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().walkTime > 0){
			isnotifcation=true;
			}
			else{
			isnotifcation=false;
			}
				break;
			case Challenge_Run_Distance:
			if(distance > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().runDistance && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().runDistance > 0){
			isnotifcation=true;
			}
			else{
			isnotifcation=false;
			}
				break;
			case Challenge_Run_Time:
			if(currenttime/(1000*60) > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().runTime && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().runTime > 0){
				isnotifcation=true;
			}
			else{
				isnotifcation=false;
			}
				break;
			case Challenge_Skiing_Distance:
			if(distance > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkiingDistance && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkiingDistance > 0){
	            isnotifcation=true;
	        }
			else{
	            isnotifcation=false;
	        }
				break;
			case Challenge_Skiing_Time:
			if(currenttime/(1000*60) > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkiingTime && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkiingTime > 0){
	            isnotifcation=true;
	        }
			else{
	            isnotifcation=false;
	        }
				break;
			case Challenge_Skating_Distance:
			if(distance > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkatingDistance && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkatingDistance > 0){
	            isnotifcation=true;
	        }
			else{
	            isnotifcation=false;
	        }
				break;
			case Challenge_Skating_Time:
			if(currenttime/(1000*60) > SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkatingTime && SportsHistoryManager.getInstance(context, user.id).getSportsHistory().SkatingTime > 0){
	            isnotifcation=true;
	        }
			else{
	            isnotifcation=false;
	        }
				break;
			// Any other mode leaves the result false.
			default:
				
				break;
			} 			
		}
    	
        return isnotifcation;

    }
    public void closeNotification(){
    	this.closeNotifcation = true;
    }
    public void openNotification(){
    	this.closeNotifcation = false;
    }
}
