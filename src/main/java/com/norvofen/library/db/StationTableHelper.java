/*
 * Opens stations.db at version 7. Android calls onCreate for a new file and onUpgrade when the
 * stored version is lower, and both hand off to StationTable. Raising the version beyond 7 would
 * send upgrades down the drop-and-recreate path.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StationTableHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "stations.db";
	private static final int DATABASE_VERSION = 7;

	public StationTableHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i(StationTableHelper.class.getCanonicalName(), " on Create DB");
		StationTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		StationTable.upgradeTable(database, oldVersion, newVersion);
	}

}
