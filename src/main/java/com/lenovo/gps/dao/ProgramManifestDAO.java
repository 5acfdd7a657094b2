/*
 * Wraps ProgramManifestDB so that each call runs inside its own open and close pair. Every method
 * opens the database, passes one query or update keyed by user id and sometimes program id, closes
 * it, and then returns the result. Callers never handle the connection themselves. No state is
 * kept between calls apart from the one ProgramManifestDB instance.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.ProgramManifest;
import com.lenovo.gps.db.ProgramManifestDB;

import java.util.List;

public class ProgramManifestDAO {
	
	/**
	 * Created once in the constructor and reused by every method below.
	 */
	private ProgramManifestDB mProgramManifestDB;
    public ProgramManifestDAO(Context context) {
    	mProgramManifestDB = new ProgramManifestDB(context);
    }
    
    public void Insert(ProgramManifest programManifest)
    {
    	mProgramManifestDB.open();
    	mProgramManifestDB.insert(programManifest);
    	mProgramManifestDB.close();
    }
    
    public List<ProgramManifest> getAll(String userid) {
    	mProgramManifestDB.open();
		List<ProgramManifest> resultList = mProgramManifestDB.getAll(userid);
		mProgramManifestDB.close();
		return resultList;
	}
    
    public ProgramManifest getByID(String userid,int programId) {
    	mProgramManifestDB.open();
    	ProgramManifest resultProgramMenifest = mProgramManifestDB.getByID(userid,programId);
    	mProgramManifestDB.close();
		return resultProgramMenifest;
	}
    
    /**
     * Returns the String that ProgramManifestDB builds from the user's program ids; its format is
     * set in that class.
     */
    public String getIDs(String userid) {
    	mProgramManifestDB.open();
    	String resultID = mProgramManifestDB.getIDs(userid);
    	mProgramManifestDB.close();
    	return resultID;
	}
    
    public void updateIsDownloadDetail(ProgramManifest programManifest) {
    	mProgramManifestDB.open();
    	mProgramManifestDB.updateIsDownloadDetail(programManifest);
    	mProgramManifestDB.close();
	}
    
    public void updateIsInProcess(String userid,int programID,int isInProcess) {
    	mProgramManifestDB.open();
    	mProgramManifestDB.updateIsInProcess(userid,programID,isInProcess);
    	mProgramManifestDB.close();
	}
    
    /**
     * The increment itself happens in ProgramManifestDB; this method only opens the database
     * before it and closes it after.
     */
    public void updateCompleteCountPlus(String userid,int programID) {
    	mProgramManifestDB.open();
    	mProgramManifestDB.updateCompleteCountPlus(userid,programID);
    	mProgramManifestDB.close();
	}
    
    /**
     * Returns whatever single manifest ProgramManifestDB picks as in process for the user.
     */
    public ProgramManifest getInProcessProgram(String userid) {
    	mProgramManifestDB.open();
    	ProgramManifest resultProgramManifest = mProgramManifestDB.getInProcessProgram(userid);
    	mProgramManifestDB.close();
    	return resultProgramManifest;
	}

}
