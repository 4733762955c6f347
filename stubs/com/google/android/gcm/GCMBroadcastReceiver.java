// Stand-in for the GCM client library's GCMBroadcastReceiver: it passes a push intent it receives
// (REGISTRATION or RECEIVE, see GCMBaseIntentService) on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setComponent(GCMRegistrar.getService(context)));
    }
}
