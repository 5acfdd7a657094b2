/*
 * Stores one summary row per recorded workout in the gpsmain SQLite table and converts those rows
 * to and from GPSTotal beans. Callers must call open() first; it fetches the shared database
 * handle from DataBaseHelper into the db field. Every other method uses that field directly, and
 * close() clears it again. All reads follow one pattern: query with the full dispColumns
 * projection, walk the cursor, copy each column by name into a new GPSTotal, then close the
 * cursor. Writes either insert a whole bean or run targeted UPDATE statements that bind user ids
 * as arguments and put numeric ids straight into the SQL text.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.GPSTotal;

import java.util.ArrayList;
import java.util.List;

public class GPSMainDB extends DataBaseHelper {
	/**
	 * Handle set in open(). It is null before open() and after close(), so a query or write made
	 * outside that window throws NullPointerException.
	 */
	private SQLiteDatabase db;
	
	private static final String TAG = GPSMainDB.class.getName();
	public static final String Column_ID="id";
	public static  final String Column_UserID="userid";
	public static final String Column_SportsType="sportstype";
	public static final String Column_SportsMode="sportsmode";
	public static final String Column_TotalTime="totaltime";
	public static final String Column_AverageSpeed="averagespeed";
	public static final String Column_Distance="distance";
	public static final String Column_TotalContEnergy="totalcostenergy";
	public static final String Column_StartDateTime="startdatetime";
	public static  final String Column_EndDateTime="enddatetime";
	public static final String Column_LocationCount="locationcount";
	public static final String Column_MaxAltitude="maxaltitude";
	public static final String Column_MaxToPreviousSpeed="maxtopreviousspeed";
	public static final String Column_IsUpload="isupload";
	public static final String Column_IsAutoSave  = "isautosave" ;
	public static final String Column_IsShare     = "isshare";
	public static final String Column_SportsModeText = "sportsmodetext";
	public static final String Column_RouteID = "routeid";
	public static final String Column_IsChallengeSuccess = "ischallengesuccess";
	public static final String Column_SportsModeValue = "sportsmodevalue";
	public static final String Column_ProgramDescription = "programdescription";
	public static final String Column_ProgramName = "programname";
	public static final String Column_LastOfProgram  ="lastofprogram";
	public static final String Column_DisLocation = "dislocation";
	/**
	 * Schema for gpsmain. The id column has no primary key or unique constraint, so several rows
	 * may share an id: lookups by id take the first match, and deletes by id remove every match.
	 * Only sportsmodevalue, sportsmodetext, programdescription, programname, dislocation and
	 * routeid may be NULL, so Insert must supply values for all the others.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS "
			+ "gpsmain(" 
			+ Column_ID+" integer not null,"
			+ Column_UserID+" NVARCHAR(30) not null, "
			+ Column_SportsType+" integer not null,"
			+ Column_SportsMode+" integer not null,"
			+ Column_TotalTime+" integer not null,"
			+ Column_AverageSpeed+" real not null,"
			+ Column_Distance+" real not null,"
			+ Column_TotalContEnergy+" real not null,"
			+ Column_StartDateTime+" integer not null,"
			+ Column_EndDateTime+" integer not null,"
			+ Column_LocationCount+" integer not null,"
			+ Column_MaxAltitude+" real not null,"
			+ Column_MaxToPreviousSpeed+" real not null ,"
			+ Column_IsUpload  +" integer not null ,"
			+ Column_IsShare   +" integer not null ,"
			+ Column_IsChallengeSuccess +" integer not null,"
			+ Column_IsAutoSave + " integer not null ,"
			+ Column_SportsModeValue + " real,"
			+ Column_SportsModeText +" NVARCHAR(200),"
			+ Column_ProgramDescription +" NVARCHAR(100),"
			+ Column_ProgramName +" NVARCHAR(30),"
			+Column_LastOfProgram +" integer not null,"
			+Column_DisLocation + " NVARCHAR(100),"
			+Column_RouteID + " char(100)"
			+")";
	
	public static final String DATABASE_TABLE="gpsmain";
	
	/**
	 * Projection used by every query. It names all 24 table columns in a different order from the
	 * schema. The order does not matter because the readers find each column with getColumnIndex,
	 * not by position.
	 */
	public static final String[] dispColumns={
		Column_ID,Column_UserID,
		Column_SportsType,Column_SportsMode,Column_TotalTime,Column_AverageSpeed,
		Column_Distance,Column_TotalContEnergy,Column_StartDateTime,Column_EndDateTime,
		Column_LocationCount,Column_MaxAltitude,Column_MaxToPreviousSpeed,Column_IsUpload,
		Column_SportsModeText,Column_IsChallengeSuccess,Column_SportsModeValue,Column_ProgramDescription,
		Column_ProgramName,Column_LastOfProgram,Column_DisLocation,Column_RouteID,Column_IsShare,Column_IsAutoSave
	};
	
	public GPSMainDB(Context context) {
		super(context);
	}

	@Override
	public synchronized void close() {
		// Releases the helper's database before dropping the field, so a later open() fetches a
		// fresh handle instead of keeping a closed one.
		closeDatabase();
		db=null;
	}

	@Override
	public synchronized void open() {
		// Stops repeated open() calls from fetching another handle. Only the first call after
		// construction or after close() reaches getDatabase().
		if(db==null)
			db=getDatabase();
	}
	
	/**
	 * Copies every bean field into a ContentValues keyed by column name and inserts one row. The
	 * id is written as given and is not generated by SQLite. If a NOT NULL column gets a null
	 * value, SQLiteDatabase.insert returns -1 instead of throwing, and this method does not pass
	 * that result on.
	 */
	public void Insert(GPSTotal gpsTotal){
		ContentValues initialValues=new ContentValues();
		initialValues.put(Column_ID, gpsTotal.id);
		initialValues.put(Column_UserID, gpsTotal.userid);
		initialValues.put(Column_SportsType, gpsTotal.sportsType);
		initialValues.put(Column_SportsMode, gpsTotal.sportsMode);
		initialValues.put(Column_TotalTime, gpsTotal.TotalTime);
		initialValues.put(Column_AverageSpeed, gpsTotal.AverageSpeed);
		initialValues.put(Column_Distance, gpsTotal.TotalDistance);
		initialValues.put(Column_TotalContEnergy, gpsTotal.TotalContEnergy);
		initialValues.put(Column_StartDateTime, gpsTotal.StartDateTime);
		initialValues.put(Column_EndDateTime, gpsTotal.EndDateTime);
		initialValues.put(Column_LocationCount, gpsTotal.LocationCount);
		initialValues.put(Column_MaxAltitude, gpsTotal.MaxAltitude);
		initialValues.put(Column_MaxToPreviousSpeed, gpsTotal.MaxToPreviousSpeed);
		initialValues.put(Column_IsUpload, gpsTotal.IsUpload);
		initialValues.put(Column_IsShare,gpsTotal.isShared);
		initialValues.put(Column_SportsModeText, gpsTotal.sportsModeText);
		initialValues.put(Column_IsChallengeSuccess, gpsTotal.isChallengeSuccess);
		initialValues.put(Column_SportsModeValue, gpsTotal.goal_value);
		initialValues.put(Column_ProgramDescription,gpsTotal.stage_des);
		initialValues.put(Column_ProgramName, gpsTotal.program_name);
		initialValues.put(Column_LastOfProgram,gpsTotal.last_of_program);
		initialValues.put(Column_DisLocation, gpsTotal.disLocation);
		initialValues.put(Column_RouteID, gpsTotal.route_id);
		initialValues.put(Column_IsAutoSave,gpsTotal.isAutoSave);
		db.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * Deletes every row for every user. It returns true only if at least one row was removed, so
	 * an already empty table gives false.
	 */
	public boolean deleteAll(){
		return db.delete(DATABASE_TABLE, null, null)>0;
	}
	
	/**
	 * The id is joined into the WHERE text. Because ids are not unique, every row with that id is
	 * deleted, whatever its user.
	 */
	public void deleteByID(int id){
		db.delete(DATABASE_TABLE, Column_ID+"="+id, null);
	}
	
	/**
	 * Returns the user's workouts newest first by enddatetime, or null, not an empty list, when
	 * the user has none. String.valueOf on a null userID yields the text "null", which matches
	 * only rows stored under that literal user id.
	 */
	public List<GPSTotal> getAll(String userID){
		String where=Column_UserID+" =?";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, new String[]{String.valueOf(userID)}, null, null, Column_EndDateTime+" DESC");
		List<GPSTotal> mResultList=null;
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			if(cursor.moveToFirst()){
				// Sized from getCount() so the list does not have to grow while the do-while
				// copies rows.
				mResultList=new ArrayList<GPSTotal>(cursor.getCount());
				GPSTotal mResult;
				do{
					mResult=new GPSTotal();
					// The userid column is not read back into the bean here; getNotComplete does
					// read it.
					mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
					mResult.sportsType=cursor.getInt(cursor.getColumnIndex(Column_SportsType));
					mResult.sportsMode=cursor.getInt(cursor.getColumnIndex(Column_SportsMode));
					mResult.TotalTime=cursor.getInt(cursor.getColumnIndex(Column_TotalTime));
					// REAL columns are read with getFloat, so stored doubles are narrowed to float
					// precision.
					mResult.AverageSpeed=cursor.getFloat(cursor.getColumnIndex(Column_AverageSpeed));
					mResult.TotalDistance=cursor.getFloat(cursor.getColumnIndex(Column_Distance));
					mResult.TotalContEnergy=cursor.getFloat(cursor.getColumnIndex(Column_TotalContEnergy));
					mResult.StartDateTime=cursor.getLong(cursor.getColumnIndex(Column_StartDateTime));
					mResult.EndDateTime=cursor.getLong(cursor.getColumnIndex(Column_EndDateTime));
					mResult.LocationCount=cursor.getInt(cursor.getColumnIndex(Column_LocationCount));
					mResult.MaxAltitude=cursor.getFloat(cursor.getColumnIndex(Column_MaxAltitude));
					mResult.MaxToPreviousSpeed=cursor.getFloat(cursor.getColumnIndex(Column_MaxToPreviousSpeed));
					mResult.IsUpload=cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
					mResult.isShared = cursor.getInt(cursor.getColumnIndex(Column_IsShare));
					mResult.sportsModeText=cursor.getString(cursor.getColumnIndex(Column_SportsModeText));
					mResult.isChallengeSuccess = cursor.getInt(cursor.getColumnIndex(Column_IsChallengeSuccess));
					mResult.goal_value = cursor.getFloat(cursor.getColumnIndex(Column_SportsModeValue));
					mResult.stage_des = cursor.getString(cursor.getColumnIndex(Column_ProgramDescription));
					mResult.program_name = cursor.getString(cursor.getColumnIndex(Column_ProgramName));
					mResult.last_of_program = cursor.getInt(cursor.getColumnIndex(Column_LastOfProgram));
					mResult.disLocation = cursor.getString(cursor.getColumnIndex(Column_DisLocation));
					mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
					mResult.isAutoSave = cursor.getInt(cursor.getColumnIndex(Column_IsAutoSave));
					mResultList.add(mResult);
				}while(cursor.moveToNext());
			}
			// Runs on both the empty and the non-empty path, so the cursor is closed either way.
			cursor.close();
		}
		return mResultList;
	}
	/**
	 * Runs the same user query and order as getAll but copies only the first row, which is the
	 * workout with the largest enddatetime. For rows ending at 100, 300 and 200, the row ending at
	 * 300 is returned. It returns null when the user has no rows.
	 */
	public GPSTotal getLatestOne(String userID){
		String where=Column_UserID+" =?";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, new String[]{String.valueOf(userID)}, null, null, Column_EndDateTime+" DESC");
		GPSTotal mResult = null;
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			if(cursor.moveToFirst()){
				
				mResult=new GPSTotal();
				mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
				mResult.sportsType=cursor.getInt(cursor.getColumnIndex(Column_SportsType));
				mResult.sportsMode=cursor.getInt(cursor.getColumnIndex(Column_SportsMode));
				mResult.TotalTime=cursor.getInt(cursor.getColumnIndex(Column_TotalTime));
				mResult.AverageSpeed=cursor.getFloat(cursor.getColumnIndex(Column_AverageSpeed));
				mResult.TotalDistance=cursor.getFloat(cursor.getColumnIndex(Column_Distance));
				mResult.TotalContEnergy=cursor.getFloat(cursor.getColumnIndex(Column_TotalContEnergy));
				mResult.StartDateTime=cursor.getLong(cursor.getColumnIndex(Column_StartDateTime));
				mResult.EndDateTime=cursor.getLong(cursor.getColumnIndex(Column_EndDateTime));
				mResult.LocationCount=cursor.getInt(cursor.getColumnIndex(Column_LocationCount));
				mResult.MaxAltitude=cursor.getFloat(cursor.getColumnIndex(Column_MaxAltitude));
				mResult.MaxToPreviousSpeed=cursor.getFloat(cursor.getColumnIndex(Column_MaxToPreviousSpeed));
				mResult.IsUpload=cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
				mResult.isShared = cursor.getInt(cursor.getColumnIndex(Column_IsShare));
				mResult.sportsModeText=cursor.getString(cursor.getColumnIndex(Column_SportsModeText));
				mResult.isChallengeSuccess = cursor.getInt(cursor.getColumnIndex(Column_IsChallengeSuccess));
				mResult.goal_value = cursor.getFloat(cursor.getColumnIndex(Column_SportsModeValue));
				mResult.stage_des = cursor.getString(cursor.getColumnIndex(Column_ProgramDescription));
				mResult.program_name = cursor.getString(cursor.getColumnIndex(Column_ProgramName));
				mResult.last_of_program = cursor.getInt(cursor.getColumnIndex(Column_LastOfProgram));
				mResult.disLocation = cursor.getString(cursor.getColumnIndex(Column_DisLocation));
				mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
				mResult.isAutoSave = cursor.getInt(cursor.getColumnIndex(Column_IsAutoSave));
			}
			cursor.close();
		}
		return mResult;
	
	}
	
	/**
	 * Looks up a workout by id across all users. The id is written as a quoted literal; SQLite
	 * applies the column's integer affinity, so '5' matches rows storing 5. Only the first
	 * returned row is used, because id is not unique.
	 */
	public GPSTotal getByID(int id){
		GPSTotal ret=null;
		String where=Column_ID+" ='"+id+"'";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, null, null, null, Column_ID+" ASC");
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			// Created before the row check but returned through ret only when a row exists, so a
			// miss still returns null.
			GPSTotal mResult=new GPSTotal();
			if(cursor.moveToFirst()){
				mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
				mResult.sportsType=cursor.getInt(cursor.getColumnIndex(Column_SportsType));
				mResult.sportsMode=cursor.getInt(cursor.getColumnIndex(Column_SportsMode));
				mResult.TotalTime=cursor.getInt(cursor.getColumnIndex(Column_TotalTime));
				mResult.AverageSpeed=cursor.getFloat(cursor.getColumnIndex(Column_AverageSpeed));
				mResult.TotalDistance=cursor.getFloat(cursor.getColumnIndex(Column_Distance));
				mResult.TotalContEnergy=cursor.getFloat(cursor.getColumnIndex(Column_TotalContEnergy));
				mResult.StartDateTime=cursor.getLong(cursor.getColumnIndex(Column_StartDateTime));
				mResult.EndDateTime=cursor.getLong(cursor.getColumnIndex(Column_EndDateTime));
				mResult.LocationCount=cursor.getInt(cursor.getColumnIndex(Column_LocationCount));
				mResult.MaxAltitude=cursor.getFloat(cursor.getColumnIndex(Column_MaxAltitude));
				mResult.MaxToPreviousSpeed=cursor.getFloat(cursor.getColumnIndex(Column_MaxToPreviousSpeed));
				mResult.IsUpload=cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
				mResult.isShared = cursor.getInt(cursor.getColumnIndex(Column_IsShare));
				mResult.sportsModeText=cursor.getString(cursor.getColumnIndex(Column_SportsModeText));
				mResult.isChallengeSuccess = cursor.getInt(cursor.getColumnIndex(Column_IsChallengeSuccess));
				mResult.goal_value = cursor.getFloat(cursor.getColumnIndex(Column_SportsModeValue));
				mResult.stage_des = cursor.getString(cursor.getColumnIndex(Column_ProgramDescription));
				mResult.program_name = cursor.getString(cursor.getColumnIndex(Column_ProgramName));
				mResult.last_of_program = cursor.getInt(cursor.getColumnIndex(Column_LastOfProgram));
				mResult.disLocation = cursor.getString(cursor.getColumnIndex(Column_DisLocation));
				mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
				mResult.isAutoSave = cursor.getInt(cursor.getColumnIndex(Column_IsAutoSave));
				ret=mResult;
			}
			cursor.close();
		}
		return ret;
	}
	/**
	 * Moves every row saved under the literal user id 'anonymous' to the given user. The new id is
	 * bound as an argument.
	 */
	public void updateAnonymous(String userid) {
		String up = " update gpsmain set userid = ?" + " where userid = 'anonymous'" ;
		db.execSQL(up, new Object[]{String.valueOf(userid)});
	}
	
	/**
	 * Sets isupload to type and routeid to route on the row that matches both id and userid. type
	 * and id go into the SQL as numbers; route and userid are bound. For Update(5, "u1", 1, "r9")
	 * the statement is "update gpsmain set isupload = 1,routeid=? where id= 5 and userid = ?" with
	 * the arguments r9 and u1. Because of String.valueOf, a null route is stored as the text
	 * "null".
	 */
	public void Update(int id,String userid,int type,String route){
		String updateString = "update gpsmain set "
				+ Column_IsUpload+" = "+type
				+ ","+Column_RouteID + "=?"
				+ " where "+Column_ID+ "= "+id+" and "+Column_UserID+" = ?"	;
		db.execSQL(updateString, new Object[]{String.valueOf(route), String.valueOf(userid)});
	}
	/**
	 * Resets isupload to 0 on every workout of the user in a single statement.
	 */
	public void update(String userid) {
		String up = "update gpsmain set " +Column_IsUpload + " = 0" +
				" where " + Column_UserID + " = ?";
		db.execSQL(up, new Object[]{String.valueOf(userid)});
	}
	 /**
	  * Writes isShare into isshare on the row that matches both id and userid. The two ints go
	  * into the SQL text; the user id is bound.
	  */
	 public  void updateShare(int id,String userid,int isShare) {
		String updateString = "update gpsmain set "+Column_IsShare+" = "+isShare + 
				" where "+Column_ID+"= "+id+" and "+Column_UserID+" = ?";
		db.execSQL(updateString, new Object[]{String.valueOf(userid)});
	}
	 /**
	  * Returns the user's newest workout by enddatetime that has isautosave = 1 and a sportsmode
	  * other than 9, or null if there is none. Unlike the other readers, it also fills userid on
	  * the bean.
	  */
	 public GPSTotal getNotComplete(String userID) {
			GPSTotal ret=null;
			String where=Column_UserID+" =? and "+Column_IsAutoSave +" =1" + " and "+Column_SportsMode+"!=9";	
			Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, new String[]{String.valueOf(userID)}, null, null, Column_EndDateTime+" DESC");
			if(cursor==null){
				Log.v(TAG, "record is 0");
			}else{
				// As in getByID, the bean is returned through ret only once a row is found.
				GPSTotal mResult=new GPSTotal();
				if(cursor.moveToFirst()){
					mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
					mResult.userid= cursor.getString(cursor.getColumnIndex(Column_UserID));
					mResult.sportsType=cursor.getInt(cursor.getColumnIndex(Column_SportsType));
					mResult.sportsMode=cursor.getInt(cursor.getColumnIndex(Column_SportsMode));
					mResult.TotalTime=cursor.getInt(cursor.getColumnIndex(Column_TotalTime));
					mResult.AverageSpeed=cursor.getFloat(cursor.getColumnIndex(Column_AverageSpeed));
					mResult.TotalDistance=cursor.getFloat(cursor.getColumnIndex(Column_Distance));
					mResult.TotalContEnergy=cursor.getFloat(cursor.getColumnIndex(Column_TotalContEnergy));
					mResult.StartDateTime=cursor.getLong(cursor.getColumnIndex(Column_StartDateTime));
					mResult.EndDateTime=cursor.getLong(cursor.getColumnIndex(Column_EndDateTime));
					mResult.LocationCount=cursor.getInt(cursor.getColumnIndex(Column_LocationCount));
					mResult.MaxAltitude=cursor.getFloat(cursor.getColumnIndex(Column_MaxAltitude));
					mResult.MaxToPreviousSpeed=cursor.getFloat(cursor.getColumnIndex(Column_MaxToPreviousSpeed));
					mResult.IsUpload=cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
					mResult.isShared = cursor.getInt(cursor.getColumnIndex(Column_IsShare));
					mResult.sportsModeText=cursor.getString(cursor.getColumnIndex(Column_SportsModeText));
					mResult.isChallengeSuccess = cursor.getInt(cursor.getColumnIndex(Column_IsChallengeSuccess));
					mResult.goal_value = cursor.getFloat(cursor.getColumnIndex(Column_SportsModeValue));
					mResult.stage_des = cursor.getString(cursor.getColumnIndex(Column_ProgramDescription));
					mResult.program_name = cursor.getString(cursor.getColumnIndex(Column_ProgramName));
					mResult.last_of_program = cursor.getInt(cursor.getColumnIndex(Column_LastOfProgram));
					mResult.disLocation = cursor.getString(cursor.getColumnIndex(Column_DisLocation));
					mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
					mResult.isAutoSave = cursor.getInt(cursor.getColumnIndex(Column_IsAutoSave));
					ret=mResult;
				}
				cursor.close();
			}
			return ret;
		}
	
}
