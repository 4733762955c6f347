package com.google.android.gms.common.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class zzr {
    private static String a = null;
    private static final int zzfzg = android.os.Process.myPid();

    /**
     * The name is read once and cached; a null result is not cached, so the next call reads again.
     */
    public static String a() {
        if (a == null) {
            a = a(zzfzg);
        }
        return a;
    }

    private static String a(int i) {
        String str = null;
        // A non-positive id skips the read and returns null.
        if (i > 0) {
            BufferedReader bufferedReader = null;
            try {
                // Disk reads are allowed only while the file is opened, and the earlier policy is
                // always restored.
                StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                try {
                    StringBuilder stringBuilder = new StringBuilder(25);
                    stringBuilder.append("/proc/").append(i).append("/cmdline");
                    bufferedReader = new BufferedReader(new FileReader(stringBuilder.toString()));
                } finally {
                    StrictMode.setThreadPolicy(allowThreadDiskReads);
                }
                str = bufferedReader.readLine().trim();
            } catch (IOException e) {
                // Unreadable cmdline: the process name stays null
            } finally {
                zzn.a(bufferedReader);
            }
        }
        return str;
    }
}
