/*
 * Reads and writes values in the app's default shared preferences, with "HamroPreferenceManager_"
 * put in front of every key; for example, key "x" is stored as "HamroPreferenceManager_x". Each
 * call looks the preferences up again from the held Context.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class HamroPreferenceManager {
    Context context;
    private static boolean isLegacyDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static boolean debugMode = false;

    public HamroPreferenceManager(Context context) {
        this.context = context;
    }

    private String prefixKey(String key) {

        return "HamroPreferenceManager_" + key;

    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(prefixKey(key), null);

    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(prefixKey(key), value);
        // commit() writes synchronously, so the calling thread waits until the value is saved.
        editor.commit();

    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(prefixKey(key), value);
        editor.commit();


    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefixKey(key), defaultValue);
    }

    public long getLong(String key) {
        // An absent key reads as 0, the same as a stored 0. Utility's interstitial timer treats 0
        // as "not yet set".
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(prefixKey(key), 0L);
    }


    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(prefixKey(key), value);
        editor.commit();
    }

}
