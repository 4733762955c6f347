package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.zzbed;

public final class zzc {
    /**
     * Returns true only when the package's flags contain the stopped bit; a package that cannot be
     * found returns false.
     */
    public static boolean a(Context context, String packageName) {
        boolean z = false;
        "com.google.android.gms".equals(packageName);
        try {
            // 2097152 == ApplicationInfo.FLAG_STOPPED
            if ((zzbed.a(context).a(packageName, 0).flags & 2097152) != 0) {
                z = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package: treated as not flagged
        }
        return z;
    }
}
