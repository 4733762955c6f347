package com.norvofen.dictionary.notification;

import android.content.Context;
import android.preference.PreferenceManager;

import com.norvofen.dictionary.activities.MainActivity;

/**
 * Keeps the in-app notice that a push control message announced, by its date.
 */
public class InAppNotificationHandler {

    public void saveNotification(Context context, String date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(MainActivity.IN_APP_NOTIFICATION, date).apply();
    }
}
