/*
 * Stores training-plan items per user id and plan id. Items can be read all at once, for today, or
 * for a given ProgramWeek; they are marked done one at a time with setTodayOver, reset with
 * setAllDayInit and checked with isAllOver. Every method except Insert opens and closes the helper
 * itself. Insert leaves this to the caller, who can hold the helper open with open() and close()
 * and group a whole plan's inserts with the transaction pass-throughs.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramWeek;
import com.lenovo.gps.db.ProgramDetailDB;

import java.util.List;

public class ProgramDetailDAO {
	private ProgramDetailDB mProgramDetailDB;
	public ProgramDetailDAO(Context context){
		mProgramDetailDB = new ProgramDetailDB(context);
	}
	public void open(){
		mProgramDetailDB.open();
	}
	public void close(){
		mProgramDetailDB.close();
	}
	/**
	 * Calls the helper's lowercase insert without opening or closing. The other data methods here
	 * call close() when they finish, so they belong after the inserts are done.
	 */
	public void Insert(ProgramItem program){
		mProgramDetailDB.insert(program);
	}

	public void deleteByID(String userID, int planID){
		mProgramDetailDB.open();
		mProgramDetailDB.deleteByID(userID, planID);
		mProgramDetailDB.close();
	}
	/**
	 * Reads through the helper's getById, filtered by both user id and plan id.
	 */
	public List<ProgramItem> getAll(String userID, int planID){
		mProgramDetailDB.open();
		List<ProgramItem> list = mProgramDetailDB.getById(userID, planID);
		mProgramDetailDB.close();
		return list;
	}
	public ProgramItem getTodayItem(String userID, int planId) {
		mProgramDetailDB.open();
		ProgramItem item = mProgramDetailDB.getTodayItem(userID, planId);
		mProgramDetailDB.close();
		return item;
	}
	/**
	 * Acts on the single item given. setAllDayInit and isAllOver work on a whole plan, selected by
	 * user id and plan id.
	 */
	public void setTodayOver(ProgramItem mProgram) {
		mProgramDetailDB.open();
		mProgramDetailDB.setTodayOver(mProgram);
		mProgramDetailDB.close();
	}
	public void setAllDayInit(String userID, int planID) {
		mProgramDetailDB.open();
		mProgramDetailDB.setAllDayInit(userID, planID);
		mProgramDetailDB.close();
	}
	public boolean isAllOver(String userID, int planID) {
		mProgramDetailDB.open();
		boolean isover = mProgramDetailDB.isAllOver(userID,planID);
		mProgramDetailDB.close();
		return isover;
	}
	public List<ProgramItem> getProgramByWeek(ProgramWeek programWeek) {
		mProgramDetailDB.open();
		List<ProgramItem> list = mProgramDetailDB.getProgramByWeek(programWeek);
		mProgramDetailDB.close();
		return list;
		
	}
	public void beginTransaction(){
		mProgramDetailDB.beginTransaction();
	}
	public void setTransactionSuccessful(){
		mProgramDetailDB.setTransactionSuccessful();
	}
	public void endTransaction(){
		mProgramDetailDB.endTransaction();
	}
}
