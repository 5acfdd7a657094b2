/*
 * Keeps a summary record per user in the gpshistory table: totals, a distance and time pair for
 * each sport, and integer-coded settings, read and written through the SportsHistory bean. open
 * caches the handle from getDatabase in db, and every other method uses that field, so they throw
 * NullPointerException before open or after close. Insert adds a row without looking for an
 * existing one. Update rewrites every column except userid on the rows with the given id, and
 * getByID reads back the first match. updateAnonymous renames the row kept under the literal id
 * anonymous to a real user id.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.SportsHistory;

public class GPSHistoryDB extends DataBaseHelper {

	private SQLiteDatabase db;	
	private static final String TAG = GPSHistoryDB.class.getName();	
	
	public  final static String DATABASE_TABLE = "gpshistory";
	
	public final static String Column_UserID= "userid";
	public final static String Column_SportsCount = "sportscount";
	public final static String Column_SportsTotalEnergy = "sportstotalenergy";
	public final static String Column_SportsTotalTime  = "sportstotaltime";
	public final static String Column_SportsTotalDistance = "sportstotaldistance";
	public final static String Column_WalkMaxDistance = "walkmaxdistance";
	public final static String Column_WalkMaxTime = "walkmaxtime";
	public final static String Column_RunMaxDistance = "runmaxdistance";
	public final static String Column_RunMaxTime  = "runmaxtime";
	public final static String Column_RidingMaxDistance  = "ridingmaxdistance";
	public final static String Column_RidingMaxTime  = "ridingmaxtime";
	public final static String Column_SkiingMaxDistance  = "skiingmaxdistance";
	public final static String Column_SkiingMaxTime  = "skiingmaxtime";
	public final static String Column_SkatingMaxDistance  = "skatingmaxdistance";
	public final static String Column_SkatingMaxTime  = "skatingmaxtime";
	public final static String Column_IsCompleteUserInfo = "iscompleteuserinfo";
	public final static String Column_IsShowMap  = "isshowmap";
	public final static String Column_IsAutoUpload  = "isautoupload";
	public final static String Column_SportsType  = "sportstype";
	public final static String Column_IsSearchByRunner  = "issearchbyrunner";
	public final static String Column_IsVoicePrompt  = "isvoiceprompt";
	public final static String Column_IsSelectAnimation  = "isselectanimation";
	public final static String Column_IsSetAvatar  = "issetavatar";
	public final static String Column_VersionCode  = "versioncode";
	public final static String Column_IsDisplayRoadSign = "isdisplayroadsign";
	public final static String Column_IsAutoPause = "isautopause";
	public final static String Column_IsSavePower = "issavepower";
	
	/**
	 * userid is not declared unique, so the schema allows two rows for one user. isdisplayroadsign
	 * defaults to 1 only for inserts that leave it out, and Insert always supplies it.
	 */
	public  static final String createTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE 
			+ "(" + Column_UserID + " NVARCHAR(100) not null, "
			+ Column_SportsCount + " integer not null," 
			+ Column_SportsTotalEnergy + " real not null," 
			+ Column_SportsTotalTime + " integer not null,"
			+ Column_SportsTotalDistance + " real not null,"
			+ Column_WalkMaxDistance + " real not null,"
			+ Column_WalkMaxTime + " integer not null,"
			+ Column_RunMaxDistance + " real not null,"
			+ Column_RunMaxTime + " integer not null,"
			+ Column_RidingMaxDistance + " real not null,"
			+ Column_RidingMaxTime + " integer not null,"
			+ Column_SkiingMaxDistance + " real not null,"
			+ Column_SkiingMaxTime + " integer not null,"
			+ Column_SkatingMaxDistance + " real not null,"
			+ Column_SkatingMaxTime + " integer not null,"
			+ Column_IsCompleteUserInfo + " integer not null ,"
			+ Column_IsSearchByRunner + " integer not null ,"
			+ Column_IsVoicePrompt + " integer not null ,"
			+ Column_IsSelectAnimation + " integer not null ,"
			+ Column_IsShowMap + " integer not null,"
			+ Column_IsAutoUpload + " integer not null,"
			+ Column_SportsType + " integer not null,"
			+ Column_IsSetAvatar + " integer not null,"
			+ Column_VersionCode + " integer not null,"
			+ Column_IsAutoPause + " integer not null,"
			+ Column_IsSavePower + " integer not null,"
			+ Column_IsDisplayRoadSign + " integer not null default 1" 
			 + ")";

	/**
	 * Declares the same columns as createTableSql except sportstype. Because of IF NOT EXISTS it
	 * has no effect when the table already exists.
	 */
	public  static final String upgradeTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE 
			+ "(" + Column_UserID + " NVARCHAR(100) not null, "
			+ Column_SportsCount + " integer not null," 
			+ Column_SportsTotalEnergy + " real not null," 
			+ Column_SportsTotalTime + " integer not null,"
			+ Column_SportsTotalDistance + " real not null,"
			+ Column_WalkMaxDistance + " real not null,"
			+ Column_WalkMaxTime + " integer not null,"
			+ Column_RunMaxDistance + " real not null,"
			+ Column_RunMaxTime + " integer not null,"
			+ Column_RidingMaxDistance + " real not null,"
			+ Column_RidingMaxTime + " integer not null,"
			+ Column_SkiingMaxDistance + " real not null,"
			+ Column_SkiingMaxTime + " integer not null,"
			+ Column_SkatingMaxDistance + " real not null,"
			+ Column_SkatingMaxTime + " integer not null,"
			+ Column_IsCompleteUserInfo + " integer not null ,"
			+ Column_IsSearchByRunner + " integer not null ,"
			+ Column_IsVoicePrompt + " integer not null ,"
			+ Column_IsSelectAnimation + " integer not null ,"
			+ Column_IsShowMap + " integer not null,"
			+ Column_IsAutoUpload + " integer not null,"
			+ Column_IsSetAvatar + " integer not null,"
			+ Column_VersionCode + " integer not null,"
			+ Column_IsAutoPause + " integer not null,"
			+ Column_IsSavePower + " integer not null,"
			+ Column_IsDisplayRoadSign + " integer not null default 1" 
			 + ")";
	
	/**
	 * The order here differs from the schema. getByID looks each column up by name, so only which
	 * columns are listed matters.
	 */
	public  static final String[] dispColumns = new String[] { 
		Column_UserID, Column_SportsCount,
		Column_SportsTotalEnergy, Column_SportsTotalTime,
		Column_SportsTotalDistance,
		Column_WalkMaxDistance, Column_WalkMaxTime, 
		Column_RunMaxDistance, Column_RunMaxTime, 
		Column_RidingMaxDistance, Column_RidingMaxTime, 
		Column_SkiingMaxDistance, Column_SkiingMaxTime,
		Column_SkatingMaxDistance, Column_SkatingMaxTime,
		Column_IsCompleteUserInfo,
		Column_IsShowMap, 
		Column_IsAutoUpload, 
		Column_IsSearchByRunner,
		Column_IsVoicePrompt,
		Column_IsSelectAnimation,
		Column_SportsType,
		Column_IsSetAvatar,
		Column_VersionCode,
		Column_IsDisplayRoadSign,
		Column_IsAutoPause,
		Column_IsSavePower
	};
	

	public GPSHistoryDB(Context context) {
		super(context);
	}

	@Override
	public synchronized void open() {
		// Only the first open fetches the handle; later calls reuse it until close clears it.
		if (db == null) {
			db = this.getDatabase();
		}
	}

	public void Insert(SportsHistory history) {
		// Every column is not null, and only isdisplayroadsign has a default, so leaving out any
		// other put makes the insert fail. SQLiteDatabase.insert reports that failure by returning
		// -1 rather than throwing.
		ContentValues initValues = new ContentValues();
		initValues.put(Column_UserID, history.userID);
		initValues.put(Column_SportsCount, history.sportsCount);
		initValues.put(Column_SportsTotalEnergy, history.totalEnergy);
		initValues.put(Column_SportsTotalTime, history.sportsTime);
		initValues.put(Column_SportsTotalDistance, history.sportsDistance);
		
		initValues.put(Column_WalkMaxDistance, history.walkDistance);
		initValues.put(Column_WalkMaxTime, history.walkTime);
		initValues.put(Column_RunMaxDistance, history.runDistance);
		initValues.put(Column_RunMaxTime, history.runTime);
		initValues.put(Column_RidingMaxDistance, history.ridingDistance);
		initValues.put(Column_RidingMaxTime, history.ridingTime);
		initValues.put(Column_SkiingMaxDistance, history.SkiingDistance);
		initValues.put(Column_SkiingMaxTime, history.SkiingTime);
		initValues.put(Column_SkatingMaxDistance, history.SkatingDistance);
		initValues.put(Column_SkatingMaxTime, history.SkatingTime);

		initValues.put(Column_IsCompleteUserInfo, history.isCompleteUserInfo);
		initValues.put(Column_IsShowMap, history.isShowMap);
		initValues.put(Column_IsAutoUpload, history.isAutoUplaod);
		initValues.put(Column_SportsType, history.sportsType);
		initValues.put(Column_IsSearchByRunner, history.isSearchByRunner);
		initValues.put(Column_IsVoicePrompt, history.isVoicePrompt);
		initValues.put(Column_IsSelectAnimation, history.isMaleSelectAnimation);
		initValues.put(Column_IsSetAvatar, history.isSetAvatar);
		initValues.put(Column_VersionCode, history.versionCode);
		initValues.put(Column_IsDisplayRoadSign, history.isDisplayRoadSign);
		initValues.put(Column_IsAutoPause, history.isAutoPause);
		initValues.put(Column_IsSavePower, history.isSavePower);
		// The returned row id is ignored, and no check is made for an existing row with this
		// userid, so two calls leave two rows.
		db.insert(DATABASE_TABLE, null, initValues);
	}
	
	public boolean deleteAll() {
		// Returns false when the table was already empty.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	public void deleteByUserID(String userID) {
		// String.valueOf turns a null userID into the text null, so a null id deletes only rows
		// whose userid is that text. The number of removed rows is not reported.
		db.delete(DATABASE_TABLE, Column_UserID + "=?", new String[] { String.valueOf(userID) });
	}

	public SportsHistory getByID(String userID) {
		SportsHistory history = null;
		// All candidate rows share one userid, so ordering by it leaves the choice among
		// duplicates to SQLite. Only the first row is read.
		Cursor cursor = db.query(DATABASE_TABLE, dispColumns, Column_UserID + " =?", new String[] { String.valueOf(userID) },
				null,null,Column_UserID + " ASC");
		if (cursor == null) {
			Log.v(TAG, "record is 0");
		} else {
			// history stays null when no row matches.
			if (cursor.moveToFirst()) {
				history = new SportsHistory();
				history.userID = cursor.getString(cursor.getColumnIndex(Column_UserID));
				history.sportsCount = cursor.getInt(cursor.getColumnIndex(Column_SportsCount));
				history.totalEnergy = cursor.getFloat(cursor.getColumnIndex(Column_SportsTotalEnergy));
				// Time columns are declared integer and read as long; distances and energy are
				// read as float.
				history.sportsTime = cursor.getLong(cursor.getColumnIndex(Column_SportsTotalTime));
				history.sportsDistance = cursor.getFloat(cursor.getColumnIndex(Column_SportsTotalDistance));
				
				history.walkDistance = cursor.getFloat(cursor.getColumnIndex(Column_WalkMaxDistance));
				history.walkTime = cursor.getLong(cursor.getColumnIndex(Column_WalkMaxTime));
				history.runDistance = cursor.getFloat(cursor.getColumnIndex(Column_RunMaxDistance));
				history.runTime = cursor.getLong(cursor.getColumnIndex(Column_RunMaxTime));
				history.ridingDistance = cursor.getFloat(cursor.getColumnIndex(Column_RidingMaxDistance));
				history.ridingTime = cursor.getLong(cursor.getColumnIndex(Column_RidingMaxTime));
				history.SkiingDistance  = cursor.getFloat(cursor.getColumnIndex(Column_SkiingMaxDistance));
				history.SkiingTime  = cursor.getLong(cursor.getColumnIndex(Column_SkiingMaxTime));
				history.SkatingDistance = cursor.getFloat(cursor.getColumnIndex(Column_SkatingMaxDistance));
				history.SkatingTime = cursor.getLong(cursor.getColumnIndex(Column_SkatingMaxTime));

				history.isCompleteUserInfo = cursor.getInt(cursor.getColumnIndex(Column_IsCompleteUserInfo));
				history.isShowMap = cursor.getInt(cursor.getColumnIndex(Column_IsShowMap));
				history.isAutoUplaod = cursor.getInt(cursor.getColumnIndex(Column_IsAutoUpload));
				history.sportsType = cursor.getInt(cursor.getColumnIndex(Column_SportsType));
				history.isSearchByRunner = cursor.getInt(cursor.getColumnIndex(Column_IsSearchByRunner));
				history.isVoicePrompt = cursor.getInt(cursor.getColumnIndex(Column_IsVoicePrompt));
				history.isMaleSelectAnimation = cursor.getInt(cursor.getColumnIndex(Column_IsSelectAnimation));
				history.isSetAvatar = cursor.getInt(cursor.getColumnIndex(Column_IsSetAvatar));
				history.versionCode = cursor.getInt(cursor.getColumnIndex(Column_VersionCode));
				
				history.isDisplayRoadSign = cursor.getInt(cursor.getColumnIndex(Column_IsDisplayRoadSign));
				history.isAutoPause = cursor.getInt(cursor.getColumnIndex(Column_IsAutoPause));
				history.isSavePower = cursor.getInt(cursor.getColumnIndex(Column_IsSavePower));

			}
			cursor.close();
		}
		return history;
	}
	
	// Moves the record stored for the anonymous user to the given user id
	public void updateAnonymous(String userID) {
		// Only rows whose userid is exactly anonymous change, and the new id is bound as a
		// parameter. If a row for userID already exists, both rows carry that id afterwards.
		StringBuilder sb = new StringBuilder();
		sb.append(" update ").append(DATABASE_TABLE).append(" set ")
		.append(Column_UserID).append(" = ? where ")
		.append(Column_UserID).append(" = '").append("anonymous").append("'");
		db.execSQL(sb.toString(), new Object[] { String.valueOf(userID) });
	}
	
	public void Update(SportsHistory history) {
		// Values are written into the SQL text using StringBuilder's number formatting; only
		// userid is bound. For example, a totalEnergy of 3.5 becomes sportstotalenergy = 3.5. The
		// SET order differs from the schema, which SQL ignores.
		StringBuilder sb = new StringBuilder();
		sb.append("update ").append(DATABASE_TABLE).append(" set ")
		.append(Column_SportsCount).append(" = ").append(history.sportsCount).append(",")
		.append(Column_SportsTotalEnergy).append(" = ").append(history.totalEnergy).append(",")
		.append(Column_SportsTotalTime).append(" = ").append(history.sportsTime).append(",")
		.append(Column_SportsTotalDistance).append(" = ").append(history.sportsDistance).append(",")
		
		.append(Column_WalkMaxDistance).append(" = ").append(history.walkDistance).append(",")
		.append(Column_WalkMaxTime).append(" = ").append(history.walkTime).append(",")
		.append(Column_RunMaxDistance).append(" = ").append(history.runDistance).append(",")
		.append(Column_RunMaxTime).append(" = ").append(history.runTime).append(",")
		.append(Column_RidingMaxDistance).append(" = ").append(history.ridingDistance).append(",")
		.append(Column_RidingMaxTime).append(" = ").append(history.ridingTime).append(",")
		.append(Column_SkiingMaxDistance).append(" = ").append(history.SkiingDistance).append(",")
		.append(Column_SkiingMaxTime).append(" = ").append(history.SkiingTime).append(",")
		.append(Column_SkatingMaxDistance).append(" = ").append(history.SkatingDistance).append(",")
		.append(Column_SkatingMaxTime).append(" = ").append(history.SkatingTime).append(",")

		.append(Column_IsCompleteUserInfo).append(" = ").append(history.isCompleteUserInfo).append(",")
		.append(Column_IsShowMap).append(" = ").append(history.isShowMap).append(",")
		.append(Column_IsAutoUpload).append("=").append(history.isAutoUplaod).append(",")
		.append(Column_SportsType).append("=").append(history.sportsType).append(",")
		.append(Column_IsSearchByRunner).append(" = ").append(history.isSearchByRunner).append(",")
		.append(Column_IsSelectAnimation).append(" = ").append(history.isMaleSelectAnimation).append(",")
		.append(Column_IsVoicePrompt).append(" = ").append(history.isVoicePrompt).append(",")
		.append(Column_IsSetAvatar).append(" = ").append(history.isSetAvatar).append(",")
		.append(Column_VersionCode).append(" = ").append(history.versionCode).append(",")
		.append(Column_IsAutoPause).append(" = ").append(history.isAutoPause).append(",")
		.append(Column_IsSavePower).append(" = ").append(history.isSavePower).append(",")
		.append(Column_IsDisplayRoadSign).append(" = ").append(history.isDisplayRoadSign)
		.append(" where ").append(Column_UserID).append(" = ?");
		// When no row has this userid, nothing is written and no row is created, so the first save
		// needs Insert. A null userID is bound as the text null.
		db.execSQL(sb.toString(), new Object[] { String.valueOf(history.userID) });
	}

	@Override
	public synchronized void close() {
		closeDatabase();
		// Clearing db makes the next open fetch the handle again.
		db = null;
	}

}
