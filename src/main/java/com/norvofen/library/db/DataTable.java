/*
 * Named in-memory table whose rows are maps of string to string, with a sync mode fixed when the
 * table is built. Rows can only be appended, and getRows returns the live list, so callers see and
 * share later changes.
 */
package com.norvofen.library.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTable {
    public enum SYNC_MODE {RECREATE, INSERT, UPDATE}
    private final String name;
    private final List<Map<String, String>> rows;
    private final SYNC_MODE syncMode;

    public DataTable(String name, SYNC_MODE mode) {
        this.name = name;
        this.rows = new ArrayList<Map<String, String>>();
        this.syncMode = mode;
    }

    public String getName() {
        return name;
    }

    public void addRow(Map<String, String> row) {
        rows.add(row);
    }

    public SYNC_MODE getSyncMode() {
        return syncMode;
    }

    public List<Map<String, String>> getRows() {
        return rows;
    }

}
