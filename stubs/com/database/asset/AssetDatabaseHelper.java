// Stand-in for the asset-database helper library TempDatabase extends, which can't be had here;
// it hands on to SQLiteAssetHelper, which copies assets/databases/NAME on first open.
package com.database.asset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class AssetDatabaseHelper extends SQLiteAssetHelper {

	public AssetDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
