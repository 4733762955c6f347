/*
 * Reports whether an installed package carries the stopped flag, read from its ApplicationInfo
 * through the PackageManager.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ClientLibraryUtils {
    public static boolean isPackageStopped(Context context, String packageName) {
        try {
            // Bitwise test against FLAG_STOPPED alone, so any other flags set on the package are
            // ignored.
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package: treated as not flagged
            return false;
        }
    }
}
