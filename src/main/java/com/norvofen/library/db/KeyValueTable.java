/*
 * Schema for the key-value table: a local autoincrement id, text key and value columns, and a
 * BIGINT last-updated time. The create script is built once when the class loads. Any upgrade
 * drops and rebuilds the table, which discards every stored pair.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.KeyValueContentProvider;

public class KeyValueTable extends DBTable {
	public static final String COLUMN_LOCAL_ID = "_id";
	public static final String TABLE_NAME = "keyvalue";
	public static final String COLUMN_UPDATED = "lastUpdated";

	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";

    public static final String[] mColumns = { COLUMN_LOCAL_ID, COLUMN_KEY,
        COLUMN_VALUE ,COLUMN_UPDATED};

	/**
	 * The type codes line up with mColumns by position, so a column added to one array needs a
	 * matching entry in the other.
	 */
	private static final String TABLE_CREATE_SCRIPT =buildCreateTableSql(TABLE_NAME,mColumns, new int[]{COLUMN_TYPE_AUTO,COLUMN_TYPE_TEXT,COLUMN_TYPE_TEXT,COLUMN_TYPE_BIGINT});
	
	public static void createTable(SQLiteDatabase db) {
		Log.i(KeyValueTable.class.getCanonicalName(), " Executing TableCreate Script- " + TABLE_CREATE_SCRIPT);
		db.execSQL(TABLE_CREATE_SCRIPT);
	}
	
	
	/**
	 * Neither version number is consulted; every version change takes the same drop-and-recreate
	 * path.
	 */
	public static void upgradeTable(SQLiteDatabase database, int oldVersion,	int newVersion) {
		Log.i(KeyValueTable.class.getCanonicalName(), "  table is being re-created. ");
		database.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
		createTable(database);
	}


	@Override
	public String[] getColumns() {
		return mColumns;
	}


	@Override
	public Uri getContentUri() {
		return KeyValueContentProvider.contentUri;
	}


	@Override
	public String getTableName() {
		return TABLE_NAME;
	}


	@Override
	public String getKeyColumn() {
		return COLUMN_KEY;
	}
}
