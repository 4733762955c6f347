/*
 * Runs one table download per intent on the IntentService worker thread. It reads the table name
 * and duplicate flag from the intent, fetches the URL that AppConfig gives for that name, parses
 * the JSON into DataTable objects and hands each one to SyncManager.syncData. Progress goes to the
 * SyncManager singleton as syncStarted, followed by one onSuccess or onError, each tagged with the
 * intent's table name. A digest of each applied response is stored under a key derived from the
 * URL, so an unchanged response can be skipped when the intent asks for it.
 */
package com.norvofen.library.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvofen.library.config.AppConfig;
import com.norvofen.library.db.DataTable;
import com.norvofen.library.util.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableSyncService extends IntentService {
    private static final String TAG = TableSyncService.class.getCanonicalName();
    /**
     * Error codes passed to onError; SUCCESS_DBUPDATED and SUCCESS_CACHEUPTODATE are the result
     * codes passed to onSuccess.
     */
    public static int ERROR_SERVER = 1;
    public static int ERROR_PARSING = 2;
    public static int ERROR_DB = 3;
    public static int ERROR_CONNECTION = 4;
    public static int SUCCESS_DBUPDATED = 0;
    public static int SUCCESS_CACHEUPTODATE = 1;

    /**
     * Set per intent; IntentService handles intents one at a time, so each sync reports under its
     * own name.
     */
    private String mTableNames = "";
    private SyncProgressListner mListener;

    public TableSyncService() {
        this("TableSyncService");
    }

    public TableSyncService(String name) {
        super(name);
        // Callbacks go to the shared SyncManager, which forwards them to the listener registered
        // for the table.
        mListener = SyncManager.getInstance();
    }

    /**
     * Expects {"tables":[{"name":..., "rows":[{column: value, ...}]}]}; a missing or mistyped
     * field throws, and performSync reports that as ERROR_PARSING.
     */
    private List<DataTable> parseJSONData(String content) throws JSONException {

        List<DataTable> tableList = new ArrayList<DataTable>();

        JSONObject json = new JSONObject(content);

        JSONArray rootArray = (JSONArray) json.get("tables");
        for (int i = 0; i < rootArray.length(); i++) {

            JSONObject table = rootArray.getJSONObject(i);
            String name = table.getString("name");
            DataTable dataTable = null;
            // Station and keyvalue tables are updated in place, others are recreated
            DataTable.SYNC_MODE mode = DataTable.SYNC_MODE.RECREATE;
            if ("Station".equalsIgnoreCase(name) || "keyvalue".equalsIgnoreCase(name)) {
                mode = DataTable.SYNC_MODE.UPDATE;
            }
            dataTable = new DataTable(name, mode);

            JSONArray rows = (JSONArray) table.get("rows");
            for (int j = 0; j < rows.length(); j++) {
                Map<String, String> row = new HashMap<String, String>();
                JSONObject statObj = rows.getJSONObject(j);
                // Itreate over all the keys and cull out the values
                Iterator<?> iter = statObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    // Each value is read as a string, matching the String-to-String row maps that
                    // DataTable holds.
                    row.put(key, statObj.getString(key));
                }
                dataTable.addRow(row);
            }

            tableList.add(dataTable);
        }

        return tableList;
    }

    private void performSync(String url, boolean ignoreOnDuplicate) {
        // Call the listener, if available, to indicate start
        if (mListener != null) {
            mListener.syncStarted(mTableNames);
        }

        // Digest of the URL, so each sync URL keeps its own stored content digest in preferences.
        String counterKey = Utility.md5(url);

        DownloadUtil.WebResult result;
        try {
            result = DownloadUtil.downloadUrl(url);

            // Any status other than 200 is reported as ERROR_SERVER, and the body is not parsed.
            if (result.statusCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG,
                        "Unexpected status code recieved: "
                                + result.statusCode);
                if (mListener != null) {
                    mListener.onError(mTableNames, ERROR_SERVER,
                            "Server Error. Status Code: "
                                    + result.statusCode);
                }
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while fetching content " + e.getMessage());
            if (mListener != null) {
                mListener.onError(mTableNames, ERROR_CONNECTION,
                        "Error during synchronization: "
                                + e.getMessage());
            }
            return;
        }
        // Check for duplication; Proceed if not successful earlier
        String md5 = Utility.md5(result.content);
        // Skips parsing only when the caller allowed it and the content digest equals the one
        // stored after the last fully successful sync for this URL.
        if (!(ignoreOnDuplicate && md5.equals(SyncManager.getInstance()
                .getFromPreference(counterKey)))) {
            // Parse the contents and proceed to update data in the DB
            List<DataTable> tables = null;
            try {
                tables = parseJSONData(result.content);
            } catch (Exception e) {
                Log.e(TAG, "Exception while parsing content " + e.getMessage());
                if (mListener != null) {
                    mListener.onError(mTableNames, ERROR_PARSING,
                            "Error parsing Data: "
                                    + e.getMessage());
                }
                return;
            }

            boolean error = false;
            // Keeps going after a failing table so the other tables are still written; any failure
            // then ends as ERROR_DB.
            for (DataTable table : tables) {
                try {
                    SyncManager.getInstance().syncData(table);
                } catch (Exception e) {
                    Log.e(TAG,
                            "Exception while syncing table " + table.getName()
                                    + " Error: " + e.getMessage());
                    error = true;
                }
            }

            // The digest is stored only when every table was written, so a response that partly
            // failed is applied again next time, even with ignoreOnDuplicate.
            if (!error) {

                // Store the current MD5
                SyncManager.getInstance().saveToPreference(counterKey,
                        md5);
                if (mListener != null) {
                    mListener.onSuccess(mTableNames, SUCCESS_DBUPDATED, true);
                }
            } else {
                if (mListener != null) {
                    mListener.onError(mTableNames, ERROR_DB,
                            "Some of the tables couldn't be updated: ");
                }
            }
        } else {
            if (mListener != null) {
                mListener.onSuccess(mTableNames, SUCCESS_CACHEUPTODATE, false);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both extras are set by SyncManager.syncTable; a missing boolean reads as false.
        mTableNames = intent.getExtras().getString("tableName");
        boolean ignoreOnDuplicate = intent.getExtras().getBoolean("ignoreOnDuplicate");

        String url = AppConfig.getSyncUrl(mTableNames);
        performSync(url, ignoreOnDuplicate);
    }
}
