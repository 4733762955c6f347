/*
 * Finds the current process's name by reading /proc/<pid>/cmdline, and caches it once a read gives
 * a non-null name. StrictMode disk reads are allowed only while the file is opened. The result is
 * null when the pid is not positive or the file cannot be read.
 */
package com.google.android.gms.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProcessUtils {
    private static String myProcessName = null;
    private static final int myPid = android.os.Process.myPid();

    public static String getMyProcessName() {
        // A null result is not cached, so a failed read is tried again on the next call.
        if (myProcessName == null) {
            myProcessName = readProcessName(myPid);
        }
        return myProcessName;
    }

    private static String readProcessName(int pid) {
        String processName = null;
        if (pid > 0) {
            BufferedReader bufferedReader = null;
            try {
                StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                try {
                    bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                } finally {
                    StrictMode.setThreadPolicy(oldPolicy);
                }
                // trim also strips the NUL bytes at the ends of cmdline, because String.trim
                // removes every character up to U+0020.
                processName = bufferedReader.readLine().trim();
            } catch (IOException e) {
                // Unreadable cmdline: the process name stays null
            } finally {
                IOUtils.closeQuietly(bufferedReader);
            }
        }
        return processName;
    }
}
