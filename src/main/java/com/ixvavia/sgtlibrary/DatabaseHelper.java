/*
 * Opens a prepackaged SQLite database through SQLiteAssetHelper. It offers a nearest-match lookup
 * that turns a resistance value into the temp column of temp_resisance, plus read, insert and
 * delete helpers on history_record. SBTManager calls the lookup once per channel for each decoded
 * frame.
 */
package com.ixvavia.sgtlibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "bbq_temp.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		// No cursor factory is passed, so SQLiteAssetHelper compares VERSION against the installed
		// copy with the default factory.
		super(context, DATABASE_NAME, null, VERSION);
	}

	public String getTempBySql(int tempResistance) {
		String temp = null;
		SQLiteDatabase db = getReadableDatabase();
		// Picks the row whose rcent is closest to the argument: for 1000 with rows at 900 and 1200
		// the distances are 100 and 200, so the 900 row wins; on a tie moveToFirst takes whichever
		// matching row SQLite returns first.
		String sql = String
				.format("select * from temp_resisance where abs(rcent-%d)=(select min(abs(rcent-%d)) from temp_resisance)",
						tempResistance, tempResistance);
		Cursor cursor = db.rawQuery(sql, null);

		if(cursor != null) {
			if(cursor.moveToFirst()) {
				temp = cursor.getString(cursor.getColumnIndex("temp"));
			}
			cursor.close();
		}
		// Null when the table has no rows or no cursor came back.
		return temp;
	}
	/**
	 * Get Record
	 */
	public Cursor getHistoryRecord(){
		Cursor cursor = null;
		try {
		    SQLiteDatabase db = getReadableDatabase();
		    // The caller owns the returned cursor and must close it.
		    cursor = db.rawQuery(String.format("select * from history_record"), null);
	        }catch(Exception e){
	    }
	return cursor;

	}

	/**
	 * deleted temp record.
	 */
	public void deletedRecord(String recordId) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			String[] whereArgs = new String[] {recordId};
			db.delete("history_record", "_id=?", whereArgs);
		} catch (Exception e) {
		}
	}
	
	/**
	 * insert temp record.
	 */
	public void insertRecord(String recordTime,String recordTemp){
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("insert into history_record(record_time,record_temp) values (?,?)", new Object[] {recordTime,recordTemp});
		}catch (Exception e) {
		}
	}
}
