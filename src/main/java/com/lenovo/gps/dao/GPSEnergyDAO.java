/*
 * Stores energy records per integer id through a database helper. Update, getById, deleteById and
 * deleteAll each open and close the helper themselves. Insert and delete(GPSEnergy) run against
 * whatever open state the caller has set up with open() and the transaction pass-throughs.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.db.GPSEnergyDB;

import java.util.List;

public class GPSEnergyDAO {
	private GPSEnergyDB mGpsEnergyDB;
	public GPSEnergyDAO(Context context){
		mGpsEnergyDB = new GPSEnergyDB(context);
	}
	public void open(){
		mGpsEnergyDB.open();
	}
	public void close(){
		mGpsEnergyDB.close();
	}
	public void Insert(GPSEnergy energy){
		mGpsEnergyDB.Insert(energy);
	}
    /**
     * Unlike Insert, wraps the helper call in its own open() and close().
     */
    public void Update(GPSEnergy energy){
    	mGpsEnergyDB.open();
    	mGpsEnergyDB.Update(energy);
    	mGpsEnergyDB.close();
	}
	public List<GPSEnergy> getById(int id){
		mGpsEnergyDB.open();
		List<GPSEnergy> list = mGpsEnergyDB.getById(id);
		mGpsEnergyDB.close();
		return list;
	}
	public boolean deleteById(int id){
		mGpsEnergyDB.open();
		boolean isDelete = mGpsEnergyDB.deleteById(id);
		mGpsEnergyDB.close();
		return isDelete;
	}
	/**
	 * Takes a whole record instead of an id. Like Insert, it leaves opening and closing to the
	 * caller.
	 */
	public boolean delete(GPSEnergy goal){
		boolean isDelete = mGpsEnergyDB.delete(goal);
		return isDelete;
	}
	public boolean deleteAll(){
		mGpsEnergyDB.open();
		boolean isDelete = mGpsEnergyDB.deleteAll();
		mGpsEnergyDB.close();
		return isDelete;
	}
	public void beginTransaction(){
		mGpsEnergyDB.beginTransaction();
	}
	public void setTransactionSuccessful(){
		mGpsEnergyDB.setTransactionSuccessful();
	}
	public void endTransaction(){
		mGpsEnergyDB.endTransaction();
	}
}
