package com.norvofen.library.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.db.KeyValueTableHelper;

/**
 * A Provider for accessing the KeyValue database
 *
 */
public class KeyValueContentProvider extends GenericDBProvider {
    /**
     * A base path with in the uri
     */
    private static final String BASE_PATH = "keyvalue";

    /**
     * The Authority for the content provider. set this with
     * {@link #setAuthority(String)} before accessing uri
     */
    private static String authority = "com.norvofen.library.station.contentprovider";

    /**
     * The content provider's Uri. Do not use this until
     * {@link #setAuthority(String)} is called first
     */
    public static Uri contentUri = Uri.parse("content://" + authority
            + "/" + BASE_PATH);

    /**
     * Created in onCreate; both database getters depend on it.
     */
    private KeyValueTableHelper dbHelper;

    /**
     * Use this method to set the authority first before accessing contentUri
     *
     * @param aUri The authority to be used
     */
    public static void setAuthority(String aUri) {
        // contentUri was built once from the default authority when the class loaded, so it is
        // rebuilt here; assigning authority alone would leave it pointing at the old one.
        authority = aUri;

        contentUri = Uri.parse("content://" + authority
                + "/" + BASE_PATH);
    }

    @Override
    protected String getBasePath() {
        return BASE_PATH;
    }

    @Override
    protected String[] getColumnNames() {
        // Projections in query are checked against these columns.
        return KeyValueTable.mColumns;
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    protected String getTableName() {
        // The same name as BASE_PATH is used for both the SQL table and the uri path.
        return "keyvalue";
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        dbHelper = new KeyValueTableHelper(getContext());
        return false;
    }
}
