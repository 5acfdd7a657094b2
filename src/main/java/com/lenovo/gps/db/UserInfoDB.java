/*
 * Caches user profile records in one SQLite table: token id, user id, email, nick, body
 * measurements, age, location, hobby, portrait, declaration and portrait list. open must run first
 * to cache the handle from the inherited getDatabase; close releases it and clears the field. Rows
 * are found by token id (getByID) or user id (getByUserID), listed by getAll and rewritten by
 * update. They are deleted by token id, by user id or all at once. updateAnonymous moves rows
 * whose id is the literal 'anonymous' to a given id.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDB extends DataBaseHelper {
	private static final String TAG = UserInfoDB.class.getName();
	
	/**
	 *  数据库表名
	 */

	public static final String DATABASE_TABLE = "userinfo";
	/****** 用户信息字段*****/

	public static final String Column_TokenID = "tokenid";
	public static final String Column_ID = "id";
	public static final String Column_Email = "email";
	public static final String Column_Nick = "nick";
	public static final String Column_Height = "height";
	public static final String Column_Weight = "weight";
	public static final String Column_Gender = "gender";
	public static final String Column_Age = "age";
	public static final String Column_RunAge = "runage";
	public static final String Column_Location = "location";
	public static final String Column_Hobby = "hobby";
	public static final String Column_HeadPortrait = "headportrait";
	public static final String Column_Declaration = "declaration";
	public static final String Column_PortraitList = "portraitlist";

	
	/**
	 * Every column except hobby, headportrait, declaration and portraitlist is not null, so a
	 * record leaving any other one null is rejected on insert. No key constraint exists, so
	 * duplicate token ids or user ids are possible.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE + "("
			+ Column_TokenID + " NVARCHAR(200) not null,"
			+ Column_ID + " NVARCHAR(200) not null,"
			+ Column_Email + " NVARCHAR(50) not null,"
			+ Column_Nick + "  NVARCHAR(50) not null,"
			+ Column_Height + " integer not null,"
			+ Column_Weight + " real not null,"
			+ Column_Gender + " integer not null,"
			+ Column_Age + " integer not null,"
			+ Column_RunAge + " integer not null,"
			+ Column_Location + " NVARCHAR(100) not null,"
			+ Column_Hobby + " NVARCHAR(30),"
			+ Column_HeadPortrait + " NVARCHAR(100),"
            + Column_Declaration + " NVARCHAR(400),"
            + Column_PortraitList + " NVARCHAR(200)"
			+ ")";

	/***需要查询的字段集合**********/
	public static final String[] dispColumns = new String[] { Column_TokenID,
			Column_ID, Column_Email, Column_Nick, Column_Height,
			Column_Weight, Column_Gender, Column_Age, Column_RunAge,
			Column_Location, Column_Hobby, Column_HeadPortrait, Column_Declaration, Column_PortraitList
			};
	/**
	 * Null until open runs and again after close; all query and update methods dereference it.
	 */
	private SQLiteDatabase db;

	public UserInfoDB(Context context) {
		super(context);
	}

	public synchronized void open() {
		if(db==null)
		{
			db = this.getDatabase();
		}
	}

	/**
	 * Two field names differ from their columns: get_icon_large goes to headportrait and
	 * descroption goes to declaration. The readers and update use the same pairing, so a change to
	 * one mapping must be made everywhere.
	 */
	public void Insert(UserBaseInfo userinfo) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_TokenID, userinfo.tokenid);
		initialValues.put(Column_ID, userinfo.id);
		initialValues.put(Column_Email, userinfo.email);
		initialValues.put(Column_Nick, userinfo.nick);
		initialValues.put(Column_Height, userinfo.height);
		initialValues.put(Column_Weight, userinfo.weight);
		initialValues.put(Column_Gender, userinfo.gender);
		initialValues.put(Column_Age, userinfo.age);
		initialValues.put(Column_RunAge, userinfo.runAge);
		initialValues.put(Column_Location, userinfo.location);
		initialValues.put(Column_Hobby, userinfo.hobby);
		initialValues.put(Column_HeadPortrait, userinfo.get_icon_large);
		initialValues.put(Column_Declaration, userinfo.descroption);
        initialValues.put(Column_PortraitList, userinfo.portraitlist);

		db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Selects on token id, not user id. The result object is created before moveToFirst, so a miss
	 * returns an empty UserBaseInfo with default field values rather than null; a null check
	 * cannot detect the miss.
	 */
	public UserBaseInfo getByID(String tokenid) {
		UserBaseInfo userinfo = null;
		String selection = this.Column_TokenID + " =?";
		Cursor c = db.query(DATABASE_TABLE, dispColumns, selection, new String[] { String.valueOf(tokenid) }, null,
				null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			userinfo = new UserBaseInfo();
			// Only the first matching row is copied into the result.
			if (c.moveToFirst()) {
				userinfo.tokenid = c.getString(c
						.getColumnIndex(Column_TokenID));
				userinfo.id = c.getString(c
						.getColumnIndex(Column_ID));
				userinfo.email = c.getString(c
						.getColumnIndex(Column_Email));
				userinfo.nick = c
						.getString(c.getColumnIndex(Column_Nick));
				userinfo.height = c.getInt(c
						.getColumnIndex(Column_Height));
				userinfo.weight = c.getFloat(c
						.getColumnIndex(Column_Weight));
				userinfo.gender = c.getInt(c
						.getColumnIndex(Column_Gender));
				userinfo.age = c.getInt(c
						.getColumnIndex(Column_Age));
				userinfo.runAge = c.getInt(c
						.getColumnIndex(Column_RunAge));
				userinfo.location = c.getString(c
						.getColumnIndex(Column_Location));
				userinfo.hobby = c.getString(c
						.getColumnIndex(Column_Hobby));
				userinfo.get_icon_large = c.getString(c
						.getColumnIndex(Column_HeadPortrait));
				userinfo.descroption = c.getString(c
						.getColumnIndex(Column_Declaration));
                userinfo.portraitlist = c.getString(c
                        .getColumnIndex(Column_PortraitList));

			}
			c.close();
		}
		return userinfo;
	}
	
	/**
	 * Uses the same column mapping as getByID but selects on id. It returns null when no row
	 * matches, because info is assigned only after moveToFirst succeeds.
	 */
	public UserBaseInfo getByUserID(String userid) {
		UserBaseInfo info = null;
		String selection = this.Column_ID + " =?";
		Cursor c = db.query(DATABASE_TABLE, dispColumns, selection, new String[] { String.valueOf(userid) }, null,
				null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			UserBaseInfo userinfo = new UserBaseInfo();
			if (c.moveToFirst()) {
				userinfo.tokenid = c.getString(c
						.getColumnIndex(Column_TokenID));
				userinfo.id = c.getString(c
						.getColumnIndex(Column_ID));
				userinfo.email = c.getString(c
						.getColumnIndex(Column_Email));
				userinfo.nick = c
						.getString(c.getColumnIndex(Column_Nick));
				userinfo.height = c.getInt(c
						.getColumnIndex(Column_Height));
				userinfo.weight = c.getFloat(c
						.getColumnIndex(Column_Weight));
				userinfo.gender = c.getInt(c
						.getColumnIndex(Column_Gender));
				userinfo.age = c.getInt(c
						.getColumnIndex(Column_Age));
				userinfo.runAge = c.getInt(c
						.getColumnIndex(Column_RunAge));
				userinfo.location = c.getString(c
						.getColumnIndex(Column_Location));
				userinfo.hobby = c.getString(c
						.getColumnIndex(Column_Hobby));
				userinfo.get_icon_large = c.getString(c
						.getColumnIndex(Column_HeadPortrait));
				userinfo.descroption = c.getString(c
						.getColumnIndex(Column_Declaration));
                userinfo.portraitlist = c.getString(c
                        .getColumnIndex(Column_PortraitList));
				info = userinfo;
			}
			c.close();
		}
		return info;
	}
	

	/**
	 * Rewrites every profile column except id and runage for rows whose id matches, so runage
	 * keeps the value Insert stored. The thirteen bind values follow the placeholder order, not
	 * the table order: location, email, gender, nick, age, tokenid, weight, height, hobby,
	 * headportrait, declaration, portraitlist, then id. Reordering one list without the other
	 * writes values into the wrong columns.
	 */
	public void update(UserBaseInfo userBaseInfo){
		
		String updateStr = "update " + DATABASE_TABLE + " set "
				+ Column_Location+ " = ?,"
				+Column_Email+ " = ?,"
				+ Column_Gender + " = ?,"
				+ Column_Nick + " = ?,"
				+ Column_Age + " = ?,"
				+ Column_TokenID +" =?,"
				+ Column_Weight + " = ?,"
				+ Column_Height + " = ?,"
				+ Column_Hobby + "=?,"
				+ Column_HeadPortrait + " = ?,"
				+ Column_Declaration + " =?,"
                + Column_PortraitList + "=?"
				+" where " + Column_ID + "=?"
				;
		// text values are bound as strings, so a null field is stored as "null"
		db.execSQL(updateStr, new Object[] {
				String.valueOf(userBaseInfo.location),
				String.valueOf(userBaseInfo.email),
				userBaseInfo.gender,
				String.valueOf(userBaseInfo.nick),
				userBaseInfo.age,
				String.valueOf(userBaseInfo.tokenid),
				userBaseInfo.weight,
				userBaseInfo.height,
				String.valueOf(userBaseInfo.hobby),
				String.valueOf(userBaseInfo.get_icon_large),
				String.valueOf(userBaseInfo.descroption),
				String.valueOf(userBaseInfo.portraitlist),
				String.valueOf(userBaseInfo.id) });
		
	}
	
	/**
	 * Returns null, not an empty list, for an empty table, because resultList is set only after
	 * moveToFirst finds a row. Callers must check for null before iterating.
	 */
	public List<UserBaseInfo> getAll(){
		List<UserBaseInfo> resultList = null;

		Cursor c = db.query(DATABASE_TABLE, dispColumns, null, null, null,
				null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			List<UserBaseInfo> list = new ArrayList<UserBaseInfo>();

			if (c.moveToFirst()) {
				// The do-while handles the row moveToFirst already selected, then advances until
				// moveToNext returns false; with three rows the body runs exactly three times.
				do {
					UserBaseInfo userinfo = new UserBaseInfo();
					userinfo.tokenid = c.getString(c.getColumnIndex(Column_TokenID));
					userinfo.id = c.getString(c.getColumnIndex(Column_ID));
					userinfo.email = c.getString(c.getColumnIndex(Column_Email));
					userinfo.nick = c.getString(c.getColumnIndex(Column_Nick));
					userinfo.height = c.getInt(c.getColumnIndex(Column_Height));
					userinfo.weight = c.getFloat(c.getColumnIndex(Column_Weight));
					userinfo.gender = c.getInt(c.getColumnIndex(Column_Gender));
					userinfo.age = c.getInt(c.getColumnIndex(Column_Age));
					userinfo.runAge = c.getInt(c.getColumnIndex(Column_RunAge));
					userinfo.location = c.getString(c
							.getColumnIndex(Column_Location));
					userinfo.hobby = c
							.getString(c.getColumnIndex(Column_Hobby));
					userinfo.get_icon_large = c.getString(c
							.getColumnIndex(Column_HeadPortrait));
					userinfo.descroption = c.getString(c
							.getColumnIndex(Column_Declaration));
                    userinfo.portraitlist = c.getString(c
                            .getColumnIndex(Column_PortraitList));
					list.add(userinfo);

				} while (c.moveToNext());
				resultList = list;
			}
			c.close();
		}
		return resultList;
	}
	
	/**
	 * The 'anonymous' literal is part of the SQL while the new id is bound, so rows under other
	 * ids are untouched. If two rows are anonymous, both receive the same new id.
	 */
	public void updateAnonymous(String userid){
		String updateStr = " update " +DATABASE_TABLE+" set "
						   + Column_ID +" = ? where "
						   + Column_ID + " = " + "'anonymous'"; 
		db.execSQL(updateStr, new Object[] { String.valueOf(userid) });

		
	}
	
	/**
	 * True when at least one row had that token id; a null argument becomes the text "null"
	 * through String.valueOf and matches only that literal.
	 */
	public boolean deleteByTokenId(String tokenid){
		return db.delete(DATABASE_TABLE,Column_TokenID+"=?", new String[] { String.valueOf(tokenid) }) > 0;
	}
	
	/**
	 * Same rule as deleteByTokenId, applied to the id column.
	 */
	public boolean deleteByUserId(String id) {
		return db.delete(DATABASE_TABLE,Column_ID+"=?", new String[] { String.valueOf(id) })>0 ;
	}
	
	/**
	 * A null where clause removes every row; an already empty table yields false.
	 */
	public boolean deleteAll(){
		 return db.delete(DATABASE_TABLE,null,null)> 0;		
	}
	
	/**
	 * Clearing db makes the next open fetch a fresh handle.
	 */
	public synchronized void close() {
		closeDatabase();
		db = null;
	}

}
