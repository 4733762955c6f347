/*
 * Implements the four ContentProvider operations against a single SQLite table. A subclass names
 * the table and supplies its columns, base path and database handles. Each write runs on the
 * writable database and then notifies observers of the request uri. Each query cursor is
 * registered on that uri, so open cursors learn of changes. Queries are first checked against the
 * declared column list.
 */
package com.norvofen.library.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Class for a Generic ContentProvider Implementation
 */

public abstract class GenericDBProvider extends ContentProvider {

    abstract protected String getBasePath();

    abstract protected String[] getColumnNames();

    abstract protected SQLiteDatabase getReadableDatabase();

    abstract protected String getTableName();

    abstract protected SQLiteDatabase getWritableDatabase();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int rowsDeleted = getWritableDatabase().delete(getTableName(), selection,
            selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getWritableDatabase().insert(getTableName(), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The result holds only the base path and the new row id, for example station/7.
        return Uri.parse(getBasePath() + "/" + id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // check if the caller has requested a column which does not exists

        checkProjection(projection);

        // Set the table
        queryBuilder.setTables(getTableName());

        // The projection has already passed checkProjection, so only declared columns reach the
        // query; a null projection selects all columns.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = getWritableDatabase().update(getTableName(), values, selection,
            selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * A null projection passes. Otherwise every requested column must be declared, and one unknown
     * name rejects the whole request even if the rest are valid.
     */
    private void checkProjection(String[] projection) {
        String[] availableColumns = getColumnNames();
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumnSet = new HashSet<>(Arrays.asList(availableColumns));
            // check if all columns which are requested are available
            if (!availableColumnSet.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown Columns in projection");
            }
        }
    }

}
