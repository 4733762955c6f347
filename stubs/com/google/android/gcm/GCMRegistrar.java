// Stand-in for the GCM client library's GCMRegistrar (no Google server here): register makes a
// registration id and hands it to the app's <package>.GCMIntentService in a REGISTRATION intent,
// as the push service would; that service keeps the id and calls onRegistered.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCE_REGISTRATION_ID = "gcm_registration_id";

    static ComponentName getService(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    /** Any device can take messages from this stand-in. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException when the manifest does not declare the app's GCMIntentService. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(getService(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + getService(context).getClassName() + " in the manifest");
        }
    }

    /** The id kept from the last registration, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE_REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREFERENCE_REGISTRATION_ID, registrationId).apply();
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION).setComponent(getService(context));
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.startService(intent);
    }
}
