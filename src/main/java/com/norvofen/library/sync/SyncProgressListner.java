package com.norvofen.library.sync;

/**
 * Progress of a table sync, reported by TableSyncService through SyncManager.
 */
public interface SyncProgressListner {
	public void syncStarted(String tableName);

	public void onSuccess(String tableName, int resultCode, boolean isDBUpdated);

	public void onError(String tableName, int errorCode, String message);
}
