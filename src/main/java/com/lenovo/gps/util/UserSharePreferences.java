/*
 * Static helpers that keep user settings in the private preferences file MyPrefsFile: login flag,
 * body measurements and step lengths, goal, credentials, the last update day and ten-minute slot,
 * and a list of system messages. Every method opens the file by name, so they share state only
 * through its keys, and writes use commit, which saves before returning. setSystemMsg,
 * getSystemMsg and deleteSystemMsg must agree on one text encoding, with fields joined by commas
 * and records by pipes.
 */
package com.lenovo.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.gps.bean.MessageJSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The GOAL_TYPE constants are the values setUserGoal stores under GoalType and getGoalType reads
 * back.
 */
public class UserSharePreferences {
    //目标类型-卡路里
    public static final int GOAL_TYPE_CALORIE = 0;
    //目标类型-步数
    public static final int GOAL_TYPE_STEPS = 1;
    //目标类型-距离
    public static final int GOAL_TYPE_DISTANCE = 2;


    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsLogin", isLogin);
        editor.commit();
    }

    public static boolean getIsLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // False until setIsLogin has stored a value.
        boolean isLogin = settings.getBoolean("IsLogin", false);
        return isLogin;
    }

    /**
     * These getters return a fixed default when the key was never written: 175 for height, 65 for
     * weight, 50 for walk and step length and 60 for run length.
     */
    public static float getUserHeight(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return settings.getFloat("Height", 175f);
    }

    public static float getUserWeight(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return settings.getFloat("Weight", 65f);
    }

    public static int getUserWalkLength(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return settings.getInt("WalkLength", 50);
    }

    public static int getUserStepLength(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return settings.getInt("StepLength", 50);
    }

    public static int getUserRunStepLength(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        return settings.getInt("RunLength", 60);
    }

    public static void setSystemMsg(Context context, MessageJSON mod) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // One record is title,content,url,type; for title Hi, content Body, url u and type 2 it is
        // Hi,Body,u,2.
        StringBuilder strApp = new StringBuilder();
        strApp.append(mod.message_title + ",");
        strApp.append(mod.message_content + ",");
        strApp.append(mod.message_url + ",");
        strApp.append(mod.message_type + "");
        // An empty stored value means this is the first message, which is then stored alone with
        // no separator.
        String msgs = settings.getString("SystemMessage", "");
        // 新消息放在最前面，各条消息之间以"|"分隔
        if (!TextUtils.isEmpty(msgs)) {
            msgs = strApp.toString() + "|" + msgs;
        } else {
            msgs = strApp.toString();
        }
        // The whole list is rewritten as one string on every call.
        editor.putString("SystemMessage", msgs);
        editor.commit();
    }

    public static List<MessageJSON> getSystemMsg(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String msgs = settings.getString("SystemMessage", "");
        List<MessageJSON> lst = new ArrayList<MessageJSON>();
        if (!TextUtils.isEmpty(msgs)) {
            // The pipe is escaped because split takes a regular expression, where a bare pipe
            // would match the empty string.
            String[] lstMsgs = msgs.split("\\|");
            for (String s : lstMsgs) {
                // Fields are read by position, and Integer.valueOf throws NumberFormatException if
                // the fourth one is not a number.
                String[] mls = s.split(",");
                MessageJSON mod = new MessageJSON();
                mod.message_title = mls[0];
                mod.message_content = mls[1];
                mod.message_url = mls[2];
                mod.message_type = Integer.valueOf(mls[3]);
                lst.add(mod);
            }
        } else {
            // Callers get null, not an empty list, when nothing is stored.
            lst = null;
        }
        return lst;
    }

    public static void deleteSystemMsg(Context context, MessageJSON mod) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String msgs = settings.getString("SystemMessage", "");
        StringBuilder strApp = new StringBuilder();
        strApp.append(mod.message_title + ",");
        strApp.append(mod.message_content + ",");
        strApp.append(mod.message_url + ",");
        strApp.append(mod.message_type + "");
        // Removing the record with its leading pipe keeps separators single: deleting Y from X|Y|Z
        // leaves X|Z. A first record has no leading pipe, so the else branch turns Y|Z into |Z and
        // the check below strips the pipe. replace removes every copy of a matching record.
        if (msgs.contains("|" + strApp.toString())) {
            msgs = msgs.replace("|" + strApp.toString(), "");
        } else {
            msgs = msgs.replace(strApp.toString(), "");
        }

        if (msgs.startsWith("|")) {
            msgs = msgs.substring(1);
        }
        editor.putString("SystemMessage", msgs);
        editor.commit();
    }

    public static void setUpdateDate(Context context, String date) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The date string is stored as given; getCurDayDate returns it unchanged.
        editor.putString("CurDay", date);
        editor.commit();
    }

    public static String getCurDayDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String curDate = "";
        // getString throws ClassCastException if the key holds another type; that case falls back
        // to the empty string.
        try {
            curDate = settings.getString("CurDay", "");
        } catch (Exception e) {

        }
        return curDate;
    }

    public static void setUpdateTenMinutes(Context context, int tenMinutes) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("CurTenMinutes", tenMinutes);
        editor.commit();
    }

    public static int getCurTenMinutes(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        Date curtime = new Date(System.currentTimeMillis());
        // Default is the 1-based ten-minute slot of the day, 1 to 144: at 13:47 it is 13*6 + 47/10
        // + 1 = 83. It only applies while no slot has been stored.
        int curMinutes = curtime.getHours() * 6 + curtime.getMinutes() / 10 + 1;
        curMinutes = settings.getInt("CurTenMinutes", curMinutes);
        return curMinutes;
    }

    public static String getCurTenMinutesUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String cur = settings.getString("CurTenMinutesUser", "");
        return cur;
    }

    public static int getCurTenMinutesSteps(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The ten-minute step, distance and calorie totals all default to 0 when unset.
        int cur = settings.getInt("StepsTenMinutes", 0);
        return cur;
    }

    public static int getCurTenMinutesDistance(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int cur = settings.getInt("DistanceTenMinutes", 0);
        return cur;
    }

    public static int getCurTenMinutesCalories(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int cur = settings.getInt("CalorieTenMinutes", 0);
        return cur;
    }

    public static void setUserGoal(Context context, long weeklyGoal, int goalType) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Type, weekly goal and daily goal are written in one commit, so they are saved together.
        editor.putInt("GoalType", goalType);
        editor.putLong("WeeklyGoal", weeklyGoal);
        // The daily goal uses integer division and drops the remainder: 70000 gives 10000, 10
        // gives 1.
        editor.putLong("DayGoal", weeklyGoal / 7);
        editor.commit();
    }

    public static long getWeeklyGoal(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Default weekly goal of 70000 when none was set; getGoalType likewise defaults to steps.
        Long goal = settings.getLong("WeeklyGoal", 70000);
        return goal;

    }

    public static int getGoalType(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int goalType = settings.getInt("GoalType", UserSharePreferences.GOAL_TYPE_STEPS);
        return goalType;
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("UserName", userName);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Name, password and user id all default to the empty string when absent.
        String name = settings.getString("UserName", "");
        return name;
    }

    public static void setUserPassword(Context context, String userPass) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Password", userPass);
        editor.commit();
    }

    public static String getUserPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String pass = settings.getString("Password", "");
        return pass;
    }

    public static String getUserID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String userId = settings.getString("UserId", "");
        return userId;
    }
}
