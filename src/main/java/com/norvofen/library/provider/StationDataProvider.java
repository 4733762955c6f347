/*
 * Serves the station table through GenericDBProvider, opening it with a StationTableHelper created
 * in onCreate. Its content uri is fixed from the default authority when the class loads.
 */
package com.norvofen.library.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvofen.library.db.StationTable;
import com.norvofen.library.db.StationTableHelper;

/**
 * A Content Provider for accessing the Station Data
 *
 */
public class StationDataProvider extends GenericDBProvider {

    /**
     * A base path with in the uri
     */
    private static final String BASE_PATH = "station";

    /**
     * The Authority for the content provider
     */
    private static String authority = "com.norvofen.library.station.contentprovider";

    /**
     * The content provider's Uri
     */
    public static Uri contentUri = Uri.parse("content://" + authority
            + "/" + BASE_PATH);
    /**
     * Set in onCreate, which the platform calls before any other provider operation; both database
     * getters depend on it.
     */
    private StationTableHelper dbHelper;

    @Override
    protected String getBasePath() {
        return BASE_PATH;
    }

    @Override
    protected String[] getColumnNames() {
        // Queries may project only the columns listed here.
        return StationTable.mColumns;
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    protected String getTableName() {
        // The table name and the base path are separate strings that both read station here.
        return "station";
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StationTableHelper(getContext());
        return false;
    }
}
