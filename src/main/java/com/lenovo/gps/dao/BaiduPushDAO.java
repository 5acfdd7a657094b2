/*
 * Keeps one push registration in place of any earlier ones: insert clears the table before
 * writing, get reads it back and delete empties it, each opening and closing the helper per call.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.BaiduPush;
import com.lenovo.gps.db.BaiduPushDB;

public class BaiduPushDAO{
	private BaiduPushDB mBaiduPushDB;
	public BaiduPushDAO(Context context) {
		mBaiduPushDB = new BaiduPushDB(context);
	}
	public BaiduPush get(){
		mBaiduPushDB.open();
		BaiduPush baiduPush=mBaiduPushDB.getAll();
		mBaiduPushDB.close();
		return baiduPush;
	}
	public void insert(BaiduPush baiduPush){
		mBaiduPushDB.open();
		mBaiduPushDB.deleteAll();
		mBaiduPushDB.Insert(baiduPush);
		mBaiduPushDB.close();
	}
	public void delete(){
		mBaiduPushDB.open();
		mBaiduPushDB.deleteAll();
		mBaiduPushDB.close();
	}
}
