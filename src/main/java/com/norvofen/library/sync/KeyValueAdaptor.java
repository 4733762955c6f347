/*
 * Reads and writes key/value rows through a ContentResolver on KeyValueContentProvider's content
 * URI, using the columns key, value and lastUpdated. Writes go through put, which updates the row
 * matched on key and inserts only when nothing was updated, so repeated puts of a key overwrite
 * it. getValue returns a stored value or null. getLastUpdated pairs each requested key with its
 * stored timestamp.
 */
package com.norvofen.library.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueAdaptor {
	
	private static final String TAG = "KeyValueAdaptor";
	private ContentResolver mContentResolver;
	
	public KeyValueAdaptor(Context ctx) {
		mContentResolver = ctx.getContentResolver();
	}
	/**
	 * Joins len question marks with commas, e.g. len 3 gives "?,?,?", whose length is 3*2-1 = 5,
	 * the builder's initial capacity; len below 1 throws.
	 */
	private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
	
	/**
	 * Tries the update first and inserts only when zero rows matched the unique column, so an
	 * existing row is replaced in place rather than duplicated.
	 */
	private void updateOrInsert(Uri uri,String uniqueColumnName, String uniqueKey, ContentValues cv) {
		String selection = uniqueColumnName + " = ?";
		String[] selectionArgs = new String[]{uniqueKey};
		int rowUpdated = mContentResolver.update(uri, cv, selection, selectionArgs);
        if (rowUpdated > 0) {
            Log.v(TAG," Updated data for : " + uniqueColumnName + " : " + uniqueKey);
        } else {
            Log.v(TAG," Inserting data for : " + uniqueColumnName + " : " + uniqueKey);
            mContentResolver.insert(uri, cv);
        }
    }
	
	public void deleteValue(String key){
		mContentResolver.delete(KeyValueContentProvider.contentUri, "key = ?", new String[]{key});
	}
	/**
	 * Returns null when the cursor is null or has no rows; with several matches only the first
	 * row's value is read.
	 */
	public String getValue(String key){
		final String[] PROJECTION = { 
				"value"
	    };
		final String selection = "key = ?";
		final String[] selectionArgs = new String[]{key};
		Cursor cursor = mContentResolver.query(KeyValueContentProvider.contentUri, PROJECTION, selection, selectionArgs, null);
		String value = null;
		if(cursor!=null){
			if(cursor.getCount() >0){
				cursor.moveToFirst();
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}
	public void put(String key, String value) {
		// Stamps the entry with the current wall-clock time in milliseconds.
		put(key, value, System.currentTimeMillis());
	}
	public void put(String key, String value, long lastUpdated) {
		ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("lastUpdated", lastUpdated);
        updateOrInsert(KeyValueContentProvider.contentUri, "key", key, cv);
	}
	
	/**
	 * The result has one pair per element of keys, in the same order, with a null second value for
	 * keys that have no stored row; an empty keys array throws from makePlaceholders.
	 */
	public List<Utility.Pair<String, Long>> getLastUpdated(String[] keys){
		final String[] PROJECTION = { 
				"key",
				"lastUpdated",
	    };
		List<Utility.Pair<String, Long>> keyList = new ArrayList<Utility.Pair<String,Long>>(keys.length);
		final String WHERECONDITION = "WHERE key IN (" + makePlaceholders(keys.length) + " )";
		String selection = null;
		String[] selectionArgs = null;
		Log.i("KEY_VALUE", "WHERE CONDITION= " + selection);
		Cursor cursor = mContentResolver.query(KeyValueContentProvider.contentUri, PROJECTION, selection, selectionArgs, null);
		Map<String, Long> lastUpdatedmap = new HashMap<String, Long>();
		// If two rows share a key, the later row's timestamp wins in the map.
		while(cursor.moveToNext()){
			lastUpdatedmap.put(cursor.getString(0), cursor.getLong(1));
		}
		cursor.close();
		// Built from keys rather than the cursor, so a duplicated input key yields duplicated
		// pairs.
		for(String key: keys){
			Long lastUpdated = lastUpdatedmap.get(key);
			keyList.add(new Utility.Pair<String, Long>(key, lastUpdated));
		}
		return keyList;
	}
}
