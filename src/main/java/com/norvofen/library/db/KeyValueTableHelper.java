/*
 * Opens keyvalue.db at version 1 and hands creation and upgrades to KeyValueTable. Because
 * upgrades drop the table, raising DATABASE_VERSION wipes all stored key-value pairs.
 */
package com.norvofen.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KeyValueTableHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "keyvalue.db";
	private static final int DATABASE_VERSION = 1;

	public KeyValueTableHelper( Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i(StationTableHelper.class.getCanonicalName(), " on Create DB");
		KeyValueTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		KeyValueTable.upgradeTable(database, oldVersion, newVersion);
	}

}
