// Stand-in for the GCM client library's GCMBaseIntentService (no Google server here). It handles
// the two intents the push service sends to <package>.GCMIntentService:
// "com.google.android.c2dm.intent.REGISTRATION" with extra "registration_id" (from
// GCMRegistrar.register): the id is kept and onRegistered is called;
// "com.google.android.c2dm.intent.RECEIVE" with the message as extras: onMessage is called.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /** The sender ids only matter to Google's server, which is not involved here. */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public final void onHandleIntent(Intent intent) {
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
