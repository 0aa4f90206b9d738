/*
 * Opens a SQLite file named favorites.sql in a GeeCall folder on external storage, creating the
 * folder and the file if needed, and runs insert, update, query and delete against its single
 * Favorites table. The constructor must run first, because every other method uses the db field it
 * sets. If the open fails for any reason, createDatabase opens or creates the file and adds the
 * table. Where clauses are passed in as raw SQL text with no bound arguments.
 */
package com.norriria.geecall.favorites.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DBAdapter {

	public SQLiteDatabase db;
	
	public DBAdapter() {
		File sdcard = Environment.getExternalStorageDirectory();
		File dbpath = new File(sdcard.getAbsolutePath() + File.separator + "GeeCall");
		if(!dbpath.exists()) {
			if(D) Log.d(TAG, "Create DB directory. " + dbpath.getAbsolutePath());
			dbpath.mkdirs();
		}
		String dbfile = dbpath.getAbsolutePath() + File.separator + "favorites.sql";
		try {
			if(D) Log.d(TAG, "OPEN DB : " +dbfile);
			// OPEN_READWRITE does not create a missing file, so a first run throws here and falls
			// through to createDatabase in the catch.
			db = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE );
		}catch(Exception e){
			if(D) Log.d(TAG, "DB is not exist. " );
			createDatabase(dbfile);
		}
	}

	public final String Favor_Table = "Favorites";
	public final String Favor_Id = "_Id";
	public final String Favor_Name = "UserName";
	public final String Favor_Number = "Number";
	public final String Favor_Date = "Date";
	public final String Favor_OemId = "OemId";


	final String favoritesCreateTable = "create table " + Favor_Table + "( " +
			Favor_Id 	+ " integer primary key autoincrement, " +
			Favor_Name 	+ " text," +
			Favor_Number + " text," +
			Favor_Date 	+ " long," +
			Favor_OemId 	+ " long )";
	
	private static final boolean D = true;
	private static final String TAG = "DB_TEST";

	private void createDatabase(String dbfile){
		if(D) Log.d(TAG, "Try to create a DB. " );
		db = SQLiteDatabase.openOrCreateDatabase(dbfile,null);
		// The table is created only on this path, so a file that opens in the constructor is used
		// as it is.
		db.execSQL(favoritesCreateTable);
	}

	public void close() {
		
		db.close();
	}

	public long favorites_insert(String name, String number, long date, long oemID) {

		ContentValues newValue = new ContentValues();
		newValue.put(Favor_Name, name);
		newValue.put(Favor_Number, number);
		newValue.put(Favor_Date, date);
		newValue.put(Favor_OemId, oemID);
		// Returns the new row's _Id, or -1 if the insert fails.
		return db.insert(Favor_Table, null, newValue);
	}

	public long favorites_update(String name, String number, long date, long oemID,
			String where) {

		ContentValues newValue = new ContentValues();
		newValue.put(Favor_Name, name);
		newValue.put(Favor_Number, number);
		newValue.put(Favor_Date, date);
		newValue.put(Favor_OemId, oemID);
		// All four columns are overwritten on every matching row, and the count of changed rows is
		// returned; a null where matches every row.
		return db.update(Favor_Table, newValue, where, null);
	}

	public Cursor favorites_get(String where) {
		Cursor cursor = db.query(Favor_Table, new String[] { "*" }, where, null,
				null, null, null);
		// The cursor is moved to the first row before it is returned; on an empty result
		// moveToFirst returns false and the caller sees a cursor with no current row.
		cursor.moveToFirst();
		return cursor;
	}

	public long favorites_delete(String whereClause) {
		// Returns the number of deleted rows; a null whereClause deletes every row.
		return db.delete(Favor_Table, whereClause, null);
	}

}
