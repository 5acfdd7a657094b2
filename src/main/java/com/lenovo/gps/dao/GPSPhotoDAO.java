/*
 * Handles photo records attached to a workout id. They can be read in full or filtered to those
 * still awaiting upload, and each photo's upload state and route id can be updated. There are no
 * open(), close() or transaction methods: every call opens the helper, makes one helper call and
 * closes it, so a batch of inserts costs one open and close per photo.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.db.GPSPhotoDB;

import java.util.List;

public class GPSPhotoDAO {
	private GPSPhotoDB mGpsPhotoDB;
	public GPSPhotoDAO(Context context){
		mGpsPhotoDB = new GPSPhotoDB(context);
	}
	
	public void insert(GPSPhoto photo){
		mGpsPhotoDB.open();
		mGpsPhotoDB.insert(photo);
		mGpsPhotoDB.close();
	}
	public List<GPSPhoto> getAllById(int id){
		mGpsPhotoDB.open();
		List<GPSPhoto> list = mGpsPhotoDB.getAllById(id);
		mGpsPhotoDB.close();
		return list;
	}
	public List<GPSPhoto> getNeedUploadPhotos(int sportId){
		mGpsPhotoDB.open();
		List<GPSPhoto> list = mGpsPhotoDB.getNeedUploadPhotos(sportId);
		mGpsPhotoDB.close();
		return list;
	}
	
	/**
	 * Returns the helper's count directly, for callers that need only the number of pending photos
	 * and not the list.
	 */
	public int getNeedUplaodPhotoCount(int sportId){
		mGpsPhotoDB.open();
		int count = mGpsPhotoDB.getNeedUplaodPhotoCount(sportId);
		mGpsPhotoDB.close();
		return count;
	}
	public void updateUpLoadState(GPSPhoto photo){
		mGpsPhotoDB.open();
		mGpsPhotoDB.updateUpLoadState(photo);
		mGpsPhotoDB.close();

	}
	public void deleteByID(int sportId){
		mGpsPhotoDB.open();
		mGpsPhotoDB.deleteByID(sportId);
		mGpsPhotoDB.close();
	}
	/**
	 * Passes the integer id and route id through as given, in one helper call.
	 */
	public void updatePhotoRoute(int id, String routeid) {
		mGpsPhotoDB.open();
		mGpsPhotoDB.updatePhotoRoute( id,  routeid);
		mGpsPhotoDB.close();
	}
}
