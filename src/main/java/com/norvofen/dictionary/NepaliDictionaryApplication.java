/*
 * Sets up process-wide state at startup and listens for local key-value update broadcasts.
 * onCreate prepares DictionaryLoader and its base directory, SyncManager and the content provider
 * authority, then registers the receiver and calls
 * DictionaryDailyNotificationReceiver.checkDeviceRestart.
 */
package com.norvofen.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.norvofen.dictionary.notification.DictionaryDailyNotificationReceiver;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.SyncManager;

public class NepaliDictionaryApplication extends HamroApplicationBase {

	/**
	 * Routes KEY_VALUE_UPDATE broadcasts by their EVENT extra. The literal values update_sucessful
	 * and UPDATE_FAILED must match what senders use, and any other event is ignored.
	 * UPDATE_DATA_CHANGED defaults to true, and the version passed on is always 0.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    	
		@Override
		public void onReceive(Context context, Intent intent) {

			if(!intent.getAction().equals("KEY_VALUE_UPDATE")) return;
			
			String key = intent.getExtras().getString("key");
			boolean updateDataChanged = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);	
			String event = intent.getExtras().getString("EVENT");
			if("update_sucessful".equals(event)) {
				onUpdateSucceeded(key, 0, updateDataChanged);
			} else if("UPDATE_FAILED".equals(event)) {
				String errorMsg = intent.getExtras().getString("UPDATE_ERROR_MSG");
				boolean userInitated = intent.getExtras().getBoolean("USER_INITIATED");
				onUpdateFailed(key, 0, errorMsg, userInitated);			
			}
			
		}
	};

	/**
	 * Empty hooks for subclasses to override; this class does nothing on either outcome.
	 */
	protected void onUpdateFailed(String key, int version, String errorMessage, boolean userInitiated) {}
	
	protected void onUpdateSucceeded(String key, int version, boolean dataChanged) {}

	@Override
	public void onCreate() {
		super.onCreate();
		DictionaryLoader.initialize(PreferenceManager.getDefaultSharedPreferences(this));
		// Set here at process start, before any DictionaryLoader path is built.
		DictionaryLoader.setBaseDirectory(getFilesDir().getAbsolutePath());
		SyncManager.getInstance().initFromContext(getApplicationContext());
        KeyValueContentProvider.setAuthority("com.norvofen.dictionary.keyvalue.contentprovider");

        IntentFilter filter = new IntentFilter();
        filter.addAction("KEY_VALUE_UPDATE");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(filter));
        DictionaryDailyNotificationReceiver.checkDeviceRestart(getApplicationContext());
	}
}
