/*
 * Keeps key-value pairs in a process-wide in-memory map owned by one eagerly created instance;
 * nothing is written to disk. Every value is stored as its String form. Every accessor is
 * synchronized on the instance.
 */
package com.norvofen.library.util;

import java.util.HashMap;
import java.util.Map;

public class PersistanceManager {

    private Map<String, Object> values;

    private PersistanceManager() {
        this.values = new HashMap<>();
    }

    private static PersistanceManager instance = new PersistanceManager();

    public static PersistanceManager getInstance() {
        return instance;
    }

    public synchronized int getInt(String key) {
        if (values.containsKey(key)) {
            // Throws NumberFormatException if the stored text is not an integer. A missing key
            // yields Integer.MIN_VALUE instead.
            return Integer.parseInt((String) values.get(key));
        }

        return Integer.MIN_VALUE;
    }

    public synchronized int getIntOrDefault(String key, int defaultValue) {
        if (values.containsKey(key)) {
            return Integer.parseInt((String) values.get(key));
        }

        return defaultValue;
    }

    public synchronized void putString(String key, String value) {
        // A null value is stored as the text "null", because String.valueOf(Object) converts it
        // that way.
        values.put(key, String.valueOf(value));
    }

    public synchronized String getString(String key) {
        return (String) values.get(key);
    }

    public synchronized String getStringOrDefault(String key, String defaultValue) {
        if (values.containsKey(key)) {
            return (String) values.get(key);
        }

        return defaultValue;
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }
}
