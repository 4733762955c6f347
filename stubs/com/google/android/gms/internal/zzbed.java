// Stand-in for the Play-services internal package-manager wrapper that gms.common.util.zzc calls.
package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class zzbed {
    private final PackageManager packageManager;

    private zzbed(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static zzbed a(Context context) {
        return new zzbed(context.getPackageManager());
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }
}
