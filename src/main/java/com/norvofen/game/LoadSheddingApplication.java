package com.norvofen.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.provider.KeyValueContentProvider;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.update.UpdateConstants;

/**
 * Routes KEY_VALUE_UPDATE broadcasts to the onSuccessOnMain and onErrorOnMain hooks, which
 * subclasses override.
 */
public class LoadSheddingApplication extends HamroApplicationBase {

    /**
     * Process-wide flag that defaults to false.
     */
    private static boolean isEmbedded = false;

    private BroadcastReceiver updateListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("KEY_VALUE_UPDATE")) {
                String tag = intent.getExtras().getString("key");
                // If the UPDATE_DATA_CHANGED extra is missing, the update counts as changed.
                boolean hasUpdated = intent.getExtras().getBoolean("UPDATE_DATA_CHANGED", true);
                String event = intent.getExtras().getString("EVENT");
                // requestId is always 0 for updates received this way.
                int requestId = 0;
                // Event names must match exactly, and any other event is ignored.
                if ("update_sucessful".equals(event)) {
                    onSuccessOnMain(tag, requestId, hasUpdated);
                }else if("UPDATE_FAILED".equals(event)){
                    String errorMsg = intent.getExtras().getString("UPDATE_ERROR_MSG");
                    boolean userInitiated = intent.getExtras().getBoolean("USER_INITIATED");
                    onErrorOnMain(tag, requestId, errorMsg, userInitiated);
                }
            }
        }
    };

    public static boolean isEmbeddedApp() {
        return isEmbedded;
    }

    /**
     * Sets whether this application is a embedded app or not.
     * A flag {@link #isEmbeddedApp()} tells, whether the application is embedded within a parent application or not.
     */
    public static void setAsEmbeddedApp(boolean isEmb) {
        LoadSheddingApplication.isEmbedded = isEmb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SyncManager.getInstance().initFromContext(getApplicationContext());
        // Application.onCreate runs before any activity, so the authority is set before fragments
        // query the provider.
        KeyValueContentProvider.setAuthority("com.norvofen.game.keyvalue.contentprovider");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KEY_VALUE_UPDATE");
        // A receiver registered without a handler runs on the main thread, which the *OnMain hooks
        // rely on. It stays registered for the life of the process.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateListener, new IntentFilter(intentFilter));
    }

    /**
     * Called on the main thread when a key value update succeeds.
     */
    protected void onSuccessOnMain(String keyTag, int requestId, boolean hasUpdated) {

    }

    /**
     * Called on the main thread when a key value update fails.
     */
    protected void onErrorOnMain(String keyTag, int requestId, String errorMsg, boolean userInitiated) {

    }

    /**
     * Send a broadcast to UI elements that the data has been refreshed and the UI should be refreshed
     */
    public void sendUIRefreshRequired(String keyTag) {
        Intent intent = new Intent(UpdateConstants.updateRequiredAction);
        intent.putExtra(UpdateConstants.updateKey, keyTag);
        sendBroadcast(intent);
    }
}
