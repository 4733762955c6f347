/*
 * Sets up the application process: it initialises the sync manager, points the key-value content
 * provider at its authority and listens on a local broadcast for key-value update events. Each
 * update event is split by its EVENT extra into success or failure and routed to two hooks, which
 * are empty here and which subclasses can override. A static flag records whether the app runs
 * embedded.
 */
package com.norvofen.phrases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.update.UpdateConstants;

public class LoadSheddingApplication extends HamroApplicationBase {
    /**
     * Process-wide flag that stays false until setAsEmbeddedApp changes it.
     */
    private static boolean s_isEmbedded = false;

    public static boolean isEmbeddedApp() {
        return s_isEmbedded;
    }

    public static void setAsEmbeddedApp(boolean isEmbedded) {
        s_isEmbedded = isEmbedded;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SyncManager.getInstance().initFromContext(getApplicationContext());
        KeyValueContentProvider.setAuthority("com.norvofen.laadshedding.keyvalue.contentprovider");

        IntentFilter filter = new IntentFilter();
        filter.addAction("KEY_VALUE_UPDATE");

        // mUpdateListener is assigned by a field initializer, so it is already set when onCreate
        // runs even though it appears later; the filter is copied into a new IntentFilter before
        // registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateListener, new IntentFilter(filter));
    }

    private BroadcastReceiver mUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("KEY_VALUE_UPDATE")) {
                String key = intent.getExtras().getString("key");
                // A missing data-changed flag counts as changed, while a missing USER_INITIATED
                // flag reads as false.
                boolean isDataChanged = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);
                String event = intent.getExtras().getString("EVENT");
                // Event names are compared exactly and case-sensitively; any other event is
                // ignored, and both hooks receive a code of 0.
                if ("update_sucessful".equals(event)) {
                    onSuccessOnMain(key, 0, isDataChanged);
                } else if ("UPDATE_FAILED".equals(event)) {
                    String errorMessage = intent.getExtras().getString("UPDATE_ERROR_MSG");
                    boolean isUserInitiated = intent.getExtras().getBoolean("USER_INITIATED");
                    onErrorOnMain(key, 0, errorMessage, isUserInitiated);
                }
            }
        }
    };

    protected void onSuccessOnMain(String key, int code, boolean isDataUpdated) {

    }

    protected void onErrorOnMain(String key, int code, String msg, boolean isUserInitiated) {

    }

    /**
     * Sent through the context's sendBroadcast rather than the local broadcast manager, so it
     * reaches receivers registered through a Context for this action, not ones registered only
     * with LocalBroadcastManager.
     */
    public void sendUIRefreshRequired(String key) {
        Intent intent = new Intent(UpdateConstants.updateRequiredAction);
        intent.putExtra(UpdateConstants.updateKey, key);
        sendBroadcast(intent);
    }
}
