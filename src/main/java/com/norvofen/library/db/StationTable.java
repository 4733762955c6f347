/*
 * Schema for the station table: 21 columns, all text except the autoincrement id and the INT key
 * and lastModified columns. The create script is built once when the class loads from the column
 * and type arrays. An upgrade from any version below 7 straight to 7 keeps existing rows: it adds
 * the isFavorite column and flags one station. Every other version change drops and rebuilds the
 * table.
 */
package com.norvofen.library.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.StationDataProvider;

public class StationTable extends DBTable {
	public static final String TABLE_STATION = "station";
	private static final String TAG = "StationTable";
	public static final String COLUMN_LOCAL_ID = "_id";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SLOGAN ="slogan";
	public static final String COLUMN_FREQUENCY = "frequency";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_ARTWORKURL = "artWorkURL";
	public static final String COLUMN_ARTWORKURL_BIG = "artWorkURL_big";
	public static final String COLUMN_ENCODING_DETAIL = "encodingDetail";
	public static final String COLUMN_WEBURL = "webURL";
	public static final String COLUMN_STREAMING_URL = "streamingURL";
	public static final String COLUMN_SCHEDULE_URL = "scheduleURL";
	public static final String COLUMN_isLive = "isLive";

    public static final String COLUMN_IS_FAVORITE = "isFavorite";

    public static final String COLUMN_TURN_ON_TIME="turnOn";
    public static final String COLUMN_TURN_OFF_TIME ="turnOff";

    public static final String COLUMN_ADDRESS="address";
    public static final String COLUMN_EMAIL_ADDRESS = "emailAddress";
    public static final String COLUMN_IS_ACTIVE = "isActive";
    public static final String COLUMN_LAST_MODIFIED = "lastModified";
    public static final String COLUMN_POPULARITY = "popularity";

	/**
	 * This order fixes the column order in the table and pairs each name by index with the type
	 * array below. For example, the third entry, key, gets COLUMN_TYPE_INT, and the twentieth,
	 * lastModified, also gets INT.
	 */
	public static final String[] mColumns = { COLUMN_LOCAL_ID, COLUMN_NAME,
        COLUMN_KEY, COLUMN_SLOGAN,
        COLUMN_FREQUENCY, COLUMN_ARTWORKURL, COLUMN_LOCATION, COLUMN_isLive, COLUMN_ENCODING_DETAIL, COLUMN_STREAMING_URL ,COLUMN_ARTWORKURL_BIG, COLUMN_WEBURL, COLUMN_TURN_ON_TIME, COLUMN_TURN_OFF_TIME, COLUMN_IS_FAVORITE, COLUMN_EMAIL_ADDRESS, COLUMN_SCHEDULE_URL, COLUMN_ADDRESS, COLUMN_IS_ACTIVE, COLUMN_LAST_MODIFIED, COLUMN_POPULARITY };

	private static final String TABLE_CREATE_SCRIPT = buildCreateTableSql(TABLE_STATION, mColumns, new int[]{COLUMN_TYPE_AUTO, COLUMN_TYPE_TEXT, COLUMN_TYPE_INT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_TEXT, COLUMN_TYPE_INT, COLUMN_TYPE_TEXT});

	public static void createTable(SQLiteDatabase db) {
		Log.i(StationTable.class.getCanonicalName(), " Executing TableCreate Script- " + TABLE_CREATE_SCRIPT);
		db.execSQL(TABLE_CREATE_SCRIPT);
	}


	public static void upgradeTable(SQLiteDatabase database, int oldVersion,	int newVersion) {
		Log.i(StationTable.class.getCanonicalName(), "  table is being updated. ");

        // Only a jump that ends exactly at 7 takes this branch. For example, 6 to 7 or 3 to 7 adds
        // the column, while 7 to 8 falls through to the drop. Fresh installs already get
        // isFavorite from the create script.
        if(oldVersion<7 && newVersion == 7){
            Log.w(TAG, "ADDING FAVORITE COLUMN TO table: " + TABLE_STATION);
            database.execSQL("ALTER TABLE " + TABLE_STATION + "  ADD isFavorite  text");
            // The string 'TRUE' is stored as text in the row whose key is 37. Every other existing
            // row gets NULL in the new column.
            database.execSQL(" UPDATE station SET isFavorite ='TRUE' WHERE KEY = 37  ");

        }else {

            // otherwise drop table
            Log.w(TAG, "Drooping table: " + TABLE_STATION);
            // Dropping before recreating throws away all station rows, including favorite flags.
            database.execSQL(" DROP TABLE IF EXISTS " + TABLE_STATION);
            createTable(database);
        }

	}

	@Override
	public String[] getColumns() {
		return mColumns;
	}

	@Override
	public Uri getContentUri() {
		return StationDataProvider.contentUri;
	}

	@Override
	public String getTableName() {
		return TABLE_STATION;
	}
    @Override
    public String getKeyColumn() {
        return COLUMN_KEY;
    }
}
