package com.norvofen.library.sync;

import android.content.ContentValues;

/**
 * Hears every row that SyncManager.syncData writes into a table.
 */
public interface DataSyncListner {
	public void onDataSynced(String tableName, ContentValues values);
}
