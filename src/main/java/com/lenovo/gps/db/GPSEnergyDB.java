/*
 * Stores energy values keyed by an id and a container index in the gpsenergy table, with an update
 * that adds to the stored value, plus lookups and deletes by id. A caller must call open first,
 * which caches the handle from getDatabase in db. Every other method goes through that field, so
 * calling one before open or after close throws NullPointerException. The transaction methods pass
 * straight through to that handle, so a caller can group several Insert or Update calls into one
 * transaction.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.GPSEnergy;

import java.util.ArrayList;
import java.util.List;

public class GPSEnergyDB extends DataBaseHelper {

	private SQLiteDatabase db;
	private static final String TAG = GPSEnergyDB.class.getName();
	
	public final static String DATABASE_TABLE = "gpsenergy";
	
	public final static String Column_ID = "id";
	public final static String COLUMN_ContainerIndex = "containerindex";
	public final static String Column_Energy = "energy";

	/**
	 * No primary key or unique constraint is declared, so Insert can store several rows with the
	 * same id and containerindex. Update then adds to every one of them.
	 */
	public  static final String createTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE +
			"(" + Column_ID + " integer not null," 
			+ COLUMN_ContainerIndex + " integer not null,"
			+ Column_Energy + "  real not null" + ")";

	public  static final String[] dispColumns = new String[] { 
		Column_ID,COLUMN_ContainerIndex, Column_Energy
	};
	

	public GPSEnergyDB(Context context) {
		super(context);
	}

	@Override
	public synchronized void open() {
		// Only the first open fetches the handle; later calls reuse it until close clears it.
		if (db == null) {
			db = this.getDatabase();
		}
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void Insert(GPSEnergy energy) {
		ContentValues initValues = new ContentValues();
		initValues.put(Column_ID, energy.id);
		initValues.put(COLUMN_ContainerIndex, energy.containerIndex);
		initValues.put(Column_Energy, energy.energy);
		db.insert(DATABASE_TABLE, null, initValues);
	}

	// Adds the given energy to the stored value of the matching row
	public void Update(GPSEnergy energy) {
		// If no row matches both keys, nothing changes and no row is created, so a caller must
		// Insert first. Example: a stored 12.5 with energy.energy 3.0 becomes 15.5.
		StringBuilder sb = new StringBuilder();
		sb.append("update ").append(DATABASE_TABLE).append(" set ")
		.append(Column_Energy).append(" = ").append(Column_Energy).append("+").append(energy.energy)
		.append(" where ").append(Column_ID).append("= ").append(energy.id)
		.append(" and ").append(COLUMN_ContainerIndex).append(" = ").append(energy.containerIndex);
		db.execSQL(sb.toString());
	}

	public List<GPSEnergy> getById(int id) {
		// Stays null when nothing matches, so callers get null rather than an empty list. Rows
		// come back in rising containerindex order.
		List<GPSEnergy> values = null;
		Cursor cursor = db.query(DATABASE_TABLE, dispColumns, Column_ID + " ='" + id + "'", null,
				null,null,COLUMN_ContainerIndex + " ASC");
		if (cursor == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				values = new ArrayList<GPSEnergy>(count);
				do {
					GPSEnergy energy = new GPSEnergy();
					energy.id = cursor.getInt(cursor.getColumnIndex(Column_ID));
					energy.containerIndex = cursor.getInt(cursor
							.getColumnIndex(COLUMN_ContainerIndex));
					// The real column is read back as a float.
					energy.energy = cursor.getFloat(cursor
							.getColumnIndex(Column_Energy));
					values.add(energy);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return values;
	}
	
	public boolean deleteById(int id) {
		// True when at least one row for the id was removed, across all its container indexes.
		return db.delete(DATABASE_TABLE, Column_ID + "=" + id, null) > 0;
	}

	public boolean delete(GPSEnergy energy) {
		return db.delete(DATABASE_TABLE, 
				Column_ID + "=" + energy.id
				+ " and " + COLUMN_ContainerIndex + " = " + energy.containerIndex, 
				null) > 0;
	}

	public boolean deleteAll() {
		// Returns false when the table was already empty.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	@Override
	public synchronized void close() {
		closeDatabase();
		// Clearing db makes the next open fetch the handle again.
		db = null;
	}

}
