/*
 * Defines the one SQLite database file behind table helpers such as GPSDetailDB. It builds the
 * full schema on first run and patches older files on upgrade. All subclasses share one static
 * connection: getDatabase opens or reopens it under a class-wide lock, and closeDatabase closes it
 * only when no thread holds its lock. onUpgrade reruns every table creation and column addition
 * behind checks from isTableExist and isColumnExist, so it does the same work whatever the old
 * version was. Subclasses supply open and close to manage their own reference to the shared
 * connection.
 */
package com.lenovo.gps.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "lenovo_db.db";
	/**
	 * Raising this number makes the platform call onUpgrade on existing files at the next open.
	 * onUpgrade does not branch on the versions, so any new step there must be guarded so that it
	 * can be rerun harmlessly.
	 */
	public static final int DATABASE_VERSION = 7;
	
	/**
	 * Every subclass passes the same file name and version, so all instances work on one file with
	 * one schema.
	 */
	public DataBaseHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	  /**
	   * This is static, so one connection is shared by every instance of every subclass. The
	   * synchronized modifier on the methods below locks only the single object, which is why both
	   * methods also lock on the class.
	   */
	  static SQLiteDatabase db; 
	   /**
	    * Returns the shared connection and opens a new one only when none exists yet or the last
	    * one was closed; otherwise repeated calls hand back the same object.
	    */
	   protected synchronized SQLiteDatabase  getDatabase()  
	    {  

	        synchronized (DataBaseHelper.class) {
	        if((db == null) || (! db.isOpen()))  
	        {  
	            // getWritableDatabase is where the platform runs onCreate for a new file or
	            // onUpgrade for an older version, on the first open.
	            db = getWritableDatabase();  
	        }  
	        return db;  
	        }
	    }  
	   /**
	    * When any thread still holds the connection's lock, nothing happens: the connection stays
	    * open, the static reference is kept, and a later getDatabase returns that same connection.
	    */
	   protected synchronized void  closeDatabase()  
	    {  

	        synchronized (DataBaseHelper.class) {
	        if((db != null) && (db.isOpen()))  
	        {  
	            if(!db.isDbLockedByCurrentThread() && !db.isDbLockedByOtherThreads()){  
	            	db.close();//只有没有任何线程持有数据库锁时才关闭
	    	        db = null;   
	            }  
	        }  
	        }
	    } 
	   public static DataBaseHelper mDataBaseHelper;
 
	/**
	 * This runs only for a file with no schema yet. An existing file gets only the tables that
	 * onUpgrade creates, so a new table belongs in both places. The IF NOT EXISTS clauses make a
	 * rerun on a file that already has these tables change nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//gps record detail db
		db.execSQL("create table  IF NOT EXISTS gpsmain(id integer not null,userid NVARCHAR(30) not null, sportstype integer not null,sportsmode integer not null,totaltime integer not null,averagespeed real not null,distance real not null,totalcostenergy real not null,startdatetime integer not null,enddatetime integer not null,locationcount integer not null,maxaltitude real not null,maxtopreviousspeed real not null ,isupload integer not null ,isshare integer not null ,ischallengesuccess integer not null,isautosave integer not null ,sportsmodevalue real,sportsmodetext NVARCHAR(200),programdescription NVARCHAR(100),programname NVARCHAR(30),lastofprogram integer not null,dislocation NVARCHAR(100),routeid char(100))");
		// The detail table is built from GPSDetailDB.createTableSql, so its column list is kept in
		// one place.
		db.execSQL(GPSDetailDB.createTableSql);
		db.execSQL("create table  IF NOT EXISTS gpsenergy(id integer not null,containerindex integer not null,energy  real not null)");
		db.execSQL("create table  IF NOT EXISTS gpsphoto(photoId integer primary key autoincrement,routeid char(100),id integer not null,latitude integer not null,longitude  real not null,photopath char(50),isupload integer not null)");
		
		// Only isdisplayroadsign has a default in this schema, so on a new file an insert into
		// gpshistory must give every other NOT NULL column a value.
		db.execSQL("create table  IF NOT EXISTS gpshistory(userid NVARCHAR(100) not null, sportscount integer not null,sportstotalenergy real not null,sportstotaltime integer not null,sportstotaldistance real not null,walkmaxdistance real not null,walkmaxtime integer not null,runmaxdistance real not null,runmaxtime integer not null,ridingmaxdistance real not null,ridingmaxtime integer not null,skiingmaxdistance real not null,skiingmaxtime integer not null,skatingmaxdistance real not null,skatingmaxtime integer not null,iscompleteuserinfo integer not null ,issearchbyrunner integer not null ,isvoiceprompt integer not null ,isselectanimation integer not null ,isshowmap integer not null,isautoupload integer not null,sportstype integer not null,issetavatar integer not null,versioncode integer not null,isautopause integer not null,issavepower integer not null,isdisplayroadsign integer not null default 1)");
		
		db.execSQL("create table  IF NOT EXISTS userconfig(usecount integer not null,usertoken  NVARCHAR(200) not null,userrefreshtoken  NVARCHAR(200) not null,lastlogintime integer not null,dislocation NVARCHAR(100) not null,sinatoken NVARCHAR(200) not null,sinaexpiresin integer not null,qqtoken NVARCHAR(200) not null,qqexpiresin NVARCHAR(200) not null,qqopenid NVARCHAR(200) not null)");//存储滑动编辑用户配置的信息表 
		db.execSQL("create table  IF NOT EXISTS userinfo(tokenid NVARCHAR(200) not null,id NVARCHAR(200) not null,email NVARCHAR(50) not null,nick  NVARCHAR(50) not null,height integer not null,weight real not null,gender integer not null,age integer not null,runage integer not null,location NVARCHAR(100) not null,hobby NVARCHAR(30),headportrait NVARCHAR(100),declaration NVARCHAR(400),portraitlist NVARCHAR(200))");//userinfo表
		db.execSQL("create table  IF NOT EXISTS programmanifest(userid NVARCHAR(200) not null,id integer not null,publish_time NVARCHAR(50) not null,name NVARCHAR(200) not null,completecount integer not null,flag integer not null,isdownloaddetail integer not null,des NVARCHAR(500) not null)");//计划表
		db.execSQL("create table  IF NOT EXISTS programdetail(userid NVARCHAR(200) not null,itemid  integer PRIMARY KEY autoincrement,id integer not null,week integer not null,day integer not null,json NVARCHAR(2000)  not null,isover integer not null,decription NVARCHAR(1000)  not null)");//计划详情表

		// This seeds a single settings row with empty tokens and '0,0' as the location text. It
		// happens only on creation, so a fresh file starts with exactly one userconfig row, while
		// upgraded files keep the rows they already had.
		db.execSQL("insert into userconfig(usecount,usertoken,userrefreshtoken,lastlogintime,dislocation,sinatoken,sinaexpiresin,qqtoken,qqexpiresin,qqopenid) values (1,'','',0,'0,0','',0,'','0','')");//初始化usecount=1
	// These create statements come from SessionTbDB, MessageDB, SportCurrentDayDataDB and
	// SportTargetDB, and onUpgrade runs the same constants, so editing one changes both paths.
	db.execSQL(SessionTbDB.CreateTableSql);
	db.execSQL(MessageDB.CreateTableSql);
	db.execSQL("create table  IF NOT EXISTS mileusetime(id integer not null,timeindex integer not null,usetime  integer not null,totalusetime integer not null,atlineindexpre  integer not null,atlineindexnext  integer not null,atlocation NVARCHAR(200))");//公里用时记录
	
	db.execSQL(SportCurrentDayDataDB.CreateTableSql);//当天运动记录
	db.execSQL(SportTargetDB.CreateTableSql);//运动目标
	db.execSQL("create table  IF NOT EXISTS baidupush(access_token  NVARCHAR(200) not null,refresh_token NVARCHAR(200) not null,time  integer not null,expires_in  integer not null)");//记录百度push信息
	db.execSQL("create table  IF NOT EXISTS heartrate(id integer not null,time integer not null,heartrate  integer not null)");
	//userexternaltoken
	db.execSQL("create table  IF NOT EXISTS userexternaltoken(userid  NVARCHAR(200) ,sinatoken NVARCHAR(200) ,sinaexpiresin integer not null,renrentoken NVARCHAR(200),renrenexpiresin integer not null,tencenttoken NVARCHAR(200),tencentexpiresin integer not null,qqtoken NVARCHAR(200) ,qqexpiresin NVARCHAR(200) ,qqopenid NVARCHAR(200) )");//用户第三方token表
	
	db.execSQL("create table  IF NOT EXISTS activityremind(user_id  NVARCHAR(100) not null,switch_state integer not null,interval integer not null,begin_time   NVARCHAR(10)  not null,end_time   NVARCHAR(10)  not null,week_day  NVARCHAR(10))");//活动量提醒
	db.execSQL("create table  IF NOT EXISTS alarmclock(user_id  NVARCHAR(100) not null,switch_state integer not null,wakeup_period integer not null,wakeup_time   NVARCHAR(10)  not null,week_day  NVARCHAR(10))");//响铃
	
	}

	/**
	 * Subclasses bind their own reference to the shared connection here; GPSDetailDB does this by
	 * caching what getDatabase returns.
	 */
	public abstract void open() ;
	
	/**
	 * Redeclared abstract, so each subclass must decide how its own reference and the shared
	 * connection are released.
	 */
	@Override
	public abstract void close() ;

	/**
	 * oldVersion and newVersion are ignored, and every step runs on each upgrade. Missing tables
	 * are created and missing columns added, each guarded by an existence check or IF NOT EXISTS.
	 * A file from any older version therefore ends with the same schema, and repeating the upgrade
	 * is harmless.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// isTableExist queries through getDatabase rather than the db passed in here, and any
		// exception it meets yields false. The create that follows uses IF NOT EXISTS, so a false
		// answer for a table that is present only runs a statement that changes nothing.
		if(!isTableExist("sportdataCurrentDay")){
			db.execSQL(SportCurrentDayDataDB.CreateTableSql);
		}
		if(!isTableExist("sporttarget")){
			db.execSQL(SportTargetDB.CreateTableSql);
		}
		if(!isTableExist("baidupush")){
			db.execSQL("create table  IF NOT EXISTS baidupush(access_token  NVARCHAR(200) not null,refresh_token NVARCHAR(200) not null,time  integer not null,expires_in  integer not null)");
		}
		if(!isTableExist("userexternaltoken")){
			db.execSQL("create table  IF NOT EXISTS userexternaltoken(userid  NVARCHAR(200) ,sinatoken NVARCHAR(200) ,sinaexpiresin integer not null,renrentoken NVARCHAR(200),renrenexpiresin integer not null,tencenttoken NVARCHAR(200),tencentexpiresin integer not null,qqtoken NVARCHAR(200) ,qqexpiresin NVARCHAR(200) ,qqopenid NVARCHAR(200) )");
		}
		
		if(!isTableExist("activityremind")){
			db.execSQL("create table  IF NOT EXISTS activityremind(user_id  NVARCHAR(100) not null,switch_state integer not null,interval integer not null,begin_time   NVARCHAR(10)  not null,end_time   NVARCHAR(10)  not null,week_day  NVARCHAR(10))");
		}
		if(!isTableExist("alarmclock")){
			db.execSQL("create table  IF NOT EXISTS alarmclock(user_id  NVARCHAR(100) not null,switch_state integer not null,wakeup_period integer not null,wakeup_time   NVARCHAR(10)  not null,week_day  NVARCHAR(10))");
		}
		
		//GPSDetailDB
		if (! isColumnExist(db, GPSDetailDB.DATABASE_TABLE, GPSDetailDB.Column_PointFlag)) {
			// SQLite accepts ADD COLUMN with NOT NULL only together with a non-null default, so
			// existing track points receive pointflag 0.
			db.execSQL(" ALTER TABLE " + GPSDetailDB.DATABASE_TABLE + " ADD Column " +GPSDetailDB.Column_PointFlag  + " integer NOT NULL default 0");
		}
		//userconfig 数据库增加四个字段
		if (! isColumnExist(db, "userconfig", "dislocation")) {
			// The default '0,0' is the same text onCreate seeds, so an upgraded settings row holds
			// the same location value as a new one.
			db.execSQL(" ALTER TABLE userconfig ADD Column dislocation NVARCHAR(100) not null default '0,0'");
		}
		if (! isColumnExist(db, "userconfig", "qqtoken")) {
			db.execSQL(" ALTER TABLE userconfig ADD Column qqtoken NVARCHAR(200) not null default ''");
		}
		if (! isColumnExist(db, "userconfig", "qqexpiresin")) {
			db.execSQL(" ALTER TABLE userconfig ADD Column qqexpiresin NVARCHAR(200) not null default ''");
		}
		if (! isColumnExist(db, "userconfig", "qqopenid")) {
			db.execSQL(" ALTER TABLE userconfig ADD Column qqopenid NVARCHAR(200) not null default ''");
		}
		
		//创建计划表
		db.execSQL("create table  IF NOT EXISTS programmanifest(userid NVARCHAR(200) not null,id integer not null,publish_time NVARCHAR(50) not null,name NVARCHAR(200) not null,completecount integer not null,flag integer not null,isdownloaddetail integer not null,des NVARCHAR(500) not null)");
		// These unguarded creates, like the ones below, change nothing on files that already have
		// the tables, because of IF NOT EXISTS.
		db.execSQL("create table  IF NOT EXISTS programdetail(userid NVARCHAR(200) not null,itemid  integer PRIMARY KEY autoincrement,id integer not null,week integer not null,day integer not null,json NVARCHAR(2000)  not null,isover integer not null,decription NVARCHAR(1000)  not null)");
		//创建消息表
		db.execSQL(SessionTbDB.CreateTableSql);
		db.execSQL(MessageDB.CreateTableSql);
		//创建公里用时记录
		db.execSQL("create table  IF NOT EXISTS mileusetime(id integer not null,timeindex integer not null,usetime  integer not null,totalusetime integer not null,atlineindexpre  integer not null,atlineindexnext  integer not null,atlocation NVARCHAR(200))");
		//创建心率记录表
		db.execSQL("create table  IF NOT EXISTS heartrate(id integer not null,time integer not null,heartrate  integer not null)");
				
				
				// Columns added without NOT NULL, like this one, leave existing rows null. The NOT
				// NULL additions further down carry defaults that fill old rows.
				if (! isColumnExist(db, "gpsmain", "programdescription")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column programdescription NVARCHAR(100) ");
				}
				if (! isColumnExist(db, "gpsmain", "programname")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column programname NVARCHAR(30) ");
				}
				if (! isColumnExist(db, "gpsmain", "lastofprogram")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column lastofprogram integer NOT NULL default 0 ");
				}
				if (! isColumnExist(db, "gpsmain", "dislocation")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column dislocation NVARCHAR(100) ");
				}
				if (! isColumnExist(db, "gpsmain", "isautosave")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column isautosave integer NOT NULL default 0 ");
				}
				
				//以下是设置界面的设置
				if (! isColumnExist(db, "gpshistory", "issearchbyrunner")) {
					// Rows already in gpshistory receive 1 for these three settings when the
					// columns are added.
					db.execSQL(" ALTER TABLE gpshistory ADD Column issearchbyrunner integer NOT NULL default 1");
				}
				if (! isColumnExist(db, "gpshistory", "isvoiceprompt")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column isvoiceprompt integer NOT NULL default 1");
				}
				if (! isColumnExist(db, "gpshistory", "isselectanimation")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column isselectanimation integer NOT NULL default 1");
				}
				
				
				if (! isColumnExist(db, "gpshistory", "skiingmaxdistance")) {
					// Existing rows receive these fixed starting values, 0.1 and 1, rather than
					// zero. Each value is applied once, when its column is added.
					db.execSQL(" ALTER TABLE gpshistory ADD Column skiingmaxdistance real NOT NULL default 0.1");
				}
				if (! isColumnExist(db, "gpshistory", "skiingmaxtime")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column skiingmaxtime integer NOT NULL default 1");
				}
				if (! isColumnExist(db, "gpshistory", "skatingmaxdistance")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column skatingmaxdistance real NOT NULL default 0.1");
				}
				if (! isColumnExist(db, "gpshistory", "skatingmaxtime")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column skatingmaxtime integer NOT NULL default 1");
				}
				if (! isColumnExist(db, "gpshistory", "issetavatar")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column issetavatar integer NOT NULL default 0");
				}
				if (! isColumnExist(db, "gpshistory", "versioncode")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column versioncode integer NOT NULL default 0");
				}
				if (! isColumnExist(db, "gpshistory", "isdisplayroadsign")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column isdisplayroadsign integer NOT NULL default 1");
				}

				
				if (! isColumnExist(db, "gpshistory", "isautopause")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column isautopause integer NOT NULL default 0");
				}
				if (! isColumnExist(db, "gpshistory", "issavepower")) {
					db.execSQL(" ALTER TABLE gpshistory ADD Column issavepower integer NOT NULL default 0");
				}
				
				if (! isColumnExist(db, "userinfo", "age")) {
				 
					db.execSQL(" ALTER TABLE userinfo ADD Column age integer NOT NULL default 0");
				}
				if (! isColumnExist(db, "userinfo", "runage")) {
				 
					db.execSQL(" ALTER TABLE userinfo ADD Column runage integer NOT NULL default 0");
				}
				if (! isColumnExist(db, "userinfo", "location")) {
				 
					db.execSQL(" ALTER TABLE userinfo ADD Column location NVARCHAR(100)");
				}
				if (! isColumnExist(db, "userinfo", "portraitlist")) {
				 
					db.execSQL(" ALTER TABLE userinfo ADD Column portraitlist NVARCHAR(200)");
				}
				
				if (! isColumnExist(db, "userconfig", "sinatoken")) {
					db.execSQL(" ALTER TABLE userconfig ADD Column sinatoken NVARCHAR(200) ");
				}
				if (! isColumnExist(db, "userconfig", "sinaexpiresin")) {
					db.execSQL(" ALTER TABLE userconfig ADD Column sinaexpiresin  integer NOT NULL default 0 ");
				}
				if (! isColumnExist(db, "userinfo", "hobby")) {
					db.execSQL(" ALTER TABLE userinfo ADD Column hobby   NVARCHAR(30) ");
				}
				if (! isColumnExist(db, "gpsmain", "routeid")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column routeid char(100) ");
				}
				if (! isColumnExist(db, "gpsmain", "isshare")) {
					db.execSQL(" ALTER TABLE gpsmain ADD Column isshare integer NOT NULL default 0 ");
				}
				if (! isColumnExist(db, "userinfo", "headportrait")) {
					db.execSQL(" ALTER TABLE userinfo ADD Column headportrait NVARCHAR(100) ");
				}
				if (! isColumnExist(db, "userinfo", "declaration")) {
					db.execSQL(" ALTER TABLE userinfo ADD Column declaration NVARCHAR(400) ");
				}
	
	
				if (! isColumnExist(db, "messageTB", "createtime")) {
					db.execSQL(" ALTER TABLE messageTB ADD Column createtime NVARCHAR(30)");
				}
				
				// mileusetime is created earlier in this method. On files that lacked the table,
				// it already has these three columns, so all three checks come back true.
				if (! isColumnExist(db, "mileusetime", "atlineindexpre")) {
					 
					db.execSQL(" ALTER TABLE mileusetime ADD Column atlineindexpre integer NOT NULL default 0 ");
				}
				if (! isColumnExist(db, "mileusetime", "atlineindexnext")) {
					 
					db.execSQL(" ALTER TABLE mileusetime ADD Column atlineindexnext integer NOT NULL default 0 ");
				}
				if (! isColumnExist(db, "mileusetime", "atlocation")) {
					 
					db.execSQL(" ALTER TABLE mileusetime ADD Column atlocation NVARCHAR(200)");
				}
	}
	/**
	 * 判断column是否存在
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName){

		 boolean result = false;
	        // A null name returns false straight away, which onUpgrade treats as a column that
	        // still has to be added.
	        if (tableName == null || columnName == null){
	            return false;
	        }
	        Cursor cursor = null;
	        // Any exception, such as one from a closed connection, is swallowed and leaves result
	        // false.
	        try {
	            // The check searches the table's stored CREATE text: LIKE '%name%' matches the
	            // name anywhere in that text, ignoring ASCII case, so a name that appears inside
	            // another identifier also counts. Example: for gpsmain and isshare the pattern is
	            // '%isshare%', the count is 1, and the result is true.
	            String sql = "select count(1) as c from sqlite_master where type ='table' and name =? and sql like ?";
	             cursor = db.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });
	            // count(1) always yields one row, so the count alone decides the result; a table
	            // that does not exist gives 0.
	            if(cursor.moveToNext() && cursor.getInt(0)>0 ){
	                result = true;
	            }
	        }catch (Exception e) {
			}
	       finally{
	       	// Closing in finally releases the cursor even when the query throws.
	       	if (cursor != null) {
	       		cursor.close();
	       	}
	       }
	        return result;
	}
	/**
	 * 判断table是否存在
	 * @param tableName
	 * @return
	 */
	public boolean isTableExist(String tableName){
		 boolean result = false;
	        if (tableName == null ){
	            return false;
	        }
	        Cursor cursor = null;
	        try {
	            String sql = "select count(1) as c from sqlite_master where type ='table' and name =?";
	             // Unlike isColumnExist, this uses the shared connection from getDatabase, which
	             // opens one if none is open; an exception there also ends in false. Example:
	             // sporttarget present gives count 1, so the result is true.
	             cursor = getDatabase().rawQuery(sql, new String[] { tableName.trim() });
	            if(cursor.moveToNext() && cursor.getInt(0)>0 ){
	                result = true;
	            }
	        }catch (Exception e) {
			}
	       finally{
	       	if (cursor != null) {
	       		cursor.close();
	       	}
	       }
	        return result;
	}

}
