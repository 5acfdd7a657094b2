/*
 * Keeps photo records linked to a workout id in the gpsphoto table and converts rows to GPSPhoto
 * beans. Each record holds a location, a file path, an upload flag and an optional route id. As
 * with the other table classes, open() must run before any query so that db holds the shared
 * handle, and close() releases it. Readers return photos in photoId order, and the upload flag
 * drives both the pending-photo list and its count.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.GPSPhoto;

import java.util.ArrayList;
import java.util.List;

public class GPSPhotoDB extends DataBaseHelper {
	private SQLiteDatabase db;
	
	private static final String TAG = GPSEnergyDB.class.getName();
	public static final String Column_PhotoID="photoId";
	public static final String Column_RouteID = "routeid";
	public static final String Column_ID="id";
	public static final String Column_Latitude="latitude";
	public static final String Column_Longitude="longitude";
	public static  final String Column_IsUpload="isupload";
	public static final String Column_PhotoPath="photopath";

	/**
	 * photoId is an autoincrement primary key generated by SQLite, so ascending photoId follows
	 * insertion order. id links a photo to a workout and repeats across that workout's photos.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS "
			+ "gpsphoto(" 
			+ Column_PhotoID+" integer primary key autoincrement,"
			+ Column_RouteID +" char(100),"
			+ Column_ID+" integer not null,"
			+ Column_Latitude+" integer not null,"
			+ Column_Longitude+"  real not null,"
			+ Column_PhotoPath+" char(50),"
			+ Column_IsUpload+" integer not null"
			+")";
	
	public static final String DATABASE_TABLE="gpsphoto";
	
	public static final String[] dispColumns={
		Column_PhotoID,
		Column_RouteID,
		Column_ID,
		Column_Latitude,
		Column_Longitude,
		Column_PhotoPath,
		Column_IsUpload
	};
	
	public GPSPhotoDB(Context context) {
		super(context);
	}

	/**
	 * photoId is left for SQLite to assign. routeid is not written, so it stays NULL until
	 * updatePhotoRoute sets it for the workout.
	 */
	public void insert(GPSPhoto gpsPhoto){
		ContentValues initialValues=new ContentValues();
		initialValues.put(Column_ID, gpsPhoto.id);
		initialValues.put(Column_Latitude, gpsPhoto.latitude);
		initialValues.put(Column_Longitude, gpsPhoto.longitude);
		initialValues.put(Column_IsUpload, gpsPhoto.isUpload);
		initialValues.put(Column_PhotoPath, gpsPhoto.photoPath);
		db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Returns all photos of workout id in insertion order, or null when there are none. The quoted
	 * id still matches the integer column because SQLite applies the column's integer affinity to
	 * the literal.
	 */
	public List<GPSPhoto> getAllById(int id){
		String where=Column_ID+" ='"+id+"'";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, null, null, null, Column_PhotoID+" ASC");
		List<GPSPhoto> mResultList=null;
		
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			if(cursor.moveToFirst()){
				
				mResultList=new ArrayList<GPSPhoto>(cursor.getCount());
				GPSPhoto mResult;
				do{
					mResult=new GPSPhoto();
					mResult.photoId=cursor.getInt(cursor.getColumnIndex(Column_PhotoID));
					mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
					mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
					mResult.latitude=cursor.getDouble(cursor.getColumnIndex(Column_Latitude));
					mResult.longitude=cursor.getDouble(cursor.getColumnIndex(Column_Longitude));
					mResult.photoPath=cursor.getString(cursor.getColumnIndex(Column_PhotoPath));
					mResult.isUpload = cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
					mResultList.add(mResult);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return mResultList;
	}
	
	/**
	 * Same as getAllById but limited to rows whose isupload is 0. It returns null, not an empty
	 * list, when nothing is pending.
	 */
	public List<GPSPhoto> getNeedUploadPhotos(int id)
	{
		String where=Column_ID+" ='"+id+"'"+" and "+Column_IsUpload +" ='0'";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, null, null, null, Column_PhotoID+" ASC");
		List<GPSPhoto> mResultList=null;
		
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			if(cursor.moveToFirst()){
				
				mResultList=new ArrayList<GPSPhoto>(cursor.getCount());
				GPSPhoto mResult;
				do{
					mResult=new GPSPhoto();
					mResult.photoId=cursor.getInt(cursor.getColumnIndex(Column_PhotoID));
					mResult.route_id = cursor.getString(cursor.getColumnIndex(Column_RouteID));
					mResult.id=cursor.getInt(cursor.getColumnIndex(Column_ID));
					mResult.latitude=cursor.getDouble(cursor.getColumnIndex(Column_Latitude));
					mResult.longitude=cursor.getDouble(cursor.getColumnIndex(Column_Longitude));
					mResult.photoPath=cursor.getString(cursor.getColumnIndex(Column_PhotoPath));
					mResult.isUpload = cursor.getInt(cursor.getColumnIndex(Column_IsUpload));
					
					mResultList.add(mResult);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return mResultList;
		
	}
	
	/**
	 * Counts the rows getNeedUploadPhotos would return. It yields 0 both when nothing matches and
	 * when the query returns no cursor.
	 */
	public int getNeedUplaodPhotoCount(int id)
	{
		int count=0;
		String where=Column_ID+" ='"+id+"'"+" and "+Column_IsUpload +" ='0'";
		Cursor cursor=db.query(DATABASE_TABLE, dispColumns, where, null, null, null, Column_PhotoID+" ASC");
		
		if(cursor==null){
			Log.v(TAG, "record is 0");
		}else{
			count=cursor.getCount();
			cursor.close();
		}
		
		return count;
	}
	
	/**
	 * Removes every photo of that workout id.
	 */
	public void deleteByID(int id){
		db.delete(DATABASE_TABLE, Column_ID+"="+id, null);
	}
	
	/**
	 * Writes the bean's isupload value into the single photo that matches both its workout id and
	 * its photoId. All three numbers go into the SQL text.
	 */
	public void updateUpLoadState(GPSPhoto gpsPhoto){
		String updateString = "update "+DATABASE_TABLE+" set "
				+Column_IsUpload+" = "+gpsPhoto.isUpload
				+" where "+Column_ID+ "= "+gpsPhoto.id+" and "+Column_PhotoID+" = "+gpsPhoto.photoId;
		db.execSQL(updateString);
	}
	/**
	 * Sets the same routeid on every photo of workout id. The route is bound, and through
	 * String.valueOf a null route_id is stored as the text "null".
	 */
	public void updatePhotoRoute(int id,String route_id){
		String updateString = "update "+DATABASE_TABLE+" set "
				+Column_RouteID+" = ?" 
				+" where "+Column_ID+ "= "+id;
		db.execSQL(updateString, new Object[]{String.valueOf(route_id)});
	}
	
	@Override
	public synchronized void close() {
		closeDatabase();
		db=null;
	}
	
	@Override
	public synchronized void open() {
		// Only the first call after construction or after close() fetches a handle.
		if(db==null)
			db=getDatabase();
		
	}
	
}
