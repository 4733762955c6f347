/*
 * Keeps a fixed registry of the two bundled dictionaries and opens their data files as
 * HPDictionary objects, cached by key on one shared instance. Each dictionary has two on-disk
 * slots whose names differ by a LEFT. or RIGHT. prefix. A per-key preference marks which slot is
 * active, so a new file can be written to the inactive slot and then made live with swapHotPrefix.
 * The instance and the base path are static and start null, so initialize and setBaseDirectory
 * must run before getInstance or any path method is used.
 */
package com.norvofen.dictionary;

import android.content.SharedPreferences;
import android.util.Log;

import com.norvofen.dictionarybuilder.HPDictionary;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictionaryLoader {

    /**
     * Suffix added to a dictionary key to form its preference name; for example, EN-NE gives
     * EN-NEHOT_PREFIX_KEY, which stores that dictionary's active slot prefix.
     */
    private static final String HOT_PREFIX_KEY = "HOT_PREFIX_KEY";

    private static final String TAG = "DictionaryLoader";

    /**
     * File-name prefixes for the two storage slots of each dictionary; getActivePrefix falls back
     * to LEFT. when no choice has been stored.
     */
    private static final String PREFIX_LEFT = "LEFT.";
    private static final String PREFIX_RIGHT = "RIGHT.";

    private static final String defaultDictionary = "EN-NE";
    private static final String dictionaryDirectory = "/nepdc";
    private static final String versionFileName = "v.dat";
    /**
     * Static and null until setBaseDirectory runs; every path built here is rooted at it, so path
     * methods should only be called after it is set.
     */
    private static String baseDirectory;

    /**
     * Fixed registry of every supported dictionary, filled once in the static block. LinkedHashMap
     * keeps EN-NE before NE-EN, which fixes the order of getDictionaryNames and of loadAll.
     */
    private static final Map<String, DictionaryDetails> dictionaryDetails;
    private static DictionaryLoader instance;

    static {
        dictionaryDetails = new LinkedHashMap<>();
        dictionaryDetails.put("EN-NE",
                new DictionaryDetails("EN-NE",
                        "English to Nepali Dictionary",
                        Locale.US,
                        9114672,
                        16,
                        "EN-NE.hamrodic"));

        dictionaryDetails.put("NE-EN",
                new DictionaryDetails("NE-EN",
                        "Nepali to English Dictionary",
                        new Locale("NE"),
                        4094142,
                        19,
                        "NE-EN.hamrodic"));

    }

    private SharedPreferences preferences;

    /**
     * Cache of opened dictionaries by key. isAllLoaded and getLoadedCount judge completeness only
     * by its size against the registry.
     */
    private Map<String, HPDictionary> loadedDictionaries;

    private DictionaryLoader(SharedPreferences preferences) {
        loadedDictionaries = new LinkedHashMap<>();
        this.preferences = preferences;
    }

    public static File getDirectory() {
        return new File(baseDirectory, dictionaryDirectory);
    }

    public static void initialize(SharedPreferences preferences) {
        instance = new DictionaryLoader(preferences);
    }

    public static void setBaseDirectory(String path) {
        DictionaryLoader.baseDirectory = path;
    }

    /**
     * Per-dictionary version file next to the data files; for example, key EN-NE resolves to
     * <base>/nepdc/EN-NE_v.dat, where DictionaryUpdateManager reads and writes a single int.
     */
    public static File getVersionFile(String dictionaryKey) {
        return new File(baseDirectory, dictionaryDirectory + '/' + dictionaryKey + "_" + versionFileName);
    }

    public static List<String> getDictionaryNames() {
        // Returns a new list on each call, so callers may change it without touching the registry.
        return new LinkedList<>(dictionaryDetails.keySet());
    }

    public static DictionaryLoader getInstance() {
        return instance;
    }

    /**
     * An unknown key makes dictionaryDetails.get return null, so this method and getTitle throw
     * NullPointerException rather than return a default.
     */
    public static int getSize(String key) {
        return dictionaryDetails.get(key).getSize();
    }

    public static DictionaryDetails getDetails(String key) {
        return dictionaryDetails.get(key);
    }

    public static String getTitle(String key) {
        return getDetails(key).getTitle();
    }

    /**
     * Reads the stored slot prefix for this key and defaults to LEFT.; for EN-NE with nothing
     * stored, getActiveFile gives <base>/nepdc/LEFT.EN-NE.hamrodic.
     */
    private String getActivePrefix(String key) {
        return preferences.getString(key + HOT_PREFIX_KEY, PREFIX_LEFT);
    }

    private String getInactivePrefix(String key) {
        // Any stored value other than LEFT. (compared ignoring case) counts as RIGHT., so the
        // inactive slot is always the other of the two.
        return getActivePrefix(key).equalsIgnoreCase(PREFIX_LEFT) ? PREFIX_RIGHT : PREFIX_LEFT;
    }

    public boolean isAllLoaded() {
        return loadedDictionaries.size() == dictionaryDetails.size();
    }

    public void loadAll() throws IOException {

        // Skips work only when the cache already holds as many entries as the registry; a partial
        // load falls through and reloads everything.
        if(isAllLoaded()) {
            Log.i(TAG, "loadAll() : Dictionaries already loaded");
            return;
        }

        // Clearing first drops a partly filled cache, so each dictionary is reopened from its
        // currently active slot.
        loadedDictionaries.clear();

        for (String key : dictionaryDetails.keySet()) {
            loadDictionary(key);
        }

        Log.i(TAG, "loadAll() : Loading dictionaries complete");
    }

    /**
     * Opens the active slot of one dictionary read-only and caches the resulting HPDictionary,
     * replacing any earlier entry for the key. An unknown key throws NullPointerException from
     * getActiveFile before any file is opened.
     */
    public void loadDictionary(String key) throws IOException {

        Log.d(TAG, "loadOne() : Attempting to load dictionary " + key);

        RandomAccessFile randomAccessFile = null;
        try {

            File file = getActiveFile(key);
            randomAccessFile = new RandomAccessFile(file, "r");
            // On success the RandomAccessFile is left open and handed to HPDictionary; this method
            // closes it only on the failure path.
            loadedDictionaries.put(key, new HPDictionary(randomAccessFile));

        } catch (IOException e) {

            Log.e(TAG, "loadAll() : Error loading dictionary", e);

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "loadAll() : Cannot close random access file", ioe);
                }
            }

            // The original exception is rethrown after cleanup, so loadAll stops at the first
            // dictionary that fails, and the cache keeps only those loaded before it.
            throw e;

        }
    }

    public int getLoadedCount() {
        return loadedDictionaries.size();
    }

    public File getActiveFile(String key) {
        return new File(baseDirectory, dictionaryDirectory + '/' + getActivePrefix(key) + dictionaryDetails.get(key).getFileName());
    }

    /**
     * Path of the slot not in use, where a replacement file can be placed before swapHotPrefix
     * makes it active.
     */
    public File getInactiveFile(String key) {
        return new File(baseDirectory, dictionaryDirectory + '/' + getInactivePrefix(key) + dictionaryDetails.get(key).getFileName());
    }

    public HPDictionary getDictionary(String key) {
        return loadedDictionaries.get(key);
    }

    /**
     * Flips the stored prefix to the other slot. apply() writes to disk later, but in-memory
     * preferences change at once, so getActiveFile sees the new slot immediately. HPDictionary
     * objects already cached are not reopened.
     */
    public void swapHotPrefix(String key) {
        String newHotPrefix = getInactivePrefix(key);
        preferences.edit().putString(key + HOT_PREFIX_KEY, newHotPrefix).apply();
    }

    public static class DictionaryDetails {

        private String key;
        private String title;
        private Locale locale;
        private String fileName;
        private int size;
        private int version;

        /**
         * The parameter order (size, version, fileName) differs from the field order, so
         * positional arguments must follow this signature.
         */
        DictionaryDetails(String key, String title, Locale locale, int size, int version, String fileName) {
            this.key = key;
            this.title = title;
            this.locale = locale;
            this.fileName = fileName;
            this.size = size;
            this.version = version;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getFileName() {
            return fileName;
        }

        public Locale getLocale() {
            return locale;
        }

        public int getSize() {
            return size;
        }

        public int getVersion() {
            return version;
        }
    }

}
