/*
 * Tracks dictionary versions in three places: the built-in version in DictionaryLoader's registry,
 * a local version cached in preferences and mirrored to a version file, and server versions
 * fetched from a remote list. checkForUpdates downloads that list on a one-shot Timer thread. It
 * then hands parsing to a Handler bound to the caller's thread, which saves each accepted entry's
 * server version and URL and reports them through OnDataLoaded. getUpdatableDictionaries, by
 * contrast, compares only the local version with the built-in one. The time of the last visit is
 * also recorded, so callers can limit checks to once a day.
 */
package com.norvofen.dictionary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.norvofen.dictionary.activities.DictionaryDownloadActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class DictionaryUpdateManager {
    private static final String TAG="DictionaryUpdateManager";
    /** The version list's address, read on every check; tests and Launch point it at the stand-in server. */
    public static String versionURL = "https://downloads.example/dictionary/v.txt";

    /**
     * Preference name prefixes; the dictionary key is appended, as in
     * LOCAL_DICTIONARY_VERSIONEN-NE.
     */
    private static final String SERVER_DICTIONARY_VERSION = "SERVER_DICTIONARY_VERSION";
    private static final String SERVER_DICTIONARY_URL = "SERVER_DICTIONARY_URL";
    private static final String LOCAL_DICTIONARY_VERSION="LOCAL_DICTIONARY_VERSION";
    private static final String LAST_VISIT = "LAST_VISIT";

    private final SharedPreferences preferences;

    public DictionaryUpdateManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Builds the download request for one dictionary with the archive target
     * <base>/nepdc/<key>.hamrodic.zip. The version passed along is whatever the given details
     * carry: the server version when they come from checkForUpdates, and the built-in one when
     * taken from DictionaryLoader.
     */
    public static Intent createDownloadIntent(DictionaryLoader.DictionaryDetails dictionaryDetails){
        String key=dictionaryDetails.getKey();
        String fileName=dictionaryDetails.getFileName();
        String path = DictionaryLoader.getDirectory().getAbsolutePath();

        return DictionaryDownloadActivity.createIntent(fileName, new File(path, key+".hamrodic.zip").getAbsolutePath(), key, "Downloading Dictionary", dictionaryDetails.getVersion());
    }

    private static String readStream(InputStream is) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream yields an empty string.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    public int getLocalVersion(String key) {
        // -1 marks an unknown version. A missing preference falls back to the version file, and
        // only a positive file value is cached back, so a file holding 0, or a failed read, sends
        // every later call back to the file.
        int version = preferences.getInt(LOCAL_DICTIONARY_VERSION + key, -1);
        if(version == -1) {
            version = readVersionFromFile(key);
            if(version > 0) {
                saveLocalVersion(key, version);
            }
        }
        return version;
    }

    public void checkForUpdates(final OnDataLoaded listener) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, typically the main thread; parsing and onLoaded then run there.
        final Handler handler = new Handler();

        final Timer timer = new Timer();

        // Delay 0 runs the network read at once on the Timer's background thread, keeping it off
        // the calling thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs this one task, so its thread ends once the task returns.
                timer.cancel();

                final String versions;

                // Network errors call listener.onError directly on the timer thread, unlike parse
                // errors and onLoaded, which run through the handler.
                try {
                    URL url = new URL(versionURL);
                    InputStream inputStream = url.openStream();
                    versions = readStream(inputStream);
                    inputStream.close();
                    Log.i(TAG, versions);
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Malformed url " + versionURL);
                    listener.onError(e.getMessage());
                    return;
                } catch (IOException e) {
                    Log.e(TAG, "Cannot download version file.", e);
                    listener.onError(e.getMessage());
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Each line has the form key::version::url, optionally followed by ::min
                        // and ::max app version codes.
                        String lines[] = versions.split("\n");

                        Map<String, DictionaryLoader.DictionaryDetails> updatable = new HashMap<>();


                        for (String line : lines) {

                            String directives[] = line.split("::");
                            // One short line, including a blank line between entries, aborts the
                            // whole parse: onError fires, onLoaded is not called, and server
                            // versions saved for earlier lines stay saved.
                            if (directives.length < 3) {
                                listener.onError("Can't parse version number and file name");
                                return;
                            }

                            if(directives.length > 3) {

                                // Example: key::17::url::60::-1 gives min 60 and max -1, which
                                // becomes unbounded, so the entry is kept; key::17::url::70 has
                                // min 70, above 66, so it is skipped without saving anything.
                                int min = Integer.valueOf(directives[3]);
                                int max = directives.length > 4 ? Integer.valueOf(directives[4]) : Integer.MAX_VALUE;
                                if (max < 0) max = Integer.MAX_VALUE;

                                // 66 is this app's version code
                                if (66 < min || 66 > max)
                                    continue;

                            }

                            Log.i(TAG, "Got version number " + directives[1] + " from server for dictionary" + directives[0]);

                            int serverVersion = Integer.parseInt(directives[1]);
                            String url = directives[2];
                            // Each accepted entry is saved before the listener hears about it, so
                            // preferences hold the latest server version and URL even if the
                            // listener ignores the result.
                            saveServerVersion(directives[0], serverVersion, url);

                            // These details reuse the fileName slot for the download URL and carry
                            // the server version; title and locale are null and size is 0, so they
                            // cannot stand in for registry entries.
                            updatable.put(directives[0], new DictionaryLoader.DictionaryDetails(directives[0],
                                    null, null, 0, Integer.valueOf(directives[1]), directives[2]));

                        }

                        // A later line with the same key overwrites an earlier one, both in this
                        // map and in preferences.
                        if (listener != null) listener.onLoaded(updatable);

                    }
                });
            }
        }, 0);

    }

    /**
     * Writes the version to preferences first, then to the version file as a 4-byte big-endian
     * int; a file failure is only logged, leaving the preference set.
     */
    public void saveLocalVersion(String key, int version) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOCAL_DICTIONARY_VERSION + key, version);
        editor.apply();

        File versionFile = DictionaryLoader.getVersionFile(key);

        Log.i(TAG, "Saving local dictionary version:" + version);

        try {

            FileOutputStream fos = new FileOutputStream(versionFile);

            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeInt(version);
            dos.close();
            fos.close();

        } catch (IOException e) {
            Log.e(TAG, "Cannot write version to filesystem", e);
        }

    }

    public void saveServerVersion(String key, int version, String url) {
        Log.i(TAG, "Saving server version:" + version + " url=" + url);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SERVER_DICTIONARY_URL + key, url);
        editor.putInt(SERVER_DICTIONARY_VERSION + key, version);
        editor.apply();
    }

    public boolean areAllDictionariesPresent() {

        boolean allPresent = true;
        for(String dictionaryName : DictionaryLoader.getDictionaryNames()) {
            // && short-circuits, so once one dictionary is found missing, the remaining files are
            // not checked.
            allPresent = allPresent && isDictionaryPresent(dictionaryName);
        }

        return allPresent;
    }

    /**
     * Compares the locally recorded version with the built-in registry version; for example, EN-NE
     * with no record has local -1 against built-in 16, so it is listed. Server versions play no
     * part here.
     */
    public List<String> getUpdatableDictionaries() {

        List<String> dictionaryNames = DictionaryLoader.getDictionaryNames();
        List<String> updatableDictionary = new LinkedList<>();

        for (String dictionaryName : dictionaryNames) {
            int localVersion = getLocalVersion(dictionaryName);
            int assetVersion = DictionaryLoader.getDetails(dictionaryName).getVersion();

            Log.d(TAG, "local version = " + localVersion + ", asset version = " + assetVersion);

            if (assetVersion > localVersion) {
                updatableDictionary.add(dictionaryName);
            }
        }

        return updatableDictionary;
    }

    public void startUpdateCheck(OnDataLoaded listener) {
        // Reading each local version first moves any version held only in the file into
        // preferences, before the network check starts.
        for (String dictionaryName : DictionaryLoader.getDictionaryNames()) {
            getLocalVersion(dictionaryName);
        }
        try {
            checkForUpdates(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDictionaryPresent(String key)  {
        // Needs DictionaryLoader.initialize to have run, since getInstance is used here. Presence
        // means only that the active slot file is readable.
        return DictionaryLoader.getInstance().getActiveFile(key).canRead();
    }

    public int readVersionFromFile(String key) {
        try{

            File versionFile = DictionaryLoader.getVersionFile(key);
            // -1 signals no version, matching the marker getLocalVersion treats as unknown; any
            // other failure, such as a file shorter than four bytes, also returns -1.
            if(!versionFile.canRead()) {
                Log.w(TAG, "Dictionary version file not found");
                return -1;
            }

            FileInputStream fis = new FileInputStream(versionFile);

            DataInputStream dis = new DataInputStream(fis);
            int version = dis.readInt();

            Log.i(TAG, "Dictionary Version is "+ version);

            dis.close();
            fis.close();

            return version;
        }catch(Exception e) {
            Log.e(TAG, "Error while restoring dictionary version", e);
            return -1;
        }
    }

    public Map<String, DictionaryLoader.DictionaryDetails> getDictionaryDetailsMap() {
        // Snapshot of every registry dictionary with its title, locale and local version; size is
        // 0 and fileName is null.
        Map<String, DictionaryLoader.DictionaryDetails> map = new HashMap<>();
        for (String key : DictionaryLoader.getDictionaryNames()) {
            map.put(
                    key,
                    new DictionaryLoader.DictionaryDetails(
                            key,
                            DictionaryLoader.getTitle(key),
                            DictionaryLoader.getDetails(key).getLocale(),
                            0,
                            getLocalVersion(key),
                            null)
            );
        }
        return map;
    }

    public boolean isUpdateCheckDue() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; with no stored visit, the default 0 makes a check
        // due at once.
        return System.currentTimeMillis() - getLastVisit() > 24 * 60 * 60 * 1000;
    }

    public long getLastVisit() {
        return preferences.getLong(LAST_VISIT, 0L);
    }

    public void updateLastVisit() {
        // The 24-hour window in isUpdateCheckDue restarts only when this is called.
        preferences.edit().putLong(LAST_VISIT, System.currentTimeMillis()).apply();
    }

    public interface OnDataLoaded {

        void onLoaded(Map<String, DictionaryLoader.DictionaryDetails> dictionaryDetails);

        void onError(String message);

    }

}
