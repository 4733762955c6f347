/*
 * Coordinates background syncing of local content-provider tables and key-value entries. It starts
 * TableSyncService or KeyValueUpdateService with intents, receives their progress callbacks as a
 * SyncProgressListner, and writes downloaded rows through the ContentResolver. One eagerly created
 * instance is shared, and initFromContext must run before any preference or database method,
 * because the resolver, preferences and editor are set only there. Per-table last-sync times live
 * in memory and are persisted as one encoded string in the default SharedPreferences. Daily key
 * schedules are stored as minute counts through HamroPreferenceManager. Callers register weakly
 * held listeners per table name, and each success or error callback clears that registration.
 */
package com.norvofen.library.sync;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norvofen.library.db.DBTable;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.db.KeyValueTable;
import com.norvofen.library.db.StationTable;
import com.norvofen.library.util.HamroPreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("DefaultLocale")
public class SyncManager implements SyncProgressListner {
    private static final String DAILY_UPDATE_PREFERENCE = "DAILY_UPDATE_PREFERENCE";
    private static final String APP_VERSION = "APP_VERSION_7_7";
    private static final String TAG = "HP_SYNC";
    private static final String TABLE_SYNC_DATA_KEY = "TABLE_SYNC_DATA_KEY_NEW";
    private static final long AUTO_SYNC_FREQUENCY = 22L * 60 * 60 * 1000;//22 Hours
    private static final long KEY_VALUE_AUTO_SYNC_FREQUENCY = 2L * 60 * 60 * 1000;//2 Hours
    private Map<String, DBTable> mDBTables;
    private ContentResolver mContentResolver;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ConcurrentHashMap<String, WeakReference<SyncProgressListner>> mListners;
    private ConcurrentHashMap<String, WeakReference<DataSyncListner>> mDataListners;
    /**
     * Table names with a sync started by autoSync that has not yet answered; key and value are the
     * same name, and the entry is cleared on success or error.
     */
    ConcurrentHashMap<String, String> mAutoSyncProgressTracker;
    /**
     * Last successful auto-sync time in epoch milliseconds per table name or key-value key;
     * mirrored in preferences under TABLE_SYNC_DATA_KEY and reloaded by initFromContext.
     */
    ConcurrentHashMap<String, Long> mAutoSyncLastUpdated;
    /**
     * Per-key daily update time as minutes after midnight, set by addDailyUpdateTime and read by
     * keyUpdatedSucessly.
     */
    private ConcurrentHashMap<String, Integer> mDailyKeysUpdateTimeMap;
    /**
     * All day-based schedule arithmetic uses this time zone, not the device's.
     */
    private static TimeZone tz = TimeZone.getTimeZone("Asia/Katmandu");

    /**
     * Created at class load; the constructor only builds in-memory maps, so every field that needs
     * a Context stays null until initFromContext.
     */
    private static SyncManager mInstance = new SyncManager();

    public static SyncManager getInstance() {
        return mInstance;
    }

    @SuppressLint("DefaultLocale")
    private SyncManager() {
        // Tables are keyed by lowercased name because syncData lowercases incoming names before
        // lookup; only these two tables can receive synced rows.
        mDBTables = new HashMap<String, DBTable>(10);
        StationTable station = new StationTable();
        mDBTables.put(station.getTableName().toLowerCase(), station);
        KeyValueTable kv = new KeyValueTable();
        mDBTables.put(kv.getTableName().toLowerCase(), kv);
        mListners = new ConcurrentHashMap<String, WeakReference<SyncProgressListner>>();
        mAutoSyncProgressTracker = new ConcurrentHashMap<String, String>();
        mAutoSyncLastUpdated = new ConcurrentHashMap<String, Long>();
        mDataListners = new ConcurrentHashMap<String, WeakReference<DataSyncListner>>();
        mDailyKeysUpdateTimeMap = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * Parses an "HH:MM" string to minutes after midnight, e.g. "07:30" gives 7 * 60 + 30 = 450.
     * Input without a colon throws ArrayIndexOutOfBoundsException and non-digits throw
     * NumberFormatException. A later call for the same key replaces the earlier time.
     */
    public void addDailyUpdateTime(String key, String time) {
        String[] ts = time.split(":");
        int hn = Integer.parseInt(ts[0]);
        int mn = Integer.parseInt(ts[1]);
        hn = hn * 60 + mn;
        mDailyKeysUpdateTimeMap.put(key, hn);
    }

    /**
     * Held weakly so the listener can be collected; a second registration for the same table
     * replaces the first.
     */
    public void addDataSyncListener(String tableName, DataSyncListner listner) {
        mDataListners.put(tableName, new WeakReference<DataSyncListner>(listner));
    }

    /**
     * Starts a table sync only if none started by this method is pending and the last recorded
     * success is older than AUTO_SYNC_FREQUENCY. A table never synced has time 0, so it always
     * qualifies.
     */
    public void autoSync(Context context, String tableName) {
        if (isAutoSyncRunning(tableName)) {
            Log.i(TAG, "AutoSync already running for Table: " + tableName);
            return;
        }

        long lastUpdated = getLastUpdatedDate(tableName);
        long now = System.currentTimeMillis();

        //Check if update is required
        if (now - lastUpdated > AUTO_SYNC_FREQUENCY) {
            // Marked before the service starts so a second call skips it; the mark also makes
            // onSuccess store a new timestamp.
            addToSyncProgressTracker(tableName);
            Log.i(TAG, "Starting AutoSync for table:" + tableName);
            // With a null listener the listener map still gets an entry, so isSyncInProgress
            // reports true until the callback arrives.
            syncTable(context, tableName, null);
        } else {
            Log.i(TAG, "Update not required for table:" + tableName);
        }
    }

    public void autoSyncKeyValue(Context context, String key) {
        autoSyncKeyValue(context, key, KEY_VALUE_AUTO_SYNC_FREQUENCY);
    }

    /**
     * Unlike autoSync, it keeps no in-progress mark and records the timestamp as soon as the
     * service is started, not when it finishes, so the next attempt waits a full interval whatever
     * the outcome. Keys share the timestamp map and persisted string with table names.
     */
    public void autoSyncKeyValue(Context context, String key, long updateFrequency) {

        long lastUpdated = getLastUpdatedDate(key);
        long now = System.currentTimeMillis();

        //Check if update is required
        if (now - lastUpdated > updateFrequency) {
            Log.i(TAG, "Starting AutoSync for KV:" + key);
            Intent intent = new Intent(context, KeyValueUpdateService.class);
            intent.putExtra("USER_INITIATED", false);
            intent.putExtra("keys", key);
            context.startService(intent);
            saveAutoSyncLastUpdated(key);
        } else {
            Log.i(TAG, "Update not required for keys:" + key);
        }
    }

    /**
     * Collects the keys whose daily due time has come and pushes each one's due time two minutes
     * ahead, so a repeat call meanwhile skips it. It then sends them to KeyValueUpdateService as
     * one comma-separated string. Synchronized so two callers cannot both claim the same key.
     */
    public synchronized void dailySyncKeyValue(Context context, List<String> keys) {
        List<String> ks = new ArrayList<String>();
        for (String key : keys) {
            if (timeForUpdate(context, key)) {
                ks.add(key);
                keyBeingUpdated(context, key);
            }
        }
        String k = "";
        // Joins without a trailing comma, e.g. [a, b] becomes "a,b"; no due keys yields "" and no
        // service start.
        for (int i = 0; i < ks.size(); i++) {
            if (i == 0)
                k += ks.get(i);
            else
                k += "," + ks.get(i);
        }

        if (k.length() > 0) {
            Log.i(TAG, "Starting dailySyncKeyValue for KV:" + keys);
            Intent intent = new Intent(context, KeyValueUpdateService.class);
            intent.putExtra("USER_INITIATED", false);
            intent.putExtra("keys", k);
            context.startService(intent);
        }
    }

    private void addToSyncProgressTracker(String tableName) {
        mAutoSyncProgressTracker.put(tableName, tableName);
    }

    /**
     * Inverse of encodeMap: "station:1000---kv:2000" gives {station=1000, kv=2000}. Pieces without
     * a colon are dropped, so "" gives an empty map.
     */
    private Map<String, String> decodeToMap(String in) {

        String pairs[] = in.split("---");
        Map<String, String> ret = new HashMap<String, String>();
        for (String pair : pairs) {
            if (pair.contains(":")) {
                String e[] = pair.split(":");
                ret.put(e[0], e[1]);
            }
        }
        return ret;
    }

    /**
     * Joins entries as key:value with "---" between them; entry order follows the map's iteration,
     * which decodeToMap does not depend on.
     */
    private synchronized String encodeMap(Map<String, String> m) {
        StringBuilder ret = new StringBuilder("");
        int i = 0;
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (i > 0) {
                ret.append("---");
            }
            ret.append(e.getKey() + ":" + e.getValue());
            i++;
        }
        return ret.toString();
    }


    /**
     * @return the mContentResolver
     */
    private ContentResolver getContentResolver() {
        return mContentResolver;
    }


    /**
     * Returns null both when no listener was registered and when the registered one has been
     * collected.
     */
    private DataSyncListner getDataListener(String tableName) {
        WeakReference<DataSyncListner> ref = mDataListners.get(tableName);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * Returns preference value for given string. If preference doesn't exist,
     * returns the default value
     *
     * @param key
     * @return preference value
     */
    public boolean getBooleanFromPreference(String key, boolean defaultValue) {

        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns preference value for the given string from
     * defaultPreferenceManager
     *
     * @param key
     * @return preference value, or the default value
     */
    public int getFromPreference(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Returns preference value for given string. If preference doesn't exist,
     * returns null
     *
     * @param key
     * @return preference value
     */
    public String getFromPreference(String key) {

        return mSharedPreferences.getString(key, null);
    }

    /**
     * Returns preference value for the given string from
     * defaultPreferenceManager
     *
     * @param key
     * @return preference value, or the default value
     */
    public String getFromPreference(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public long getLongFromPreference(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * Zero for an unknown name makes the interval checks pass on first use.
     */
    private long getLastUpdatedDate(String tableName) {

        if (mAutoSyncLastUpdated.containsKey(tableName)) {
            return mAutoSyncLastUpdated.get(tableName);
        }
        return 0;
    }

    /**
     * Must run before any preference, sync-data or timestamp method; it also reloads the persisted
     * timestamps, merging them into entries already in memory.
     */
    public void initFromContext(Context context) {
        mContentResolver = context.getContentResolver();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();

        loadAutoSynchLastUpdate();

    }

    /**
     * Checks the stored app version and marks the first run in preferences.
     */
    public boolean isRunningForFirstTime() {
        // Returns true only when the stored value is 0 or absent, and then stores 1, so later
        // calls return false.
        int version = getFromPreference(APP_VERSION, 0);

        if (version == 0) {
            saveToPreference(APP_VERSION, version + 1);
        }

        return version == 0;

    }

    private boolean isAutoSyncRunning(String tableName) {
        // ConcurrentHashMap.contains tests values; it gives the right answer here because each
        // value equals its key.
        return mAutoSyncProgressTracker.contains(tableName);
    }

    public static boolean isDeviceOnline() {
        return true;
    }

    /**
     * True while any registration exists for the name, including the null one that autoSync
     * creates; cleared by onSuccess, onError or unRegisterSyncListner.
     */
    public synchronized boolean isSyncInProgress(String tableName) {
        return mListners.containsKey(tableName);
    }

    private synchronized void loadAutoSynchLastUpdate() {
        String value = getFromPreference(TABLE_SYNC_DATA_KEY);
        if (value == null) {
            value = "";
        }

        Map<String, String> data = decodeToMap(value);
        for (Map.Entry<String, String> e : data.entrySet()) {
            // Long.parseLong throws on a non-numeric stored value, which ends initFromContext with
            // that exception.
            mAutoSyncLastUpdated.put(e.getKey(), Long.parseLong(e.getValue()));
            Log.v(TAG, "loadAutoSynchLastUpdate: Key " + e.getKey() + " =  " + e.getValue());

        }
    }

    // provision for unregistering listeners to enable GC of activities.
    private void removeListner(String tableName) {

        mListners.remove(tableName);
    }

    /**
     * Updates memory, then rewrites the whole persisted string: it reads the stored map, replaces
     * this name's entry and commits, keeping other names' times. Synchronized so two saves cannot
     * interleave their read-modify-write.
     */
    private synchronized void saveAutoSyncLastUpdated(String tableName) {
        Long value = System.currentTimeMillis();
        mAutoSyncLastUpdated.put(tableName, value);

        String data = getFromPreference(TABLE_SYNC_DATA_KEY);
        if (data == null)
            data = "";
        Log.i(TAG, "Feteched sync data from Shared Preference: " + data);
        Map<String, String> sdate = decodeToMap(data);
        sdate.put(tableName, String.valueOf(value));

        String d = encodeMap(sdate);
        saveToPreference(TABLE_SYNC_DATA_KEY, d);
        Log.i(TAG, "Stored in Shared Preference: " + d);
    }

    /*
     * Saves int value in preference manager used in this class
     */
    public void saveToPreference(String key, int value) {
        // commit writes synchronously; every save shares the single editor created in
        // initFromContext.
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /*
     * Saves long value in preference manager used in this class
     */
    public void saveToPreference(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();

    }

    /*
     * Saves string value in preference manager used in this class
     */
    public void saveToPreference(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void saveToPreference(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Builds a minute count that grows with time. year * 500 leaves room for month index (0 to 11)
     * * 35 plus day (up to 31), at most 416, and multiplying the date part by 1440 leaves room for
     * the minutes of a day. Example: month index 3, day 10, 14:30 gives (Y * 500 + 115) * 1440 +
     * 870 + 2. The + 2 keeps timeForUpdate false for the next two minutes while the update runs.
     */
    public void keyBeingUpdated(Context context, String key) {
        HamroPreferenceManager sPref = new HamroPreferenceManager(context);
        GregorianCalendar gc = new GregorianCalendar(tz);
        int next = (gc.get(GregorianCalendar.YEAR) * 500 + gc.get(GregorianCalendar.MONTH) * 35 + gc.get(GregorianCalendar.DAY_OF_MONTH)) * 24 * 60 + gc.get(GregorianCalendar.HOUR_OF_DAY) * 60 + gc.get(GregorianCalendar.MINUTE) + 2; // Increase by 2 minutes
        sPref.putLong(DAILY_UPDATE_PREFERENCE + "_" + key, next);
    }

    /**
     * Schedules the key's next run at its configured minute (default 360, i.e. 6:00) today if that
     * minute is still ahead, otherwise tomorrow. Example: at 9:00 (540) with the default, 540 >=
     * 360, so the day is advanced and the date part is tomorrow's.
     */
    public void keyUpdatedSucessly(Context context, String key) {
        HamroPreferenceManager sPref = new HamroPreferenceManager(context);
        GregorianCalendar gc = new GregorianCalendar(tz);

        int curHour = gc.get(GregorianCalendar.HOUR_OF_DAY) * 60 + gc.get(GregorianCalendar.MINUTE);
        int nextTime = 60 * 6; //6am

        if (mDailyKeysUpdateTimeMap.containsKey(key)) {
            nextTime = mDailyKeysUpdateTimeMap.get(key);
        }
        Log.i(TAG, "Keys Updated Successfully : " + key);
        if (curHour >= nextTime) { //Meaning: It already passed update time, we need to add 1 day before adding nexttime
            // Adding to DATE rolls month and year over, so the date fields read below stay valid
            // at month and year ends.
            gc.add(GregorianCalendar.DATE, 1);
        }
        int next = (gc.get(GregorianCalendar.YEAR) * 500 + gc.get(GregorianCalendar.MONTH) * 35 + gc.get(GregorianCalendar.DAY_OF_MONTH)) * 24 * 60 + nextTime;
        Log.i(TAG, "Keys Next Update Time : " + key + " =" + next);
        sPref.putLong(DAILY_UPDATE_PREFERENCE + "_" + key, next);
    }

    /**
     * Runs for every sync that ends in an error. It clears the auto-sync mark without storing a
     * time, so the next autoSync retries, then hands the error once to the registered listener.
     */
    @Override
    public void onError(String tableName, int errorCode, String errorMessage) {

        updateAutoSyncOnError(tableName);
        Log.v(TAG, "Synch Error for " + tableName + " MEssage = " + errorMessage);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> ref = mListners.get(tableName);
            // Removed before the callback so the listener is called only once and no longer counts
            // as in progress.
            removeListner(tableName);
            SyncProgressListner listner = ref.get();
            if (listner != null) {
                listner.onError(tableName, errorCode, errorMessage);
            }
        }

    }

    /**
     * Records the time only for syncs started by autoSync, then notifies and drops the registered
     * listener as onError does.
     */
    @Override
    public void onSuccess(String tableName, int resultCode, boolean isDBUpdated) {
        updateAutoSyncOnSuccess(tableName);
        Log.v(TAG, "Synch Succcess for " + tableName + " Status = " + resultCode);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> ref = mListners.get(tableName);
            removeListner(tableName);
            SyncProgressListner listner = ref.get();
            if (listner != null) {
                listner.onSuccess(tableName, resultCode, isDBUpdated);
            }
        }
    }

    /**
     * Replaces any earlier listener for this table; held weakly so the listener's owner can be
     * collected.
     */
    public void registerSyncListner(String tableName, SyncProgressListner listner) {

        Log.i(TAG, " Registering..");
        mListners.put(tableName, new WeakReference<SyncProgressListner>(listner));
    }

    public void syncAll() {

    }

    /**
     * Writes one downloaded table into its content provider and returns the number of rows
     * processed. Throws SyncException when the lowercased name matches no registered table.
     * RECREATE first deletes every row; UPDATE keeps local rows that are missing from the
     * download.
     */
    public int syncData(DataTable data) throws SyncException {
        String tableName = data.getName().toLowerCase();
        DBTable dbTable = mDBTables.get(tableName);
        if (dbTable == null) {
            throw new SyncException("Table " + tableName + " not found in local db");
        }
        int count = 0;

        // If recreate mode then remove the existing rows
        if (data.getSyncMode() == DataTable.SYNC_MODE.RECREATE) {
            getContentResolver().delete(dbTable.getContentUri(), null, null);
        }

        for (Map<String, String> row : data.getRows()) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> column : row.entrySet()) {
                // Columns the local table lacks are dropped, so extra fields in the download are
                // ignored.
                if (dbTable.hasColumn(column.getKey())) {
                    values.put(column.getKey(), column.getValue());
                }
            }
            String keyCol = dbTable.getKeyColumn();
            String keyVal = values.getAsString(keyCol);
            // Matches on the key column; rows with no match are inserted, so UPDATE mode both adds
            // new rows and changes existing ones.
            updateOrInsert(getContentResolver(), dbTable.getContentUri(), keyCol, keyVal, values);
            // Called for each row after its write, with the filtered values.
            DataSyncListner listner = getDataListener(dbTable.getTableName());
            if (listner != null) {
                listner.onDataSynced(dbTable.getTableName(), values);
            }
            count++;
        }
        Log.v(TAG, "Total Record inserted for table " + data.getName() + " : " + count);
        return count;
    }

    /**
     * Forwards the start event without removing the listener, so the listener still receives the
     * final callback.
     */
    @Override
    public void syncStarted(String tableName) {
        Log.v(TAG, "Sync Started for " + tableName);
        if (mListners.containsKey(tableName)) {
            WeakReference<SyncProgressListner> ref = mListners.get(tableName);
            SyncProgressListner listner = ref.get();
            if (listner != null) {
                listner.syncStarted(tableName);
            }
        }
    }

    /**
     * Always returns true; the service runs later. The false ignoreOnDuplicate flag makes the
     * service apply the download even if it is unchanged.
     */
    public boolean syncTable(Context context, String tableName, SyncProgressListner listner) {

        registerSyncListner(tableName, listner);

        Intent intent = new Intent(context, TableSyncService.class);
        intent.putExtra("ignoreOnDuplicate", false);
        intent.putExtra("tableName", tableName);

        context.startService(intent);

        return true;

    }

    /**
     * Compares the current minute count, built as in keyBeingUpdated but without the + 2, with the
     * key's stored due count; returns true once the current count reaches it.
     */
    public boolean timeForUpdate(Context context, String key) {
        HamroPreferenceManager sPref = new HamroPreferenceManager(context);
        GregorianCalendar gc = new GregorianCalendar(tz);
        long now = (gc.get(GregorianCalendar.YEAR) * 500 + gc.get(GregorianCalendar.MONTH) * 35 + gc.get(GregorianCalendar.DAY_OF_MONTH)) * 24 * 60 + gc.get(GregorianCalendar.HOUR_OF_DAY) * 60 + gc.get(GregorianCalendar.MINUTE);
        long dut = sPref.getLong(DAILY_UPDATE_PREFERENCE + "_" + key);
        Log.i(TAG, "timeForUpdate:  " + key + " : Now=" + now + " Time for update: " + dut);
        return now >= dut;
    }

    private void updateAutoSyncOnError(String tableName) {
        if (mAutoSyncProgressTracker.containsKey(tableName)) {
            mAutoSyncProgressTracker.remove(tableName);
        }
    }

    private void updateAutoSyncOnSuccess(String tableName) {
        if (mAutoSyncProgressTracker.containsKey(tableName)) {
            saveAutoSyncLastUpdated(tableName);
            mAutoSyncProgressTracker.remove(tableName);
        }
    }

    /**
     * Tries an update first and inserts only when no row matched, so rerunning the same data does
     * not add rows as long as the key column holds unique values.
     */
    private void updateOrInsert(ContentResolver resolver, Uri contentUri,
                                String idField, String idValue, ContentValues cv) {
        int count = resolver.update(contentUri, cv, idField + " = ?",
                new String[]{idValue});
        if (count > 0) {
            Log.v(TAG, " Updated data for : " + idField + " : " + idValue);
        } else {
            Log.v(TAG, " Inserting data for : " + idField + " : " + idValue);
            resolver.insert(contentUri, cv);
        }
    }

    public void unRegisterSyncListner(String tableName) {
        mListners.remove(tableName);
    }
}
