package com.telrezo.temp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class TempDatabase extends SQLiteAssetHelper {
	public TempDatabase(Context context) {
		super(context, "bbq_temp.db", null, 1);
	}

	/**
	 * Looks up the temperature whose table resistance is closest to the given one.
	 *
	 * @param rcent resistance value computed from a probe reading
	 * @return the matching temperature, "-10" for a negative resistance, or null if nothing matched
	 */
	public String lookupTemperature(int rcent) {
		// Stays null when the table has no rows or the cursor comes back empty.
		String temp = null;
		
		SQLiteDatabase db = getReadableDatabase();
		// Picks the nearest resistance by absolute difference. When two rows are equally close,
		// only the first row the cursor returns is read.
		String query = String.format("select * from temp_resisance where abs(rcent-%d)=" +
				"(select min(abs(rcent-%d)) from temp_resisance)", rcent, rcent);
	
		if (rcent < 0) {
			//error
			return "-10";
		}
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if(c.moveToFirst()) {
				temp = c.getString(c.getColumnIndex("temp"));
			}
			c.close();
		}
		return temp;
	}

}
